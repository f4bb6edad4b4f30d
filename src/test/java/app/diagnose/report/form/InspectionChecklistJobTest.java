/*
 * Two tests of CustomCheckItemDialog over the launched host. The first fills the part and result
 * fields, picks need-deal and replace, and saves. It then expects exactly one check record at the
 * cloud with those values and the stored serial, and a callback that heard the result text and
 * true. The second shows a saved FcaEcuClient record with a photo file and closes it with back;
 * the file and the record's path must survive.
 */
package app.diagnose.report.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import e.i.v.a.v.d.e.ItemResultCallback;
import vendorcloud.Call;

/**
 * The inspection checklist: a custom check item filled in over the page on screen (nothing in the
 * app opens the dialog), saved, reaches the cloud's check-record route and the caller
 * hears its result as uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class InspectionChecklistJobTest {

    @Test
    public void customCheckItemIsUploadedAndItsResultHandedBack() throws Exception {
        // The static instance is reset before launch so this test does not start with a controller
        // left by another test in the same process.
        app.home.HomeMenuController.instance = null;
        Activity host = ProgramStartTest.launch();
        // The serial is stored after launch but before save; the record's serial_number is later
        // compared with it.
        PreferenceStore.getInstance(host).putString("serialNo", "985690001234");
        // One-element arrays let the anonymous callback write values that the test reads after the
        // dialog closes.
        final String[] result = new String[1];
        final boolean[] fixed = new boolean[1];
        CustomCheckItemDialog dialog = new CustomCheckItemDialog(host, new ItemResultCallback() {
            @Override
            public void onResultChanged(String reportContent) {
                result[0] = reportContent;
            }

            @Override
            public void onColorChanged(int suggestionColor) {
            }

            @Override
            public void onFixedChanged(boolean uploaded) {
                fixed[0] = uploaded;
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edit_check_part)).setText("Front brake pads");
        ((EditText) dialog.findViewById(R.id.edit_check_result)).setText("Worn to 2 mm");
        // Importance and deal method are chosen by clicks, and the record must carry the text of
        // R.string.status_deal and R.string.ecology_replace.
        dialog.findViewById(R.id.rbtn_need_deal).performClick();
        dialog.findViewById(R.id.rbtn_replace).performClick();
        dialog.findViewById(R.id.btn_info_save).performClick();
        // Idles at most 200 times and stops early once the dialog closes, so a save that never
        // ends fails on the assertion below instead of hanging.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            ProgramStartTest.idle();
        }
        assertFalse(dialog.isShowing());

        List<Call> records = ProgramStartTest.cloud().reports.checkRecords;
        assertEquals(1, records.size());
        Call sent = records.get(0);
        assertEquals("Front brake pads", sent.get("inspection_sub_item"));
        assertEquals("Worn to 2 mm", sent.get("result_option"));
        assertEquals(host.getString(R.string.status_deal), sent.get("importance"));
        assertEquals(host.getString(R.string.ecology_replace), sent.get("deal_method"));
        assertEquals("985690001234", sent.get("serial_number"));
        assertEquals("Worn to 2 mm", result[0]);
        assertTrue(fixed[0]);
    }

    /** A saved custom item with its photo, opened again and closed with back, keeps the photo. */
    @Test
    public void savedItemOpenedAndClosedKeepsItsPhoto() throws Exception {
        Activity host = ProgramStartTest.launch();
        File photo = new File(host.getFilesDir(), "custom_1.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        FcaEcuClient record = new FcaEcuClient();
        record.setItem_id(1700000000L);
        record.setInspection_sub_item("Front brake pads");
        record.setResult_option("Worn to 2 mm");
        record.setCheck(true);
        record.setPhoto_loacal_path(photo.getPath());
        // A null callback is passed; this path only opens the record and closes it with back.
        CustomCheckItemDialog dialog = new CustomCheckItemDialog(host, null);
        dialog.showWithRecord(record);
        dialog.onBackPressed();
        ProgramStartTest.idle();
        assertFalse(dialog.isShowing());
        // Back must neither delete the photo file nor change the path held on the record.
        assertTrue(photo.exists());
        assertEquals(photo.getPath(), record.getPhoto_loacal_path());
    }
}

/*
 * Opens the parts release dialog through FittingsApi with one part, fills in the contact and a
 * seven-day validity, publishes, and checks the JSON the cloud's parts service recorded.
 * Fittings.open attaches to ProgramStartTest's cloud server and collects each received release in
 * its releases list. The dialog is not returned by openReleaseDialog, so the test takes the latest
 * shown dialog.
 */
package fittings.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import vendorcloud.Fittings;

/**
 * Publish a parts request: the release dialog shows the parts, takes the contact and the
 * validity period, and the request reaches the cloud's parts service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReleaseFittingsTest {

    @Test
    public void publishedRequestReachesTheCloud() throws Exception {
        Activity host = ProgramStartTest.launch();
        Fittings fittings = Fittings.open(ProgramStartTest.cloud(), host);
        PartsGroup.PartItem part = new PartsGroup.PartItem();
        part.setOe("04465-02220");
        part.setSname("Front brake pads");
        part.setCount("2");
        FittingsApi.openReleaseDialog(host, "TOYOTA", "COROLLA", "2020", "C1241", "ABS", Collections.singletonList(part));
        ProgramStartTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The dialog's texts are the assertion message, so a missing part name fails with
        // everything the dialog showed.
        assertTrue(ProgramStartTest.texts(root).toString(), ProgramStartTest.texts(root).toString().contains("Front brake pads"));

        ((EditText) dialog.findViewById(R.id.et_name)).setText("Ann");
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("5550100");
        // Choosing the seven-day button is what makes the request carry valid_date "7".
        dialog.findViewById(R.id.rb_7_days).performClick();
        ((ReleaseFittingsDialog) dialog).publish();
        // Publishing finishes after the call returns and the dialog is expected to close then, so
        // the loop idles until it stops showing or 100 rounds pass.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            ProgramStartTest.idle();
        }

        assertEquals(1, fittings.releases.size());
        JsonObject sent = fittings.releases.get(0);
        assertEquals("5550100", sent.get("contact_phone").getAsString());
        assertEquals("7", sent.get("valid_date").getAsString());
        // The part's OE number travels as acc_code of the first accessory_list entry.
        assertEquals("04465-02220", sent.getAsJsonArray("accessory_list").get(0).getAsJsonObject().get("acc_code").getAsString());
        assertTrue(!dialog.isShowing());
    }
}

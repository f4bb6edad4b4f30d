package com.renvenix.x431pro.activity.tpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import app.core.common.prefs.PreferenceStore;
import app.core.device.DeviceManager;
import app.core.pro.module.tpms.TpmsManager;

/**
 * The TPMS tool's firmware update: the update page (opened with the new firmware's file and
 * versions) sends the user to the tool picker (BluetoothSytevexActivity in repair mode), which
 * lists only the TPMS maker's tools. The tool picked is linked over Bluetooth and the page starts
 * writing the firmware to it, starting with the tool's reset. The tool here is Robolectric's and
 * never answers, so the page reports that the reset failed and closes. (Nothing in the program
 * opens the update page: the test opens it with the extras it reads.)
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSytevexActivityTest {

    /** Tap times of earlier tests (StringUtils.isFastClick keeps them statically) would drop the pick. */
    @org.junit.Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    @After
    public void tearDown() {
        TpmsManager.getInstance(RuntimeEnvironment.getApplication()).disconnect();
        DeviceManager.getInstance().resetState();
    }

    @Test
    public void firmwareUpdateLinksTheToolAndStartsWritingTheFirmware() throws Exception {
        SytevexFirmwareUpdateActivity page = pickTheTool();

        // the tool is linked (as the repair's link) and the page starts writing the firmware to it
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "DPUDeviceConnectSuccess".equals(i.getAction()) && i.getBooleanExtra("isFix", false)));
        assertEquals("96078001234", PreferenceStore.getInstance(page).getString("bluetooth_name_sytevex", ""));
        // the tool here never answers: its reset fails, the page says so and closes
        assertEquals(page.getString(R.string.download_upgrade_reset_dpu_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /** While the firmware is being written, its Cancel button stops the writing and closes the page. */
    @Test
    public void aRunningUpdateCanBeCancelled() throws Exception {
        SytevexFirmwareUpdateActivity page = pickTheTool();
        View writing = page.findViewById(R.id.tv_downloadbin_update_status);
        for (int i = 0; i < 100 && writing.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Button cancel = page.findViewById(R.id.btn_update);
        assertTrue(cancel.isEnabled());
        cancel.performClick();
        assertTrue(page.isFinishing());
    }

    /** Opens the update page with a new firmware and picks the TPMS tool on the tool picker it sends the user to. */
    private static SytevexFirmwareUpdateActivity pickTheTool() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice tool = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(tool).setName("96078001234");
        BluetoothDevice headset = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(headset).setName("Headset");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(tool, headset)));
        File firmware = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tpms/DOWNLOAD.bin");
        assertTrue(firmware.getParentFile().isDirectory() || firmware.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write(new byte[2048]);
        }

        Intent update = new Intent(RuntimeEnvironment.getApplication(), SytevexFirmwareUpdateActivity.class)
                .putExtra("DownloadBin_Ver", "V2.10").putExtra("DownloadBin_Dev_Ver", "V2.00")
                .putExtra("DownloadBin_Path", firmware.getPath());
        SytevexFirmwareUpdateActivity page = Robolectric.buildActivity(SytevexFirmwareUpdateActivity.class, update).setup().get();
        assertTrue(ProgramStartTest.texts(page.getWindow().getDecorView()).toString().contains("New firmware: V2.10"));

        // the page sends the user to the tool picker, in repair mode
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(BluetoothSytevexActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("isFix", false) && picker.getBooleanExtra("isSytevexConnect", false));
        BluetoothSytevexActivity tools = Robolectric.buildActivity(BluetoothSytevexActivity.class, picker).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tools.findViewById(R.id.listview_show);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        return page;
    }
}

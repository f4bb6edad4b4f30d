/*
 * Drives the MaxDrive black-box pages end to end. Each test writes its input first: a trip JSON in
 * DataSaveTask's data folder, a published firmware, or a binary trip in the dongle folder. It then
 * taps through the pages. Robolectric only records started intents, so each next page is built
 * from the intent the previous page recorded. The history's rows travel through the static
 * DataCache. Tap times, the dongle folder, the link listener and the sync flag all outlive a test,
 * so tearDown resets them after every test.
 */
package com.renvenix.x431pro.maxflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ApplicationModuleActivity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.maxflight.model.DsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.core.main.util.FileUtils;
import base.app.pro.config.DataCache;
import com.renvenix.x431pro.maxflight.syncdatastream.SegmentationsSyncActivity;
import common.core.device.link.blackbox.BluetoothConnectManager;
import common.core.device.link.blackbox.DataSaveTask;

/**
 * The MaxDrive black box: the application module's MaxDrive tile opens the history, which
 * lists the trip recorded in the black-box folder; a tap on the trip loads its streams into the
 * stream picker, whose confirm shows the picked streams at the trip's moments, and then as a chart.
 * When the dongle links, the sync screen opens with the cloud's newest firmware version, and its
 * firmware update downloads that firmware for the repair page. A sync reads the dongle's
 * recorded trips (its stand-in's storage folder) into the history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MaxDriveJobTest {

    /** The storage folder of the dongle stand-in (app.core.device.connection.MaxDriveDongle). */
    private final File dongle = new File(System.getProperty("java.io.tmpdir"), "maxdrive-dongle/989430000002");

    @After
    public void tearDown() throws Exception {
        // taps are timed statically (StringUtils.isFastClick): the next test's Bluetooth check would be dropped
        ProgramStartTest.clearTapTimes();
        // listFiles gives null when the folder was never made, as in tests that don't sync, and
        // the loop guard covers that case. Files go first because a non-empty folder can't be
        // deleted.
        File[] stored = dongle.listFiles();
        for (int i = 0; stored != null && i < stored.length; i++) {
            stored[i].delete();
        }
        dongle.delete();
        ProgramStartTest.cloud().stop();
        // the dongle's link state outlives the test, as it outlives the pages in the program
        DataCache.deviceConnected = false;
        // Drops the listener a page of this test left on the singleton link manager.
        BluetoothConnectManager.getInstance().setConnectionListener(null);
        app.core.device.DeviceManager.getInstance().setSyncRunning(false);
    }

    @Test
    public void historyOpensRecordedTrip() throws Exception {
        DsBean speed = new DsBean();
        speed.name = "Vehicle speed";
        speed.value = "42";
        speed.unit = "km/h";
        speed.time = 1700000000000L;
        // The name is the record time, an underscore and the VIN, plus the suffix. The history is
        // checked for the VIN part. The JSON is a list of rows, each a list of streams: here one
        // row holding one stream.
        File trip = new File(DataSaveTask.getDataDir(), "1700000000000_LSVAA4182E2123456" + DataSaveTask.SUFFIX);
        trip.getParentFile().mkdirs();
        FileUtils.writeFile(new Gson().toJson(Collections.singletonList(Collections.singletonList(speed))),
                trip.getAbsolutePath());

        MainActivity host = (MainActivity) ProgramStartTest.launch();
        host.startActivityInPanel(ApplicationModuleActivity.class, null);
        ProgramStartTest.idle();
        Activity tools = host.getLocalActivityManager().getCurrentActivity();
        GridView grid = tools.findViewById(R.id.gridView);
        // The tile's index in the grid's texts serves as both position and id. This holds while
        // each tile shows exactly one text, in grid order.
        int tile = ProgramStartTest.texts(grid).indexOf(tools.getString(R.string.maxflight));
        grid.performItemClick(grid.getChildAt(tile), tile, tile);
        // The intent is only recorded; nothing opens, so the test builds the history from it.
        Intent started = shadowOf(tools).getNextStartedActivity();
        assertEquals(HistoryDataActivity.class.getName(), started.getComponent().getClassName());

        HistoryDataActivity history = Robolectric.buildActivity(HistoryDataActivity.class, started).setup().get();
        // The sleep gives work on other threads real time, which idle alone does not; idle then
        // runs what that work posted to the main looper.
        Thread.sleep(200);
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(history.expandableListView).toString().contains("LSVAA4182E2123456"));
        // In an ExpandableListView, flat position 1 is the first child of the first group when
        // that group is expanded; position 0 would be the group header.
        history.expandableListView.performItemClick(null, 1, 0);
        Thread.sleep(200);
        ProgramStartTest.idle();
        Intent picker = shadowOf(history).getNextStartedActivity();
        assertEquals(BlackBoxDatastreamSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The trip's rows reach the picker through the static DataCache, not the intent, so they
        // are checked there: row 0, stream 0 holds "42".
        List<List<DsBean>> rows = DataCache.dsBeanLists;
        assertEquals("42", rows.get(0).get(0).getValue());

        // the picked streams (all, as recorded) show at the trip's first moment
        Activity select = Robolectric.buildActivity(BlackBoxDatastreamSelectActivity.class, picker).setup().get();
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(select.getWindow().getDecorView(), select.getString(R.string.btn_confirm)));
        Intent shown = shadowOf(select).getNextStartedActivity();
        assertEquals(BlackBoxDatastreamShowActivity.class.getName(), shown.getComponent().getClassName());
        Activity show = Robolectric.buildActivity(BlackBoxDatastreamShowActivity.class, shown).setup().get();
        ProgramStartTest.idle();
        // The exact text is the name, a colon, two spaces, the value, a space and the unit.
        assertTrue(ProgramStartTest.texts(show.getWindow().getDecorView()).contains("Vehicle speed:  42 km/h"));

        // and as a chart
        assertTrue(ProgramStartTest.tap(show.getWindow().getDecorView(), show.getString(R.string.btn_chart)));
        Intent chart = shadowOf(show).getNextStartedActivity();
        assertEquals(com.renvenix.x431pro.maxflight.chart.BlackBoxDSChartShowActivity.class.getName(), chart.getComponent().getClassName());
        Activity chartPage = Robolectric.buildActivity(com.renvenix.x431pro.maxflight.chart.BlackBoxDSChartShowActivity.class, chart).setup().get();
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(chartPage.getWindow().getDecorView()).contains("Vehicle speed:  42 km/h"));
    }

    @Test
    public void chartLeftBeforeItShows() throws Exception {
        DsBean speed = new DsBean();
        speed.name = "Vehicle speed";
        speed.value = "42";
        File trip = new File(DataSaveTask.getDataDir(), "1700000000000_LSVAA4182E2123456" + DataSaveTask.SUFFIX);
        trip.getParentFile().mkdirs();
        FileUtils.writeFile(new Gson().toJson(Collections.singletonList(Collections.singletonList(speed))),
                trip.getAbsolutePath());
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        // Opens the history directly, skipping the module grid the first test already covers.
        HistoryDataActivity history = Robolectric.buildActivity(HistoryDataActivity.class,
                new Intent(host, HistoryDataActivity.class)).setup().get();
        Thread.sleep(200);
        ProgramStartTest.idle();
        history.expandableListView.performItemClick(null, 1, 0);
        Thread.sleep(200);
        ProgramStartTest.idle();
        Activity select = Robolectric.buildActivity(BlackBoxDatastreamSelectActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(select.getWindow().getDecorView(), select.getString(R.string.btn_confirm)));
        Activity show = Robolectric.buildActivity(BlackBoxDatastreamShowActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(show.getWindow().getDecorView(), show.getString(R.string.btn_chart)));

        // Back at once, while the chart's data is still being prepared: the page closes, and the
        // app does not crash (an uncaught error on the main thread ends it)
        Throwable[] crash = new Throwable[1];
        // The current handler is kept in device so the finally block can restore it for later
        // tests. In between, any uncaught error is stored in crash[0] instead of ending the run.
        Thread.UncaughtExceptionHandler device = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // create() alone, not setup(): the chart page is never started or resumed, so Back
            // arrives while its data is still being prepared.
            org.robolectric.android.controller.ActivityController<com.renvenix.x431pro.maxflight.chart.BlackBoxDSChartShowActivity> chart =
                    Robolectric.buildActivity(com.renvenix.x431pro.maxflight.chart.BlackBoxDSChartShowActivity.class,
                            shadowOf(show).getNextStartedActivity()).create();
            chart.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            assertTrue(chart.get().isFinishing());
            // Destroying the page, then sleeping and idling, lets any late work run, so an error
            // it throws is caught before the check below.
            chart.destroy();
            Thread.sleep(200);
            ProgramStartTest.idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(device);
        }
        assertEquals(null, crash[0]);
    }

    @Test
    public void dongleLinkOffersPublishedFirmware() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        // Three bytes are published; the downloaded file's length is compared with this count at
        // the end.
        ProgramStartTest.cloud().software.publishMaxDriveFirmware("V1.05", new byte[]{0x55, 0x2a, 0x01});
        HistoryDataActivity history = Robolectric.buildActivity(HistoryDataActivity.class,
                new Intent(host, HistoryDataActivity.class)).setup().get();
        ProgramStartTest.idle();

        // the Bluetooth check links to the dongle; its link reports success (played: no dongle here)
        assertTrue(ProgramStartTest.tap(history.getWindow().getDecorView(), history.getString(R.string.btn_bluetooth_check)));
        // setPackage limits the broadcast to this app's receivers. The device name is the one the
        // link reports.
        history.sendBroadcast(new Intent(BluetoothConnectManager.ACTION_CONNECT_SUCCESS)
                .putExtra("deviceName", "989430000001").setPackage(history.getPackageName()));
        Intent sync = null;
        // Polls up to 50 times at 20 ms. getNextStartedActivity returns null until the sync page
        // starts and consumes the intent it returns.
        for (int i = 0; i < 50 && sync == null; i++) {
            Thread.sleep(20);
            ProgramStartTest.idle();
            sync = shadowOf(history).getNextStartedActivity();
        }
        assertEquals(SegmentationsSyncActivity.class.getName(), sync.getComponent().getClassName());
        // The extra key is spelled as the sync page reads it; its value must be the published
        // version.
        assertEquals("V1.05", sync.getStringExtra("firmvare_online_version"));

        // the sync screen's firmware update, once confirmed, downloads the published firmware
        Activity syncPage = Robolectric.buildActivity(SegmentationsSyncActivity.class, sync).setup().get();
        assertTrue(syncPage.findViewById(R.id.btn_update_firmware).performClick());
        // The firmware update asks first; its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BlackBoxFirmwareFixActivity fix = Robolectric.buildActivity(BlackBoxFirmwareFixActivity.class,
                shadowOf(syncPage).getNextStartedActivity()).setup().get();
        fix.updateButton.performClick();
        File firmware = new File(FileUtils.getDownloadDir(), "maxdrive_V1.05.bin");
        // The download's end shows the fragment container; this waits at most 100 rounds of 20 ms
        // plus idle.
        for (int i = 0; i < 100 && fix.fragmentContainer.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ProgramStartTest.idle();
        }
        assertEquals(View.VISIBLE, fix.fragmentContainer.getVisibility());
        // A length of 3 matches the published bytes, so the whole file was written.
        assertEquals(3, firmware.length());
    }

    @Test
    public void syncCopiesTheDonglesTripIntoHistory() throws Exception {
        // the dongle recorded one trip: vehicle speed (PID 0x0D) at three moments
        ByteBuffer trip = ByteBuffer.allocate(31 + 3 * 5).put((byte) 1).putShort((short) 3).putInt(15).put((byte) 1)
                .put("LSVAA4182E2654321".getBytes(StandardCharsets.US_ASCII)).put((byte) 6).put((byte) 1).putInt(0x00080000);
        // The header holds 1+2+4+1+17+1+1+4 = 31 bytes and each of the three records 5 (a 4-byte
        // time and a byte). The 46-byte buffer is filled exactly: times 1700000000 to 1700000002,
        // values 30, 40 and 50.
        for (int i = 0; i < 3; i++) {
            trip.putInt(1700000000 + i).put((byte) (30 + 10 * i));
        }
        // mkdirs fails if the folder already exists, so this also checks that tearDown removed it.
        assertTrue(dongle.mkdirs());
        Files.write(new File(dongle, "0001.trip").toPath(), trip.array());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:66");
        // The paired device is named after the dongle folder's last segment, which ties the
        // Bluetooth pick to that folder.
        shadowOf(paired).setName("989430000002");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(paired)));
        // the tablet's storage has room for the trip (Robolectric's host reports none by default)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);

        MainActivity host = (MainActivity) ProgramStartTest.launch();
        org.robolectric.android.controller.ActivityController<HistoryDataActivity> page =
                Robolectric.buildActivity(HistoryDataActivity.class, new Intent(host, HistoryDataActivity.class)).setup();
        HistoryDataActivity history = page.get();
        assertTrue(ProgramStartTest.tap(history.getWindow().getDecorView(), history.getString(R.string.btn_bluetooth_check)));
        Intent sync = null;
        for (int i = 0; i < 100 && sync == null; i++) {
            Thread.sleep(20);
            ProgramStartTest.idle();
            sync = shadowOf(history).getNextStartedActivity();
        }
        Activity syncPage = Robolectric.buildActivity(SegmentationsSyncActivity.class, sync).setup().get();
        // The sync is started before the upload-and-retrieve button is clicked.
        assertTrue(syncPage.findViewById(R.id.btn_sync).performClick());
        assertTrue(syncPage.findViewById(R.id.btn_upload_retrieve).performClick());
        Intent segments = null;
        for (int i = 0; i < 100 && segments == null; i++) {
            Thread.sleep(20);
            // idleFor also moves the main looper's clock 50 ms on, so delayed tasks run; idle
            // alone does not run them.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            segments = shadowOf(syncPage).getNextStartedActivity();
        }
        assertEquals(SegmentedDataActivity.class.getName(), segments.getComponent().getClassName());

        // back on the history, the synced trip is listed and holds the dongle's records
        File saved = null;
        // Waits for exactly one file named "_VIN.json" for this trip. With none, or more than one,
        // saved stays null.
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(20);
            File[] files = new File(DataSaveTask.getDataDir()).listFiles((d, name) -> name.endsWith("_LSVAA4182E2654321.json"));
            saved = files != null && files.length == 1 ? files[0] : null;
        }
        // The history's list is re-read by cycling pause and resume, as coming back to the page
        // would.
        page.pause().resume();
        Thread.sleep(200);
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(history.expandableListView).toString().contains("LSVAA4182E2654321"));
        List<List<DsBean>> rows = new Gson().fromJson(FileUtils.readFile(saved.getAbsolutePath()),
                new com.google.gson.reflect.TypeToken<List<List<DsBean>>>() { }.getType());
        // One row per dongle record. Row 2 is the third record: 30 + 10 × 2 gives "50".
        assertEquals(3, rows.size());
        assertEquals("Vehicle speed", rows.get(2).get(0).getName());
        assertEquals("50", rows.get(2).get(0).getValue());
    }
}

/*
 * Prepares a device and a diagnosed vehicle before launch. The serial number is stored in
 * preferences and in the database as a valid user device, and a BENZ C200 is saved through
 * VinValidator. After launch the test taps from the home into the history and checks the texts it
 * lists. It then opens the vehicle's row and presses "Start diagnosis" twice, changing only the
 * trial start time in between. The page should refuse the first time and start a new diagnosis the
 * second time.
 */
package com.renvenix.x431pro.activity.history;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.core.main.module.vin.store.VinValidator;
import app.core.pro.module.vehicle.model.VehicleInfoBean;

/**
 * A finished diagnosis leaves its vehicle in the history; the home "Diagnostic history" tile
 * opens the history module (DiagnoseActivity showing HistoryFragment), which lists that vehicle
 * (make, model, VIN) on the day of the diagnosis under the device's serial number.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiagnosisHistoryTest {
    private static final String SERIAL_NO = "985190000001";

    @Test
    public void historyListsTheDiagnosedVehicle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same serial is stored under both preference keys and, below, in the device table, so
        // whichever of these the history reads points to the same device.
        PreferenceStore.getInstance(context).putString("serialNo", SERIAL_NO);
        PreferenceStore.getInstance(context).putString("carSerialNo", SERIAL_NO);
        SerialNumberEntity device = new SerialNumberEntity();
        device.setSerialNo(SERIAL_NO);
        device.setValid(true);
        device.setUserDevice(true);
        DaoManager.getInstance(context).getDaoSession().getSerialNumberDao().insertOrReplace(device);
        VehicleInfoBean vehicle = new VehicleInfoBean();
        vehicle.setPackage_id("BENZ");
        vehicle.setCar_brand("BENZ");
        vehicle.setModel("C200");
        vehicle.setVin("WDD2050421F123456");
        // The vehicle is saved before launch, so the history module can find it when it first
        // loads.
        VinValidator.getInstance(context).saveVehicle(vehicle);
        Activity host = ProgramStartTest.launch();

        // tap reports its outcome as a boolean, which the assertion checks before the page is
        // read.
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), "Diagnostic history"));
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        ProgramStartTest.screenshot(page, "history");
        List<String> texts = ProgramStartTest.texts(page.getWindow().getDecorView());
        assertTrue(page instanceof DiagnoseActivity);
        assertTrue(texts.toString(), texts.contains("985190000001"));
        assertTrue(texts.toString(), texts.toString().contains("BENZ C200"));
        assertTrue(texts.toString(), texts.toString().contains("WDD2050421F123456"));

        // the vehicle's records, and "diagnose again" on its installed software: first with a trial
        // that ran out (the picker's question keeps it closed), then with the trial in force
        assertTrue(new java.io.File(app.core.main.util.FileUtils.joinPath(app.core.main.util.FileUtils.getRootPath(), SERIAL_NO,
                "DIAGNOSTIC", "VEHICLES", "BENZ", "V10.00")).mkdirs());
        // Keeps the last text that starts with BENZ C200, which is the vehicle's row; if nothing
        // matches, row stays null and the tap below is handed null.
        String row = null;
        for (String text : texts) {
            row = text.startsWith("BENZ C200") ? text : row;
        }
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), row));
        ProgramStartTest.idle();
        PreferenceStore.getInstance(context).putBoolean("tryFlag", true);
        // 29L makes the product a long: 29 days is 2,505,600,000 ms, above the int maximum of
        // 2,147,483,647, so int arithmetic would overflow. With the trial begun 29 days ago, the
        // next tap must leave the page in place and show the not-purchased toast.
        PreferenceStore.getInstance(context).putLong("tryFlagStartTime", System.currentTimeMillis() - 29L * 24 * 60 * 60 * 1000);
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), "Start diagnosis"));
        ProgramStartTest.idle();
        // Reference equality shows that no new page replaced this one.
        assertTrue(((MainActivity) host).getLocalActivityManager().getCurrentActivity() == page);
        org.junit.Assert.assertEquals(page.getString(com.renvenix.x431.MAX3.R.string.did_not_purchase_this_car_software),
                String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A start two days back (172,800,000 ms) puts the trial in force, so the same tap now
        // opens a new DiagnoseActivity.
        PreferenceStore.getInstance(context).putLong("tryFlagStartTime", System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000);
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), "Start diagnosis"));
        ProgramStartTest.idle();
        Activity again = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(again instanceof DiagnoseActivity && again != page);
        // The new diagnosis was started on the vehicle's BENZ software package.
        org.junit.Assert.assertEquals("BENZ", app.core.device.connection.DiagnoseCore.getInstance().getSoftPackageId());
    }
}

/*
 * Drives the data manager's software clear page from install records that install() writes
 * directly: a device serial in preferences and the database, a version directory per package, and
 * a CarIconInfo with hide flag 0. openSoftwareClear goes from the launched home to the page, and
 * pick() ticks a package's tile. Taps by visible text press the page's buttons, and settle() waits
 * for background work between steps. Each check reads the result back through installed(), the
 * hide file under the serial's path and listedInPickers().
 */
package com.renvenix.x431pro.activity.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.data.DataActivity;
import com.renvenix.x431pro.activity.setting.SettingPagesTest;
import com.renvenix.x431pro.activity.setting.fragment.ManageSoftwareDataFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;

/**
 * Managing the installed diagnostic software: the data manager (DataActivity, opened by the
 * home menu's data manager entry) shows the software of the device on its software clear page.
 * Hiding a car there marks it hidden (its record and the serial's hide/<package> file) and takes it
 * out of the pickers' lists, unhiding marks it shown again, and deleting it removes it from what is
 * installed. The edition's grid is ticked for hiding (feature isSelectableDevice).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SoftwareClearJobTest {
    /**
     * The preferences, device record, install directory and every car query all use this one
     * serial, so they refer to the same device.
     */
    private static final String SERIAL_NO = "985190001234";

    /**
     * Searches all car types in the default area for SERIAL_NO and returns the first whose soft
     * package id matches; a null return is how deletion is detected.
     */
    private static CarIconInfo installed(Context context, String softPackageId) {
        for (CarIconInfo car : AreaCodes.getInstance(context).queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.AREA_DEFAULT, SERIAL_NO, false)) {
            if (softPackageId.equals(car.getSoftPackageId())) {
                return car;
            }
        }
        return null;
    }

    private static boolean listedInPickers(String softPackageId) {
        // Reads the list under key 2 of MainActivity.carIconSoftMap; the loop needs that entry to
        // be present.
        List<CarIconInfo> all = MainActivity.carIconSoftMap.get(2);
        for (CarIconInfo car : all) {
            if (softPackageId.equals(car.getSoftPackageId())) {
                return true;
            }
        }
        return false;
    }

    private static void settle() throws Exception {
        // Three rounds of idling the main looper and sleeping 200 ms, then a final idle, give
        // background threads about 600 ms of real time and let their posted results run.
        for (int i = 0; i < 3; i++) {
            ProgramStartTest.idle();
            Thread.sleep(200);
        }
        ProgramStartTest.idle();
    }

    /** Ticks the car's tile on the page. */
    private static void pick(DiagnosticSoftwareClearFragment page, String softPackageId) throws Exception {
        // Measuring and laying the grid out at exactly 1000 by 600 makes it create child views;
        // getChildAt(i) is paired with adapter position i, which matches while the grid sits at
        // its top. Every matching tile is clicked.
        page.gridView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.gridView.layout(0, 0, 1000, 600);
        for (int i = 0; i < page.gridView.getCount(); i++) {
            if (softPackageId.equals(((CarIconInfo) page.gridView.getItemAtPosition(i)).getSoftPackageId())) {
                page.gridView.performItemClick(page.gridView.getChildAt(i), i, 0);
            }
        }
        ProgramStartTest.idle();
    }

    /** The device's serial number in use, with the car's software installed for it. */
    private static void install(Context context, String softPackageId) {
        // Writes the install state directly: both serial preferences, a valid user device row
        // (insertOrReplace, so repeat calls keep one row), the package's V10.00 directory and a
        // car record with hide flag 0.
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("serialNo", SERIAL_NO);
        prefs.putString("carSerialNo", SERIAL_NO);
        SerialNumberEntity device = new SerialNumberEntity();
        device.setSerialNo(SERIAL_NO);
        device.setValid(true);
        device.setUserDevice(true);
        DaoManager.getInstance(context).getDaoSession().getSerialNumberDao().insertOrReplace(device);
        File version = new File(FileUtils.joinPath(FileUtils.getRootPath(), SERIAL_NO, "DIAGNOSTIC", "VEHICLES", softPackageId, "V10.00"));
        // Passes whether the directory already exists or mkdirs creates it, so installing a
        // package twice is allowed.
        assertTrue(version.isDirectory() || version.mkdirs());
        CarIconInfo car = new CarIconInfo();
        car.setSerialNo(SERIAL_NO);
        car.setSoftPackageId(softPackageId);
        car.setName(softPackageId);
        car.setHideFlag(0);
        AreaCodes.getInstance(context).updateIconInfo(car);
    }

    /** From the start: the home's data manager entry, then its software clear tab. */
    private static DiagnosticSoftwareClearFragment openSoftwareClear(Activity host) throws Exception {
        ProgramStartTest.clearTapTimes();
        // the home page's own menu controller: the static one may hold an earlier test's home
        com.renvenix.x431pro.activity.HomePageActivityNew home =
                (com.renvenix.x431pro.activity.HomePageActivityNew) ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        // The home item is chosen by its label's string resource; after idling, the data manager
        // is the current local activity, which the next line casts.
        com.renvenix.x431pro.activity.HomePageActivityNew.getPresenter(home).onHomeItemClick(R.string.data_manager);
        ProgramStartTest.idle();
        DataActivity data = (DataActivity) ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(ProgramStartTest.tap(data.getWindow().getDecorView(), data.getString(R.string.software_clear)));
        settle();
        // The page is read from slot 4 of DataActivity.fragments; the cast fails if that slot
        // holds another page.
        return (DiagnosticSoftwareClearFragment) data.fragments.get(4);
    }

    @org.junit.After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void hideUnhideAndDeleteChangeWhatIsInstalledAndShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "BENZ");
        DiagnosticSoftwareClearFragment page = openSoftwareClear(ProgramStartTest.launch());
        Activity data = page.getActivity();
        assertTrue(ProgramStartTest.texts(page.getView()).contains("BENZ"));
        ProgramStartTest.screenshot(data, "software-clear");

        // hide: the car is marked hidden and leaves the pickers' lists
        pick(page, "BENZ");
        assertTrue(ProgramStartTest.tap(page.getView(), data.getString(R.string.hide)));
        settle();
        assertEquals(Integer.valueOf(1), installed(context, "BENZ").getHideFlag());
        // The hide file is named by the package, in the directory formed by appending "hide" to
        // getSerialNoPath's result; its trimmed content is "1" when hidden and "0" after unhiding.
        File flag = new File(FileUtils.getSerialNoPath(context, SERIAL_NO) + "hide", "BENZ");
        assertEquals("1", FileUtils.readFile(flag.getPath()).trim());
        assertFalse(listedInPickers("BENZ"));

        // unhide: shown again
        pick(page, "BENZ");
        assertTrue(ProgramStartTest.tap(page.getView(), data.getString(R.string.unhide)));
        settle();
        assertEquals(Integer.valueOf(0), installed(context, "BENZ").getHideFlag());
        assertEquals("0", FileUtils.readFile(flag.getPath()).trim());

        // delete: the car's software is no longer installed
        assertTrue(ProgramStartTest.tap(page.getView(), data.getString(R.string.remove_software)));
        settle();
        // Deleting needs the remove_software tap first; only then is the tile ticked and
        // btn_delmode pressed, which opens a dialog whose btn_del button confirms.
        pick(page, "BENZ");
        assertTrue(ProgramStartTest.tap(page.getView(), data.getString(R.string.btn_delmode)));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.tap(confirm.getWindow().getDecorView(), data.getString(R.string.btn_del)));
        settle();
        assertNull(installed(context, "BENZ"));
        assertFalse(ProgramStartTest.texts(page.getView()).contains("BENZ"));
    }

    /** A car hidden and shown again is listed again on Settings -> Manage software data; hidden, it is not. */
    @Test
    public void aCarShownAgainIsListedOnTheSoftwarePageAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "AUDI");
        install(context, "FORD");
        Activity host = ProgramStartTest.launch();
        DiagnosticSoftwareClearFragment clear = openSoftwareClear(host);
        pick(clear, "AUDI");
        assertTrue(ProgramStartTest.tap(clear.getView(), host.getString(R.string.hide)));
        settle();
        pick(clear, "AUDI");
        assertTrue(ProgramStartTest.tap(clear.getView(), host.getString(R.string.unhide)));
        settle();
        // The back key goes straight to the data manager's onKeyDown to leave it before Settings
        // is opened from the same host.
        clear.getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ProgramStartTest.idle();

        Activity settings = SettingPagesTest.openSettings(host);
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_manage_software_data)));
        settle();
        // Found by ManageSoftwareDataFragment's class name as tag, but cast to
        // DiagnosticSoftwareClearFragment, the type pick() works on.
        DiagnosticSoftwareClearFragment page = (DiagnosticSoftwareClearFragment) settings.getFragmentManager()
                .findFragmentByTag(ManageSoftwareDataFragment.class.getName());
        assertTrue(ProgramStartTest.texts(page.getView()).containsAll(Arrays.asList("AUDI", "FORD")));
        assertTrue(listedInPickers("AUDI"));
        ProgramStartTest.screenshot(settings, "software-data-shown-again");

        pick(page, "AUDI");
        assertTrue(ProgramStartTest.tap(page.getView(), host.getString(R.string.hide)));
        settle();
        ProgramStartTest.clearTapTimes();
        // Tapping the row again reloads the page, and the fragment is looked up anew rather than
        // reusing the earlier reference.
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_manage_software_data)));
        settle();
        page = (DiagnosticSoftwareClearFragment) settings.getFragmentManager().findFragmentByTag(ManageSoftwareDataFragment.class.getName());
        assertFalse(ProgramStartTest.texts(page.getView()).contains("AUDI"));
        assertFalse(listedInPickers("AUDI"));
        // FORD, never hidden, stays listed, so only the hidden package drops out.
        assertTrue(ProgramStartTest.texts(page.getView()).contains("FORD"));
    }
}

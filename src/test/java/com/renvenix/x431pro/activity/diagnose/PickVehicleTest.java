package com.renvenix.x431pro.activity.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.core.common.prefs.PreferenceStore;
import app.core.device.connection.DiagnoseCore;
import app.core.main.util.FileUtils;

/**
 * The home Diagnose tile opens the vehicle picker (CarIconActivity, CarIconFragmentForBms); it
 * lists the vehicle software installed for the device's serial number, and a tap on the car starts
 * its diagnosis (DiagnoseActivity runs the software on the VCI stand-in) and makes it a commonly
 * used car.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PickVehicleTest {
    private static final String SERIAL_NO = "965490000001";

    @Test
    public void pickedCarStartsItsDiagnosis() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity host = openPicker(context);
        Activity picker = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        ProgramStartTest.screenshot(picker, "picker");

        assertTrue(tapTile(picker.getWindow().getDecorView(), "BENZ"));
        ProgramStartTest.idle();
        Activity diagnosis = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(diagnosis instanceof DiagnoseActivity);
        assertEquals("BENZ", DiagnoseCore.getInstance().getSoftPackageId());
        // the car opened joins the commonly used ones of its serial number
        assertTrue(AppSyncHelper.getInstance(context).getCommonlyUsed(SERIAL_NO).contains("BENZ"));
    }

    /** The picker opened afresh from the home replaces the first one; a turn of the screen then runs nothing of the first. */
    @Test
    public void reopenedPickerTakesTheTurnOfTheScreen() throws Exception {
        MainActivity host = (MainActivity) openPicker(RuntimeEnvironment.getApplication());
        Activity first = host.getLocalActivityManager().getCurrentActivity();
        first.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), "Local diagnosis"));
        ProgramStartTest.idle();
        assertTrue(first.isDestroyed());
        host.onConfigurationChanged(new android.content.res.Configuration(host.getResources().getConfiguration()));
        ProgramStartTest.idle();
    }

    /** A trial that started more than 28 days ago keeps the cars closed: the tap opens nothing. */
    @Test
    public void expiredTrialKeepsCarClosed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putBoolean("tryFlag", true);
        prefs.putLong("tryFlagStartTime", System.currentTimeMillis() - 29L * 24 * 60 * 60 * 1000);
        Activity host = openPicker(context);
        Activity picker = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();

        assertTrue(tapTile(picker.getWindow().getDecorView(), "BENZ"));
        ProgramStartTest.idle();
        assertTrue(((MainActivity) host).getLocalActivityManager().getCurrentActivity() instanceof CarIconActivity);
    }

    /**
     * Heavy-duty calibration: this edition's home has no such tile, so the test goes through the
     * handler the tile calls; the module's own picker opens (CarIconFragmentForHDJson).
     */
    @Test
    public void hdCalibrationOpensItsPicker() throws Exception {
        app.home.HomeMenuController.instance = null;
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        app.home.HomeMenuController.instance.openHdCalibration();
        ProgramStartTest.idle();
        Activity picker = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(picker instanceof CarIconActivity);
        assertTrue(picker.getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)
                instanceof CarIconFragmentForHDJson);
    }

    /**
     * The automatic search finds no VIN: in VIN diagnosis (the home's VIN diagnosis item, mode 80)
     * the "not supported" tip's confirm opens the MS-VIN picker; in ADAS diagnosis (mode 10) the
     * ADAS picker opens at once.
     */
    @Test
    public void noVinOpensTheModulePicker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        app.home.HomeMenuController.instance = null;
        installBenz(context);
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", "1001");
        prefs.putString("token", "t");
        prefs.putBoolean("link_mode_serialport_switch", true);
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        app.home.HomeMenuController.instance.onHomeItemClick(com.renvenix.x431.MAX3.R.string.vin_diag);
        // the diagnosis starts once the VCI is linked (over the serial port here)
        app.core.device.DeviceManager.getInstance().connect(context, false);
        ProgramStartTest.idle();
        DiagnoseActivity session = searchFindsNoVin(host);
        assertTrue(ProgramStartTest.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                context.getString(com.renvenix.x431.MAX3.R.string.btn_confirm)));
        ProgramStartTest.idle();
        assertTrue(session.getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)
                instanceof CarIconFragmentForMsVIN);
        ProgramStartTest.screenshot(session, "no-vin-msvin-picker");

        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        app.diagnose.session.DiagnoseController.getInstance().openDiagnoseModule(session,
                app.diagnose.session.DiagnoseController.autoDiagnoseFragmentName, 10);
        ProgramStartTest.idle();
        session = searchFindsNoVin(host);
        assertTrue(session.getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)
                instanceof CarIconFragmentForADAS);
        app.core.device.DeviceManager.getInstance().resetConnection();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
    }

    /** The core's automatic search answers without a VIN on the auto diagnosis page on screen. */
    private static DiagnoseActivity searchFindsNoVin(MainActivity host) throws Exception {
        DiagnoseActivity session = (DiagnoseActivity) host.getLocalActivityManager().getCurrentActivity();
        assertTrue(session.getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)
                instanceof com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment);
        android.os.Bundle answer = new android.os.Bundle();
        answer.putString("result", "");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_AUTO_SEARCH, answer);
        ProgramStartTest.idle();
        return session;
    }

    /** A red-theme edition: the home's reset tile opens the red theme's reset picker. */
    @Test
    public void redThemeResetOpensItsPicker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.renvenix.x431pro.activity.info.RepairHelpJobTest.setFeatures("isRedTheme");
        installBenz(context);
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), context.getString(com.launch.core.R.string.diagnose_reset_title)));
        ProgramStartTest.idle();
        DiagnoseActivity session = (DiagnoseActivity) host.getLocalActivityManager().getCurrentActivity();
        assertTrue(session.getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)
                instanceof CarIconFragmentResetForRed);
        ProgramStartTest.screenshot(session, "red-reset-picker");
    }

    /**
     * Heavy-duty reset (user region "2" with the HD option chosen): the home's reset tile opens the
     * HD reset picker, which lists the reset functions the cloud configured for the serial number.
     */
    @Test
    public void hdResetListsTheSerialsFunctions() throws Exception {
        CarIconFragmentForResetForHD page = openHdReset("Oil reset", "DPF regeneration", "Brake bleeding");
        ProgramStartTest.screenshot(page.getActivity(), "hd-reset-picker");
        List<String> texts = ProgramStartTest.texts(page.getView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Oil reset", "DPF regeneration", "Brake bleeding")));
    }

    /** With no reset function configured for the serial number, the picker opens on its empty view. */
    @Test
    public void hdResetWithoutFunctionsShowsTheEmptyView() throws Exception {
        CarIconFragmentForResetForHD page = openHdReset();
        assertEquals(com.chad.library.adapter.base.BaseQuickAdapter.EMPTY_VIEW, page.resetAdapter.getItemViewType(0));
        assertTrue(ProgramStartTest.shown(page.recyclerView, page.getString(com.renvenix.x431.MAX3.R.string.noDataTips)));
    }

    /** The cloud configures these reset functions for the serial number; the home's reset tile opens the HD picker. */
    private static CarIconFragmentForResetForHD openHdReset(String... functions) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        installBenz(context);
        PreferenceStore.getInstance(context).putString("user_region", "2");
        app.core.diag.util.SoftConfig.write(context, "1", "1");
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        ProgramStartTest.cloud().accounts.putProduct(SERIAL_NO, "2026-01-05");
        for (String function : functions) {
            ProgramStartTest.cloud().software.publishResetFunction(SERIAL_NO, function, "Runs the " + function);
        }
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), context.getString(com.launch.core.R.string.diagnose_reset_title)));
        // the picker opens once the cloud has answered
        for (int i = 0; i < 50 && !(host.getLocalActivityManager().getCurrentActivity() instanceof CarIconActivity); i++) {
            ProgramStartTest.idle();
        }
        return (CarIconFragmentForResetForHD) host.getLocalActivityManager().getCurrentActivity().getFragmentManager()
                .findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier);
    }

    /** A device (serial number) with the BENZ software installed; the home Diagnose tile opens the picker. */
    public static Activity openPicker(Context context) throws Exception {
        installBenz(context);
        Activity host = ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), "Local diagnosis"));
        ProgramStartTest.idle();
        assertTrue(((MainActivity) host).getLocalActivityManager().getCurrentActivity() instanceof CarIconActivity);
        return host;
    }

    private static void installBenz(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("serialNo", SERIAL_NO);
        prefs.putString("carSerialNo", SERIAL_NO);
        File version = new File(FileUtils.joinPath(FileUtils.getRootPath(), SERIAL_NO, "DIAGNOSTIC", "VEHICLES", "BENZ",
                "V10.00"));
        assertTrue(version.isDirectory() || version.mkdirs());
    }

    /** Taps the grid tile that shows the text, as a user's tap on a grid item does. */
    public static boolean tapTile(View root, String text) {
        View view = find(root, text);
        while (view != null && !(view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            return false;
        }
        AdapterView<?> grid = (AdapterView<?>) view.getParent();
        int position = grid.getPositionForView(view);
        return grid.performItemClick(view, position, grid.getItemIdAtPosition(position));
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

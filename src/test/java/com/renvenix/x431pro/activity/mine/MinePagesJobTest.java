/*
 * Opens each personal-centre page in MainActivity's tab host as a signed-in user and checks what
 * it shows or saves, against the cloud that ProgramStartTest starts. personalCentre is the common
 * start: it launches the program and widens the edition features. It adds account 731 to the
 * cloud, writes that account's login keys to PreferenceStore, taps the personal-centre tab and
 * returns the activity in the tab host's panel. A page opens either as a fragment in
 * layout_fragment_contanier, read through pane, or as a new activity in that panel, read through
 * the host's LocalActivityManager. waitFor and clickItem find rows and text by what a user sees,
 * not by position.
 */
package com.renvenix.x431pro.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MessageDetailActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import vendorcloud.Accounts;

/**
 * The personal-centre pages, each opened from its row by a signed-in user: the password changed at the
 * cloud, the user's details shown, the published messages listed and one opened, the app logs and the
 * debug diagnosis data listed and one read, the store set, the diagnosed vehicles counted, the picture
 * reports previewed, the result server set, an AIT device bound.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MinePagesJobTest {

    /**
     * The account added by personalCentre; tests read its password and fields as the cloud holds
     * them.
     */
    private Accounts.Account me;
    /**
     * Kept so that tests can reach the current activity of its LocalActivityManager after a page
     * opens.
     */
    private MainActivity host;

    @After
    public void stopCloud() {
        // No null check is needed, because every test here starts with personalCentre, which
        // starts the cloud.
        ProgramStartTest.cloud().stop();
    }

    /** Opens the personal centre of a signed-in user, on an edition that has these features too. */
    @SuppressWarnings("unchecked")
    private Activity personalCentre(String... features) throws Exception {
        // Clears the tap times and the home-menu controller's static instance, so static state
        // left by an earlier test in the same process is not reused by this launch.
        ProgramStartTest.clearTapTimes();
        app.home.HomeMenuController.instance = null;
        host = (MainActivity) ProgramStartTest.launch();
        // The static features set is copied into a new HashSet, the requested names are added, and
        // the copy replaces the field through reflection.
        java.lang.reflect.Field edition = com.renvenix.x431pro.activity.GDApplication.class.getDeclaredField("features");
        edition.setAccessible(true);
        java.util.Set<String> set = new java.util.HashSet<>((java.util.Set<String>) edition.get(null));
        set.addAll(java.util.Arrays.asList(features));
        edition.set(null, set);
        me = ProgramStartTest.cloud().accounts.addUser("731", "shop", "secret1");
        // Writing login_state, user name, id and token directly lets the program treat the user as
        // signed in without a login screen. serialNo matches the serial that the message test
        // publishes to.
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("login_state", "1");
        prefs.putString("login_username", "shop");
        prefs.putString("user_id", me.userId);
        prefs.putString("token", me.token);
        prefs.putString("serialNo", "985690001234");
        // The personal_center text must be tappable; afterwards the current activity of the tab
        // host's manager is the personal-centre page.
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /** Clicks the item of the list that shows this text. */
    private static void clickItem(android.widget.ListView list, String text) {
        // Matches on String.valueOf of each adapter item. The click passes no view and uses the
        // position as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // An AssertionError, so a missing row fails the test and names the text.
        throw new AssertionError("no item " + text);
    }

    private static Fragment pane(Activity page) {
        return page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
    }

    /**
     * Checks the texts up to 200 times, each time idling and advancing the main looper by 50 ms:
     * 200 × 50 ms, about ten seconds of looper time, before it returns false.
     */
    private static boolean waitFor(Activity page, String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (ProgramStartTest.texts(page.getWindow().getDecorView()).contains(text)) {
                return true;
            }
            ProgramStartTest.idle();
            // the lists are laid out on the next frames
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return false;
    }

    @Test
    public void modifyPasswordChangesItAtTheCloud() throws Exception {
        Activity page = personalCentre();
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_modify_password_title)));
        ProgramStartTest.idle();
        // the page opens in the tab host's panel
        Activity modify = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(modify instanceof ModifyPasswordActivity);
        ((EditText) modify.findViewById(R.id.et_old_password)).setText("secret1");
        ((EditText) modify.findViewById(R.id.et_password)).setText("garage42");
        // the second entry differs: refused on the page, nothing sent
        ((EditText) modify.findViewById(R.id.et_confirm_password)).setText("garage43");
        // The confirmation differs, so the field gets an error and the password at the cloud stays
        // secret1.
        modify.findViewById(R.id.btn_confirm).performClick();
        ProgramStartTest.idle();
        assertNotNull(((EditText) modify.findViewById(R.id.et_confirm_password)).getError());
        assertEquals("secret1", me.password);

        ((EditText) modify.findViewById(R.id.et_confirm_password)).setText("garage42");
        modify.findViewById(R.id.btn_confirm).performClick();
        // Up to 200 idles for the request to come back and the page to finish.
        for (int i = 0; i < 200 && !modify.isFinishing(); i++) {
            ProgramStartTest.idle();
        }
        assertTrue(modify.isFinishing());
        assertEquals("garage42", me.password);
    }

    @Test
    public void personInformationShowsTheUserAndCompletesContacts() throws Exception {
        Activity page = personalCentre();
        // Set before the page opens, so the page's fetch of the user finds the mobile number.
        me.fields.put("mobile", "13800138000");
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_row_personinfo)));
        ProgramStartTest.idle();
        assertTrue(pane(page) instanceof PersonInformationFragment);
        // Expected strings are formatted from the app's own resources, so the check follows the
        // resource text.
        assertTrue(waitFor(page, page.getString(R.string.mine_info_mobile, "13800138000")));
        assertTrue(ProgramStartTest.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.mine_info_user_name, "shop")));
        // Native graphics mode, set on the class, lets the views draw real pixels for this
        // capture.
        ProgramStartTest.screenshot(host, "person-information");

        page.findViewById(R.id.btn_complete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the email is what the account lacks: the dialog asks for it
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.edit_email).getVisibility());
    }

    @Test
    public void messageListShowsThePublishedOnesAndOpensOne() throws Exception {
        Activity page = personalCentre();
        // Published for the serial stored by personalCentre, in language en.
        ProgramStartTest.cloud().messages.publish("985690001234", "en", "Software update", "New diagnostic software is out");
        // the news row is hidden in this edition; its own click handler opens the list
        page.findViewById(R.id.ll_news).performClick();
        ProgramStartTest.idle();
        assertTrue(pane(page) instanceof MyMessageListFragment);
        assertTrue(waitFor(page, "Software update"));
        clickItem(((MyMessageListFragment) pane(page)).listView, "Software update");
        ProgramStartTest.idle();
        // The detail opens as a new activity in the tab host's panel, not as a fragment in the
        // pane.
        Activity detail = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(detail instanceof MessageDetailActivity);
        assertTrue(ProgramStartTest.texts(detail.getWindow().getDecorView()).toString(), waitFor(detail, "New diagnostic software is out"));
    }

    @Test
    public void appLogListsTheLogsAndShowsOne() throws Exception {
        Activity page = personalCentre();
        // A log file is written to the log directory before the page opens, so the list shows it
        // by its file name.
        FileUtils.writeFile("-------Exit App-------", FileUtils.getLogDir() + "Golo_20260101_10.txt");
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_row_app_log_collect_manager)));
        ProgramStartTest.idle();
        assertTrue(pane(page) instanceof AppLogCollectManagerFragment);
        assertTrue(waitFor(page, "Golo_20260101_10.txt"));
        clickItem(((AppLogCollectManagerFragment) pane(page)).listView, "Golo_20260101_10.txt");
        // After the click the pane shows the file's content instead of the empty-page text.
        assertFalse(ProgramStartTest.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.a9_page_empty)));
        assertTrue(ProgramStartTest.texts(page.getWindow().getDecorView()).contains("-------Exit App-------"));
    }

    @Test
    public void storeSettingKeepsTheStoreTheWorkOrdersFind() throws Exception {
        Activity page = personalCentre();
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_row_store_setting)));
        ProgramStartTest.idle();
        assertTrue(pane(page) instanceof StoreSettingFragment);
        // a store without a name is refused
        page.findViewById(R.id.btn_store_save).performClick();
        assertNotNull(((EditText) page.findViewById(R.id.et_store_name)).getError());
        ((EditText) page.findViewById(R.id.et_store_name)).setText("North Garage");
        ((EditText) page.findViewById(R.id.et_store_address)).setText("1 Ring Road");
        page.findViewById(R.id.btn_store_save).performClick();

        // A one-element array lets the anonymous listener hand its result out. The assertions read
        // it right after load, so the listener must have run by then.
        final android.os.Bundle[] found = new android.os.Bundle[1];
        new app.diagnose.report.form.StoreInfoLoader(page).load(new e.diag.app.task.request.ActivateTaskListener() {
            @Override
            public void onSuccess(android.os.Bundle result) {
                found[0] = result;
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        // The values saved on the store page are the ones that the report's store loader reads
        // back.
        assertEquals("North Garage", found[0].getString("store_name"));
        assertEquals("1 Ring Road", found[0].getString("store_address"));
    }

    @Test
    public void statisticsCountTheDiagnosedVehicles() throws Exception {
        Activity page = personalCentre();
        // two diagnoses finished on this device leave their vehicles in the history
        for (String vin : new String[]{"WDD2050421F123456", "WBA8E9C50GK123456"}) {
            app.core.pro.module.vehicle.model.VehicleInfoBean vehicle = new app.core.pro.module.vehicle.model.VehicleInfoBean();
            vehicle.setPackage_id("BENZ");
            vehicle.setVin(vin);
            app.core.main.module.vin.store.VinValidator.getInstance(page).saveVehicle(vehicle);
        }
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_row_statistics)));
        ProgramStartTest.idle();
        assertTrue(pane(page) instanceof StatisticsFragment);
        assertTrue(waitFor(page, page.getString(R.string.mine_statistics_total, 2)));
        // Today's date as yyyy-MM-dd with an English locale, the form expected in the day row.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date());
        assertTrue(waitFor(page, page.getString(R.string.mine_statistics_day, today, 2)));
    }

    @Test
    public void diagnoseDataForDebugListsTheSavedDataAndShowsOne() throws Exception {
        Activity page = personalCentre();
        app.core.data.model.VehicleInfo2 vehicle = new app.core.data.model.VehicleInfo2();
        vehicle.setVin("WDD2050421F123456");
        // One saved data file for the vehicle, so the page lists exactly one entry, whose content
        // holds the VIN.
        app.core.client.feature.location.gps.GpsLocator.saveDiagData(vehicle);
        // the row shows under the debug switch only; its own click handler opens the page
        page.findViewById(R.id.ll_diagnose_data).performClick();
        ProgramStartTest.idle();
        DiagnoseDataForDebugFragment shown = (DiagnoseDataForDebugFragment) pane(page);
        assertEquals(1, shown.logs.size());
        clickItem(shown.listView, shown.logs.get(0).getName());
        assertTrue(shown.contentText.getText().toString().contains("WDD2050421F123456"));
    }

    @Test
    public void pictureReportsListThePicturesAndPreviewOne() throws Exception {
        // isPictureReportMode is added to the features. The written file only needs its .png name,
        // which is what the list shows and what is passed on.
        Activity page = personalCentre("isPictureReportMode");
        FileUtils.writeFile("png", app.core.pro.util.PathUtils.getReportDir() + "/REPORT_8_20260101.png");
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.my_report)));
        ProgramStartTest.idle();
        ReportPicPagersFragment reports = (ReportPicPagersFragment) pane(page);
        clickItem(reports.listView, "REPORT_8_20260101.png");
        ProgramStartTest.idle();
        // Clicking a row replaces the pane with PicPreviewFragment, which holds the file's path.
        assertTrue(pane(page) instanceof com.renvenix.x431pro.activity.mine.work.PicPreviewFragment);
        assertTrue(((com.renvenix.x431pro.activity.mine.work.PicPreviewFragment) pane(page)).filePath.endsWith("REPORT_8_20260101.png"));
    }

    @Test
    public void communicationSettingsKeepTheServerTheResultsGoTo() throws Exception {
        // isCommunicationSettingEnabled is added to the features before the page opens.
        Activity page = personalCentre("isCommunicationSettingEnabled");
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_row_communication_settings)));
        ProgramStartTest.idle();
        assertTrue(pane(page) instanceof HttSocketSettingFragment);
        ((android.widget.CompoundButton) page.findViewById(R.id.sw_ipport)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_server_ip)).setText("127.0.0.300");
        ((EditText) page.findViewById(R.id.et_server_port)).setText("9000");
        page.findViewById(R.id.btn_socket_save).performClick();
        // an address the result page would refuse is refused here
        assertNotNull(((EditText) page.findViewById(R.id.et_server_ip)).getError());
        assertEquals(1, PreferenceStore.getInstance(page).getInt("ipport_switch", 1));
        ((EditText) page.findViewById(R.id.et_server_ip)).setText("127.0.0.1");
        page.findViewById(R.id.btn_socket_save).performClick();
        assertEquals(0, PreferenceStore.getInstance(page).getInt("ipport_switch", 1));
        assertEquals("127.0.0.1", PreferenceStore.getInstance(page).getString("server_ip"));
        assertEquals("9000", PreferenceStore.getInstance(page).getString("server_port"));
    }

    @Test
    public void aitEquipmentBindsADeviceByItsCode() throws Exception {
        Activity page = personalCentre("isAitEquipmentEnabled");
        // The cloud holds this device with its code 4711; only that code binds it.
        ProgramStartTest.cloud().reports.putAitDevice("979890001111", "4711", "roxie1", "pw1");
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_row_ait_equipment)));
        ProgramStartTest.idle();
        AITEquipmentFragment shown = (AITEquipmentFragment) pane(page);
        page.findViewById(R.id.btn_ait_bind).performClick();
        // the dialog's pager puts its pages up on the next frames
        for (int i = 0; i < 50 && shown.bindingDialog.findViewById(R.id.btn_binging_sn) == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // a code the device did not show is refused: nothing bound
        shown.bindingDialog.fillForm("en", "979890001111", "1234", null, null);
        shown.bindingDialog.findViewById(R.id.btn_binging_sn).performClick();
        // Idles a fixed 50 times instead of waiting for a change, because the expected outcome is
        // that nothing changes.
        for (int i = 0; i < 50; i++) {
            ProgramStartTest.idle();
        }
        assertTrue(shown.bindingDialog.isShowing());
        assertEquals(0, shown.listView.getAdapter().getCount());

        ProgramStartTest.clearTapTimes();
        // Second attempt, this time with the code that the cloud holds.
        shown.bindingDialog.fillForm(null, null, "4711", null, null);
        shown.bindingDialog.findViewById(R.id.btn_binging_sn).performClick();
        // Success shows the serial in the list and closes the dialog.
        assertTrue(waitFor(page, "979890001111"));
        assertFalse(shown.bindingDialog.isShowing());
    }
}

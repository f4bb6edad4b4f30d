/*
 * Robolectric tests that launch the program, walk from the personal centre's Settings row to the
 * settings screen, then tap one row and check its effect in preferences, files, started intents or
 * the fake cloud. openSettings is the shared entry, and SettingsHubTest reuses it too. Two pieces
 * of static state cross tests: the tap times, cleared before each test, and GDApplication's
 * features set, which openSettings may widen and the @After method resets from the edition's
 * resource array. Each tap is followed by idle (or settle) so queued work runs before the next
 * tap.
 */
package com.renvenix.x431pro.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.setting.fragment.ManageSoftwareDataFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import lib.core.app.utils.print.PdfPrintHelper;

/**
 * The settings hub's pages, each opened from its row after the start: display, Wi-Fi
 * printer, screenshots, software data, free upgrade period, subscriptions, device accounts, wallet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingPagesTest {

    @Before
    public void clearTapTimes() throws Exception {
        // Taps count as too fast against times recorded by earlier tests unless the record is
        // emptied first.
        ProgramStartTest.clearTapTimes();
    }

    /** The edition's own features again (a test may have switched more on). */
    @org.junit.After
    public void editionFeatures() throws Exception {
        // features is a private static field, reached by reflection; a feature added by one test
        // would otherwise still be on in the next.
        java.lang.reflect.Field edition = com.renvenix.x431pro.activity.GDApplication.class.getDeclaredField("features");
        edition.setAccessible(true);
        edition.set(null, new java.util.HashSet<>(java.util.Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features))));
    }

    /** From the start: personal centre, then its Settings row; the settings screen. */
    static Activity openSettings() throws Exception {
        // Launches a fresh program and adds no features.
        return openSettings(ProgramStartTest.launch());
    }

    /** The settings screen of an edition with these features on too. */
    @SuppressWarnings("unchecked")
    public static Activity openSettings(Activity host, String... features) throws Exception {
        java.lang.reflect.Field edition = com.renvenix.x431pro.activity.GDApplication.class.getDeclaredField("features");
        edition.setAccessible(true);
        // A new set is built from the current features plus the extra ones and then stored; for
        // example {a} plus "isWalletEnabled" becomes {a, isWalletEnabled}, and a feature already
        // on is not duplicated.
        java.util.Set<String> on = new java.util.HashSet<>((java.util.Set<String>) edition.get(null));
        on.addAll(java.util.Arrays.asList(features));
        edition.set(null, on);
        // tap returns false when no view with that text is found, so a missing row fails here
        // rather than later.
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        // Pages open inside the home's panel, so the centre is whatever the host's local activity
        // manager now shows.
        Activity centre = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        // Cleared between the two taps so the second is not dropped as a fast click.
        ProgramStartTest.clearTapTimes();
        assertTrue(ProgramStartTest.tap(centre.getWindow().getDecorView(), centre.getString(R.string.mine_row_setting)));
        ProgramStartTest.idle();
        ProgramStartTest.clearTapTimes();
        // After the Settings row the current local activity is the settings screen.
        return ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void displayRowSetsTheOrientation() throws Exception {
        Activity settings = openSettings();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_mine_display)));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_orientation_vertical)));
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_orientation_apply)));
        ProgramStartTest.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStartTest.idle();
        // Default 2 is returned if nothing was saved, so the test passes only if confirming the
        // dialog stored 1 for vertical.
        assertEquals(1, PreferenceStore.getInstance(settings).getInt("Orientation", 2));
    }

    @Test
    public void wifiPrintRowLinksThePrinterThatReportsPrintOn() throws Exception {
        Activity settings = openSettings();
        File pdf = new File(settings.getCacheDir(), "report.pdf");
        // An empty file is enough; only its path is handed to the printer helper.
        new FileOutputStream(pdf).close();
        // The same PDF is printed before and after the row, so the only change between the two
        // results is the printer link made on the page.
        assertEquals("no printer linked", 4095, PdfPrintHelper.printPdf(settings, pdf.getPath()));
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_wifi_printset)));
        ProgramStartTest.idle();
        // The tap's result is not asserted; the later print result carries the check.
        ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.a9_printer_connected));
        assertEquals(0, PdfPrintHelper.printPdf(settings, pdf.getPath()));
    }

    @Test
    public void screenShotPageListsTheSavedScreenshotsAndShowsOne() throws Exception {
        // a page of one panel (the two-panel pages, SplitActivity, take none): the home
        Activity home = ((MainActivity) ProgramStartTest.launch()).getLocalActivityManager().getCurrentActivity();
        ((com.renvenix.x431pro.activity.BaseActivity) home).startScreenShot(0);
        // Lets the capture started on the home finish and be saved before the page reads the saved
        // screenshots.
        ProgramStartTest.idle();
        // nothing in the program opens the screenshots page: it is started as its activity
        Activity shots = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        // One capture was taken above, so the list shows exactly one entry.
        ListView list = (ListView) shots.findViewById(R.id.lv_screenshot);
        assertEquals(1, list.getCount());
        // The clicked view is built from the adapter because the list was never laid out and has
        // no children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNotNull(((ImageView) shots.findViewById(R.id.iv_screenshot)).getDrawable());
    }

    @Test
    public void manageSoftwareDataRowDeletesInstalledSoftware() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both serial preferences point at the same device so the page looks in one software
        // folder.
        PreferenceStore.getInstance(context).putString("serialNo", "985190001234");
        PreferenceStore.getInstance(context).putString("carSerialNo", "985190001234");
        SerialNumberEntity device = new SerialNumberEntity();
        device.setSerialNo("985190001234");
        device.setValid(true);
        device.setUserDevice(true);
        // The device record is marked valid and the user's own, and stored through the DAO the app
        // reads.
        DaoManager.getInstance(context).getDaoSession().getSerialNumberDao().insertOrReplace(device);
        File version = new File(FileUtils.joinPath(FileUtils.getRootPath(), "985190001234", "DIAGNOSTIC", "VEHICLES", "BENZ", "V10.00"));
        // isDirectory first, so a folder left over from an earlier run still passes when mkdirs
        // returns false.
        assertTrue(version.isDirectory() || version.mkdirs());
        CarIconInfo car = new CarIconInfo();
        car.setSerialNo("985190001234");
        car.setSoftPackageId("BENZ");
        car.setName("Benz");
        car.setHideFlag(0);
        // Hide flag 0 registers BENZ as shown, so its tile appears in the removal grid.
        AreaCodes.getInstance(context).updateIconInfo(car);

        Activity settings = openSettings();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_manage_software_data)));
        // settle rather than idle, since the page loads its data on worker threads.
        settle();
        // The fragment is looked up by its class name, the tag it was added under.
        ManageSoftwareDataFragment page = (ManageSoftwareDataFragment) settings.getFragmentManager()
                .findFragmentByTag(ManageSoftwareDataFragment.class.getName());
        assertTrue(ProgramStartTest.tap(page.getView(), settings.getString(R.string.remove_software)));
        settle();
        assertTrue(ProgramStartTest.texts(page.getView()).contains("BENZ"));
        // Measuring and laying out at 1000×600 makes the grid create its child views;
        // getChildAt(0) would be null otherwise.
        page.gridView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.gridView.layout(0, 0, 1000, 600);
        page.gridView.performItemClick(page.gridView.getChildAt(0), 0, 0);
        ProgramStartTest.idle();
        // Delete mode is entered after the tile is picked, and its confirm dialog is the latest
        // one shown.
        assertTrue(ProgramStartTest.tap(page.getView(), settings.getString(R.string.btn_delmode)));
        assertTrue(ProgramStartTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.btn_del)));
        settle();
        // The version folder made above must be gone from disk.
        assertFalse(version.exists());
    }

    /**
     * Three rounds of idling plus a 200 ms sleep, about 600 ms in all, give worker threads time to
     * post their results, and a last idle runs what they posted.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            ProgramStartTest.idle();
            Thread.sleep(200);
        }
        ProgramStartTest.idle();
    }

    @Test
    public void freeUpgradePeriodRowListsEachSoftwaresFreeUseEnd() throws Exception {
        Activity settings = openSettings();
        // The serial is set after the screen opens but before the row is tapped, so the page reads
        // this serial.
        PreferenceStore.getInstance(settings).putString("serialNo", "985190001235");
        // The product date 2026-03-02 registered at the cloud is expected on the page as
        // 2027-03-02.
        ProgramStartTest.cloud().accounts.putProduct("985190001235", "2026-03-02");
        ProgramStartTest.cloud().software.publishSoftware("985190001235", "BENZ", "V20.00", new byte[]{1, 2, 3});
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_mine_free_upgrade_period)));
        settle();
        View page = settings.getFragmentManager().findFragmentByTag(VelrevoRewardFragment.class.getName()).getView();
        // The failure message lists every text on the page.
        assertTrue(ProgramStartTest.texts(page).toString(), ProgramStartTest.texts(page).contains("2027-03-02"));
    }

    /** A user the cloud knows, signed in on the tablet. */
    static void signIn(Context context, String name) {
        // Creates the account at the fake cloud, so the user id and token stored below are ones it
        // accepts.
        vendorcloud.Accounts.Account me = ProgramStartTest.cloud().accounts.addUser("732", name, "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        // A login_state of "1" together with user_id and token is what the preferences are set to
        // for a signed-in user here.
        prefs.putString("login_state", "1");
        prefs.putString("user_id", me.userId);
        prefs.putString("token", me.token);
    }

    @Test
    public void manageSubscriptionsRowOpensTheRenewalShopOfTheSerial() throws Exception {
        Activity settings = openSettings();
        signIn(settings, "shop");
        PreferenceStore prefs = PreferenceStore.getInstance(settings);
        // The serial is published with software so the renewal shop has something to list.
        prefs.putString("serialNo", "985690001236");
        ProgramStartTest.cloud().software.publishSoftware("985690001236", "BENZ", "V20.00", new byte[]{1, 2, 3});
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_manage_subscrptions)));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.a9_renew_subscription)));
        ProgramStartTest.idle();
        android.content.Intent shop = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(com.renvenix.x431pro.activity.NormalWebActivity.class.getName(), shop.getComponent().getClassName());
        // The renewal URL carries the serial and customer=only_card as query parameters.
        assertEquals(ProgramStartTest.cloud().url("/shop/renewal") + "?serialNo=985690001236&customer=only_card", shop.getStringExtra("url"));
        // Fetches the shop page from the fake cloud to check that it names the serial and the
        // published version.
        String page = new String(new java.net.URL(shop.getStringExtra("url")).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Serial number 985690001236") && page.contains("BENZ V20.00"));
    }

    @Test
    public void userTypeManageRowAddsASubUserAtTheCloud() throws Exception {
        Activity host = ProgramStartTest.launch();
        signIn(host, "owner");
        // Signs in on the host before the screen opens, and switches binding on for this test
        // only; the @After method turns it back off.
        Activity settings = openSettings(host, "isBindingEnabled");
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_user_type_manage)));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.add_sub_user_title)));
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        // The add-new-user entry is clicked before the fields are filled.
        add.findViewById(R.id.tv_add_new_user).performClick();
        ((android.widget.EditText) add.findViewById(R.id.et_username)).setText("bay4tech");
        ((android.widget.EditText) add.findViewById(R.id.et_password)).setText("bay4pass9");
        ((android.widget.EditText) add.findViewById(R.id.et_confirm_password)).setText("bay4pass9");
        add.findViewById(R.id.btn_save).performClick();
        // Saving reaches the cloud asynchronously, so the loop idles up to 200 times until the
        // user exists.
        for (int i = 0; i < 200 && ProgramStartTest.cloud().accounts.byName("bay4tech") == null; i++) {
            ProgramStartTest.idle();
        }
        // The cloud holds the typed password for the new sub-user.
        assertEquals("bay4pass9", ProgramStartTest.cloud().accounts.byName("bay4tech").password);
    }

    @Test
    public void carsWalletRowOpensTheAccountsWallet() throws Exception {
        Activity host = ProgramStartTest.launch();
        signIn(host, "owner");
        // Wallet is switched on only for this test, with the owner signed in beforehand.
        Activity settings = openSettings(host, "isWalletEnabled");
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_cars_wallet)));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.regist_wallet)));
        // The row starts the wallet activity by intent rather than in the panel, so the intent is
        // taken from the shadow.
        android.content.Intent open = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(com.renvenix.x431pro.activity.login.RegistWalletActivity.class.getName(), open.getComponent().getClassName());
        // Built from the started intent so the page gets the same extras the app passed.
        Activity wallet = Robolectric.buildActivity(com.renvenix.x431pro.activity.login.RegistWalletActivity.class, open).setup().get();
        ((android.widget.EditText) wallet.findViewById(R.id.et_wallet_email)).setText("owner@example.com");
        ((android.widget.EditText) wallet.findViewById(R.id.et_password)).setText("246810");
        ((android.widget.EditText) wallet.findViewById(R.id.et_comfirm_password)).setText("246810");
        wallet.findViewById(R.id.btn_create_address).performClick();
        String address = null;
        // Polls up to 200 idles until the created address is saved under wallet_address; the empty
        // default keeps the loop going.
        for (int i = 0; i < 200 && (address == null || address.isEmpty()); i++) {
            ProgramStartTest.idle();
            address = PreferenceStore.getInstance(settings).getString("wallet_address", "");
        }
        assertTrue(address.length() > 0);
    }
}

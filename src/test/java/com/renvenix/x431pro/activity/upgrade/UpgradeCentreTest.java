package com.renvenix.x431pro.activity.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.base.main.network.data.bean.UserInfo;
import app.base.pro.module.upgrade.model.OrderItem;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import vendorcloud.Accounts;

/**
 * For a signed-in user with a registered device, the home "Software update" tile opens the upgrade
 * centre, which asks the cloud for the software of the device and takes in the package offered; the
 * package's free use (a year from the VCI's registration) has ended, so it is marked expired, can't be picked
 * and the cloud doesn't serve it (the licence stays in force); the page lists it, its Buy opens the
 * renewal's payment, which stays unpaid, and a tap on its name shows the notes of its published versions until back.
 * Within the year it downloads and installs.
 * (Same sandbox as MatcoModulesTest, legacy graphics: a JVM loads the LICENSE library in one class loader only.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UpgradeCentreTest {
    private static final String SERIAL = "985190000001";

    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    @Test
    public void expiredSoftwareStaysClosedAndBuyOpensThePayment() throws Exception {
        Activity host = ProgramStartTest.launch();
        ProgramStartTest.cloud().accounts.putProduct(SERIAL, daysFromNow(-800));
        ProgramStartTest.cloud().software.publishSoftware(SERIAL, "BENZ", "V19.00", new byte[]{1}).softExplain = "Adds the W206 models";
        ProgramStartTest.cloud().software.publishSoftware(SERIAL, "BENZ", "V20.00", new byte[]{1, 2, 3}).softExplain = "Mends the ABS bleeding";
        UpgradeFragmentForPro centre = openCentre(host);

        assertEquals(SERIAL, ProgramStartTest.cloud().calls("/services/x431PadVelreVoService").get(0).get("serialNo"));
        assertEquals(1, centre.getSearchResultList().size());
        OrderItem offered = centre.getSearchResultList().get(0);
        assertEquals("BENZ", offered.getSoftPackageID());
        assertEquals("V20.00", offered.getVersionNo());
        assertTrue(offered.getExpired());
        assertEquals(host.getString(R.string.txt_expired), offered.getRemarks());

        // On screen: the package waits on the "upgrade available" page (page 1), with its version;
        // its box can't be ticked, and a tick that gets through is dropped: nothing downloads.
        ExpandableListView toUpgrade = shownList(centre);
        assertTrue(ProgramStartTest.texts(toUpgrade).toString(), ProgramStartTest.shown(toUpgrade, "V20.00"));
        View box = ((android.view.ViewGroup) toUpgrade.getChildAt(0)).getChildAt(0);
        assertFalse(box.isEnabled());
        box.performClick();
        Activity page = centre.getActivity();
        // the pages' tabs and the VCI's serial are drawn under the list
        assertTrue(ProgramStartTest.shown(page.getWindow().getDecorView(), host.getString(R.string.downloaded)));
        assertTrue(ProgramStartTest.shown(page.getWindow().getDecorView(), SERIAL));
        ProgramStartTest.tap(page.getWindow().getDecorView(), host.getString(R.string.upgrade_download_txt));
        ProgramStartTest.idle();
        assertFalse(((android.widget.CheckBox) ((android.view.ViewGroup) shownList(centre).getChildAt(0)).getChildAt(0)).isChecked());
        assertEquals(host.getString(R.string.common_unselect_any), ShadowToast.getTextOfLatestToast());
        assertTrue(ProgramStartTest.cloud().calls("/soft/download/downloadSoftWs").isEmpty());
        // nor does the cloud serve the file past the VCI's free use, whoever asks
        String[] failed = new String[1];
        offered.setUrl(ProgramStartTest.cloud().url("/soft/download/downloadSoftWs"));
        DownloadFragment.downloadPackage(host, SERIAL, offered, new DownloadFragment.DownloadListener() {
            public void onProgress(OrderItem item, int percent) {
            }

            public void onFinished(OrderItem item, String error) {
                failed[0] = error;
            }
        });
        assertEquals("HTTP 403", failed[0]);
        assertEquals("", app.core.pro.utils.area.AreaCodes.getInstance(host).getVersion(SERIAL, "BENZ"));

        // Buy (shown while a package offered has expired) opens the payment of the VCI's renewal:
        // the order is placed with the cloud and its WeChat Pay code shown, and the cloud says unpaid.
        ProgramStartTest.clearTapTimes();
        assertTrue(ProgramStartTest.shown(page.findViewById(R.id.bottom_right_menu), host.getString(R.string.cy_buy)));
        assertTrue(ProgramStartTest.tap(page.findViewById(R.id.bottom_right_menu), host.getString(R.string.cy_buy)));
        ProgramStartTest.idle();
        Activity pay = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(pay), pay instanceof PayTypeActivity);
        assertTrue(ProgramStartTest.shown(pay.getWindow().getDecorView(), host.getString(R.string.pay_renewal, SERIAL)));
        // its title bar is drawn in the bar's colour across the page, not only behind the title
        assertTrue(pay.findViewById(R.id.layout_head).getBackground() instanceof android.graphics.drawable.ColorDrawable && pay.findViewById(R.id.layout_head).getWidth() == pay.getWindow().getDecorView().getWidth());
        assertTrue(ProgramStartTest.shown(pay.getWindow().getDecorView(), host.getString(R.string.pay_wechat)));
        assertTrue(ProgramStartTest.tap(pay.getWindow().getDecorView(), host.getString(R.string.pay_wechat)));
        for (int i = 0; i < 100 && ProgramStartTest.cloud().calls("/v2/pay/wechat/qrcode").isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();
        assertEquals("1", ProgramStartTest.cloud().orders.orders.get(0).get("orderType"));
        assertEquals(SERIAL, ProgramStartTest.cloud().orders.orders.get(0).get("serialNo"));
        // the code is drawn in dark modules on white (its top-left finder pattern lies on the diagonal)
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pay.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        boolean dark = false;
        for (int i = 0; i < code.getWidth(); i++) {
            dark |= code.getPixel(i, i) == android.graphics.Color.BLACK;
        }
        assertTrue(dark);
        assertTrue(ProgramStartTest.tap(pay.getWindow().getDecorView(), host.getString(R.string.pay_check)));
        for (int i = 0; i < 100 && !ProgramStartTest.texts(pay.getWindow().getDecorView()).contains(host.getString(R.string.pay_type_unpaid)); i++) {
            ProgramStartTest.idle();
        }
        assertTrue(ProgramStartTest.shown(pay.getWindow().getDecorView(), host.getString(R.string.pay_type_unpaid)));
        ((MainActivity) host).finishFromChild(pay);

        // Back in the centre, tapping its name shows the notes of the versions published, newest first.
        ProgramStartTest.clearTapTimes();
        centre = tapCentreTile(host);
        page = centre.getActivity();
        toUpgrade = shownList(centre);
        assertTrue(ProgramStartTest.shown(toUpgrade, "BENZ"));
        assertTrue(ProgramStartTest.tap(toUpgrade, "BENZ"));
        for (int i = 0; i < 100 && !ProgramStartTest.texts(page.getWindow().getDecorView()).contains("V19.00"); i++) {
            ProgramStartTest.idle();
        }
        java.util.List<String> shown = ProgramStartTest.texts(page.getWindow().getDecorView());
        int newest = shown.indexOf("Mends the ABS bleeding");
        assertTrue(shown.toString(), newest > 0 && "V20.00".equals(shown.get(newest - 1)));
        assertEquals(java.util.Arrays.asList("V19.00", "Adds the W206 models"), shown.subList(newest + 1, newest + 3));
        assertTrue(ProgramStartTest.shown(page.getWindow().getDecorView(), "Mends the ABS bleeding"));
        assertFalse(ProgramStartTest.shown(page.findViewById(R.id.bottom_right_menu), host.getString(R.string.cy_buy)));

        // Back closes the notes: the list, its Download and Buy and the count of the packages to upgrade show again.
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        ProgramStartTest.idle();
        assertFalse(ProgramStartTest.texts(page.getWindow().getDecorView()).contains("Mends the ABS bleeding"));
        assertTrue(ProgramStartTest.shown(page.findViewById(R.id.bottom_right_menu), host.getString(R.string.cy_buy)));
        assertTrue(ProgramStartTest.shown(page.getWindow().getDecorView(), host.getString(R.string.upgrade_download_txt)));
        assertTrue(ProgramStartTest.shown(toUpgrade, "BENZ"));
        assertTrue(ProgramStartTest.shown(page.getWindow().getDecorView(), host.getString(R.string.scalable_software) + " (1)"));
    }

    /** Within the VCI's year of free updates, the package picked on page 1 downloads from the cloud and installs. */
    @Test
    public void centreDownloadsThePickedSoftware() throws Exception {
        Activity host = ProgramStartTest.launch();
        ProgramStartTest.cloud().accounts.putProduct(SERIAL, daysFromNow(-30));
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("BENZ.ini"));
            out.write("[soft]\nname=BENZ\n".getBytes("UTF-8"));
        }
        ProgramStartTest.cloud().software.publishSoftware(SERIAL, "BENZ", "V20.00", zip.toByteArray());
        UpgradeFragmentForPro centre = openCentre(host);
        OrderItem offered = centre.getSearchResultList().get(0);
        assertTrue(!offered.getExpired());
        ExpandableListView toUpgrade = shownList(centre);
        assertTrue(ProgramStartTest.shown(toUpgrade, "V20.00"));
        ((android.view.ViewGroup) toUpgrade.getChildAt(0)).getChildAt(0).performClick(); // the package's check box
        assertTrue(offered.isChecked());

        Activity page = centre.getActivity();
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.upgrade_download_txt)));
        java.io.File installed = new java.io.File(app.core.main.util.FileUtils.joinPath(app.core.main.util.FileUtils.getRootPath(),
                SERIAL, "DIAGNOSTIC", "VEHICLES", "BENZ", "V20.00", "BENZ.ini"));
        for (int i = 0; i < 100 && !installed.exists(); i++) {
            ProgramStartTest.idle();
        }
        assertEquals(1, ProgramStartTest.cloud().calls("/soft/download/downloadSoftWs").size());
        assertTrue(installed.exists());
        assertEquals("V20.00", app.core.pro.utils.area.AreaCodes.getInstance(host).getVersion(SERIAL, "BENZ"));
    }

    /**
     * The page is turned while the centre files the cloud's list: the page change's refresh comes before the
     * list's own (the worker's message waits on the main queue until the page has turned). The centre stays up,
     * and page 1 lists the package once the list's message comes.
     */
    @Test
    public void pageChangeBeforeTheListThenShowsIt() throws Exception {
        Activity host = ProgramStartTest.launch();
        ProgramStartTest.cloud().accounts.putProduct(SERIAL, daysFromNow(-30));
        ProgramStartTest.cloud().software.publishSoftware(SERIAL, "BENZ", "V20.00", new byte[]{1});
        signIn(host);
        UpgradeFragmentForPro centre = tileTapped(host);
        // the cloud's answers reach the check through the main looper; after the last one its worker files the list
        upgrade.flow.UpgradeManager check = UpgradeFragmentForPro.getUpgradeController(centre);
        long end = System.currentTimeMillis() + 60000;
        while ((check.latch == null || check.latch.getCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        synchronized (Looper.getMainLooper().getQueue()) {
            while (UpgradeFragmentForPro.getVelreVoList(centre) == null && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            centre.viewPager.setCurrentItem(2);
        }
        ExpandableListView toUpgrade = shownList(centre);
        assertTrue(ProgramStartTest.texts(toUpgrade).toString(), ProgramStartTest.shown(toUpgrade, "V20.00"));

        // the tablet turned: the recreated page shows the centre again
        Activity turned = Robolectric.buildActivity(UpgradeActivity.class, centre.getActivity().getIntent()).create().recreate().get();
        UpgradeFragmentForPro again = (UpgradeFragmentForPro) turned.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        assertTrue(again != null);
        // its own check files the list before the test ends, so no worker of it outlives the test
        while (UpgradeFragmentForPro.getVelreVoList(again) == null && System.currentTimeMillis() < end + 60000) {
            ProgramStartTest.idle();
        }
        assertTrue(UpgradeFragmentForPro.getVelreVoList(again) != null);
    }

    /** The cloud answers the data-service price list (getDsList) with a failed status: its subscriber hears an error, not nothing. */
    @Test
    public void failedDsPriceListReachesTheSubscriber() throws Exception {
        Activity host = ProgramStartTest.launch();
        signIn(host);
        // the stand-in serves no such list: 404
        PreferenceStore.getInstance(host).putString("getDsList", ProgramStartTest.cloud().url("/rest/ds/getDsList"));
        java.util.concurrent.CountDownLatch heard = new java.util.concurrent.CountDownLatch(1);
        new velrevo.service.VelreVoService(host).getDsList(SERIAL, "1").subscribe(item -> { }, error -> heard.countDown());
        assertTrue(heard.await(30, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(1, ProgramStartTest.cloud().calls("/rest/ds/getDsList").size());
    }

    private static String daysFromNow(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** A signed-in user with the VCI taps the home "Software update" tile; the centre waits for the cloud's list. */
    private static UpgradeFragmentForPro openCentre(Activity host) throws Exception {
        signIn(host);
        return tapCentreTile(host);
    }

    /** A signed-in user with the VCI. */
    private static void signIn(Activity host) {
        Accounts.Account user = ProgramStartTest.cloud().accounts.addUser("701", "tech", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", user.userId);
        prefs.putString("token", user.token);
        UserInfo signedIn = new UserInfo();
        signedIn.setUser_id(user.userId);
        prefs.putObject(signedIn);
        prefs.putString("serialNo", SERIAL);
        prefs.putString("carSerialNo", SERIAL);
        SerialNumberEntity device = new SerialNumberEntity();
        device.setSerialNo(SERIAL);
        device.setValid(true);
        device.setUserDevice(true);
        DaoManager.getInstance(host).getDaoSession().getSerialNumberDao().insertOrReplace(device);
    }

    /** The home "Software update" tile; the centre waits for the cloud's list. */
    private static UpgradeFragmentForPro tapCentreTile(Activity host) throws Exception {
        UpgradeFragmentForPro centre = tileTapped(host);
        for (long end = System.currentTimeMillis() + 60000; (centre.getSearchResultList() == null
                || centre.getSearchResultList().isEmpty()) && System.currentTimeMillis() < end; ) {
            ProgramStartTest.idle();
        }
        return centre;
    }

    /** The home "Software update" tile opens the centre. */
    private static UpgradeFragmentForPro tileTapped(Activity host) throws Exception {
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.home_softupdate_text)));
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(page), page instanceof UpgradeActivity);
        return (UpgradeFragmentForPro) page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
    }

    /** Page 1's list ("upgrade available"), once the pager has turned to it (a drawn frame ends the turn). */
    private static ExpandableListView shownList(UpgradeFragmentForPro centre) throws Exception {
        ExpandableListView toUpgrade = centre.downloadedListView;
        for (long end = System.currentTimeMillis() + 60000;
                toUpgrade.getExpandableListAdapter().getGroupCount() == 0 && System.currentTimeMillis() < end; ) {
            ProgramStartTest.idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProgramStartTest.screenshot(centre.getActivity().getParent(), "upgrade-centre");
        return toUpgrade;
    }
}

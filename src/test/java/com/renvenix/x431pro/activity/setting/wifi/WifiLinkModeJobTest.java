package com.renvenix.x431pro.activity.setting.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.RadioGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.mine.DPULinkManagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.serial.ContextUtil;

/**
 * The link mode page and the secondary Wi-Fi page, opened by intent as their callers would (nothing
 * in the app opens them): the serial port picked becomes the link mode; the secondary
 * Wi-Fi switched on reaches Android's WifiManager and the page shows it on, then lists the
 * networks of its scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WifiLinkModeJobTest {

    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    /** Each test's page drives its own application's Wi-Fi: the link's singleton is made anew. */
    @Before
    public void forgetTheWifiLink() throws Exception {
        java.lang.reflect.Field link = net.quavitra.secondary.ConnectionStates.class.getDeclaredField("instance");
        link.setAccessible(true);
        link.set(null, null);
    }

    /** The page's worker threads answer through its handler on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void linkModeIsSavedAndSecondaryWifiIsSwitchedOn() throws Exception {
        app.home.HomeMenuController.instance = null;
        Activity host = ProgramStartTest.launch();

        DPUWiFiLinkModeSettingsActivity linkPage = Robolectric.buildActivity(DPUWiFiLinkModeSettingsActivity.class,
                new Intent(host, DPUWiFiLinkModeSettingsActivity.class)).setup().get();
        ProgramStartTest.idle();
        DPULinkManagerFragment modes = (DPULinkManagerFragment) linkPage.getFragmentManager().findFragmentById(R.id.fragment_navigation);
        ((RadioGroup) modes.getView().findViewById(R.id.a9_rg_link_mode)).check(R.id.a9_rb_link_serialport);
        assertTrue(ContextUtil.isSerialPortLinkMode(linkPage));
        assertFalse(ContextUtil.isWifiLinkMode(linkPage));

        WifiManager wifi = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        CustomWifiControlActivity wifiPage = Robolectric.buildActivity(CustomWifiControlActivity.class,
                new Intent(host, CustomWifiControlActivity.class)).setup().get();
        await(() -> wifiPage.switchImage.isEnabled());
        assertFalse(wifiPage.wifiEnabled);
        wifiPage.switchImage.performClick();
        await(wifi::isWifiEnabled);
        assertTrue(wifi.isWifiEnabled());
        // the platform answers the switch with its state broadcast
        host.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra("wifi_state", WifiManager.WIFI_STATE_ENABLED));
        // the switch's answer dismisses the progress; a refused switch would turn it back off
        await(() -> !wifiPage.progressDialog.isShowing());
        assertFalse(wifiPage.progressDialog.isShowing());
        assertTrue(wifiPage.wifiEnabled);
        assertEquals(android.view.View.VISIBLE, wifiPage.listView.getVisibility());
        // the page's scan lists the networks the platform found
        Shadows.shadowOf(((net.quavitra.secondary.MultiStaWifiManager) wifiPage.customWifiControl.getSecondWifiApi()).wifiManager).setScanResults(java.util.Arrays.asList(network("Workshop-VCI", -58), network("Office", -71)));
        await(() -> wifiPage.adapter.getCount() == 2);
        assertTrue(ProgramStartTest.texts(wifiPage.listView).toString(), ProgramStartTest.texts(wifiPage.listView).containsAll(java.util.Arrays.asList("Workshop-VCI", "Office")));
        wifiPage.refreshHandler.stopPolling();
    }

    @Test
    public void cancellingANetworksPasswordKeepsTheListScanning() throws Exception {
        Activity host = ProgramStartTest.launch();
        WifiManager wifi = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        org.robolectric.shadows.ShadowWifiManager scans = Shadows.shadowOf(wifi);
        CustomWifiControlActivity wifiPage = Robolectric.buildActivity(CustomWifiControlActivity.class,
                new Intent(host, CustomWifiControlActivity.class)).setup().get();
        scans.setScanResults(java.util.Arrays.asList(network("Workshop-VCI", -58), network("Office", -71)));
        await(() -> wifiPage.adapter.getCount() == 2);
        // a network is tapped, its password dialog cancelled; a network turning up is then listed
        wifiPage.listView.performItemClick(wifiPage.listView.getChildAt(1), 1, 1);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        scans.setScanResults(java.util.Arrays.asList(network("Workshop-VCI", -58), network("Office", -71), network("Yard", -80)));
        await(() -> wifiPage.adapter.getCount() == 3);
        assertEquals(3, wifiPage.adapter.getCount());
        wifiPage.refreshHandler.stopPolling();
    }

    private static android.net.wifi.ScanResult network(String ssid, int level) {
        android.net.wifi.ScanResult network = new android.net.wifi.ScanResult();
        network.SSID = ssid;
        network.level = level;
        return network;
    }
}

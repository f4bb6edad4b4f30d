/*
 * Checks the repair-info pages that take the serial number stored in PreferenceStore. The home
 * tile leads to RepairInfoActivity and then to a NormalWebActivity, whose URL carries the serial.
 * CyActivity is started directly, and its served page is read back from the test cloud. Both tests
 * locate the page's WebView with the private findWebView and inspect the URL its shadow last
 * loaded.
 */
package com.renvenix.x431pro.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.common.prefs.PreferenceStore;

/**
 * Repair info: the home's repair-info tile shows the repair-data page of this edition; its
 * repair-information entry opens the vendor's repair-data page for the serial number in use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RepairInfoJobTest {
    @After
    public void stopServer() {
        // Stops the test cloud after each test.
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void repairInfoTileOpensTheRepairDataPageOfTheSerial() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        // The serial stored here is the one expected later in the URL's "sn" parameter.
        PreferenceStore.getInstance(host).putString("serialNo", "965490000001");
        PreferenceStore.getInstance(host).putString("user_id", "1001");
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.home_maintance_text)));
        ProgramStartTest.idle();
        Activity info = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(RepairInfoActivity.class, info.getClass());

        // Taps the entry by its label. The assert fails if no view shows that text.
        assertTrue(ProgramStartTest.tap(info.getWindow().getDecorView(), host.getString(R.string.launch_repair_infomation)));
        ProgramStartTest.idle();
        Activity web = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(NormalWebActivity.class, web.getClass());
        Uri page = Uri.parse(shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
        // Clearing the query compares only scheme, host and path against the cloud's
        // "/v2/cy/info", so the order of parameters does not matter.
        assertEquals(ProgramStartTest.cloud().url("/v2/cy/info"), page.buildUpon().clearQuery().build().toString());
        assertEquals("965490000001", page.getQueryParameter("sn"));
        // The URL must carry type "1" next to the serial.
        assertEquals("1", page.getQueryParameter("type"));
    }

    /** The renewal page (CyActivity, as the software page's repair-data button starts it) shows the serial's repair data. */
    @Test
    public void renewalPageShowsTheRepairDataOfTheSerial() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        PreferenceStore.getInstance(host).putString("serialNo", "965490000002");
        Activity home = host.getLocalActivityManager().getCurrentActivity();
        // The second argument carries the same serial that was stored in the preferences above.
        CyActivity.start(home, "", "965490000002", "0755-1234", "");
        ProgramStartTest.idle();
        Activity renewal = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(CyActivity.class, renewal.getClass());
        String url = shadowOf(findWebView(renewal.getWindow().getDecorView())).getLastLoadedUrl();
        // Reads the served page from the cloud. The stream is closed by try-with-resources.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            String page = new String(in.readAllBytes(), "UTF-8");
            // Matching up to "</p>" ensures the paragraph ends right after this serial, so a
            // longer serial starting with the same digits would not pass.
            assertTrue(page, page.contains("Serial number 965490000002</p>"));
        }
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Builds the page from the very intent NormalWebActivity.launch sends, finds its WebView, then
 * takes the object the page registered under "Yuanzheng" from the WebView's shadow and calls its
 * methods directly on the test thread, as a page script would. After each call it reads what
 * changed: the stored sign-in values, the next activity the page started, and whether the page is
 * finishing.
 */
package com.renvenix.x431pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.core.common.prefs.PreferenceStore;

/**
 * An in-app web page (NormalWebActivity, opened the way the code opens one) loads its address
 * and hands its page the "Yuanzheng" JS bridge: the page's relogin call signs the user out, its
 * newOpenWebView call opens another page in the X5 web page (WebTXActivity), its exit call closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    @Test
    public void webPageWithJsBridge() {
        // The bare Activity is only the caller: Robolectric records the intent that launch passes
        // to startActivity and starts nothing, so the page has to be built from that intent by
        // hand.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NormalWebActivity.launch(from, "http://127.0.0.1/help/index.html", "Help");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);

        // Built from the started intent so the page reads the address and title extras; idling the
        // main looper lets work the page posts while loading run before the WebView is searched.
        NormalWebActivity page = Robolectric.buildActivity(NormalWebActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(page.getWindow().getDecorView());
        assertNotNull(webView);
        // ShadowWebView keeps the last URL given to loadUrl and every JS interface object by the
        // name it was added under.
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.1/help/index.html", shadow.getLastLoadedUrl());

        // A signed-in state is stored first so that relogin has something to clear: afterwards the
        // token is empty and login_state is "0".
        PreferenceStore store = PreferenceStore.getInstance(page);
        store.putString("token", "abc");
        store.putString("login_state", "1");
        // The cast only passes if the object registered as the bridge is the NormalWebFragment
        // itself.
        NormalWebFragment bridge = (NormalWebFragment) shadow.getJavascriptInterface("Yuanzheng");
        bridge.relogin();
        assertEquals("", store.getString("token"));
        assertEquals("0", store.getString("login_state"));

        bridge.newOpenWebView("Parts", "http://127.0.0.1/parts/index.html");  // the page opens another one
        // The intent is read from the page's shadow, not from the caller's, because the bridge
        // starts the new page from the page.
        Intent parts = shadowOf(page).getNextStartedActivity();
        WebTXActivity partsPage = Robolectric.buildActivity(WebTXActivity.class, parts).setup().get();
        assertEquals("http://127.0.0.1/parts/index.html", shadowOf(findWebView(partsPage.getWindow().getDecorView())).getLastLoadedUrl());

        // Idling before the check lets any finish that exit posts to the main looper run before
        // isFinishing is read.
        bridge.exit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first through the view tree in child order, returning the first WebView found, or null
     * when the tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

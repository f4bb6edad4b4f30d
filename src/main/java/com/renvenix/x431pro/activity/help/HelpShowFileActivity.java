/*
 * Shows one help file in a full-screen WebView, with the file and the title taken from intent
 * extras. A name ending in .mp4, in any letter case, is wrapped in an HTML video page; any other
 * file is loaded directly.
 */
package com.renvenix.x431pro.activity.help;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.core.pro.ui.help.HelpLinkKeys;

/**
 * Shows one help file of the app's assets (a note page or a video), named by the FILE_NAME_KEY
 * extra, under the FILE_TITLE_KEY title.
 */
public class HelpShowFileActivity extends Activity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fileName = getIntent().getStringExtra(HelpLinkKeys.FILE_NAME_KEY);
        String title = getIntent().getStringExtra(HelpLinkKeys.FILE_TITLE_KEY);
        if (title != null) {
            setTitle(title);
        }
        webView = new WebView(this);
        setContentView(webView);
        if (fileName != null) {
            String url = fileName.startsWith("/") ? "file://" + fileName : "file:///android_asset/" + fileName;
            if (fileName.toLowerCase().endsWith(".mp4")) {
                // Lets the page's autoplay attribute start the video without a tap.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                webView.loadDataWithBaseURL("file:///android_asset/", "<html><body style='margin:0;background:#000'><video src='" + url
                        + "' controls autoplay style='width:100%;height:100%'></video></body></html>", "text/html", "utf-8", null);
            } else {
                webView.loadUrl(url);
            }
        }
    }
}

package com.renvenix.x431pro.activity.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvenix.x431pro.activity.BaseFragment;

import app.core.pro.ui.help.HelpLinkKeys;

/**
 * One help file (a note page or a video of the app's assets, or a file by its full path) shown
 * inside a help page; the arguments name it (FILE_NAME_KEY) and give its title (FILE_TITLE_KEY).
 */
public class HelpShowFileFragment extends BaseFragment {
    public WebView webView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : getBundle();
        String fileName = args == null ? null : args.getString(HelpLinkKeys.FILE_NAME_KEY);
        String title = args == null ? null : args.getString(HelpLinkKeys.FILE_TITLE_KEY);
        if (title != null) {
            setTitle(title);
        }
        if (fileName == null) {
            return;
        }
        String url = fileName.startsWith("/") ? "file://" + fileName : "file:///android_asset/" + fileName;
        if (fileName.toLowerCase().endsWith(".mp4")) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.loadDataWithBaseURL("file:///android_asset/", "<html><body style='margin:0;background:#000'><video src='" + url
                    + "' controls autoplay style='width:100%;height:100%'></video></body></html>", "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
    }
}

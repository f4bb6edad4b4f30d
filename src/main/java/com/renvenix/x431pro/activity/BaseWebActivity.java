/*
 * Base for full-screen web pages with the title and bottom bars hidden. On creation it enables
 * hardware acceleration and adds a NormalWebFragment for the subclass's URL. Subclasses supply
 * getUrl and may override isPostRequest, getPostData and getTitleText.
 */
package com.renvenix.x431pro.activity;

import android.os.Bundle;
import android.view.WindowManager;

import app.home.BackHandlerHost;

/**
 * Activity BaseWebActivity
 *
 */
public abstract class BaseWebActivity extends BackHandlerHost {

    /**
     * Callback stored in urlListener by setUrlListener; it is null until a listener is set.
     */
    public interface UrlListener {
        public void loadUrl(String url);
    }

    public UrlListener urlListener = null;

    @Override
    public boolean isFullScreenPage() {
        return true;
    }

    @Override
    public boolean isTitleBarHidden() {
        return true;
    }

    @Override
    public boolean isBottomBarHidden() {
        return true;
    }

    @Override
    public boolean isWebPage() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enables hardware acceleration for the web content
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Runs after super.onCreate so the base screen is in place before the fragment is added.
        loadPage();
    }

    /**
     * A GET request by default, matching getPostData's null body; subclasses override both to send
     * a POST.
     */
    public boolean isPostRequest() {
        return false;
    }

    public byte[] getPostData() {
        return null;
    }

    public abstract String getUrl();

    /** The page's title; "" (the default) keeps the one the screen has. */
    public String getTitleText() {
        return "";
    }

    public void loadPage() {
        if (!getTitleText().isEmpty()) {
            setTitle(getTitleText());
        }
        addFragment(NormalWebFragment.class.getName(), NormalWebFragment.createArgsFull(getUrl(), getPostData(), isPostRequest()));
    }

    public void setUrlListener(UrlListener urlListener) {
        this.urlListener = urlListener;
    }
}

package app.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.pro.host.KeyDownHost;

/**
 * The base of the web-page screens: the traits a page declares (full screen, without title or
 * bottom bar, its title) applied when it starts, and the ways out of a page: close it, leave to
 * home, or go back a step.
 */
public abstract class BackHandlerHost extends BaseActivity implements KeyDownHost {

    /** The shown page's key listener: a web page takes the back key to go back in its history first. */
    public KeyDownHost.KeyListener keyListener;

    @Override
    public void setKeyListener(KeyDownHost.KeyListener listener) {
        keyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyListener != null && keyListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The page takes the whole screen. */
    public boolean isFullScreenPage() {
        return false;
    }

    public boolean isTitleBarHidden() {
        return false;
    }

    public boolean isBottomBarHidden() {
        return false;
    }

    /** The page shows a web page (its back key goes back in the page first). */
    public boolean isWebPage() {
        return false;
    }

    public boolean showTitleBar() {
        return !isTitleBarHidden();
    }

    /** A back arrow on the title bar closes the page. */
    public boolean showBackIcon() {
        return false;
    }

    /** The page's title shows on the left of the title bar. */
    public boolean showLeftTitle() {
        return true;
    }

    /** The page's title; null keeps the screen's own. */
    public String getPageTitle() {
        return null;
    }

    /** Adds the page's own button on the left of the title bar (none by default). */
    public void initLeftButton() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page's fragments (the web page) go in the common container; a page with a layout of
        // its own sets it after this.
        setContentView(com.renvenix.x431.MAX3.R.layout.layout_common_fragment);
        if (!showTitleBar() && titleContainer != null) {
            titleContainer.setVisibility(View.GONE);
        }
        if (isBottomBarHidden() && bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        String title = getPageTitle();
        if (showLeftTitle() && !TextUtils.isEmpty(title)) {
            setTitleString(title);
        }
        if (titleContainer != null) {
            initLeftButton();
        }
    }

    /** The left button of a brand edition's title bar opens the menu of the tab host. */
    public void onLeftButtonClick() {
        Activity parent = getParent();
        if (parent instanceof MainActivity) {
            ((MainActivity) parent).getPopupListener().onOpen();
        }
    }

    /** Closes this page (in the tab host, the page before it shows). */
    public void closePage() {
        finish();
    }

    /** Leaves the web pages: back to the home page of the tab host, or the screen closes. */
    public void exitPage() {
        Activity parent = getParent();
        if (parent instanceof MainActivity) {
            ((MainActivity) parent).closeActivity(getClass());
            ((MainActivity) parent).backToHome();
        } else {
            finish();
        }
    }

    /** Back: a step back in the page's fragments, else the page closes. */
    public void handleBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            closePage();
        }
    }
}

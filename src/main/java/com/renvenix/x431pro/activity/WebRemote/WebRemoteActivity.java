/*
 * Hosts the web remote fragment and passes activity results and key presses on to handlers set
 * through setActivityResultHandler and setKeyListener. A back press with an empty fragment back
 * stack is checked against a series of build and configuration conditions. The first one that
 * matches asks the MainActivity parent to switch screens and consumes the key. Otherwise the set
 * key listener gets the event before the default handling.
 */
package com.renvenix.x431pro.activity.WebRemote;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.WebRemote.fragment.WebRemoteFragmentPlus;
import com.renvenix.x431pro.activity.other.OtherActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.flash.ecuupdate.ActivityResultHandler;
import app.util.NetworkUtils;
import app.config.AppConfig;
import app.core.pro.host.KeyDownHost;
import app.util.AppUtils;
import app.core.pro.module.smartlink.helper.SmartLinkHelper;

public class WebRemoteActivity extends BaseActivity implements
        ActivityResultRegistrar, KeyDownHost {

    /**
     * Both handlers stay null until they are set, and each forwarding path checks for null before
     * using them.
     */
    public ActivityResultHandler activityResultHandler = null;
    public KeyListener keyDownHandler = null;

    @Override
    public void setActivityResultHandler(ActivityResultHandler handler) {
        activityResultHandler = handler;
    }

    @Override
    public void setKeyListener(KeyListener l) {
        keyDownHandler = l;
    }

    @Override
    public void startScreenShot(long delayInMillis) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first, and then the set handler receives the same three
        // arguments unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (GDApplication.isNoTitleBar()) {
            setTitleBarVisible(false);
        }
        // The fragment is added only on a fresh start, so it is not stacked on top of the one the
        // system restores.
        if (savedInstanceState == null) {
            addFragment(WebRemoteFragmentPlus.class.getName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is checked, so the up event of the same press
        // cannot trigger a second switch.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            FragmentManager manager = getFragmentManager();
            // Redirects apply only when no fragment transaction is left to pop; otherwise back
            // goes to the listener and the default handling.
            if (manager.getBackStackEntryCount() == 0) {
                // The checks run in this order and the first match returns true; each one needs a
                // parent activity, which is cast to MainActivity.
                if (GDApplication.isSecondaryHomepage()&&getParent()!=null) {
                    String homeType = PreferenceStore.getInstance(this).getString(
                            "secondary_homepage", "");
                    ((MainActivity) getParent()).switchActivity(homeType);
                    return true;
                }
                if (GDApplication.isSmartLinkV2()&&getParent()!=null) {
                    ((MainActivity) getParent()).switchActivity(RemoteSmartLinkActivity2.class.getName());
                    return true;
                }
                // HD Pro goes to the smart-link page only in normal online use, so offline, local
                // server, intranet and proxy modes all skip this branch.
                if(GDApplication.isHdPro() && !NetworkUtils.isOfflineMode() && !NetworkUtils.isLocalServerMode()&&!NetworkUtils.isIntranetMode()&& !NetworkUtils.isProxyMode() && getParent()!=null){
                    ((MainActivity) getParent()).switchActivity(RemoteSmartLinkActivity.class.getName());
                    return true;
                }

                // A build whose stored app name matches this value goes back to the saved
                // secondary homepage, like the first check.
                if("X431MR_BeiMai_APP".equals(PreferenceStore.getInstance(context).getString("apk_soft_name")) &&getParent()!=null){
                    String homeType = PreferenceStore.getInstance(this).getString(
                            "secondary_homepage", "");
                    ((MainActivity) getParent()).switchActivity(homeType);
                    return true;
                }
                if(SmartLinkHelper.isSupported(context)&&getParent()!=null&&!GDApplication.isSimpleHomepage()){
                    if(!AppUtils.isCustomHomePage(context)) {
                        // Reaches into the home page activity held by the parent and takes its
                        // container view to search for an existing remote diagnosis tile.
                        LinearLayout parent2 = (LinearLayout) ((MainActivity) getParent()).getLocalActivityManager().getActivity(HomePageActivityNew.class.getSimpleName()).findViewById(abbi.io.abbisdk.R.id.container);
                        boolean existRemoteTile=false;
                        if(parent2!=null){
                            // The second child of the container holds the tiles; if it or the
                            // container is missing, the flag stays false.
                            LinearLayout linearLayout = (LinearLayout) parent2.getChildAt(1);
                            if(linearLayout!=null) {
                                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                    View tileContainer = linearLayout.getChildAt(i);
                                    // Each tile's text is compared with the remote diagnosis title
                                    // string, and the loop stops at the first match.
                                    TextView title = (TextView) tileContainer.findViewById(androidx.work.R.id.text);
                                    if (title.getText().toString().equals(getString(com.launch.core.R.string.dialog_remotediag_handler_title))) {
                                        existRemoteTile = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Without a remote diagnosis tile on the home page, go back to the smart-link page
                        if(!existRemoteTile&&AppConfig.useRemote) {
                            ((MainActivity) getParent()).switchActivity(RemoteSmartLinkActivity.class.getName());
                            return true;
                        }
                    }
                }

                // The other-homepage check comes last, so any earlier match takes precedence.
                if(GDApplication.isOtherHomepage()&&getParent()!=null){
                    ((MainActivity) getParent()).switchActivity(OtherActivity.class.getName());
                    return true;
                }
            }
        }
        // The listener is read into a local variable once, so the null check and the call use the
        // same object.
        KeyListener listener = keyDownHandler;
        if (listener != null) {
            if (listener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // When no redirect or listener consumes the key, the base activity handles it as usual.
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Two-pane host that lays out a head panel and a right panel and decides from screen size, window
 * share and back-stack state which of them to show. Every layout change goes through
 * setPanelVisibility, which records panelMode, toggles the two views and calls refreshTitle.
 * refreshTitle pulls titles and the selected menu item from the fragments in the head and right
 * containers. bindViews must run after setContentView in onCreate, because refreshTitle and the
 * layout methods read the views it finds. onResume, updatePanelLayout and the back key choose the
 * mode, showFragment replaces the right container after clearing the back stack, and activity
 * results and key listeners are handed to the registered handlers.
 */
package app.home;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.pro.host.KeyDownHost;
import app.core.MenuSelector;
import app.util.NetworkUtils;
import app.core.client.config.DeviceUtils;
import app.nav.VoltageCommander;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.util.AppUtils;
import app.util.StringUtils;

public abstract class SplitActivity extends BaseActivity implements ActivityResultRegistrar, KeyDownHost {
    /**
     * The right panel keeps its page at full width (a report shown full screen) while set:
     * updatePanelLayout then shows the right panel alone.
     */
    public static boolean rightPanelLocked = false;

    /**
     * Set in bindViews; refreshTitle and setPanelWeights need both panel views to be present.
     */
    public View headLayout;
    public View rightLayout;
    public TextView titleView;
    public ImageView backButton;
    public Configuration cf = new Configuration();
    public ViewGroup rightTitleContainer;
    public ActivityResultHandler resultHandler = null;
    public KeyListener keyListener = null;
    /**
     * Stays true until a layout pass shows the head alone in a narrow window; the head-only branch
     * of onResume also clears it.
     */
    public boolean firstLocate = true;
    /**
     * Fragment面板模式: 1 仅头部, 2 仅右部, 3 头部和右部
     */
    public int panelMode;
    /**
     * Static, so every SplitActivity shares it. While it is true, onResume always shows the right
     * panel alone and updatePanelLayout never shows both panels.
     */
    public static boolean onePanelMode = false;

    public ActivityResultHandler getResultHandler() {
        return resultHandler;
    }

    public abstract String getDefaultTitle();

    public KeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * 显示头部和右部面板
     *
     * @param headVisible
     *            头部是否显示
     * @param rightVisible
     *            右部是否显示
     */
    public void setPanelVisibility(boolean headVisible, boolean rightVisible) {
        // Hiding both panels leaves panelMode unchanged, so it keeps the last non-empty mode.
        // refreshTitle runs last because it reads the visibility just set.
        if (headVisible && rightVisible) {
            panelMode = 3;
        } else if (headVisible) {
            panelMode = 1;
        } else if (rightVisible) {
            panelMode = 2;
        }
        setHeadVisible(headVisible);
        setRightVisible(rightVisible);
        refreshTitle();
    }

    public final void setHeadVisible(boolean visible) {
        if (headLayout == null) {
            return;
        }
        headLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }



    /**
     * 设置头部和右部面板布局权重
     *
     * @param weightLeft
     *            左侧权重
     * @param weightRight
     *            右侧权重
     */
    public void setPanelWeights(int weightLeft, int weightRight) {
        // Each panel fills its parent on both axes and the weights share out the spare space;
        // these params take effect only inside a LinearLayout parent.
        LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                weightLeft);
        LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                weightRight);
        headLayout.setLayoutParams(lpLeft);
        rightLayout.setLayoutParams(lpRight);
    }

    public final void setRightVisible(boolean visible) {
        if (rightLayout == null) {
            return;
        }
        rightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 绑定一些控件
     */
    public final void bindViews() {
        // Must run after setContentView. titleContainer must already hold the title layout.
        titleView = (TextView) titleContainer.findViewById(R.id.tv_title);
        // The title text and the back arrow share onClick, where each pops one back-stack entry.
        titleView.setOnClickListener(this);
        backButton = (ImageView) titleContainer.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        rightTitleContainer = (ViewGroup) titleContainer.findViewById(R.id.right_fragment_title);
        headLayout = findViewById(R.id.layout_fragment_head);
        rightLayout = findViewById(R.id.layout_fragment_right);
        // Both panels start out shown; onResume then picks the actual mode.
        setPanelVisibility(true, true);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_layout);
        PowerManager mPowerManager = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        bindViews();
    }

    /**
     * 设置Activity的标题
     */
    public void refreshTitle() {
        String title = null;
        // With the head shown, its fragment gives the activity title, and the right fragment may
        // add its own title and menu selection; with only the right panel shown, the right
        // fragment gives the title.
        if (headLayout.getVisibility() == View.VISIBLE) {
            Fragment fragment = getFragmentManager().findFragmentById(
                    R.id.layout_fragment_head);
            if (fragment != null && fragment instanceof BaseFragment) {
                title = ((BaseFragment) fragment).getFragmentTitle();
                if (!TextUtils.isEmpty(title)) {
                    setTitleString(title);
                }
            }
            if (rightLayout.getVisibility() == View.VISIBLE) {
                //主标题不显示右面板的标题
                fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
                if (fragment != null && fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    int selectItem = baseFragment.getSelectItem();
                    String rightTitle = baseFragment.getFragmentTitle();
                    if (!TextUtils.isEmpty(rightTitle)) {
                        // Network mode always shows the right title. Pad mode shows it only once a
                        // fragment has been pushed on the back stack. In any other mode the
                        // container keeps its previous visibility.
                        if(NetworkUtils.isNetworkMode(context)){
                            rightTitleContainer.setVisibility(View.VISIBLE);
                            titleView.setText(rightTitle);
                        }
                        else if(AppUtils.isPadMode(context)){
                            if(getFragmentManager().getBackStackEntryCount() <= 0){
                                rightTitleContainer.setVisibility(View.GONE);
                            }else {
                                rightTitleContainer.setVisibility(View.VISIBLE);
                                titleView.setText(rightTitle);
                            }
                        }
                    } else {
                        rightTitleContainer.setVisibility(View.GONE);
                    }
                    MenuSelector helper = VoltageCommander.getInstance();
                    // A positive selectItem highlights that menu entry; zero or less clears the
                    // selection.
                    if (selectItem > 0) {
                        helper.select(selectItem);
                    } else {
                        helper.clearSelection();
                    }
                    // Returning here keeps the title container state chosen above from being
                    // hidden by the last line.
                    return;
                } else {
                    MenuSelector helper = VoltageCommander.getInstance();
                    helper.clearSelection();
                }
            } else {
                MenuSelector helper = VoltageCommander.getInstance();
                // With the head shown alone, menu item 0 is selected.
                helper.select(0);
            }
        } else {
            Fragment fragment = getFragmentManager().findFragmentById(
                    R.id.layout_fragment_contanier);
            if (fragment != null && fragment instanceof BaseFragment) {
                title = ((BaseFragment) fragment).getFragmentTitle();
                if (!TextUtils.isEmpty(title)) {
                    setTitleString(title);
                }
            }
        }
        // Every path that reaches this line ends with the right title container hidden.
        rightTitleContainer.setVisibility(View.GONE);
    }

    /**
     * 清空回退栈后，用指定的Fragment替换右面板内容
     *
     * @param fragment 要启动的Fragment
     */
    public void showFragment(BaseFragment fragment, Bundle bundle, String title,
                             int selectItem) {
        // Every entry, including the bottom one, is popped at once, so the new fragment starts on
        // an empty back stack; bundle must be non-null because it is written to next.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate(null,
                    getFragmentManager().POP_BACK_STACK_INCLUSIVE);
        }
        bundle.putString("title", title);
        bundle.putInt("selectItem", selectItem);

        fragment.setArguments(bundle);
        fragment.setBundle(bundle);

        // The fragment is tagged with its class name. commitAllowingStateLoss lets the replace go
        // through even after the activity has saved its state, though the change is then not kept
        // on restore.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_fragment_contanier, fragment,
                        fragment.getClass().getName())
                .commitAllowingStateLoss();
        // The layout is picked again after the replace; a narrow window still on firstLocate shows
        // the head alone.
        updatePanelLayout();
    }

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void startScreenShot(long screenShotDelay) {
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler handler) {
        this.resultHandler = handler;
    }


    @Override
    public void setKeyListener(KeyListener keyCallback) {
        keyListener = keyCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The registered handler sees the result before super handles it.
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
            case R.id.tv_title:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                break;

            default:
                 break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Order matters: on large screens the selection is cleared before refreshTitle, which then
        // selects again from the right fragment's selectItem.
        updatePanelLayout();
        if (DeviceUtils.isLargeScreen(context)) {
            VoltageCommander.getInstance().clearSelection();
        }
        refreshTitle();

        titleContainer.clearFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops a fragment. Otherwise, when the head is hidden on a small screen, or on
        // a large screen whose window percent is below 50, it shows the head alone with the
        // default title instead of leaving. Any other case goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return true;
            } else if (!DeviceUtils
                    .isLargeScreen(context) && headLayout != null && headLayout
                    .getVisibility() == View.GONE) {
                setPanelVisibility(true, false);
                setTitleString(getDefaultTitle());
                return true;
            } else if (DeviceUtils.isLargeScreen(context) && getWindowPercent() < 50 && headLayout != null && headLayout
                    .getVisibility() == View.GONE) {
                setPanelVisibility(true, false);
                setTitleString(getDefaultTitle());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(!StringUtils.isEmpty(intent.getStringExtra("fragmentName"))){
            showFragment(intent.getStringExtra("fragmentName"), null, false);
            updatePanelLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard of the focused view when pausing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Examples: a large screen at 60 percent shows both panels. An empty back stack with no
        // showRight extra and panelMode other than 2 shows the head with the default title. Every
        // other case, including onePanelMode, shows the right panel alone.
        if (!onePanelMode) {
            if (DeviceUtils.isLargeScreen(context) && getWindowPercent() >= 50) {
                setPanelVisibility(true, true);
                return;
            } else if (getFragmentManager().getBackStackEntryCount() <= 0 && (getIntent() == null || getIntent().getBooleanExtra("showRight", false) == false)
                    && panelMode != 2) {
                setPanelVisibility(true, false);
                firstLocate = false;
                setTitleString(getDefaultTitle());
                return;
            }
        }
        setPanelVisibility(false, true);
    }

    public void updatePanelLayout() {
        // A locked right panel overrides every other rule.
        if (rightPanelLocked) {
            setPanelVisibility(false, true);
            return;
        }
        // Example: a first call at 40 percent shows the head only and clears firstLocate, and a
        // later call at 40 shows the right panel only. A large screen at 70 without onePanelMode
        // shows both.
        if (firstLocate && getWindowPercent() < 50) {
            setPanelVisibility(true, false);
            firstLocate = false;
        } else if (!(!DeviceUtils.isLargeScreen(context) || onePanelMode || getWindowPercent() < 50)) {
            setPanelVisibility(true, true);
        } else {
            setPanelVisibility(false, true);
        }
    }
}

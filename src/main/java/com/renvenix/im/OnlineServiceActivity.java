/*
 * Runs the customer service screen as two tabs. One tab shows a customer service web page in a
 * single container. The other shows a contact list on the right and, once an online-support lookup
 * succeeds, a support chat on the left. Switching to the chat tab starts request 40017, whose
 * result either opens the chat through showFragment or re-checks the web tab. Other fragments
 * navigate through addLeftFragment and addRightFragment, which refresh leftFragmentName and
 * rightFragmentName from the containers, pop, detach or skip by fragment name, then replace the
 * pane and push a named back stack entry.
 */
package com.renvenix.im;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvenix.im.fragment.AddRemarksFragment;
import com.renvenix.im.fragment.CustomListFragment;
import com.renvenix.im.fragment.DefaultFragment;
import com.renvenix.im.fragment.MessageListFragment;
import com.renvenix.im.fragment.NewFriendListFragment;
import com.renvenix.im.fragment.ProMessageFragment;
import com.renvenix.im.fragment.UserDetailFragment;
import com.renvenix.im.fragment.VerificationFragment;
import com.renvenix.im.fragment.WebViewFragment;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebFragment;
import com.renvenix.x431pro.activity.golo.others.GoloIntentFilter;
import com.renvenix.x431pro.activity.mine.PDFReportFragment;
import com.renvenix.x431pro.activity.mine.replay.DataStreamReplayFragment;
import com.renvenix.x431pro.activity.mine.replay.DiagnosisPlaybackFragment;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.core.ui.util.DensityUtils;
import lib.core.chat.ChatManager;
import lib.common.im.listener.FragmentNavigator;
import lib.common.im.listener.FragmentHost;
import lib.common.im.model.OnlineSupportResponse;
import app.diag.webremote.RemoteAssistHelper;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.config.AppConfig;
import diag.remote.service.FriendApi;
import app.util.NetworkUtils;
import app.ui.dialog.DialogUtils;
import lib.external.loader.core.FrameCallback;

import message.model.ChatRoom;
import im.chat.ChatConstants;

/**
 * Acts as the fragment host and navigator for the chat fragments, and as the registrar that routes
 * activity results to one ActivityResultHandler.
 */
public class OnlineServiceActivity extends BaseActivity implements FragmentHost, FragmentNavigator, ActivityResultRegistrar {
    /**
     * Created once in onCreate; doInBackground uses it for request 40017.
     */
    public FriendApi messagePresenter;
    public View dividerLine;
    public RadioGroup topRadioGroup;
    public FrameLayout leftContainer;
    public FrameLayout rightContainer;
    public FrameLayout webContainer;
    /**
     * Assigned only on PadX or PadXPro devices, so they stay null elsewhere and callers must check
     * them, as onFailure does.
     */
    public RadioButton tabButton1, tabButton;
    /**
     * Static so the broadcast receiver can set it through setLogoutFlag; onResume resets it to
     * false.
     */
    public static boolean logoutFlag;

    /**
     * Holds the orientation captured in onPause.
     */
    public int lastOrientation;

    /**
     * Class name of the fragment last seen or placed in the left container; recordCurrentFragments
     * refreshes it, addLeftFragment and onSuccess overwrite it, and it keeps its old value while
     * the container is empty.
     */
    public String leftFragmentName = null;
    /**
     * Same for the right container; addRightFragment sets it to the requested name even when a
     * DefaultFragment is what actually gets shown.
     */
    public String rightFragmentName = null;
    public FrameCallback pendingRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, new GoloIntentFilter());
        setContentView(R.layout.layout_common_fragment_pad_new);
        setTitle(R.string.mine_customer_service_title);
        setTitleBarVisible(true);
        messagePresenter = new FriendApi(this);
        // Makes this activity the ChatManager listener; onDestroy clears it with
        // setListener(null).
        ChatManager.getInstance(this).setListener(this);
        // Stretches contentView to match its parent in both directions before the pane views are
        // looked up.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        setRightButtons(R.drawable.select_right_top_btn_home);
        dividerLine = findViewById(R.id.divLine);
        rightContainer = (FrameLayout) findViewById(R.id.layout_fragment_contanier_right);
        topRadioGroup = (RadioGroup) findViewById(R.id.top_layout);
        leftContainer = (FrameLayout) findViewById(R.id.layout_fragment_contanier);
        webContainer = (FrameLayout) findViewById(R.id.web_layout);
        // On PadX the first tab starts with white text, matching the web tab being the one shown
        // at start.
        if (GDApplication.isPadX()) {
            tabButton = (RadioButton) findViewById(R.id.btn);
            tabButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
            tabButton.setBackgroundResource(R.drawable.select_tab_pager_padx);
            tabButton1 = (RadioButton) findViewById(R.id.btn1);
            tabButton1.setBackgroundResource(R.drawable.select_tab_pager_padx);
        }
        // PadXPro adds side margins from an integer resource, dp-based padding and a background to
        // the container, hides the divider, and colours the two tabs as the selected and
        // unselected state.
        if (GDApplication.isPadXPro()) {
            int padding = getResources().getInteger(R.integer.padxpro_main_padding_left_right);
            LinearLayout linearLayout_2 = (LinearLayout) findViewById(abbi.io.abbisdk.R.id.container);
            linearLayout_2.setBackgroundResource(R.color.padx_main_center_bg);
            FrameLayout.LayoutParams frameLayout_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout_lp.setMargins(padding,0,padding,0);
            linearLayout_2.setLayoutParams(frameLayout_lp);
            linearLayout_2.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(5), DensityUtils.dpToPx(10), DensityUtils.dpToPx(5));
            dividerLine.setVisibility(View.GONE);
            tabButton = (RadioButton) findViewById(R.id.btn);
            tabButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
            tabButton.setBackgroundResource(R.drawable.select_tab_pager_padxpro);
            tabButton1 = (RadioButton) findViewById(R.id.btn1);
            tabButton1.setTextColor(getResources().getColor(R.color.im_message_btn_shape_coners));
            tabButton1.setBackgroundResource(R.drawable.select_tab_pager_padxpro);
        }
        // The initial state matches the first tab: only the web container is visible.
        rightContainer.setVisibility(View.GONE);
        leftContainer.setVisibility(View.GONE);
        webContainer.setVisibility(View.VISIBLE);
        // Looking the fragment up first avoids adding a second web fragment when the fragment
        // manager already holds one, as it does after the activity is recreated.
        Fragment webV = getFragmentManager().findFragmentById(R.id.web_layout);
        if (webV == null) {
            webV = Fragment.instantiate(context, WebViewFragment.class.getName(), NormalWebFragment.createArgsFull(NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.CUSTOMER_SERVICE), null, false));
            getFragmentManager().beginTransaction().add(R.id.web_layout, webV, WebViewFragment.class.getName()).commit();
        }
        // Each tab switch only toggles the three containers and adds fragments that are missing,
        // so returning to a tab reuses what is already there.
        topRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Web tab: hides both chat panes and adds a web fragment only if the web container
                // is empty.
                if (checkedId == R.id.btn) {
                    rightContainer.setVisibility(View.GONE);
                    leftContainer.setVisibility(View.GONE);
                    webContainer.setVisibility(View.VISIBLE);
                    Fragment webV = getFragmentManager().findFragmentById(R.id.web_layout);
                    if (webV == null) {
                        webV = Fragment.instantiate(context, NormalWebFragment.class.getName(), NormalWebFragment.createArgsFull(NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.CUSTOMER_SERVICE), null, false));
                        getFragmentManager().beginTransaction().add(R.id.web_layout, webV, NormalWebFragment.class.getName()).commit();
                    }
                    // Swaps the tab text colours so the checked tab is the white one.
                    if (GDApplication.isPadX()) {
                        tabButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                        tabButton1.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
                    }
                    if (GDApplication.isPadXPro()) {
                        tabButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                        tabButton1.setTextColor(getResources().getColor(R.color.im_message_btn_shape_coners));
                    }
                } else {
                    // Captured before any transaction, so the left pane's visibility below
                    // reflects whether a chat was already open.
                    Fragment leftFragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
                    // the contacts (friends, search, friend requests) beside the support chat
                    if (getFragmentManager().findFragmentById(R.id.layout_fragment_contanier_right) == null) {
                        getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier_right, new CustomListFragment(), CustomListFragment.class.getName()).commit();
                    }
                    rightContainer.setVisibility(View.VISIBLE);
                    // The left pane stays hidden until a chat exists; onSuccess makes it visible
                    // after showing the chat.
                    leftContainer.setVisibility(leftFragment == null ? View.GONE : View.VISIBLE);
                    webContainer.setVisibility(View.GONE);
                    // Only look up the support chat when nothing is shown yet
                    if (leftFragment == null) {
                        // The progress dialog is shown only when a network is available; onSuccess
                        // dismisses it.
                        if(NetworkUtils.isNetworkAvailable(context)){
                            DialogUtils.showProgressDialog(OnlineServiceActivity.this, R.string.new_im_share);
                        }
                        // The same id is matched in doInBackground, onSuccess and onFailure of
                        // this class.
                        startRequest(40017);
                    }
                    if (GDApplication.isPadX()) {
                        tabButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
                        tabButton1.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                    }
                    if (GDApplication.isPadXPro()) {
                        tabButton.setTextColor(getResources().getColor(R.color.im_message_btn_shape_coners));
                        tabButton1.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Copies the class names of the fragments now in the left and right containers into the two
     * name fields; an empty container leaves its field unchanged. Both navigation methods call it
     * first so that their branching sees the current panes.
     */
    public final void recordCurrentFragments() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        if (fragment != null) {
            leftFragmentName = fragment.getClass().getName();
        }
        Fragment rightFragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier_right);
        if (rightFragment != null) {
            rightFragmentName = rightFragment.getClass().getName();
        }
    }

    /**
     * In portrait the request is forwarded unchanged to addLeftFragment; in landscape the right
     * pane is used. The branch depends on whether a fragment with this tag exists and on which
     * name the right pane held. It may pop one or two back stack entries or detach the old
     * instance before creating a new one, or return with nothing changed. Every path that reaches
     * the transaction has set newF.
     */
    @Override
    public void addRightFragment(String fragmentName, Bundle args) {
        recordCurrentFragments();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            addLeftFragment(fragmentName, args);
            return;
        }
        Fragment newF = null;
        Fragment existFragment = getFragmentManager().findFragmentByTag(fragmentName);
        if (null == existFragment) {
            // No fragment with this tag exists yet. Moving between the chat and the user detail or
            // verification page pops the top entry first when the stack is not empty, so the two
            // pages replace each other instead of stacking. With an empty stack a new instance is
            // created directly.
            if ((UserDetailFragment.class.getName() == rightFragmentName) && (fragmentName == ProMessageFragment.class.getName())) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                    newF = Fragment.instantiate(context, fragmentName);
                } else {
                    newF = Fragment.instantiate(context, fragmentName);
                }
            } else if (rightFragmentName == ProMessageFragment.class.getName() && (fragmentName == UserDetailFragment.class.getName())) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                    newF = Fragment.instantiate(context, fragmentName);
                } else {
                    newF = Fragment.instantiate(context, fragmentName);
                }
            } else if (rightFragmentName == ProMessageFragment.class.getName() && (fragmentName == VerificationFragment.class.getName())) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                    newF = Fragment.instantiate(context, fragmentName);
                } else {
                    newF = Fragment.instantiate(context, fragmentName);
                }
            } else if (VerificationFragment.class.getName() == rightFragmentName && (fragmentName == ProMessageFragment.class.getName())) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                    newF = Fragment.instantiate(context, fragmentName);
                } else {
                    newF = Fragment.instantiate(context, fragmentName);
                }
            }

            else if (rightFragmentName == AddRemarksFragment.class.getName() && (fragmentName == ProMessageFragment.class.getName())) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                newF = Fragment.instantiate(context, fragmentName);
            } else {
                newF = Fragment.instantiate(context, fragmentName);
            }
        } else {
            // A fragment with this tag exists and the right pane already shows that same name.
            if (rightFragmentName == fragmentName) {
                // The chat pops the top entry if there is one, otherwise it detaches the existing
                // instance. Then a fresh instance is built so that the new arguments apply.
                if (fragmentName == ProMessageFragment.class.getName()) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                    }
                    newF = Fragment.instantiate(context, fragmentName);
                } else {
                    // User detail, PDF report and remarks are detached and recreated; verification
                    // pops when the stack has entries and detaches otherwise.
                    if (fragmentName == UserDetailFragment.class.getName()) {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                        newF = Fragment.instantiate(context, fragmentName);
                    } else if (fragmentName == VerificationFragment.class.getName()) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                            newF = Fragment.instantiate(context, fragmentName);
                        } else {
                            getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                            newF = Fragment.instantiate(context, fragmentName);
                        }
                    }
                    else if (fragmentName == PDFReportFragment.class.getName() || fragmentName == AddRemarksFragment.class.getName()) {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                        newF = Fragment.instantiate(context, fragmentName);
                    } else {
                        // Any other name already on the right is left as it is, and
                        // rightFragmentName is not changed.
                        return;
                    }
                }
            } else {
                if (fragmentName == ProMessageFragment.class.getName()) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                    }
                    newF = Fragment.instantiate(context, fragmentName);
                } else if (fragmentName == DefaultFragment.class.getName()) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                        if (leftFragmentName == MessageListFragment.class.getName()) {
                            Fragment fragmentRight = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier_right);
                            if (fragmentRight != null && fragmentRight instanceof ProMessageFragment) {
                                return;
                            } else {
                                newF = Fragment.instantiate(context, fragmentName);
                            }
                        } else {
                            newF = Fragment.instantiate(context, fragmentName);
                        }
                    } else {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                        newF = Fragment.instantiate(context, fragmentName);
                    }
                } else if (fragmentName == UserDetailFragment.class.getName()) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                        newF = Fragment.instantiate(context, fragmentName);
                    } else {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                        newF = Fragment.instantiate(context, fragmentName);
                    }
                } else if (fragmentName == AddRemarksFragment.class.getName()) {
                    newF = Fragment.instantiate(context, fragmentName);
                } else if (fragmentName == VerificationFragment.class.getName()) {
                    if (rightFragmentName == AddRemarksFragment.class.getName()) {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        newF = Fragment.instantiate(context, fragmentName);
                    } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                        newF = Fragment.instantiate(context, fragmentName);
                    } else {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                        newF = Fragment.instantiate(context, fragmentName);
                    }
                } else if (fragmentName == PDFReportFragment.class.getName()) {
                    newF = Fragment.instantiate(context, fragmentName);
                } else if (fragmentName == DiagnosisPlaybackFragment.class.getName() || fragmentName == DataStreamReplayFragment.class.getName()) {
                    newF = Fragment.instantiate(context, DefaultFragment.class.getName());
                } else {
                    return;
                }
            }
        }
        // Recorded before the transaction so that the next call's branching sees this name.
        rightFragmentName = fragmentName;
        newF.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // For the message list and new friend list, the right pane gets an untagged
        // DefaultFragment in place of the requested one, while rightFragmentName still records the
        // requested name.
        if (fragmentName.equalsIgnoreCase(MessageListFragment.class.getName()) || fragmentName.equalsIgnoreCase(NewFriendListFragment.class.getName())) {
            newF = Fragment.instantiate(context, DefaultFragment.class.getName());
            transaction.replace(R.id.layout_fragment_contanier_right, newF);
        } else {
            transaction.replace(R.id.layout_fragment_contanier_right, newF, fragmentName);
        }
        // Every call that gets this far pushes one entry named after the requested fragment; the
        // pops above unwind these entries.
        transaction.addToBackStack(fragmentName);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of the change not being restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows a fragment in the left pane; in portrait it also receives every right-pane request. If
     * no fragment has this tag, a new instance replaces the pane directly. Otherwise the branches
     * below pop or detach first, or return for names they do not handle. Every path that reaches
     * the end creates a new instance, sets leftFragmentName and pushes an entry named after the
     * fragment.
     */
    @Override
    public void addLeftFragment(String fragmentName, Bundle args) {
        recordCurrentFragments();
        Fragment existFragment = getFragmentManager().findFragmentByTag(fragmentName);
        if (null != existFragment) {
            // The same fragment is already on the left.
            if (leftFragmentName == fragmentName) {
                // The chat pops the top entry only in landscape. In portrait with a non-empty
                // stack nothing is popped, and the new chat just replaces the old one. With an
                // empty stack the old instance is detached.
                if ((fragmentName == ProMessageFragment.class.getName())) {
                    if(getFragmentManager().getBackStackEntryCount()>0){
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            getFragmentManager().popBackStack();
                        }
                    }else {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                    }
                } else if (fragmentName == UserDetailFragment.class.getName() || fragmentName == VerificationFragment.class.getName()) {
                    getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                } else if (fragmentName == PDFReportFragment.class.getName()) {
                    getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                } else {
                    return;
                }
            } else {
                if (fragmentName == ProMessageFragment.class.getName()) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                    }
                } else if (fragmentName == MessageListFragment.class.getName()) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                    getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                } else if (fragmentName == DefaultFragment.class.getName()) {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                    return;
                } else if (fragmentName == UserDetailFragment.class.getName() || fragmentName == VerificationFragment.class.getName() || fragmentName == AddRemarksFragment.class.getName() || fragmentName == PDFReportFragment.class.getName()) {
                    // Replaced below without touching the back stack
                } else if (fragmentName == NewFriendListFragment.class.getName()) {
                    // The new friend list pops when the stack has entries, otherwise it detaches
                    // the existing instance.
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getFragmentManager().beginTransaction().detach(existFragment).commitAllowingStateLoss();
                    }
                } else {
                    return;
                }
            }
        }

        Fragment newF = Fragment.instantiate(context, fragmentName);
        leftFragmentName = fragmentName;
        newF.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_fragment_contanier, newF, fragmentName);
        transaction.addToBackStack(fragmentName);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Menu id 0 forwards to the parent's onChildEvent, which requires the activity to run inside a
     * MainActivity parent.
     */
    @Override
    public void onRightMenuClick(int id, View view) {
        super.onRightMenuClick(id, view);
        switch (id) {
            case 0:
                MainActivity mainActivity = (MainActivity) getParent();
                mainActivity.onChildEvent();
                break;
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Runs request 40017 through messagePresenter.getOnlineCustomer and passes every other id to
     * the base class.
     */
    @Override
    public Object doInBackground(int id) throws ServiceException {
        Object obj = null;
        switch (id) {
            // Online customer service lookup
            case 40017:
                obj = messagePresenter.getOnlineCustomer();
                break;
            default:
                obj = super.doInBackground(id);
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int id, Object obj) {
        // The progress dialog is dismissed for every id, before dispatching on it.
        super.onSuccess(id, obj);
        DialogUtils.dismissProgressDialog(context);
        switch (id) {
            case 40017:
                OnlineSupportResponse response = (OnlineSupportResponse) obj;
                // A chat opens only when the response is non-null, its code is 0, and it carries
                // data with a customer id; anything else shows the failure toast.
                if (response != null && response.getCode() == 0 && response.getData() != null && response.getData().getCustomerId() != null) {
                    // A fixed suffix is appended unless getOnline() returns 1. For example, 1
                    // gives the plain technical support title and isonline true; 0 gives the
                    // suffixed title and isonline false.
                    String title = this.getString(R.string.technical_support) + (response.getData().getOnline() == 1 ? "" : "(\u79bb\u7ebf)");
                    final ChatRoom chatRoom = new ChatRoom(response.getData().getCustomerId(), title, ChatConstants.RoomType.single);
                    Bundle bundle = new Bundle();
                    // The chat arguments use fixed keys: the room parcelable plus flags for roles,
                    // launch mode, customer-service chat, close and online state.
                    bundle.putParcelable("ChatRoom", chatRoom);
                    bundle.putInt("roles", 0);
                    bundle.putInt("launch_model", 0);
                    bundle.putBoolean("isCust", true);
                    bundle.putBoolean("close", false);
                    bundle.putBoolean("isonline", response.getData().getOnline() == 1);
                    ProMessageFragment.isShowing = false;
                    // Set before showFragment so that any navigation that follows treats the chat
                    // as the current left fragment.
                    leftFragmentName = ProMessageFragment.class.getName();
                    showFragment(ProMessageFragment.class.getName(), bundle);
                    leftContainer.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showToast(GDApplication.getAppContext(), R.string.new_im_share_fail);
                }
                break;

            default:
                break;
        }
    }

    /**
     * If the lookup fails, checking the first tab fires the tab listener, which hides the chat
     * panes and shows the web page again. On devices where tabButton is null, nothing changes.
     */
    @Override
    public void onFailure(int id, int line, Object obj) {
        super.onFailure(id, line, obj);
        switch (id) {
            case 40017:
                if(null!=tabButton){
                    tabButton.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the orientation at pause time into lastOrientation.
        lastOrientation = getResources().getConfiguration().orientation;
        setPageActive(false);
    }

    /**
     * Marks the page active, clears the logout flag and switches the remote assist helper to
     * online-service mode; onKeyDown switches it back to web-remote mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        setPageActive(true);
        PreferenceStore store = PreferenceStore.getInstance(context);
        String loginStatus = store.getString("login_state", "0");
        if (loginStatus != null) {
            loginStatus.equals("1");
        }

        if (logoutFlag) {
            logoutFlag = false;
        }
        int rotation = getResources().getConfiguration().orientation;
        RemoteAssistHelper.getInstance().setMode(RemoteAssistHelper.MODE_ONLINE_SERVICE);
    }

    /**
     * For every key except KEYCODE_DEL, notifies the parent MainActivity and switches the remote
     * assist mode back to web remote before the base handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            MainActivity mainActivity = (MainActivity) getParent();
            mainActivity.onChildEvent();
            RemoteAssistHelper.getInstance().setMode(RemoteAssistHelper.MODE_WEB_REMOTE);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the shared static flag and returns the value just stored.
     */
    public static boolean setLogoutFlag(boolean logoutFlag) {
        OnlineServiceActivity.logoutFlag = logoutFlag;
        return OnlineServiceActivity.logoutFlag;
    }

    /**
     * Undoes the listener and receiver registrations made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatManager.getInstance(this).setListener(null);
        unregisterReceiver(mReceiver);
    }

    /**
     * Reacts only to an action equal to "logout", ignoring case, by setting the static flag.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("Sanda", "mReceiver " + action);
            if (action.equalsIgnoreCase("logout")) {
                OnlineServiceActivity.setLogoutFlag(true);
            }
        }
    };
    /**
     * A single slot: setActivityResultHandler overwrites any earlier handler.
     */
    public ActivityResultHandler resultHandler = null;

    /**
     * The request id is compared with the handler's identity hash code, so a caller unregisters by
     * passing System.identityHashCode of the handler it set. Any other id leaves the current
     * handler in place.
     */
    @Override
    public void unregister(long requestId) {
        if (resultHandler != null && System.identityHashCode(resultHandler) == requestId) {
            resultHandler = null;
        }
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler handler) {
        resultHandler = handler;
    }

    /**
     * While a handler is set, it receives every activity result instead of the base class;
     * otherwise the base class handles the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

package com.renvenix.x431pro.activity;

import e.i.v.a.speech.command.SpeechCommandHandler;
import e.i.v.a.speech.result.CommandResult;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.BaseListener;
import app.core.SizeChangeListener;
import app.core.common.net.exception.ServiceException;
import lib.core.app.listener.ActivityInitListener;
import app.core.common.util.ToastUtils;
import app.core.main.listener.ItemClickListener;
import app.util.NetworkUtils;

/**
 * Base of the app's fragments. It keeps the context and the content view, runs requests
 * (request(id) -> doInBackground(id) on a worker -> onSuccess or onFailure on the main thread),
 * and sets the title and the title-bar and bottom-bar menus of the screen that holds it.
 */
public class BaseFragment extends Fragment implements SpeechCommandHandler, View.OnClickListener {
    /** onFailure codes: no network, or the request failed (ServiceException). */
    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_SERVICE = -2;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * The screen that holds the fragments shows their title-bar menu; it implements this to take it.
     * The bottom-bar menu goes to the screen's view with id bottom_right_menu, when it has one.
     */
    public interface TitleBarHost {
        void resetTitleRightMenu(View menuView);

        /** Taps on the title bar's menu items go to this listener. */
        void setMenuClickListener(ActivityInitListener listener);
    }

    public Context mContext;
    public View mContentView;
    /** The screen's share of the display (see getWindowPercent); kept up to date while multitasking is on. */
    public int windowPercent = 100;
    /** The screen runs beside another app (split screen or a floating window). */
    public boolean isMultiWindow;
    /** The orientation last seen, so that a turn of the device is told from other changes. */
    public int screen_switch;
    /** The title bar's menu of this fragment is set (resetTitleRightMenu). */
    public boolean bsetRightTopBtn;
    /** Takes the taps on the title bar's menu for this fragment: rightTitleClickEvent(id, view). */
    public ActivityInitListener rightTitleClickInterface = new ActivityInitListener() {
        @Override
        public void onMenuItemClick(int id, View view) {
            rightTitleClickEvent(id, view);
        }
    };
    private final SizeChangeListener sizeListener = new SizeChangeListener() {
        @Override
        public void onSizeChange(int curWindowPercent, int lastWindowPercent) {
            windowPercent = curWindowPercent;
            isMultiWindow = curWindowPercent < 100;
            onMultiWindowChange(curWindowPercent, lastWindowPercent);
        }
    };
    /** The tab host the screen of this fragment runs in, when it runs in one. */
    public MainActivity mainActivity;
    /** The arguments the page was given (setBundle), or null. */
    public Bundle bundle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        screen_switch = activity.getResources().getConfiguration().orientation;
        isMultiWindow = activity.isInMultiWindowMode();
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        } else if (activity.getParent() instanceof MainActivity) {
            mainActivity = (MainActivity) activity.getParent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = onCreateFragmentView(inflater, container, savedInstanceState);
        return mContentView;
    }

    /** Subclasses build their view here. */
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Arguments handed over by the screen that opened this fragment (see setBundle). */
    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The title the screen shows for this fragment; null keeps the screen's own. */
    public String getFragmentTitle() {
        return null;
    }

    /** The item selected in this fragment's list, for the screens that have one (-1: none). */
    public int getSelectItem() {
        return -1;
    }

    /** Keys reach the fragment first; true when it handled the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyEvent(event);
    }

    /** The page is shown: the pages the multitasking screen can reopen note it. */
    @Override
    public void onResume() {
        super.onResume();
        lib.shared.base.util.ActivityHistory.getInstance().record(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        if (multitaskingEnabled && getActivity() instanceof BaseListener) {
            ((BaseListener) getActivity()).setOnMutiSizeChangeListener(null);
        }
        super.onDestroy();
    }

    /**
     * The key press as one event (onKeyDown hands it here); true when the page used it. Pages
     * that react to keys override this or onKeyDown.
     */
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    /** The id the page is tracked by in the usage statistics (0: not tracked by id). */
    public long getPageId() {
        return 0L;
    }

    /** When the page was opened (System.currentTimeMillis), 0 when it does not keep it. */
    public long getOpenTime() {
        return 0L;
    }

    /** The title goes to the title bar of the screen that holds the fragment (BaseActivity.setTitle -> setTitleContent). */
    public void setTitle(int titleId) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setTitle(titleId);
        } else {
            setTitle(getString(titleId));
        }
    }

    public void setTitle(String title) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setTitleString(title);
        } else if (activity != null) {
            activity.setTitle(title);
        }
    }

    /** Sets the icons on the right of the title bar; a tap calls rightTitleClickEvent(index, view). */
    public void resetTitleRightMenu(int... iconIds) {
        Activity activity = getActivity();
        if (!(activity instanceof TitleBarHost)) {
            return;
        }
        LinearLayout menu = new LinearLayout(activity);
        for (int i = 0; i < iconIds.length; i++) {
            if (iconIds[i] == 0) {
                continue;
            }
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconIds[i]);
            final int index = i;
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightTitleClickEvent(index, v);
                }
            });
            menu.addView(icon);
        }
        ((TitleBarHost) activity).resetTitleRightMenu(menu);
    }

    public void rightTitleClickEvent(int index, View view) {
    }

    /** Sets the buttons (texts) of the bottom bar; a tap calls rightBottomClickEvent(index, view). */
    public void resetBottomRightMenu(int... textIds) {
        Activity activity = getActivity();
        ViewGroup bar = activity == null ? null : (ViewGroup) activity.findViewById(R.id.bottom_right_menu);
        if (bar == null) {
            return;
        }
        bar.removeAllViews();
        for (int i = 0; i < textIds.length; i++) {
            Button button = new Button(activity);
            button.setText(textIds[i]);
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightBottomClickEvent(index, v);
                }
            });
            bar.addView(button);
        }
        bar.setVisibility(View.VISIBLE);
    }

    public void rightBottomClickEvent(int index, View view) {
    }

    /**
     * Shows the fragment of that class in this fragment's place; back returns here.
     */
    public void replaceFragment(String className) {
        Fragment fragment = Fragment.instantiate(getActivity(), className);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setBundle(bundle);
        }
        getFragmentManager().beginTransaction()
                .replace(((View) getView().getParent()).getId(), fragment, className)
                .addToBackStack(className)
                .commit();
    }

    /** How replaceFragment shows the next fragment: in this one's place for good, or so that back returns here. */
    public static final int REPLACE_ONLY = 0;
    public static final int REPLACE_BACK = 1;

    /** replaceFragment with this fragment's arguments handed on; mode REPLACE_ONLY or REPLACE_BACK. */
    public void replaceFragment(String className, int mode) {
        replaceFragment(className, bundle, mode);
    }

    /** replaceFragment with these arguments; back returns here. */
    public void replaceFragment(String className, Bundle args) {
        replaceFragment(className, args, REPLACE_BACK);
    }

    /** replaceFragment with these arguments; with addToBackStack back returns here. */
    public void replaceFragment(String className, Bundle args, boolean addToBackStack) {
        // Not through the int overload: pages that override it call this one from there.
        showInPlace(className, args, addToBackStack ? REPLACE_BACK : REPLACE_ONLY);
    }

    /** Shows the fragment of that class, with these arguments, in this fragment's place. */
    public void replaceFragment(String className, Bundle args, int mode) {
        showInPlace(className, args, mode);
    }

    private void showInPlace(String className, Bundle args, int mode) {
        Fragment fragment = Fragment.instantiate(getActivity(), className);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setBundle(args);
        }
        // the pages read them as their arguments too (learn / playback modes of the car picker)
        fragment.setArguments(args);
        int place = ((View) getView().getParent()).getId();
        // a hub in a two-panel page's head panel (SplitActivity) opens its pages in the right panel
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(place == R.id.layout_fragment_head ? R.id.layout_fragment_contanier : place, fragment, className);
        if (mode == REPLACE_BACK) {
            transaction.addToBackStack(className);
        }
        transaction.commit();
    }

    /** Takes the taps on the buttons of a bottom bar the fragment owns: rightBottomClickEvent(index, view). */
    public ItemClickListener rightBottomClickInterface = new ItemClickListener() {
        @Override
        public void onItemClick(int id, View view) {
            rightBottomClickEvent(id, view);
        }
    };

    /**
     * Fills a bottom bar of the fragment's own layout with one button per text: each carries its
     * text id as tag view_tag_menu, and a tap tells the listener the button's index and view.
     */
    public void resetBottomRightMenuByFragment(ViewGroup bar, final ItemClickListener listener, int... textIds) {
        if (bar == null) {
            return;
        }
        bar.removeAllViews();
        for (int i = 0; i < textIds.length; i++) {
            Button button = new Button(bar.getContext());
            button.setText(textIds[i]);
            button.setTag(R.id.view_tag_menu, textIds[i]);
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(index, v);
                    }
                }
            });
            bar.addView(button);
        }
        bar.setVisibility(View.VISIBLE);
    }

    /** Enables or disables the buttons of the fragment's bottom bar that show this text. */
    public void resetBottomRightEnableByText(ViewGroup bar, String text, boolean enabled) {
        if (bar == null) {
            return;
        }
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && text != null && text.contentEquals(((TextView) child).getText())) {
                child.setEnabled(enabled);
            }
        }
    }

    /** Shows or hides the buttons of the fragment's bottom bar that show this text. */
    public void resetBottomRightVisibilityByText(ViewGroup bar, String text, boolean visible) {
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && text != null && text.contentEquals(((TextView) child).getText())) {
                child.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Marks the buttons of the fragment's bottom bar that show this text as checked or not. */
    public void setBottomRightCheckByText(ViewGroup bar, String text, boolean checked) {
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && text != null && text.contentEquals(((TextView) child).getText())) {
                child.setActivated(checked);
            }
        }
    }

    /** Renames the buttons of the fragment's bottom bar that show oldText to newText. */
    public void resetBottomRightViewTextByStrId(ViewGroup bar, String oldText, String newText) {
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && oldText != null && oldText.contentEquals(((TextView) child).getText())) {
                ((TextView) child).setText(newText);
            }
        }
    }

    /** resetBottomRightViewTextByStrId on the page's own bottom bar. */
    public void resetBottomRightViewTextByStrId(String oldText, String newText) {
        resetBottomRightViewTextByStrId(getBottomBar(), oldText, newText);
    }

    /** Lays the bottom bar's buttons out again (after the window's width changed). */
    public void resetBottomRight(ViewGroup bar) {
        if (bar != null) {
            for (int i = 0; i < bar.getChildCount(); i++) {
                bar.getChildAt(i).requestLayout();
            }
            bar.requestLayout();
        }
    }

    public void popBackStack() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /** Servers answer code 0 for success. */
    public boolean isSuccess(int code) {
        return code == 0;
    }

    /**
     * Runs doInBackground(requestCode) on a worker thread, then onSuccess with its result on the main
     * thread, or onFailure when there is no network or the request throws a ServiceException.
     */
    public void request(final int requestCode) {
        request(requestCode, true);
    }

    /** request(requestCode), with the network check only when checkNetwork is true (local work). */
    public void request(final int requestCode, boolean checkNetwork) {
        if (checkNetwork && mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            onFailure(requestCode, ERROR_NO_NETWORK, null);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = doInBackground(requestCode);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(requestCode, result);
                        }
                    });
                } catch (final ServiceException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(requestCode, ERROR_SERVICE, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    public Object doInBackground(int requestCode) throws ServiceException {
        return null;
    }

    public void onSuccess(int requestCode, Object result) {
    }

    /** Asks the fragment to load its data again, as after request(requestCode); subclasses reload. */
    public void onReloadRequested(int requestCode) {
    }

    /** Tells the user that the request failed. */
    public void onFailure(int requestCode, int errorCode, Object result) {
        if (mContext != null) {
            ToastUtils.showToast(mContext, errorCode == ERROR_NO_NETWORK ? R.string.g0_network_unavailable : R.string.g0_request_failed);
        }
    }

    // The bottom bar of the screen (R.id.bottom_right_menu): its buttons by index, and the texts on
    // its left (R.id.bottom_left_text_one, _two, _three).

    /** Sets the texts left of the bottom bar and its buttons (texts), as resetBottomRightMenu. */
    public void initBottomView(String[] leftTexts, int... rightTextIds) {
        updataBottomLeftText(leftTexts);
        resetBottomRightMenu(rightTextIds);
    }

    /** Writes the texts, in order, into the text views left of the bottom bar; the others are emptied. */
    public void updataBottomLeftText(String[] texts) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int[] ids = {R.id.bottom_left_text_one, R.id.bottom_left_text_two, R.id.bottom_left_text_three};
        for (int i = 0; i < ids.length; i++) {
            View view = activity.findViewById(ids[i]);
            if (view instanceof TextView) {
                ((TextView) view).setText(texts != null && i < texts.length ? texts[i] : "");
            }
        }
    }

    private ViewGroup getBottomBar() {
        Activity activity = getActivity();
        return activity == null ? null : (ViewGroup) activity.findViewById(R.id.bottom_right_menu);
    }

    /** The button of the bottom bar at the index, or null. */
    public View getBottomRightView(int index) {
        ViewGroup bar = getBottomBar();
        return bar == null || index < 0 || index >= bar.getChildCount() ? null : bar.getChildAt(index);
    }

    /** The bottom bar's button that reads the text of that string id, or null. */
    public View getBottomButtonView(int textId) {
        ViewGroup bar = getBottomBar();
        String text = getString(textId);
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View view = bar.getChildAt(i);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** The text of the bar's button at the index, "" without one. */
    public String getBottomRightViewText(ViewGroup bar, int index) {
        View view = bar == null || index < 0 || index >= bar.getChildCount() ? null : bar.getChildAt(index);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The text of the bottom bar's button at the index, "" without one. */
    public String getBottomRightViewText(int index) {
        View view = getBottomRightView(index);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    public void resetBottomRightViewText(int index, String text) {
        View view = getBottomRightView(index);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void resetBottomRightViewText(int index, int textId) {
        resetBottomRightViewText(index, getString(textId));
    }

    public void resetBottomRightEnable(int index, boolean enabled) {
        View view = getBottomRightView(index);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /** Enables or disables the bottom bar's buttons that show this text. */
    public void resetBottomRightEnableByText(String text, boolean enabled) {
        resetBottomRightEnableByText(getBottomBar(), text, enabled);
    }

    /** Whether the bottom bar's button at the index is checked (setBottomRightCheck). */
    public boolean getBottomIsCheck(int index) {
        View view = getBottomRightView(index);
        return view != null && view.isActivated();
    }

    /** Marks the button at the index as checked (a select-all button shows its state so). */
    public void setBottomRightCheck(int index, boolean checked) {
        View view = getBottomRightView(index);
        if (view != null) {
            view.setActivated(checked);
        }
    }

    /** Shows or hides the bottom bar's button at the index. */
    public void resetBottomRightVisibility(int index, boolean visible) {
        View view = getBottomRightView(index);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the bottom bar's button that reads the text. */
    public void resetBottomRightVisibilityByText(String text, boolean visible) {
        ViewGroup bar = getBottomBar();
        for (int i = 0; bar != null && i < bar.getChildCount(); i++) {
            View view = bar.getChildAt(i);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setBottomMenuVisibility(boolean visible) {
        ViewGroup bar = getBottomBar();
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Hands a view of its own to the screen for the right of its title bar. */
    public void resetTitleRightMenu(View menuView) {
        Activity activity = getActivity();
        if (activity instanceof TitleBarHost) {
            ((TitleBarHost) activity).resetTitleRightMenu(menuView);
        }
    }

    /** Puts a view of its own in the middle of the screen's title bar (R.id.title_middle_layout). */
    public void resetTitleMiddleMenu(ViewGroup menuView) {
        setTitleArea(R.id.title_middle_layout, menuView);
    }

    private void setTitleArea(int id, View content) {
        Activity activity = getActivity();
        View area = activity == null ? null : activity.findViewById(id);
        if (area instanceof ViewGroup) {
            ((ViewGroup) area).removeAllViews();
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            ((ViewGroup) area).addView(content);
            area.setVisibility(View.VISIBLE);
        }
    }

    public void setTopRightMenuVisibility(boolean visible) {
        setAreaVisibility(R.id.title_right_layout, visible);
    }

    public void setTopMiddleMenuVisibility(boolean visible) {
        setAreaVisibility(R.id.title_middle_layout, visible);
    }

    private void setAreaVisibility(int id, boolean visible) {
        Activity activity = getActivity();
        View area = activity == null ? null : activity.findViewById(id);
        if (area != null) {
            area.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether the screen behind the fragment shows through (false: the fragment paints its own background). */
    public void setBGNoTransparent(boolean transparent) {
        if (mContentView != null && !transparent) {
            mContentView.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /** Whether the screen may be used beside another app while this fragment shows. */
    public void setEnableMultitasking(boolean enabled) {
        multitaskingEnabled = enabled;
        if (getActivity() instanceof BaseListener) {
            ((BaseListener) getActivity()).setOnMutiSizeChangeListener(enabled ? sizeListener : null);
            if (enabled) {
                windowPercent = ((BaseListener) getActivity()).getWindowPercent();
                isMultiWindow = windowPercent < 100;
            }
        }
    }

    public boolean multitaskingEnabled;

    /** The share of the display (percent: 33, 50, 67 or 100) the screen has. */
    public int getWindowPercent() {
        Activity activity = getActivity();
        if (activity == null || !activity.isInMultiWindowMode()) {
            return 100;
        }
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        int window = activity.getWindow().getDecorView().getWidth();
        int percent = screen == 0 || window == 0 ? 100 : window * 100 / screen;
        return percent <= 40 ? 33 : percent <= 58 ? 50 : percent <= 80 ? 67 : 100;
    }

    /** The screen's share of the display changed (windowMode: 33, 50, 67 or 100). */
    public void onMultiWindowChange(int windowMode, int flag) {
    }

    /** Shows the fragment of that class, without arguments, in this fragment's place; back returns here. */
    public void addFragment(String className) {
        addFragment(className, null);
    }

    /** Shows the fragment of that class, with the arguments, in this fragment's place; back returns here. */
    public void addFragment(String className, Bundle args) {
        Fragment fragment = Fragment.instantiate(getActivity(), className);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setBundle(args);
        }
        getFragmentManager().beginTransaction()
                .replace(((View) getView().getParent()).getId(), fragment, className)
                .addToBackStack(className)
                .commit();
    }

    /** Whether the screen holding the fragment is one of the program's screens (it has their title bar). */
    public boolean isBaseActivity() {
        return getActivity() instanceof TitleBarHost;
    }

    /** The taps on the title bar's menu go to this listener (see rightTitleClickInterface). */
    public void setRightTitleClickInterface(ActivityInitListener listener) {
        if (getActivity() instanceof TitleBarHost) {
            ((TitleBarHost) getActivity()).setMenuClickListener(listener);
        }
    }

    /** The title on the left of the screen's title bar. */
    public void resetTitleLeftMenu(int titleId) {
        setTitle(titleId);
    }

    public void setTopLeftMenuVisibility(boolean visible) {
        setAreaVisibility(R.id.title_left_layout, visible);
    }

    /** Taps on the middle of the title bar go to this listener. */
    public void setTopMiddleAreaListener(View.OnClickListener listener) {
        Activity activity = getActivity();
        View area = activity == null ? null : activity.findViewById(R.id.title_middle_layout);
        if (area != null) {
            area.setOnClickListener(listener);
        }
    }

    /** Back to the home page: the tab host's home, or the screen closes when it has no host. */
    public void gotoHomePage() {
        if (mainActivity != null) {
            mainActivity.backToHome();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // ---- voice commands (SpeechCommandHandler): a page that reacts to one overrides it; by
    // default a command does nothing (no result, nothing found, nothing deleted)

    @Override
    public CommandResult speechCMD(int index) {
        return null;
    }

    @Override
    public void speechHelp() {
    }

    @Override
    public void speechRecord() {
    }

    @Override
    public String speechEnterSystem(String systemName) {
        return "";
    }

    @Override
    public void speechClearFaultCode() {
    }

    @Override
    public void speechSelectAll() {
    }

    @Override
    public void speechUnSelect() {
    }

    @Override
    public void speechRefresh() {
    }

    @Override
    public void speechValue() {
    }

    @Override
    public void speechCombination() {
    }

    @Override
    public void speechSaveReport() {
    }

    @Override
    public void speechCreateReport() {
    }

    @Override
    public boolean speechViewPageByNum(int position) {
        return false;
    }

    @Override
    public boolean speechShareReport() {
        return false;
    }

    @Override
    public boolean speechComfirm() {
        return false;
    }

    @Override
    public int speechDelete() {
        return 0;
    }

    @Override
    public String speechGotoModel(String modelName) {
        return "";
    }

    @Override
    public void speechPrintInfo() {
    }

    @Override
    public void speechExitDiagnose() {
    }

    @Override
    public void speechGotoHome() {
    }

    @Override
    public void speechGotoPrepage() {
    }

    @Override
    public void speechGotoRepairReport() {
    }

    @Override
    public CommandResult speechGotoTraditionDiagnose(String type) {
        return null;
    }

    @Override
    public void speechGotoAiDiagnose() {
    }

    @Override
    public void speechGraphic() {
    }

    @Override
    public boolean speechDeleteSth(String pageName) {
        return false;
    }

    @Override
    public boolean speechDownLoadSoft(String saledateRange) {
        return false;
    }

    /** Puts a home button on the right of the title bar: a tap goes back to the home page. */
    public void addRightTopButtonHome() {
        Activity activity = getActivity();
        if (!(activity instanceof TitleBarHost)) {
            return;
        }
        ImageView home = new ImageView(activity);
        home.setImageResource(R.drawable.select_right_top_btn_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHomePage();
            }
        });
        ((TitleBarHost) activity).resetTitleRightMenu(home);
    }

    /** The page's background: the drawable the theme attribute names. */
    public void setBackGround(int themeAttr) {
        View view = getView();
        if (view != null && getActivity() != null) {
            android.util.TypedValue value = new android.util.TypedValue();
            if (getActivity().getTheme().resolveAttribute(themeAttr, value, true) && value.resourceId != 0) {
                view.setBackgroundResource(value.resourceId);
            }
        }
    }

    /** The page's window went into (true) or out of a split screen; pages that lay out differently override this. */
    public void inOrOutWindow(boolean inWindow) {
    }

    /** resetBottomRightEnableByText as the report screens call it, with their context first. */
    public void resetBottomRightEnableByText(Context context, ViewGroup bar, String text, boolean enabled) {
        resetBottomRightEnableByText(bar, text, enabled);
    }

    /** A click on one of the page's own views; pages that listen to their views override this. */
    public void onClick(View view) {
    }

    /** The save button of the page was pressed; pages with something to save override this. */
    public void onSaveButtonClick() {
    }

    /** Hides the second (plus) menu on the right of the host's title bar. */
    public void hideTitleRightPlus() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideRightPlusLayout();
        }
    }

    /** Shows or hides the title bar's right menu (the page's top-right buttons). */
    public void resetRightTitleMenuVisible(boolean visible) {
        setTopRightMenuVisibility(visible);
    }

    /** The name the page is tracked under (its class name; pages may give another). */
    public String getFragmentName() {
        return getClass().getName();
    }

    /** A tap on a title-bar entry that is told by its text; fragments with such entries override it. */
    public void rightTitleClickEventPlus(String title, View view) {
    }
}

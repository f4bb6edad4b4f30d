/*
 * Shows a diagnostic menu, received as a serialized list in the fragment arguments, either as a
 * searchable list or as a grid of tiles, and reports each selection back to the diagnose session.
 * onAttach reads the arguments and decides on grid mode. onActivityCreated builds the views
 * through setupMenuViews, which also sets up the bottom translate and help buttons. Selections
 * from the list adapter, the grid tiles, speech results and the key handler all go through
 * onMenuItemClick. A generation counter and short delay threads decide when clickEnabled, which
 * onKeyDown checks, turns back on. Translation runs in doInBackground via request(), fills a title
 * map through Translator callbacks, reports progress to a Handler, and onSuccess hands the result
 * to the adapter.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicMenuBean;
import com.renvenix.diagnosemodule.bean.BasicMenuWithLabelBean;
import com.renvenix.diagnosemodule.bean.CompressorTest.CompressorTestUtl;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.FeedbackUtil;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import lib.app.support.page.PageRegistry;
import app.config.AppConfig;
import lib.app.main.data.bean.translate.MenuTranslation;
import lib.app.main.ui.diagnose.adapter.MenuListAdapter;
import lib.app.main.ui.diagnose.screen.ScreenStateManager;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.pro.feature.speech.parse.SpeechData.CommandAttribute;
import app.core.pro.feature.speech.parse.SpeechData.SpeechResult;
import com.renvenix.x431pro.activity.diagnose.fragment.SearchTextWatcher;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.core.ui.util.DensityUtils;
import app.core.main.util.ProcessRegistry;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.Translator;
import lib.app.main.util.report.MenuInfoBuilder;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DiagnoseFlowState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.util.StringUtils;

public class MenuListFragment extends BaseDiagnoseFragment implements MenuListAdapter.EcuInfo {

    /**
     * Looked up in the activity's views by setupMenuViews and hidden in grid mode; onResume
     * requests focus on it, so setupMenuViews must have run first, which onActivityCreated
     * ensures.
     */
    public ListView listView;

    /**
     * Built by setupMenuViews only in list mode and only for a non-empty menu, so it stays null in
     * grid mode or when the menu is empty.
     */
    public MenuListAdapter adapter = null;

    /**
     * Read from the "MenuList" argument in onAttach; positions in this list are what
     * onMenuItemClick sends back, and numberMenuTitles may rewrite its titles in place.
     */
    public ArrayList<BasicMenuBean> menuList = null;

    /**
     * Chooses the command base in command mode, and hides the activity's sub label layout in
     * onAttach when true.
     */
    public boolean isSubMenu = false;

    /**
     * Taken from the "FirstItem" argument and used as the initial list selection, halved in
     * landscape.
     */
    public int firstItem = 0;
    /**
     * Menu type code from the "MenuType" argument; compared with "149", "330", "340", "310" and
     * "320" to pick the click encoding, the back handling and whether the help button shows.
     */
    public String menuType;

    /**
     * Volatile because the delay threads set it while onKeyDown reads it on the UI thread; while
     * it is false, onKeyDown swallows every key.
     */
    public volatile boolean clickEnabled = false;

    /**
     * Bumped under the fragment's lock on each click; a delay thread sets clickEnabled only if the
     * generation still matches. Example: a click makes it 1 and a second click within one second
     * makes it 2, so the first thread sees 1 != 2 and leaves the flag alone.
     */
    private int clickGeneration = 0;

    /**
     * Last clicked position; also stored in the session's diagnose info and added to the command
     * id in command mode.
     */
    public int selectedIndex = 0;

    public String menuTitle;

    /**
     * Taken from the "FirstItemForDiag" argument and packed after the position in non-command
     * responses when the diagnose status is 2 or more, and in the "330"/"340" response.
     */
    public int firstItemForDiag = 0;

    /**
     * Help text from the "MenuHelp" argument, shown by the help bottom button.
     */
    public String menuHelp;

    public ConfirmDialog3 helpDialog;

    public boolean unusedFlag = false;

    /**
     * Created fresh for each translation run by initTranslationDialog and dismissed on success,
     * failure or a failure message.
     */
    public DiagnoseFlowState translatingDialog;
    public ProgressBar progressBar;
    /**
     * Created in initTranslationDialog on the thread that calls it, so progress and failure
     * messages sent from translation callbacks are handled there.
     */
    public Handler handler;
    /**
     * Message code for progress updates; arg1 carries a percentage from 0 to 100.
     */
    public final int progressMessageWhat = 121212;
    /**
     * Cached translation result; once it is set, toggleTranslation reapplies it to the adapter
     * without a new request.
     */
    public MenuTranslation translationTask;
    /**
     * Passed to request() and checked in doInBackground, onSuccess and onFailure to recognise the
     * translation job.
     */
    public final int translationRequestCode = 10086;
    /**
     * Message code that makes the handler show a failure toast and reset the translate button.
     */
    public final int translationFailedWhat = 131313;
    /**
     * Set true by any translation error, which ends the title loop and stops doInBackground from
     * caching a result; toggleTranslation resets it to false before each new run.
     */
    public boolean translationDone;
    // 搜索框
    public ClearEditText searchEdit;
    /**
     * Filters the list adapter as the search text changes; only created in list mode.
     */
    public SearchTextWatcher searchWatcher;

    /**
     * Grid tile containers found in buildGridMenu; each tile's second child is a TextView whose
     * text the click listener looks up in titleIndexMap.
     */
    public LinearLayout layoutReadDtc;
    public LinearLayout layoutClearDtc;
    public LinearLayout layoutReadDataStream;
    public LinearLayout layoutActuationTest;
    public LinearLayout layoutSpecialFunction;
    public LinearLayout layoutReadFreezeFrame;
    public LinearLayout layoutVersionInformation;

    /**
     * Grid container shown instead of the list in grid mode.
     */
    public LinearLayout gridLayout;

    /**
     * True only when prepareEnglishMenu ran under an English locale and found every standard title
     * in the menu.
     */
    public boolean gridMode = false;

    /**
     * Four fixed titles filled by initStandardTitles; getMenuIconRes uses entries 2 and 3 for
     * icons.
     */
    public ArrayList<String> englishStandardTitles = new ArrayList<>();
    /**
     * Menu titles that match one of featureTitles; decides which feature tiles show in the classic
     * grid and which synthetic tiles get added in tile style.
     */
    public ArrayList<String> extraTitles = new ArrayList<>();
    /**
     * Three fixed titles whose order matters: entries 0, 1 and 2 map to the special function,
     * freeze frame and version tiles and icons.
     */
    public ArrayList<String> featureTitles = new ArrayList<>();

    /**
     * Maps a displayed title, both trimmed and untrimmed, to its position in menuList so that a
     * grid click can be turned back into a menu position.
     */
    public HashMap<String, Integer> titleIndexMap = new HashMap<String, Integer>();

    /**
     * Menu items that are neither standard nor feature titles; in tile style buildGridMenu adds
     * synthetic entries at the front.
     */
    public ArrayList<BasicMenuBean> extraMenuItems = new ArrayList<>();

    /**
     * True once tile-style buildGridMenu has inserted synthetic items, so a rebuild, for example
     * from onMultiWindowChange, removes them before inserting again.
     */
    public boolean extraItemsAdded = false;

    public int translationProgress = 0;

    /**
     * Runs on the background thread from doInBackground: puts the header title into a loading
     * state, then asks Translator once for each distinct non-empty title. The returned map is
     * keyed by the untrimmed title and filled by the onTranslateResult callbacks, while the
     * trimmed text is what gets translated.
     */
    public final Map<String, String> translateMenuTitles() {
        Logger.info("yuandong", "local lang： " + LocaleUtils.getLanguage());
        //显示正在加载
        Translator.getInstance().showLoading(mContentView.findViewById(R.id.tv_head_title),
                new Translator.TranslateListener() {
                    @Override
                    public void onTranslateError() {
                        // 翻译失败
                        translationDone = true;

                        // UI work is left to the handler's thread by posting the failure code
                        // instead of touching views here.
                        Message message = handler.obtainMessage(translationFailedWhat);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onTranslateResult(String text) {
                    }

                    @Override
                    public void onTranslateComplete() {
                    }
                });


        // 对于一般菜单项翻译后显示对应菜单项
        final Map<String, String> map = new HashMap<String, String>();
        // Progress restarts at zero for each run, because a new run can follow a failed one.
        translationProgress = 0;
        // 通过异步框架翻译菜单
        for (int i = 0; i < menuList.size() && !translationDone; i++) {
            final String str = menuList.get(i).getTitle();
            final int index = i;
            // Empty and repeated titles are not sent, but they still advance the progress bar in
            // the else branch. Example: with 4 items where the second repeats the first, i=1
            // reports (1+1)*100/4 = 50.
            if (!"".equals(str) && !map.containsKey(str)) {
                Translator.getInstance().translate(str.trim(),
                        new Translator.TranslateListener() {
                            @Override
                            public void onTranslateError() {
                                // 翻译失败
                                translationDone = true;

                                Message message = handler.obtainMessage(translationFailedWhat);
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onTranslateResult(String text) {
                                map.put(str, text);
                            }

                            @Override
                            public void onTranslateComplete() {

                                // 修改进度条
                                translationProgress = (index + 1) * 100 / menuList.size();
                                Message message = handler.obtainMessage(progressMessageWhat, translationProgress, 0);
                                handler.sendMessage(message);
                            }
                        });
            } else {

                // 修改进度条
                translationProgress = (i + 1) * 100 / menuList.size();
                Message message = handler.obtainMessage(progressMessageWhat, translationProgress, 0);
                handler.sendMessage(message);
            }
        }

        return map;
    }

    @Override
    public String getHelpText() {
        return menuHelp;
    }

    @Override
    public String getTitleText() {
        // The menu's own title is used only when the diagnose library path exists and the title is
        // non-empty; otherwise the fixed diagnose menu string is returned.
        if (FileUtils.exists(DiagnoseConstants.DIAGNOSE_LIB_PATH) && !TextUtils.isEmpty(menuTitle)) {
            return menuTitle;
        }
        return getString(R.string.fragment_title_diagnosemenu);
    }

    @Override
    public String getMenuInfo() {
        // Falls back to the base description when there are no items; otherwise builds one from
        // the menu list.
        if (menuList == null || menuList.size() == 0) {
            return super.getMenuInfo();
        } else {
            return MenuInfoBuilder.build(getActivity(), menuList);
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        // Only the translation request is handled. The map becomes translationTask only if no
        // error occurred, and the constant 0 returned carries no data because onSuccess reads the
        // result from the field.
        if (requestCode == translationRequestCode) {
            Map<String, String> map = translateMenuTitles();
            if (!translationDone) {
                translationTask = new MenuTranslation();
                translationTask.setMap(map);
            }
        }
        return 0;
    }

    @Override
    public void onMenuItemClick(int position) {
        // A fast-click guard drops rapid repeat selections before any state changes.
        if (StringUtils.isFastClick()) {
            return;
        }
        selectedIndex = position;
        // Picking an index other than AppConfig.lastMenuIndex resets that shared value to -2;
        // picking the same index leaves it alone.
        if (selectedIndex != AppConfig.lastMenuIndex) {
            AppConfig.lastMenuIndex = -2;
        }
        getDiagnoseSession().getDiagnoseInfo().setMenuSelectIndex(selectedIndex);

        final int generation;
        // Clicks are disabled and a new generation taken together under the lock, so the delay
        // thread below compares against this click's generation.
        synchronized (this) {
            clickEnabled = false;
            generation = ++clickGeneration;
        }
        // After one second clickEnabled turns back on, unless a later click or the
        // activity-created thread has taken a newer generation.
        new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (MenuListFragment.this) {
                    if (generation == clickGeneration) {
                        clickEnabled = true;
                    }
                }
            }
        }.start();

        ProcessRegistry.getInstance().recordMenuTitle(menuList.get(position).getTitle());

        // Menu type "149" casts the item to BasicMenuWithLabelBean and passes a one-element list
        // to CompressorTestUtl, so for this type the list must hold that subtype.
        if (menuType.equals("149")) {
            ArrayList<BasicMenuWithLabelBean> menuList = new ArrayList<BasicMenuWithLabelBean>();
            menuList.add((BasicMenuWithLabelBean) this.menuList.get(position));
            CompressorTestUtl.getInstance().retForMenuWithLabelClick(menuList, false);
        } else {
            if (!(menuType.equals("330") || menuType.equals("340"))) {
                getDiagnoseSession().setSelectState(1);
                // In command mode the command id is the base plus the position. Example: not a
                // submenu and position 2 gives 49152 + 2 = 49154.
                if (getDiagnoseSession().isCommandMode()) {
                    int cmdID = isSubMenu ? 45056 : 49152;
                    getDiagnoseSession().sendCommand(cmdID + this.selectedIndex, new byte[0]);
                } else {
                    int type = 3;
                    String firstItem;
                    DiagnoseSession diagnoseSession;
                    String cmdNumber;
                    // Below status 2 the position is sent as a plain decimal string with type 17;
                    // otherwise the hex of the position is followed by the hex of
                    // firstItemForDiag, with type 3.
                    if (getDiagnoseSession().getDiagnoseInfo().getDiagnoseStatue() < 2) {
                        firstItem = String.valueOf(position);
                        diagnoseSession = getDiagnoseSession();
                        cmdNumber = FeedbackUtil.getMenuListType();
                        type = 17;
                    } else {
                        firstItem = ByteHexHelper.intToHexBytes(String.valueOf(position)) + ByteHexHelper.intToHexBytes(String.valueOf(firstItemForDiag));
                        diagnoseSession = getDiagnoseSession();
                        cmdNumber = FeedbackUtil.getMenuListType();
                    }
                    diagnoseSession.sendResponse(cmdNumber,
                            firstItem,
                            type);
                }
            } else {
                // Types "330" and "340" send command "78" with "0", then the position and
                // firstItemForDiag as two hex strings. Example, if each gives two digits: position
                // 3 and firstItemForDiag 1 give "0" + "03" + "01" = "00301".
                getDiagnoseSession().sendResponse("78", "0" + ByteHexHelper.intToTwoHexString(position) + ByteHexHelper.intToTwoHexString(firstItemForDiag), 3);
            }
        }
    }

    @Override
    public boolean needSpeechListener() {
        return AppUtils.isSpeechEnabled(this.mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views are built only after the parent's setup, and then a 500 ms thread turns clicks
        // on.
        super.onActivityCreated(savedInstanceState);
        setupMenuViews();

        final int generation;
        // The generation is captured now, so a click during the 500 ms wait outranks this thread
        // and keeps its own one-second delay.
        synchronized (this) {
            generation = clickGeneration;
        }
        new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (MenuListFragment.this) {
                    if (generation == clickGeneration) {
                        clickEnabled = true;
                    }
                }
            }
        }.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The order matters: prepareEnglishMenu must compare titles before numberMenuTitles adds
        // "[n]" prefixes, because prefixed titles would no longer equal the standard titles and
        // grid mode would never turn on.
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuList = (ArrayList<BasicMenuBean>) bundle.getSerializable("MenuList");
            // Grid layout is only considered when the device supports the grid menu and the
            // classic menu version is off, or when the tile menu style is on.
            if ((AppUtils.supportsGridMenu(getActivity()) && !GDApplication.isClassicMenuVersion()) || AppUtils.useTileMenuStyle()) {
                prepareEnglishMenu();
            }
            // When speech is on, titles get numeric prefixes so spoken order ids can address them;
            // in grid mode the numbered titles are also added to titleIndexMap.
            if (needSpeechListener()) {
                numberMenuTitles();
                if (gridMode) {
                    for (int i = 0; i < menuList.size(); i++) {
                        titleIndexMap.put(menuList.get(i).getTitle(), i);
                    }
                }
            }
            firstItem = bundle.getInt("FirstItem");
            firstItemForDiag = bundle.getInt("FirstItemForDiag");
            menuType = bundle.getString("MenuType");
            menuTitle = bundle.getString("MenuTitle");
            menuHelp = bundle.getString("MenuHelp");
            // isSubMenu changes only when the argument key is present; otherwise it keeps its
            // default of false.
            if (bundle.containsKey("isSubMenu")) {
                isSubMenu = bundle.getBoolean("isSubMenu", false);
                if (isSubMenu) {
                    View subLabelLayout = activity.findViewById(R.id.sub_label_parent_layout);
                    if (subLabelLayout != null) {
                        subLabelLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's entry, keyed by class name, from the page registry for the
        // activity.
        PageRegistry.getInstance().remove(getActivity(), MenuListFragment.class.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object msg) {
        // Results that arrive after the fragment has been detached are ignored, because the
        // cleanup below needs resources and views.
        if (!isAdded()) {
            return;
        }
        if (requestCode == translationRequestCode) {
            // On a failed translation the dialog is dismissed, the translate button unchecked and
            // re-enabled, so the user can try again.
            if (translatingDialog != null && translatingDialog.isShowing()) translatingDialog
                    .dismiss();
            setBottomRightCheck(0, false);
            // 按钮恢复可用状态
            resetBottomRightEnableByText(getString(R.string.btn_translation), true);
        }
        super.onFailure(requestCode, errorCode, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 菜单尚未就绪时不做任何响应
        if (!clickEnabled) {
            return true;
        }


        // Back is always consumed here; what it does depends on the mode and the menu type.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In datastream-only mode back exits the diagnosis unless a datastream recording is
            // running.
            if (MainActivity.isDatastreamOnlyMode()) {
                if (!getDiagnoseSession().getDiagnoseInfo().isDatastreamRecord())
                    getDiagnoseSession().exitDiagnose(0);
                return true;
            } else if(MainActivity.isPresetDiagnoseMode()){
                // In preset mode at status 1, back only turns manual mode off and sends a type 5
                // response; if manual mode is already off it does nothing. At other statuses it
                // exits unless recording.
                if(getDiagnoseSession().getDiagnoseInfo().getDiagnoseStatue() == 1){
                    if(DiagnoseController.getInstance().isManualModeEnabled()){
                        DiagnoseController.getInstance().setManualModeEnabled(false);
                        getDiagnoseSession().sendResponse(null, null, 5);
                    }
                } else if (!getDiagnoseSession().getDiagnoseInfo().isDatastreamRecord()) {
                    getDiagnoseSession().exitDiagnose(0);
                }
                return true;
            } else if (menuType.equals("149")) {
                if (menuList != null && menuList.size() > 0) {
                    CompressorTestUtl.getInstance().clearType2ValueForMenuWithLabel(((BasicMenuWithLabelBean) menuList.get(0)).getMenu_type());
                }
                CompressorTestUtl.getInstance().onKeyDownClickMenuWithLabel();
            } else {
                // Every other menu type answers back with a type 5 response carrying no command
                // and no data.
                getDiagnoseSession().sendResponse(null, null, 5);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowChange(int currentState, int option) {
        // Tile-style grids are rebuilt because buildGridMenu's column count and DTC orientation
        // depend on the window percentage.
        if (gridMode && AppUtils.useTileMenuStyle()) {
            setupMenuViews();
        }
        MenuListAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            // Any state other than 100 puts the adapter into wide mode.
            currentAdapter.setWideMode(currentState != 100);
            currentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing focus and focusability on pause keeps the search box from holding the keyboard
        // while the fragment is in the background.
        if (searchEdit != null) {
            searchEdit.clearFocus();
            searchEdit.setFocusable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenStateManager.getInstance().refresh(getActivity(), false);
        listView.requestFocus();
        // The search box regains focus only on screens that are not compact.
        if (NetworkUtils.isCompactScreen() == false && (searchEdit != null)) {
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
        }
    }

    @Override
    public boolean onSpeechDataSuccess(int index, Object result) {
        // Only index -1 with a SpeechResult is handled here; the first command's order id is
        // 1-based, matching the "[n]" prefixes. Example: order id 3 selects position 2.
        if (index != -1 || !(result instanceof SpeechResult)) {
            return super.onSpeechDataSuccess(index, result);
        }

        CommandAttribute cmd = (CommandAttribute) ((SpeechResult) result).getArrCmdAtt().get(0);
        int ordId = cmd.getOrderId() - 1;
        // Order ids past the end of the menu fall through to the parent's handling.
        if (ordId < menuList.size()) {
            onMenuItemClick(ordId);
            return true;
        } else {
            return super.onSpeechDataSuccess(index, result);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // As in onFailure, late results after detach are dropped.
        if (!isAdded()) {
            return;
        }
        if (requestCode == translationRequestCode) {
            if (translatingDialog != null && translatingDialog.isShowing()) translatingDialog
                    .dismiss();
            // The cached translation is applied to the adapter, and the button is re-enabled now
            // that the background work has ended.
            adapter.setTranslation(translationTask);
            adapter.notifyDataSetChanged();
            // 恢复按钮可用状态
            if (isAdded())
                resetBottomRightEnableByText(getString(R.string.btn_translation), true);
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * Prefixes each title in place with its 1-based position. Example: "Read Fault Code" at index
     * 0 becomes "[1]Read Fault Code", and a second call would add another prefix.
     */
    public final void numberMenuTitles() {
        if (this.menuList != null) {
            BasicMenuBean menuItem;
            for (int index = 0; index < this.menuList.size(); ++index) {
                menuItem = this.menuList.get(index);
                menuItem.setTitle("[" + (index + 1) + "]" + this.menuList.get(index).getTitle());
            }
        }
    }

    /**
     * Swaps the read and clear DTC tile icons for the tile-style drawables.
     */
    public final void setDtcIconBackgrounds() {
        ((ImageView) mContentView.findViewById(R.id.iv_read_dtc)).setBackgroundResource(R.drawable.grapmenu_read_dtc_mm5);
        ((ImageView) mContentView.findViewById(R.id.iv_clear_dtc)).setBackgroundResource(R.drawable.grapmenu_clear_dtc_mm5);
    }

    /**
     * Decides grid mode for English only: each trimmed title is counted as standard, sorted into
     * extraTitles if it is a feature title, or kept in extraMenuItems. Any other language leaves
     * gridMode false and the lists untouched.
     */
    public final void prepareEnglishMenu() {
        if (!LocaleUtils.getLanguage().equalsIgnoreCase("EN")) {
            return;
        }

        initStandardTitles();

        titleIndexMap.clear();
        extraMenuItems.clear();
        extraTitles.clear();

        BasicMenuBean menuBean;

        int standardCount = 0;

        // A menu shorter than the standard list can't hold every standard title, so the scan is
        // skipped and gridMode ends up false.
        if (menuList != null && menuList.size() >= englishStandardTitles.size()) {
            boolean checked = false;
            for (int i = 0; i < menuList.size() ; i++) {
                menuBean = menuList.get(i);
                String item = menuBean.getTitle().trim();
                checked = false;
                for (int j = 0; j < englishStandardTitles.size(); j++) {
                    // Matching is exact and case-sensitive on the trimmed title.
                    if (item.equals(englishStandardTitles.get(j))) {
                        checked = true;
                        standardCount++;
                        break;
                    }
                }
                if (!checked) {
                    if (featureTitles.contains(item)) {
                        extraTitles.add(item);
                    } else {
                        extraMenuItems.add(menuBean);
                    }
                }
            }
        }
        // Example: the four standard titles plus "Special Function" and "Reset" give standardCount
        // 4, so gridMode is true, extraTitles holds "Special Function" and extraMenuItems holds
        // the "Reset" item.
        gridMode = standardCount == englishStandardTitles.size();
        if (gridMode) {
            for (int i = 0; i < menuList.size(); i++) {
                // Both forms are stored so that a lookup works whether the displayed text was
                // trimmed or not.
                titleIndexMap.put(menuList.get(i).getTitle().trim(), i);
                titleIndexMap.put(menuList.get(i).getTitle(), i);
            }
        }
    }

    @Override
    public void rightBottomClickEvent(int index, View view) {
        super.rightBottomClickEvent(index, view);

        // The indexes follow the order that initBottomView receives in setupBottomButtons: 0 is
        // translate and 1 is help.
        switch (index) {
            case 0:
                toggleTranslation();
                break;
            case 1:
                helpDialog = new ConfirmDialog3(getActivity());
                helpDialog.show(getString(R.string.dialog_title_help), getHelpText());
                break;
        }

    }

    /**
     * Builds the grid: fixed DTC tiles, then either the classic fixed tiles or, in tile style,
     * rows of one to three cells holding the extra items. Every cell shares one listener that
     * turns its text back into a menu position.
     */
    public final void buildGridMenu() {
        LinearLayout llParent = (LinearLayout) mContentView.findViewById(R.id.ll_other);

        layoutReadDtc = (LinearLayout) mContentView.findViewById(R.id.ll_read_dtc);
        layoutClearDtc = (LinearLayout) mContentView.findViewById(R.id.ll_clear_dtc);
        layoutReadDataStream = (LinearLayout) mContentView.findViewById(R.id.ll_read_ds);
        layoutActuationTest = (LinearLayout) mContentView.findViewById(R.id.ll_actuation_test);
        layoutSpecialFunction = (LinearLayout) mContentView.findViewById(R.id.ll_special_function);
        layoutReadFreezeFrame = (LinearLayout) mContentView.findViewById(R.id.ll_read_freeze_frame);
        layoutVersionInformation = (LinearLayout) mContentView.findViewById(R.id.ll_version_information);

        if (AppUtils.useTileMenuStyle()) {
            LinearLayout llManageDtc = (LinearLayout) mContentView.findViewById(R.id.ll_manage_dtc);
            // In tile style the DTC tiles stack vertically when the window is multi-window and
            // under 50 percent.
            llManageDtc.setOrientation(isMultiWindow && getWindowPercent() < 50 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            layoutReadDtc.setMinimumWidth(DensityUtils.dpToPx(110f));
            layoutClearDtc.setMinimumWidth(DensityUtils.dpToPx(110f));
            layoutReadDtc.setBackground(getResources().getDrawable(R.drawable.matco_grap_menu_mm5));
            layoutClearDtc.setBackground(getResources().getDrawable(R.drawable.matco_grap_menu_mm5));
            mContentView.findViewById(R.id.tv_manage_dtc).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.ll_dtc_span).setVisibility(isMultiWindow ? View.GONE : View.VISIBLE);
            mContentView.findViewById(R.id.tv_additional_feature).setVisibility(View.VISIBLE);
            setDtcIconBackgrounds();
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {

            // Takes the text of child 1 of the clicked container and selects the mapped position;
            // text that is not in titleIndexMap does nothing.
            @Override
            public void onClick(View view) {
                String str = "";
                if (view instanceof LinearLayout) {
                    str += ((TextView) ((LinearLayout) view).getChildAt(1)).getText();
                }
                if (titleIndexMap.containsKey(str)) {
                    onMenuItemClick(titleIndexMap.get(str));
                }
            }
        };

        layoutReadDtc.setOnClickListener(onClickListener);
        layoutClearDtc.setOnClickListener(onClickListener);

        // Classic grid: the fixed tiles are used, and each feature tile is hidden unless the menu
        // contained that feature title.
        if (!AppUtils.useTileMenuStyle()) {
            layoutReadDataStream.setOnClickListener(onClickListener);
            layoutActuationTest.setOnClickListener(onClickListener);
            layoutSpecialFunction.setOnClickListener(onClickListener);
            layoutReadFreezeFrame.setOnClickListener(onClickListener);
            layoutVersionInformation.setOnClickListener(onClickListener);

            if (!extraTitles.contains(featureTitles.get(0))) {
                layoutSpecialFunction.setVisibility(View.GONE);
            }
            if (!extraTitles.contains(featureTitles.get(1))) {
                layoutReadFreezeFrame.setVisibility(View.GONE);
            }
            if (!extraTitles.contains(featureTitles.get(2))) {
                layoutVersionInformation.setVisibility(View.GONE);
            }

        } else {
            // Tile style rebuilds the rows below from scratch, so old rows are removed first.
            llParent.removeAllViews();

            // 移除上次加入的数据流、动作测试及附加功能项
            if (extraItemsAdded) {
                int i = extraTitles.size() - 1 + 2;
                for (; i > -1; i--) {
                    extraMenuItems.remove(i);
                }
            }
            layoutReadDataStream.setVisibility(View.GONE);
            layoutActuationTest.setVisibility(View.GONE);
            layoutSpecialFunction.setVisibility(View.GONE);
            layoutReadFreezeFrame.setVisibility(View.GONE);
            layoutVersionInformation.setVisibility(View.GONE);
            // "Read Data Stream" and "Actuation Test" go first, then each feature title from index
            // 2, so they show as tiles ahead of the other items.
            BasicMenuBean menuBean = new BasicMenuBean();
            menuBean.setTitle("Read Data Stream");
            extraMenuItems.add(0, menuBean);

            menuBean = new BasicMenuBean();
            menuBean.setTitle("Actuation Test");
            extraMenuItems.add(1, menuBean);

            for (int i = 0; i < extraTitles.size(); i++) {
                menuBean = new BasicMenuBean();
                menuBean.setTitle(extraTitles.get(i));
                extraMenuItems.add(i + 2, menuBean);
            }
            extraItemsAdded = true;
        }

        int itemTotalCount = extraMenuItems.size();
        int columnCount = 3;
        if (isMultiWindow) {
            // Column count follows the window share: under 50 percent gives 1, under 67 gives 2,
            // otherwise 3. Example: 60 percent gives 2 columns; outside multi-window it is always
            // 3.
            columnCount = getWindowPercent() < 50 ? 1 : getWindowPercent() < 67 ? 2 : 3;
        }

        int step = columnCount;
        int secondIndex;
        int thirdIndex;
        // Each inflated row holds up to three cells, and i advances by the column count. Example:
        // 7 items in 3 columns start rows at 0, 3 and 6, so the last row has one item.
        for (int i = 0; i < itemTotalCount; i += step) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_list_grap_menu, null);
            itemView.findViewById(R.id.ll_first).setOnClickListener(onClickListener);
            if (AppUtils.useTileMenuStyle()) {
                itemView.findViewById(R.id.iv_first).setBackgroundResource(getMenuIconRes(extraMenuItems.get(i).getTitle()));
                itemView.findViewById(R.id.ll_first).setBackground(getResources().getDrawable(R.drawable.matco_grap_menu_mm5));
            }
            ((TextView) itemView.findViewById(R.id.tv_first)).setText(extraMenuItems.get(i).getTitle());
            secondIndex = i + 1;
            // With one column the second and third cells are removed so the first fills the row.
            if (columnCount == 1) {
                itemView.findViewById(R.id.ll_second).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_three).setVisibility(View.GONE);
            } else {
                if (secondIndex < itemTotalCount) {
                    itemView.findViewById(R.id.iv_second).setVisibility(View.VISIBLE);
                    if (AppUtils.useTileMenuStyle()) {
                        itemView.findViewById(R.id.iv_second)
                                .setBackgroundResource(getMenuIconRes(extraMenuItems.get(secondIndex).getTitle()));
                        itemView.findViewById(R.id.ll_second)
                                .setBackground(getResources()
                                        .getDrawable(R.drawable.matco_grap_menu_mm5));
                    }
                    itemView.findViewById(R.id.ll_second).setOnClickListener(onClickListener);
                    ((TextView) itemView.findViewById(R.id.tv_second)).setText(extraMenuItems.get(secondIndex).getTitle());
                    thirdIndex = secondIndex + 1;

                    if (columnCount == 2) {
                        itemView.findViewById(R.id.ll_three).setVisibility(View.GONE);
                    } else {
                        if (thirdIndex < itemTotalCount) {
                            itemView.findViewById(R.id.iv_three).setVisibility(View.VISIBLE);
                            if (AppUtils.useTileMenuStyle()) {
                                itemView.findViewById(R.id.iv_three)
                                        .setBackgroundResource(getMenuIconRes(extraMenuItems.get(thirdIndex).getTitle()));
                                itemView.findViewById(R.id.ll_three)
                                        .setBackground(getResources()
                                                .getDrawable(R.drawable.matco_grap_menu_mm5));
                            }
                            itemView.findViewById(R.id.ll_three).setOnClickListener(onClickListener);
                            ((TextView) itemView.findViewById(R.id.tv_three)).setText(extraMenuItems.get(thirdIndex).getTitle());
                        } else {
                            // INVISIBLE rather than GONE keeps an empty cell's space so tile
                            // widths stay equal across rows.
                            if (AppUtils.useTileMenuStyle()) {
                                itemView.findViewById(R.id.ll_three).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    if (AppUtils.useTileMenuStyle()) {
                        itemView.findViewById(R.id.ll_second).setVisibility(View.INVISIBLE);
                        // With three columns both empty cells keep their space; with two columns
                        // the third cell is removed entirely.
                        itemView.findViewById(R.id.ll_three).setVisibility(columnCount == 3 ? View.INVISIBLE : View.GONE);
                    }
                }
            }
            llParent.addView(itemView);
        }
    }

    @Override
    public String speechGotoModel(String speechResult) {
        if (null == menuList) {
            return "";
        }
        String item;
        for (int i = 0; i < menuList.size(); i++) {
            item = menuList.get(i).getTitle();
            if (item.contains(speechResult) || speechResult.contains(item)) {
                onMenuItemClick(i);
                return "";
            }
        }
        return menuList.isEmpty() ? "" : menuList.get(0).getTitle();
    }

    public final int getMenuIconRes(String title) {
        // Case-insensitive comparison against the fixed lists, so initStandardTitles must have
        // filled them; grid mode, the only path to this call, implies that it has.
        if (title.equalsIgnoreCase(englishStandardTitles.get(2))) {
            // Read Data Stream
            return AppUtils.resolveAttrResourceId(mContext, R.attr.mm5_grapmenu_read_ds);
        } else if (title.equalsIgnoreCase(englishStandardTitles.get(3))) {
            // Actuation Test
            return AppUtils.resolveAttrResourceId(mContext, R.attr.mm5_grapmenu_actuation_test);
        } else if (title.equalsIgnoreCase(featureTitles.get(0))) {
            // Special Function
            return AppUtils.resolveAttrResourceId(mContext, R.attr.mm5_grapmenu_special_func);
        } else if (title.equalsIgnoreCase(featureTitles.get(1))) {
            // Read Freeze Frame
            return AppUtils.resolveAttrResourceId(mContext, R.attr.mm5_grapmenu_read_freeze);
        } else if (title.equalsIgnoreCase(featureTitles.get(2))) {
            // Version Information
            return AppUtils.resolveAttrResourceId(mContext, R.attr.mm5_grapmenu_version_info);
        } else {
            return AppUtils.resolveAttrResourceId(mContext, R.attr.mm5_grapmenu_normal);
        }
    }

    public final void setTpmsTitleMenu() {
        // The right-hand title menu is replaced and AppConfig.tpmsMenuReset set only in that mode
        // and when the current fragment is "SYTEVEX_DIAG".
        if (GDApplication.isSyteVexMode()
                && DiagnoseController.getInstance()
                .isCurrentFragment("SYTEVEX_DIAG")) {
            resetTitleRightMenu(R.drawable.select_right_top_btn_home,
                    com.launch.core.R.drawable.select_right_top_btn_feedback,
                    R.drawable.select_right_top_btn_exit_diag);
            AppConfig.tpmsMenuReset = true;
        }
    }

    public final void initStandardTitles() {
        // Both lists are cleared first so that repeated calls don't append duplicates; the index
        // comments mark the positions other methods rely on.
        englishStandardTitles.clear();
        featureTitles.clear();
        englishStandardTitles.add("Read Fault Code");// 0
        englishStandardTitles.add("Clear Fault Code");// 1
        englishStandardTitles.add("Read Data Stream");// 2
        englishStandardTitles.add("Actuation Test");// 3

        featureTitles.add("Special Function");// 0
        featureTitles.add("Read Freeze Frame");// 1
        featureTitles.add("Version Information");// 2
    }

    @SuppressLint("HandlerLeak")
    public final void initTranslationDialog() {
        // 翻译对话框
        translatingDialog = new DiagnoseFlowState(getActivity(), false, "", getString(R.string.diag_tip_translating), true);
        translatingDialog.setCanceledOnTouchOutside(false);
        progressBar = translatingDialog.getProgressBar();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case progressMessageWhat:
                        progressBar.setProgress(msg.arg1);
                        break;
                    // A failure shows a toast, dismisses the dialog, marks the run done so the
                    // loop stops, and resets the translate button to unchecked and enabled.
                    case translationFailedWhat:
                        ToastUtils.showToast(mContext, R.string.translation_failure);

                        if ((translatingDialog != null) && translatingDialog.isShowing())
                            translatingDialog.dismiss();
                        translationDone = true;

                        setBottomRightCheck(0, false);
                        resetBottomRightEnableByText(getString(R.string.btn_translation),
                                true);
                        break;
                }
            }

        };
    }

    /**
     * Grid mode hides search and the list, shows the scroll container and builds tiles. List mode
     * wires the search box and creates the adapter. The bottom buttons and title menu are set in
     * both modes.
     */
    public final void setupMenuViews() {
        listView = (ListView) getActivity().findViewById(R.id.gridview_menu);
        if (gridMode) {
            getActivity().findViewById(R.id.ll_search).setVisibility(View.GONE);
            gridLayout = (LinearLayout) getActivity().findViewById(R.id.grap_menu);
            listView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.sv_menu).setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.VISIBLE);
            buildGridMenu();
        } else {
            searchEdit = (ClearEditText) mContentView.findViewById(R.id.edit_search_ds);
            searchEdit = (ClearEditText) mContentView.findViewById(R.id.edit_search_ds);
            if (searchEdit != null) {
                if (GDApplication.isLightTheme() || NetworkUtils.isCompactScreen()) {
                    searchEdit.setHintTextColor(mContext.getResources().getColor(R.color.grey_500));
                }
                searchWatcher = new SearchTextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Filtering works only when the list's adapter implements Filterable; the
                        // notify call refreshes the adapter either way.
                        if (listView.getAdapter() instanceof Filterable) {
                            ((Filterable) listView.getAdapter()).getFilter().filter(s.toString());
                        }
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                };

                searchEdit.addTextChangedListener(searchWatcher);
                searchEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search box is made focusable again on click, because onPause turned
                        // focusability off.
                        if (!searchEdit.hasFocus()) {
                            searchEdit.setFocusable(true);
                            searchEdit.setFocusableInTouchMode(true);
                            searchEdit.requestFocus();
                        }
                        InputMethodManager imm =
                                (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard, so a second tap hides it again.
                        imm.toggleSoftInputFromWindow(searchEdit.getWindowToken(),
                                InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                });

                searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Losing focus hides the keyboard, for example when onPause clears focus.
                        if (!hasFocus) {
                            // Close KeyBoard
                            InputMethodManager imm =
                                    (InputMethodManager) getActivity()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                });
            }

            // No adapter is created for an empty menu, leaving the list empty.
            if (menuList != null && menuList.size() > 0) {
                adapter = new MenuListAdapter(menuList, getActivity());

                adapter.setDiagnoseSession(getDiagnoseSession());
                adapter.setFirstItem(firstItem);
                adapter.setFirstItemForDiag(firstItemForDiag);
                adapter.setMenuType(menuType);

                // The adapter reports clicks to this fragment only when the click callback is
                // enabled.
                if (isMenuClickCallbackEnabled()) {
                    adapter.setItemClickListener(this);
                }
                listView.setAdapter(adapter);
                // In landscape the initial selection is halved. Example: firstItem 10 selects row
                // 5 in landscape and row 10 in portrait.
                listView.setSelection(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? firstItem / 2 : firstItem);
                if (GDApplication.isKeyNavigationMode()) listView.setItemsCanFocus(true);
            }
        }
        setupBottomButtons();
        setTpmsTitleMenu();
    }

    public final void toggleTranslation() {

        // When translate is checked, a click goes back to the original titles and restores the
        // header title.
        if (getBottomIsCheck(0)) { // 翻译 已选中时点击
            adapter.setTranslation(null);
            adapter.notifyDataSetChanged();
            //取消选中
            setBottomRightCheck(0, false);

            // 按钮恢复可用状态
            resetBottomRightEnableByText(getString(R.string.btn_translation), true);
            Translator.getInstance().restoreTitle(mContentView.findViewById(R.id.tv_head_title));
        } else {
            // 没菜单时直接点翻译不起作用
            if (menuList != null && menuList.size() != 0) {
                setBottomRightCheck(0, true);
                // The first run starts the background request, shows progress from 0 and disables
                // the button until onSuccess or a failure re-enables it; later runs reuse the
                // cached result at once.
                if (translationTask == null) {
                    translationDone = false;
                    initTranslationDialog();
                    translatingDialog.show();
                    progressBar.setProgress(0);
                    //执行翻译请求
                    request(translationRequestCode);
                    //强制按钮不可用
                    resetBottomRightEnableByText(getString(R.string.btn_translation), false);

                } else {
                    adapter.setTranslation(translationTask);
                    adapter.notifyDataSetChanged();

                    Translator.getInstance().showLoading(mContentView.findViewById(R.id.tv_head_title), null);
                    // 按钮恢复可用状态
                    resetBottomRightEnableByText(getString(R.string.btn_translation), true);

                    Translator.getInstance().showTranslatedTitle(mContentView.findViewById(R.id.tv_head_title));
                }
            }
        }
    }

    public final void setupBottomButtons() {
        // Buttons are set up in the order translate then help, which is the order
        // rightBottomClickEvent's indexes follow.
        initBottomView(new String[]{}, R.string.btn_translation, R.string.btn_help);

        // Help is shown only for menu types "310" and "320".
        if (!menuType.equals("310") && !menuType.equals("320")) {
            resetBottomRightVisibility(1, false);
        }
        // Translate is shown only when the diagnose status is above 1, the
        // "is_provides_translation" preference is true and the language is not ZH, TW, HK, EN or
        // CN.
        if (getDiagnoseSession().getDiagnoseInfo().getDiagnoseStatue() > 1) {
            // 显示翻译按钮
            if (PreferenceStore.getInstance(getActivity()).getBoolean("is_provides_translation", false)) {

                final String lang = LocaleUtils.getLanguage();
                if (!(lang.equalsIgnoreCase("ZH") || lang.equalsIgnoreCase("TW") || lang.equalsIgnoreCase("HK") || lang.equalsIgnoreCase("EN") || lang.equalsIgnoreCase("CN"))) {
                    resetBottomRightVisibilityByText(getString(R.string.btn_translation), true);
                } else {
                    resetBottomRightVisibilityByText(getString(R.string.btn_translation), false);
                }
            } else {
                resetBottomRightVisibilityByText(getString(R.string.btn_translation), false);
            }
        } else {
            resetBottomRightVisibilityByText(getString(R.string.btn_translation), false);
        }
        // Without menu items translate stays disabled, since toggleTranslation would have nothing
        // to translate.
        if (menuList == null || menuList.size() == 0) {
            //强制恢复按钮不可用
            resetBottomRightEnableByText(getString(R.string.btn_translation), false);
        }
    }

}

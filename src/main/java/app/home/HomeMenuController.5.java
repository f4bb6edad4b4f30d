package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.view.OBDPinCheckActivity;
import com.renvenix.x431pro.activity.login.ChooseSysConfigSoftActivity;
import com.renvenix.x431pro.adapter.MoreAdapter;

import app.core.base.net.async.NetworkCallback;
import app.core.base.net.error.ServiceException;
import app.core.base.prefs.PreferenceStore;
import app.core.base.util.Logger;
import app.core.base.util.ToastUtils;
import app.core.base.util.locale.LocaleUtils;
import app.core.device.link.LinkManager;
import app.core.location.model.LocationInfo;
import app.core.pro.common.NetworkUtils;
import app.core.pro.common.PermissionUtils;
import app.core.pro.common.SerialConstants;
import e.i.v.a.speech.SpeechDataListener;
import app.core.pro.home.ui.callback.SoftPickCallback;
import app.caricon.TabAdapter;
import app.home2.HomeClickHandler;
import app.core.pro.module.menu.DiagnosePagerBinder;
import app.core.pro.module.menu.MenuItemBase;
import app.core.pro.module.remote.task.RemoteDiagTask;
import app.core.pro.module.tpms.TpmsManager;
import app.core.pro.stats.EventTracker;
import app.core.pro.util.AppUtils;
import app.core.pro.util.DialogHelper;
import app.core.pro.util.PathUtils;
import app.core.pro.util.StringUtils;
import app.core.pro.util.UserInfoHelper;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseEvents;
import app.core.pro.widget.HomeItemBuilder;
import app.ui.dialog.ConfirmDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the home screen's grid pages and routes their clicks. Each builder stores its root view
 * in viewCache under a page id, and SparseArray.put replaces any view already stored under that
 * id. As a NetworkCallback it serves one background request code.
 */
public class HomeMenuController implements SpeechDataListener, NetworkCallback {

    private static final int LAYOUT_DASHBOARD = R.layout.other_activity_for_padiii_plus;
    private static final int LAYOUT_HD_GRID = R.layout.other_activity_for_hdpro;
    private static final int LAYOUT_ITEM = R.layout.item_home_more;

    public static boolean isAdLoaded;
    public static boolean apkVersionMissing;
    public static HomeMenuController instance;
    /**
     * Page views keyed by page id: pageKey, currentIndex, bottomPageId or lastPageId, depending on
     * which builder made them.
     */
    public SparseArray<View> viewCache;
    public String title;
    public GridView extraGrid;
    public GridView gridMain;
    public GridView bottomGrid;
    public GridView bottomGrid2;
    public HomeGridAdapter gridAdapter;
    public RelativeLayout rootLayout;
    public List<DiagnosePagerBinder> menuItems;
    public RecyclerView recyclerView;
    public ConfirmDialog confirmDialog;
    public LocationInfo locationInfo;
    public final int colsPhone;
    public final int colsTablet;
    public final int gridSpacing;
    public final int fourthPageId;
    public final int fifthPageId;
    public final int menuIdExit;
    public String logTag;
    public Handler handler;
    public boolean isBusy;
    public int currentIndex;
    public int bottomPageId;
    public int lastPageId;
    public int extraPageId;
    public final BaseActivity activity;
    public Context context;
    public boolean hasPendingAction;
    public DialogHelper dialogHelper;

    public void openObdPinCheck() {
        AppUtils.startActivity(activity, OBDPinCheckActivity.class, null);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "\u5f15\u811a\u68c0\u6d4b");
    }

    /**
     * The checks run in order: an empty serial stops first, then permission. A null shopping URL
     * is only logged, so the user sees nothing happen.
     */
    public void openMall() {
        boolean isEmpty = this.checkSerialEmpty(this.context);
        if (isEmpty) {
            return;
        }
        boolean granted = PermissionUtils.check(this.context, 1);
        if (granted) {
            String shoppingUrl = AppUtils.getShoppingUrl(this.context);
            if (shoppingUrl != null) {
                NormalWebActivity.launch(this.activity, shoppingUrl, this.context.getResources().getString(R.string.mall));
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.context),
                        this.context.getResources().getString(R.string.mall));
            } else {
                Logger.e(logTag, "getShoppingUrlByKey is null");
            }
        }
    }

    public void openGoloShop() {
        if (PermissionUtils.check(this.context, 1)) {
            MainActivity main = (MainActivity) this.activity.getParent();
            main.openMerchantPage();
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.context), "GOLO商家");
    }

    /**
     * Builds a six-column page from items and stores it under pageKey. A click either edits the
     * saved home layout or opens the item, depending on whether getSn returns a value.
     */
    public final void addGridViewPage(List<DiagnosePagerBinder> items, int pageKey, GridView target) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        GridView grid = (GridView) layout.findViewById(R.id.gridView);
        TabAdapter tabAdapter = new TabAdapter(this.context);
        tabAdapter.setItems(items);
        grid.setBackgroundColor(this.context.getResources().getColor(R.color.all_bg));
        grid.setAdapter(tabAdapter);
        grid.setNumColumns(6);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-null getSn means the home screen is in edit mode, and it holds the
                // resource id of the item being replaced, as a string.
                if (HomeMenuController.getSn(HomeMenuController.this) != null) {
                    // Editing the home screen: swap the item being edited for the picked one
                    String platformId = PathUtils.getConfigDir(HomeMenuController.getContext(HomeMenuController.this));
                    String homeJson = SerialConstants.readConfig(platformId, "home");
                    List<MenuItemBase> currentItems = ((HomePageActivityNew)
                            HomeMenuController.getActivity2(HomeMenuController.this)).getHomeItems();
                    // The picked item is compared with every current home item by resource entry
                    // name. If it is already on the home screen, a toast is shown and nothing is
                    // written.
                    if (currentItems != null && currentItems.size() > 0) {
                        for (int i = 0; i < currentItems.size(); i++) {
                            String existingName = HomeMenuController.getContext(HomeMenuController.this).getResources()
                                    .getResourceEntryName(currentItems.get(i).getTitleId());
                            String newName = HomeMenuController.getContext(HomeMenuController.this).getResources()
                                    .getResourceEntryName(((DiagnosePagerBinder) tabAdapter.getItems().get(position)).getNameResId());
                            if (existingName.equals(newName)) {
                                Toast.makeText(HomeMenuController.getContext(HomeMenuController.this),
                                        R.string.edit_home_repeat, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // The saved layout is resource entry names joined by ';'. When nothing is
                    // saved yet, it is rebuilt from the items on screen, so three items give
                    // "a;b;c".
                    if (StringUtils.isEmpty(homeJson)) {
                        // No saved layout yet: build it from the items currently shown
                        StringBuffer sb = new StringBuffer();
                        if (currentItems != null && currentItems.size() > 0) {
                            for (int i = 0; i < currentItems.size(); i++) {
                                String nameVal = HomeMenuController.getContext(HomeMenuController.this).getResources()
                                        .getResourceEntryName(currentItems.get(i).getTitleId());
                                sb.append(nameVal);
                                // A separator goes only between names, so there is none after the
                                // last one.
                                if (i != currentItems.size() - 1) {
                                    sb.append(";");
                                }
                            }
                        }
                        homeJson = sb.toString();
                    }
                    // getSn must parse as an int resource id; otherwise Integer.parseInt throws
                    // NumberFormatException.
                    String oldVal = HomeMenuController.getContext(HomeMenuController.this).getResources()
                            .getResourceEntryName(Integer.parseInt(HomeMenuController.getSn(HomeMenuController.this)));
                    String newVal = HomeMenuController.getContext(HomeMenuController.this).getResources()
                            .getResourceEntryName(((DiagnosePagerBinder) tabAdapter.getItems().get(position)).getNameResId());
                    // String.replace changes every occurrence of the old entry name. With "a;b;c",
                    // replacing "b" with "d" gives "a;d;c".
                    String updatedJson = homeJson.replace(oldVal, newVal);
                    byte[] jsonBytes = updatedJson.getBytes();
                    // Written back under the same config dir and "home" key that were read above.
                    SerialConstants.writeConfig(jsonBytes, platformId, "home");
                    HomePageActivityNew homeActivity = (HomePageActivityNew) HomeMenuController.getContext(HomeMenuController.this);
                    // Editing ends here: edit mode is turned off, the picker panel is hidden, and
                    // the home screen is flagged for refresh.
                    homeActivity.setEditMode(Boolean.FALSE);
                    LinearLayout other = (LinearLayout) homeActivity.findViewById(R.id.other);
                    other.setVisibility(View.GONE);
                    PreferenceStore.getInstance(HomeMenuController.getContext(HomeMenuController.this))
                            .putBoolean("is_need_refresh_home", true);
                    // All badges are hidden first. The item whose label matches the
                    // software-update text then gets its badge back, with the current update
                    // count.
                    for (int j = 0; j < currentItems.size(); j++) {
                        ((HomeItemBuilder) currentItems.get(j)).getBadgeView().setVisibility(View.GONE);
                        String labelText = ((HomeItemBuilder) currentItems.get(j)).getLabelView().getText().toString();
                        String updateText = HomeMenuController.getContext(HomeMenuController.this)
                                .getString(com.launch.core.R.string.home_softupdate_text);
                        if (labelText.equals(updateText)) {
                            ((HomeItemBuilder) currentItems.get(j)).setBadge(
                                    AppUtils.getUpdateCount(HomeMenuController.getContext(HomeMenuController.this)));
                        }
                    }
                    // onResume is called directly so the home screen rebuilds from the new layout.
                    homeActivity.onResume();
                } else {
                    // Outside edit mode, a click opens the item like any other home entry.
                    HomeMenuController.this.onHomeItemClick(((DiagnosePagerBinder) tabAdapter.getItems().get(position)).getNameResId());
                }
            }
        });
        viewCache.put(pageKey, layout);
    }

    /**
     * Offline and lite editions only get a toast. Other editions need network, then a non-empty
     * serial, then permission, in that order.
     */
    public void openLinkIfOnline(final String serialNo) {
        if (!AppUtils.isOfflineEdition() && !AppUtils.isLiteEdition()) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            if (checkSerialEmpty(context)) {
                return;
            }
            if (PermissionUtils.check(context, 1)) {
                openWithSerial(serialNo);
            }
            return;
        }
        ToastUtils.show(context, R.string.service_not_available);
    }

    /**
     * After the expiry and discontinued checks, the disclaimer is shown until the user confirms it
     * once. Cancelling leaves the flag false, so the dialog comes back next time.
     */
    public final void openAntiTheft() {
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        boolean discontinued = showDiscontinuedDialog();
        if (discontinued) {
            return;
        }
        boolean disclaimerShown = PreferenceStore.getInstance(context).getBoolean("show_desclaimer", false);
        if (!disclaimerShown) {
            new ConfirmDialog() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // The flag is set before the fragment opens, so the disclaimer is never shown
                    // again after a confirm.
                    PreferenceStore.getInstance(context).putBoolean("show_desclaimer", true);
                    DiagnoseController.getInstance().openFragment(HomeMenuController.getActivity2(HomeMenuController.this),
                            "GUARD_THEFT", 0);
                }
            }.show(context, R.string.statement_title_txt,
                    com.launch.core.R.string.text_desclaimer,
                    R.string.text_agree, R.string.forbidden, true);
        } else {
            DiagnoseController.getInstance().openFragment(activity, "GUARD_THEFT", 0);
        }
        // Recorded on every call that gets past the first two checks, whether or not the dialog
        // was confirmed.
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "防盗");
    }

    /**
     * Two paths. On HD Pro with user setting "1" and isSpecial false, a five-column RecyclerView
     * is stored under currentIndex. Otherwise a GridView page is built or refreshed.
     */
    public final void setupMoreGrid(final List<DiagnosePagerBinder> items, final boolean isBottom,
                                    boolean isSpecial, boolean shouldRefresh) {
        if (GDApplication.isHdPro() && UserInfoHelper
                .getValue(context, "1", false).equals("1") && !isSpecial) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(LAYOUT_HD_GRID, null);
            recyclerView = (RecyclerView) layout.findViewById(R.id.rv_more);
            MoreAdapter adapter = new MoreAdapter(LAYOUT_ITEM, items, context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    DiagnosePagerBinder menuItem = items.get(position);
                    HomeClickHandler.handleHomeClick(HomeMenuController.getActivity2(HomeMenuController.this),
                            menuItem.getTarget(), menuItem.getLink(), menuItem.getExtra(),
                            HomeMenuController.getCachedInstance());
                }
            });
            viewCache.put(currentIndex, layout);
        } else {
            // The same menuItems list instance is kept across calls and refilled, not replaced.
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            } else {
                menuItems.clear();
            }
            menuItems.addAll(items);
            // Reuse the existing grid only when refreshing in place
            if (gridMain == null || !shouldRefresh) {
                rootLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(LAYOUT_DASHBOARD, null);
                gridMain = (GridView) rootLayout.findViewById(R.id.gridView);
            }
            if (shouldRefresh) {
                // Padding is applied in order, so on large screens the padding below overrides
                // this refresh padding.
                gridMain.setPadding(30, 10, 30, 0);
            }
            if (GDApplication.isLargeScreen()) {
                gridMain.setPadding(20, 30, 20, 30);
                gridMain.setVerticalSpacing(30);
            }
            // The adapter is recreated together with a new grid. On a refresh the existing adapter
            // is kept and only notified below.
            if (gridAdapter == null || !shouldRefresh) {
                gridAdapter = new HomeGridAdapter(context);
                gridMain.setAdapter(gridAdapter);
                gridAdapter.setItemsSilently(menuItems);
            }
            // Every click opens the item. Only on bottom pages is it also reported, and never for
            // the personal-center or "other" entries.
            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HomeMenuController.this.onHomeItemClick(
                            ((DiagnosePagerBinder) HomeMenuController.getGridAdapter(HomeMenuController.this).getItems().get(position)).getNameResId());
                    if (((DiagnosePagerBinder) HomeMenuController.getGridAdapter(HomeMenuController.this).getItems().get(position)).getNameResId()
                            != com.launch.core.R.string.personal_center
                            && ((DiagnosePagerBinder) HomeMenuController.getGridAdapter(HomeMenuController.this).getItems().get(position)).getNameResId()
                            != com.launch.core.R.string.other
                            && isBottom) {
                        DiagnosePagerBinder selectedItem =
                                (DiagnosePagerBinder) HomeMenuController.getGridAdapter(HomeMenuController.this).getItems().get(position);
                        // The reported code is the name resource id, or the fallback id when the
                        // name id is 0.
                        int codeToSubmit = selectedItem.getNameResId() == 0
                                ? selectedItem.getFallbackId()
                                : selectedItem.getNameResId();
                        NetworkUtils.submitMenuClick(HomeMenuController.getContext(HomeMenuController.this), codeToSubmit);
                    }
                }
            });
            // Bottom pages go under currentIndex, others under bottomPageId. addTopGrid uses the
            // opposite mapping.
            viewCache.put(isBottom ? currentIndex : bottomPageId, rootLayout);
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void openTpmsToolFirst() {
        openTpmsTool(this.activity, 0);
    }

    /**
     * An expired serial stops here. LinkManager.check(9) is called only when check(6) is true, and
     * its result is not used.
     */
    public void startDiagnosis(boolean isActive) {
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        if (LinkManager.check(6)) {
            LinkManager.check(9);
        }
        // Set before the session starts.
        DiagnoseEvents.startRequested = true;
        DiagnoseController.getInstance();
        startDiagnoseSession(isActive, 30);
    }

    /**
     * The grid is kept in the bottomGrid field. redirect chooses the cache key (bottomPageId, else
     * currentIndex) and turns on click reporting.
     */
    public final void addTopGrid(List<DiagnosePagerBinder> items, boolean redirect) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        bottomGrid = (GridView) layout.findViewById(R.id.gridView);
        HomeGridAdapter adapter = new HomeGridAdapter(context);
        adapter.setItems(items);
        bottomGrid.setAdapter(adapter);
        bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeMenuController.this.onHomeItemClick(((DiagnosePagerBinder) adapter.getItems().get(position)).getNameResId());
                if (redirect) {
                    DiagnosePagerBinder item = (DiagnosePagerBinder) adapter.getItems().get(position);
                    // Falls back to getFallbackId when the name resource id is 0.
                    int target = item.getNameResId() == 0 ? item.getFallbackId() : item.getNameResId();
                    NetworkUtils.submitMenuClick(HomeMenuController.getContext(HomeMenuController.this), target);
                }
            }
        });
        viewCache.put(redirect ? bottomPageId : currentIndex, layout);
    }

    public void openTpmsToolWithMode(int mode) {
        openTpmsTool(activity, mode);
    }

    /**
     * Each check can end the call: expiry, then device restriction, then the discontinued dialog.
     */
    public void openDiagnoseRecord() {
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        boolean restricted = AppUtils.isDeviceRestricted(context);
        if (restricted) {
            return;
        }
        boolean discontinued = showDiscontinuedDialog();
        if (discontinued) {
            return;
        }
        DiagnoseController.getInstance().openFragment(activity,
                DiagnoseController.historyFragmentName, 0);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "诊断记录");
    }

    /**
     * Always stored under lastPageId. redirect only turns on click reporting.
     */
    public final void addBottomGrid(List<DiagnosePagerBinder> items, boolean redirect) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        bottomGrid2 = (GridView) layout.findViewById(R.id.gridView);
        HomeGridAdapter adapter = new HomeGridAdapter(context);
        adapter.setItems(items);
        bottomGrid2.setAdapter(adapter);
        bottomGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeMenuController.this.onHomeItemClick(((DiagnosePagerBinder) adapter.getItems().get(position)).getNameResId());
                if (redirect) {
                    DiagnosePagerBinder item = (DiagnosePagerBinder) adapter.getItems().get(position);
                    int target = item.getNameResId() == 0 ? item.getFallbackId() : item.getNameResId();
                    NetworkUtils.submitMenuClick(HomeMenuController.getContext(HomeMenuController.this), target);
                }
            }
        });
        viewCache.put(lastPageId, layout);
    }

    /**
     * Checks run in order: expiry, the discontinued dialog, then an empty serial. Each one ends
     * the call when it applies.
     */
    public void openTpmsTool(Activity activity, int mode) {
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        boolean discontinued = showDiscontinuedDialog();
        if (discontinued) {
            return;
        }
        boolean isEmpty = checkSerialEmpty(context);
        if (isEmpty) {
            return;
        }
        // The flag is kept per serial. For serial "123" the key is
        // "is_need_choose_config_soft123".
        boolean needChooseSoft = PreferenceStore.getInstance(context)
                .getBoolean("is_need_choose_config_soft" + AppUtils.getSerialNo(context), false);
        // While the flag is set, the TPMS tool is never opened. The call returns even when
        // permission is denied.
        if (needChooseSoft) {
            boolean granted = PermissionUtils.check(context, 1);
            if (granted) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
            return;
        }
        TpmsManager.getInstance(context).open(activity, mode);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "胎压枪");
    }

    /**
     * Without a selected software, the soft picker is shown first, and the readiness check runs
     * only from its callback. The picked serial is not used.
     */
    public void openVehicleInfo() {
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        boolean restricted = AppUtils.isDeviceRestricted(context);
        if (restricted) {
            return;
        }
        boolean softwareSelected = AppUtils.isSoftwareSelected(context);
        if (!softwareSelected) {
            DiagnoseController.getInstance().showSoftPicker(context, new SoftPickCallback() {
                @Override
                public void onPicked(String selectedSerial) {
                    HomeMenuController.runReadinessCheck(HomeMenuController.this);
                }
            });
        } else {
            startReadinessCheck();
        }
    }

    /**
     * Items appear in this order. Quick start is added first, and only when the build has it.
     */
    public List<DiagnosePagerBinder> buildHelpItems() {
        List<DiagnosePagerBinder> items = new ArrayList<>();
        if (GDApplication.hasQuickStart()) {
            items.add(new DiagnosePagerBinder(R.string.help_quick_start,
                    R.drawable.product_quick_start));
        }
        items.add(new DiagnosePagerBinder(R.string.product_manual,
                R.drawable.home_page_product_manual));
        items.add(new DiagnosePagerBinder(R.string.help_common_question_answer,
                R.drawable.home_page_frequently_asked_questions));
        return items;
    }

    /**
     * A shown registration reminder ends the call. The per-serial config-soft flag then takes
     * precedence over traditional diagnosis.
     */
    public void startDiagnosisFlow() {
        boolean needRegister = showRegisterReminder(1);
        if (needRegister) {
            return;
        }
        boolean needChooseSoft = PreferenceStore.getInstance(context)
                .getBoolean("is_need_choose_config_soft" + AppUtils.getSerialNo(context), false);
        if (needChooseSoft) {
            boolean granted = PermissionUtils.check(context, 1);
            if (granted) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
            return;
        }
        openTraditionalDiagnose();
    }

    /**
     * Only request code 4883 is handled. It queries by the serialNo stored in preferences. Any
     * other code returns null.
     */
    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        if (requestCode == 4883) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            String serialNo = preferenceStore.getString("serialNo");
            RemoteDiagTask task = new RemoteDiagTask(context);
            return task.queryBySerial(serialNo);
        }
        return null;
    }

    public void openAntiTheftHelp(String title) {
        // context must be an Activity here, or the cast throws ClassCastException.
        NormalWebActivity.launchWithHome((Activity) context,
                "http://repairdata.example/newmain/detail?dataType=14&source=app",
                title, false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "防盗技术");
    }

    /**
     * Returns null, not an empty list, for the editions listed below, so callers must handle null.
     * Items are added in display order.
     */
    public List<DiagnosePagerBinder> buildMenuItems() {
        List<DiagnosePagerBinder> items;

        boolean hasWholePro = GDApplication.isWholePro();
        boolean hasex100 = GDApplication.isEx100();
        boolean hasStealthOrTpms = GDApplication.isStealthOrTpms();
        boolean hasEasyFix = GDApplication.isEasyFix();
        boolean hasWatchCar = GDApplication.isWatchCar();

        // These editions have no extra menu
        if (hasWholePro || hasex100 || hasStealthOrTpms || hasEasyFix || hasWatchCar) {
            return null;
        }

        items = new ArrayList<>();

        if (AppUtils.isEuroEdition(context)) {
            // The language match is case-insensitive, so "zh" and "ZH" both count as Chinese.
            boolean isChinese = LocaleUtils.getLanguage().equalsIgnoreCase("zh");

            // Non-Chinese locales get five extra entries ahead of the newsletter and guide
            // entries, which every locale gets.
            if (!isChinese) {
                items.add(new DiagnosePagerBinder(R.string.trainingvideos, com.launch.core.R.drawable.newui_training_videos_euro));
                items.add(new DiagnosePagerBinder(R.string.product_consultation, com.launch.core.R.drawable.newui_product_consultation_euro));
                items.add(new DiagnosePagerBinder(R.string.home_launch_facebook, com.launch.core.R.drawable.newui_facebook_euro));
                items.add(new DiagnosePagerBinder(R.string.home_official_website, R.drawable.icon_website_black));
                items.add(new DiagnosePagerBinder(R.string.home_contact_us, com.launch.core.R.drawable.newui_contact_us_euro));
            }
            items.add(new DiagnosePagerBinder(R.string.home_newsletter, com.launch.core.R.drawable.newui_newsletter_euro));
            items.add(new DiagnosePagerBinder(R.string.home_operation_guide, com.launch.core.R.drawable.newui_operation_guide_euro));

        } else if (AppUtils.isCompactEdition(context) || AppUtils.isMiniEdition(context)) {
            boolean isChinese = LocaleUtils.getLanguage().equalsIgnoreCase("zh");

            // The extra entries also need a non-domestic edition.
            if (!isChinese && !NetworkUtils.isDomesticEdition()) {
                items.add(new DiagnosePagerBinder(R.string.trainingvideos, com.launch.core.R.drawable.newui_training_videos));
                items.add(new DiagnosePagerBinder(R.string.home_contact_us, com.launch.core.R.drawable.newui_contact_us));
            }
            items.add(new DiagnosePagerBinder(R.string.home_operation_guide, com.launch.core.R.drawable.newui_operation_guide));

        } else {
            boolean isChinese = LocaleUtils.getLanguage().equalsIgnoreCase("zh");

            if (!isChinese && !NetworkUtils.isDomesticEdition()) {
                items.add(new DiagnosePagerBinder(R.string.trainingvideos, com.launch.core.R.drawable.newui_training_videos));
                items.add(new DiagnosePagerBinder(R.string.product_consultation, com.launch.core.R.drawable.newui_product_consultation));

                // Only the label differs; both variants use the same icon.
                if (AppUtils.useGenericFacebook(context)) {
                    items.add(new DiagnosePagerBinder(R.string.home_facebook, com.launch.core.R.drawable.newui_facebook));
                } else {
                    items.add(new DiagnosePagerBinder(R.string.home_launch_facebook, com.launch.core.R.drawable.newui_facebook));
                }

                items.add(new DiagnosePagerBinder(R.string.home_official_website, com.launch.core.R.drawable.newui_official_website));
                items.add(new DiagnosePagerBinder(R.string.home_contact_us, com.launch.core.R.drawable.newui_contact_us));
            }
            items.add(new DiagnosePagerBinder(R.string.home_newsletter, com.launch.core.R.drawable.newui_newsletter));
            items.add(new DiagnosePagerBinder(R.string.home_operation_guide, com.launch.core.R.drawable.newui_operation_guide));
        }

        return items;
    }
}

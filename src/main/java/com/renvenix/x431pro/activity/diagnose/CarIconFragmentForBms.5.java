package com.renvenix.x431pro.activity.diagnose;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;
import shared.kit.cache.CacheManager;
import shared.kit.event.api.EventListener;
import shared.kit.location.AccountManager;
import shared.kit.location.LocationRequestBuilder;
import shared.kit.location.model.LocationInfo;
import shared.kit.location.util.LocationUtils;
import shared.kit.plugin.ModuleManager;
import shared.kit.pro.common.DiagnoseHelper;
import shared.kit.pro.common.PermissionUtils;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter2;
import shared.kit.pro.feature.caricon.callback.CarIconCallback;
import shared.kit.pro.feature.caricon.callback.SoftPickCallback;
import shared.kit.pro.feature.caricon.listener.CarIconListener;
import shared.kit.pro.feature.caricon.presenter.CarIconPresenter;
import shared.kit.pro.feature.diag.dialog.DiagnosticDialog;
import shared.kit.pro.feature.diag.handler.ActivityResultHandler;
import upgrade.flow.GpsHelper;
import app.diag.pricepay.CarPriceManager;
import shared.kit.pro.feature.pricing.listener.AuthResultListener;
import shared.kit.pro.module.session.entry.DiagnoseSession;
import shared.kit.pro.util.AppConfig;
import shared.kit.pro.util.AppUtils;
import shared.kit.pro.util.ConfigInfo;
import shared.kit.pro.util.FileUtils;
import shared.kit.pro.util.StringUtils;
import shared.kit.pro.util.bean.CarIconInfo;
import shared.kit.pro.util.db.HistoryDBHelper;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import shared.kit.pro.widget.dialog.SoftwareAuthDialog;
import app.ui.dialog.TipDialog;
import shared.kit.support.prefs.PreferenceStore;
import shared.kit.support.toast.ToastUtils;
import java.util.List;

public class CarIconFragmentForBms extends BaseFragment implements CarIconCallback, ActivityResultHandler, EventListener {
    public static SparseArray<List<CarIconInfo>> itemCache;
    public SoftwareAuthDialog carIconHelper;
    public DiagnosticDialog carIconService;
    public IconButton iconButton;
    public boolean isIconLoaded;
    public BaseCarAdapter carAdapter2;
    public BaseCarAdapter heavydutyAdapter;
    public BaseCarAdapter historyAdapter;
    public BaseCarAdapter ecuAdapter;
    public BaseCarAdapter dataAdapter2;
    public BaseCarAdapter graphAdapter;
    public BaseCarAdapter faultAdapter;
    public GridView carGrid;
    public BaseCarAdapter trailerAdapter;
    public BaseCarAdapter truckAdapter;
    public GridView heavydutyGrid;
    public View headerView;
    public GridView historyGrid;
    public GridView ecuGrid;
    public BaseCarAdapter searchAdapter;
    public BaseCarAdapter recentAdapter;
    public BaseCarAdapter usdAdapter;
    public GridView dataGrid;
    public GridView graphGrid;
    public boolean isReplayMode;
    public GridView faultGrid;
    public CarIconListener carIconListener;
    public MyViewPager viewPager;
    public LinearLayout tabContainer;
    public String searchKey;
    public String heavyDutySerialNo;
    public TextView titleText;
    public String carSerialNo;
    public TextView tipText;
    public View errorView;
    public View emptyView;
    public HistoryDBHelper historyDbHelper;
    public boolean isHeavydutyTab;
    public ClearEditText searchEdit;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public boolean isViewCreated;
    public ConfirmDialog3 confirmDialog;
    public final int columnCount;
    public final int rowCount;
    public DiagnoseHelper diagnoseHelper;
    public int currentPosition;
    public Handler handler;
    public boolean isRefreshing;
    public boolean isFirstLoad;
    public boolean isSearching;
    public boolean isModuleMode;
    public boolean isSessionMode;
    public boolean isTabInitialized;
    public boolean isDataLoaded;
    public final int letterCount;
    public int dataType;
    public final int defaultPage;
    public boolean isGuardTheft;
    public SparseArray<View> pageViews;
    public HeavydutyPagerSlidingTabStrip tabStrip;
    public long lastClickTime;
    public Runnable refreshRunnable;
    public CarIconPresenter carIconPresenter;
    public boolean isLocationChecked;

    /**
     * 显示提示对话框，提示文本中的链接可点击
     *
     * @param tipRes 对应的文本
     */
    public final void showThrottleTips(int tipRes) {
        // Builds a tips dialog whose message can hold tappable links. Only the throttle_heavy_tips
        // text gets links; any other tip resource is shown as plain text.
        BaseDialog dialog = new ConfirmDialog3(getActivity(), com.renvenix.x431.MAX3.R.string.common_title_tips, tipRes, true, true);
        String messagew = getString(tipRes);
        SpannableStringBuilder ss =new SpannableStringBuilder(messagew);
        if (tipRes == com.renvenix.x431.MAX3.R.string.throttle_heavy_tips) {
            //添加点击事件，点击之后跳转到网页
            int startIndex = messagew.indexOf(getString(com.renvenix.x431.MAX3.R.string.throttle_heavy_tips_distributors));
            int startIndex2 = messagew.indexOf(getString(com.renvenix.x431.MAX3.R.string.throttle_heavy_tips_product_info));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the phrase out of the
            // link range.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(android.view.View arg0) {
                    //此处是点击文本内的某个字符时触发的事件
                    Uri uri = Uri.parse("http://vendor-site.example/distributors/");
                    Intent intent =new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Colour and underline mark the phrase as a link; without this override it
                    // would look like the rest of the message.
                    super.updateDrawState(ds);
                    ds.setColor(AppUtils.getAttrColor(getSoftLoadCallback(CarIconFragmentForBms.this), com.renvenix.x431.MAX3.R.attr.matco_text_color));//设置文本颜色
                    ds.setUnderlineText(true);
                }
            }, startIndex, startIndex + getString(com.renvenix.x431.MAX3.R.string.throttle_heavy_tips_distributors).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(android.view.View arg0) {
                    //此处是点击文本内的某个字符时触发的事件
                    Uri uri=Uri.parse("https://www.vendor-site.example/product-page/x-431-hd-iii-add-on-module");
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(AppUtils.getAttrColor(getContextForHeavyPrefs(CarIconFragmentForBms.this), com.renvenix.x431.MAX3.R.attr.matco_text_color));//设置文本颜色
                    ds.setUnderlineText(true);
                }
            }, startIndex2, startIndex2 + getString(com.renvenix.x431.MAX3.R.string.throttle_heavy_tips_product_info).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        dialog.getMessageView().setText(ss);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod. Without this
        // line the links are drawn but never respond.
        dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setMessageGravity(2);
        dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, null);
        dialog.show();
    }

    /**
     * 添加车型到指定分组的列表
     */
    public final void addVehicleToList(int position, CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        // Placement rules inside one software group. If the group list or the group is null,
        // nothing is added. A DEMO entry always goes to index 2, so the group must already hold at
        // least 2 items. Any other non-ECUAID entry is appended.
        if (MainActivity.softwareGroups != null && MainActivity.softwareGroups.get(position) != null) {
            if (!"DEMO".equalsIgnoreCase(carInfo.getSoftPackageId())) {
                // An ECUAID entry is also simply appended while the group has 2 items or fewer.
                if (!"ECUAID".equalsIgnoreCase(carInfo.getSoftPackageId())
                        || MainActivity.softwareGroups.get(position).size() <= 2) {
                    MainActivity.softwareGroups.get(position).add(carInfo);
                    return;
                }
                // 第3项为DEMO时插在它之后
                if ("DEMO".equalsIgnoreCase(MainActivity.softwareGroups.get(position).get(2).getSoftPackageId())) {
                    if (MainActivity.softwareGroups.get(position).size() > 3) {
                        MainActivity.softwareGroups.get(position).add(3, carInfo);
                    } else {
                        MainActivity.softwareGroups.get(position).add(carInfo);
                    }
                    return;
                }
            }
            MainActivity.softwareGroups.get(position).add(2, carInfo);
        }
    }

    public final void enterSoftware(CarIconInfo carInfo) {
        final Bundle bundle = new Bundle();
        bundle.putString("versionlist", carInfo.getVersionList());
        bundle.putString("carname", carInfo.getName());
        bundle.putString("carname_zh", carInfo.getLocalName(mContext));
        bundle.putString("softpackageid", carInfo.getSoftPackageId());
        bundle.putString("serialNum", carInfo.getSerialNo());
        bundle.putString("areaId", carInfo.getAreaId());
        // Module mode hands the bundle to ModuleManager. Session mode enters a DiagnoseSession. In
        // any other mode the method returns and the activity stays open.
        if (isModuleMode) {
            ModuleManager.getInstance().setBundle(bundle);
            ModuleManager.getInstance().start();
        } else if (isSessionMode) {
            ConfigInfo info = HistoryDBHelper.getInstance(mContext).querySoftware(carSerialNo, carInfo.getSoftPackageId());
            // The software is looked up under the car serial first. Heavy-duty entries fall back
            // to the heavy-duty serial. getAreaId must not be null when the first lookup finds
            // nothing.
            if (info == null
                    && carInfo.getAreaId()
                            .equalsIgnoreCase(HistoryDBHelper.HEAVYDUTY_AREA_ID)) {
                info = HistoryDBHelper.getInstance(mContext).querySoftware(heavyDutySerialNo, carInfo.getSoftPackageId());
            }
            if (info != null) {
                // The library path changes only when a record was found; otherwise the previous
                // CacheManager.libPath stays in effect.
                CacheManager.libPath = FileUtils.getDirPath(info.getLib_path());
            }
            DiagnoseSession.getInstance().enter(bundle);
        } else {
            return;
        }
        getActivity().finish();
    }

    /**
     * 移除标记为隐藏的项
     */
    public final void removeHiddenItems() {
        if (getTabData() != null && getTabData().get(2) != null) {
            // Walks backwards so removing an item does not shift the indices still to be visited.
            // Only the tab keyed 2 is filtered.
            for (int i = getTabData().get(2).size() - 1; i >= 0; i--) {
                if (getTabData().get(2).get(i).getHidden() == 1) {
                    getTabData().get(2).remove(i);
                }
            }
        }
    }

    public final void checkGpsEnabled() {
        // The enable-location dialog is shown only on Android 9 and later, and only while location
        // is switched off.
        AccountManager.getInstance().requestLocation(getActivity(), new LocationRequestBuilder().setShowDialog(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !LocationUtils.isLocationEnabled(getActivity())).setTitle(getString(com.renvenix.location.R.string.gps_title)).setMessage(getString(com.renvenix.x431.MAX3.R.string.turn_on_gps)).setCancelable(false), new AccountManager.LocationCallback() {

            @Override
            public void onLocationFailed() {
            }

            @Override
            public void onLocationReceived(LocationInfo locationInfo) {
                // Results that arrive after the fragment has detached are dropped. Failures are
                // ignored.
                if (locationInfo == null || getActivity() == null) return;
                GpsHelper.getInstance(getActivity()).updateLocation(locationInfo);
            }
        });

    }

    /**
     * 从车系列表移除 carIcon
     */
    public final void removeVehicleFromList(int position, CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        if (MainActivity.softwareGroups != null && MainActivity.softwareGroups.get(position) != null) {
            // Backwards scan of one group. Items whose id is in lowVinSoftPackageIds are removed
            // as they are passed. The scan stops at the first exact match, so earlier-index items
            // are left untouched, even lowVin ones.
            for (int i = MainActivity.softwareGroups.get(position).size() - 1; i >= 0; i--) {
                if (carInfo.getSoftPackageId().equals(MainActivity.softwareGroups.get(position).get(i).getSoftPackageId())) {
                    MainActivity.softwareGroups.get(position).remove(i);
                    break;
                } else {
                    if (lowVinSoftPackageIds != null) {
                        for (String indexId : lowVinSoftPackageIds) {
                            if (indexId.equals(MainActivity.softwareGroups.get(position).get(i).getSoftPackageId())) {
                                MainActivity.softwareGroups.get(position).remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void notifyCurrentAdapter() {
        // The current page position is used as an index into pageViews, which is ordered by key.
        // Keys without an adapter here refresh nothing.
        int key = pageViews.keyAt(getCurrentPagePosition());
        BaseAdapter adapter;
        switch (key) {
            case 4:
                adapter = carAdapter2;
                break;
            case 5:
                adapter = historyAdapter;
                break;
            case 6:
                adapter = dataAdapter2;
                break;
            case 7:
                adapter = graphAdapter;
                break;
            case 8:
                adapter = faultAdapter;
                break;
            case 14:
                adapter = heavydutyAdapter;
                break;
            case 19:
                adapter = ecuAdapter;
                break;
            case 22:
                adapter = trailerAdapter;
                break;
            case 23:
                adapter = truckAdapter;
                break;
            default:
                return;
        }
        adapter.notifyDataSetChanged();
    }

    public final void removeFromCarList(CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        // Same removal rules as removeVehicleFromList, applied to the car adapter's own item list;
        // carAdapter2 must already exist.
        if (carAdapter2.getItems() != null) {
            for (int i = carAdapter2.getItems().size() - 1; i >= 0; i--) {
                if (carInfo.getSoftPackageId().equals(((CarIconInfo) carAdapter2.getItems().get(i)).getSoftPackageId())) {
                    carAdapter2.getItems().remove(i);
                    break;
                } else {
                    if (lowVinSoftPackageIds != null) {
                        for (String indexId : lowVinSoftPackageIds) {
                            if (indexId.equals(((CarIconInfo) carAdapter2.getItems().get(i)).getSoftPackageId())) {
                                carAdapter2.getItems().remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public void handleItemClick(CarIconAdapter2 adapter, View view, final int position) {
        // Clicks from the adapter are always handled as tab index 0.
        handleSelection(adapter, view, position, 0);
    }

    public final void onVehicleClicked(final AdapterView<?> adapter, final int position, final CarIconInfo carInfo) {
        // Replay mode opens the recorded session with its dataType instead of the normal vehicle
        // flow.
        if (isReplayMode) {
            final Bundle bundle = new Bundle();
            bundle.putString("serialNum", carInfo.getSerialNo());
            bundle.putString("softPackageId", carInfo.getSoftPackageId());
            bundle.putString("software_language", carInfo.getLanguage());
            bundle.putInt("dataType", dataType);
            // The tip keeps showing until the user confirms it with "not show again" checked; tag
            // 1 stores the inverted check state.
            if (PreferenceStore.getInstance(getActivity()).getBoolean("is_show_tip_study_diag_replay", true)) {
                TipDialog dialog = new TipDialog(getActivity(), com.renvenix.x431.MAX3.R.string.common_title_tips, com.renvenix.x431.MAX3.R.string.stduy_diag_replay_tip, false, false, com.renvenix.x431.MAX3.R.string.not_show_again) {

                    @Override
                    public void onTipChanged(int tag, boolean isTip) {
                        if (tag == 1) {
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity()).putBoolean("is_show_tip_study_diag_replay", !isTip);
                        }
                    }
                };
                dialog.setCheckBoxVisibility(0);
                dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        openWithBundle(CarIconFragmentForBms.this, bundle);
                    }
                });
                dialog.show();
            } else {
                openSoftVersionWithBundle(bundle);
            }
        } else {
            onIconItemClicked(adapter, position);
        }
    }

    public void handleSelection(CarIconAdapter2 adapter, final View view, final int position, final int tabIndex) {
        // Grid position 0 is the header cell, so data items are offset by one: position 3 reads
        // data item 2.
        final int posiVal = position - 1;
        // For the header cell, "serialNo" is set from the car serial on page 0 and from the
        // heavy-duty serial on other pages. An empty serial falls back to the combined
        // car-and-heavy-duty serial.
        if (position == 0) {
            String carAndHeavySerial=PreferenceStore.getInstance(mContext).getString("carAndHeavydutySerialNo");
            String carSerial=PreferenceStore.getInstance(mContext).getString("carSerialNo");
            String heavySerial=PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
            if(getCurrentPagePosition()==0){
                PreferenceStore.getInstance(mContext).putString("serialNo", !TextUtils.isEmpty(carSerial)?carSerial:carAndHeavySerial);
            }else{
                PreferenceStore.getInstance(mContext).putString("serialNo", !TextUtils.isEmpty(heavySerial)?heavySerial:carAndHeavySerial);
            }
            // App-store builds stop here after storing the serial and never start diagnosis from
            // the header.
            if (AppUtils.isAppStoreVersion(mContext)) {
                return;
            }
            if (!AppUtils.isSerialNoReady(mContext)) {
                // With no serial ready, a serial check runs first; the long-press path continues
                // only once one is picked.
                DiagnoseController.getInstance().checkSerialNo(mContext, new SoftPickCallback() {

                    @Override
                    public void onSoftPicked(String serialNo) {
                        onIconLongPressed(CarIconFragmentForBms.this, tabIndex);
                    }
                });
            } else {
                startDiagnoseFromCarIcon(tabIndex);
            }
        } else {
            if (GDApplication.isThrottleEdition()) {
                CarIconInfo info = (CarIconInfo) adapter.getDataItem(posiVal);
                int tipsId = com.renvenix.x431.MAX3.R.string.throttle_heavy_tips;
                // In the throttle edition an item with an empty package id is a placeholder. It
                // shows a tip instead of opening, and is ignored while no car serial is set.
                if ("".equals(info.getSoftPackageId())) {
                    if (StringUtils.isEmpty(carSerialNo))
                        return;
                    int versionHd3Value = 0;
                    int versionHd3Value2 = 0;
                    if ("X431_PADVII_Throttle3_APP".equals(
                            PreferenceStore.getInstance(mContext)
                                    .getString("apk_soft_name"))) {
                    } else {
                        // The heavy-duty tip variant is used when a heavy-duty serial exists;
                        // otherwise the general throttle tip is shown.
                        if (!StringUtils.isEmpty(heavyDutySerialNo)) {
                            versionHd3Value2 = com.renvenix.x431.MAX3.R.string.throttle_heavy_tips2;
                        }
                        if (versionHd3Value2 == 0) {
                            versionHd3Value = tipsId;
                        } else {
                            versionHd3Value = versionHd3Value2;
                        }
                        showThrottleTips(versionHd3Value);
                        return;
                    }
                    // For the matching apk_soft_name value, a different tip is shown whose second
                    // button jumps to the last page.
                    BaseDialog dialog = new ConfirmDialog3(getActivity(), com.renvenix.x431.MAX3.R.string.common_title_tips, com.renvenix.x431.MAX3.R.string.throttle_heavy_tips3, true, true);
                    dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, null);
                    dialog.setNegativeButton(getString(com.renvenix.x431.MAX3.R.string.store), true, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Relies on the store page being the last entry in pageViews.
                            getPagerView(CarIconFragmentForBms.this).setCurrentItem(pageViews.size() - 1);
                        }
                    });
                    dialog.show();
                    return;
                }
            }
            // No vehicle can be opened while a remote diagnosis is running.
            if (MainActivity.isRemoteDiagnosing()) {
                ToastUtils.show(getActivity(), com.renvenix.x431.MAX3.R.string.remotediag_wait_for_other);
            } else {
                CarIconInfo selectedInfo = (CarIconInfo) adapter.getDataItem(posiVal);
                // The selection is recorded in history before the active serial is switched.
                historyDbHelper.recordSelection(selectedInfo, selectedInfo.getSerialNo(), true);
                // "serialNo" and the heavy-duty flag follow the area of the picked item. The
                // cached serial field is reloaded from preferences first, so a stale value is not
                // reused.
                if (selectedInfo.getAreaId().equalsIgnoreCase(
                        HistoryDBHelper.HEAVYDUTY_AREA_ID)) {
                    heavyDutySerialNo = PreferenceStore.getInstance(getActivity()).getString("heavydutySerialNo", "");
                    PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                    PreferenceStore.getInstance(getActivity()).putString("serialNo", heavyDutySerialNo);
                } else {
                    carSerialNo = PreferenceStore.getInstance(getActivity()).getString("carSerialNo", "");
                    PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                    PreferenceStore.getInstance(getActivity()).putString("serialNo", carSerialNo);
                }
                onIconItemClicked(adapter, posiVal);
            }
        }

    }

    /**
     * 检查指定车型下的软件选择以及进入诊断
     * @param carInfo	选中的车型信息对象
     */
    public void openVehicle(final CarIconInfo carInfo) {
        // Vehicles without diagnose software only get a tip and open nothing.
        if (carInfo.hasSoftware()) { // car with diagnose software
            final Bundle bundle = new Bundle();
            bundle.putString("versionlist", carInfo.getVersionList());
            bundle.putString("carname", carInfo.getName());
            // Domestic builds show the Chinese name for the two listed packages; all others use
            // the localised name.
            bundle.putString("carname_zh", AppUtils.isDomesticVersion(mContext)
                    && ("CHANGCHENGZY".equals(carInfo.getSoftPackageId())
                    || "CHANGCHENGNRJZY".equals(carInfo.getSoftPackageId()))
                    ? carInfo.getChineseName()
                    : carInfo.getLocalName(mContext));
            bundle.putString("softpackageid", carInfo.getSoftPackageId());
            bundle.putString("serialNum", carInfo.getSerialNo());
            bundle.putString("areaId", carInfo.getAreaId());
            String softId = carInfo.getSoftPackageId();
            if ("EOBDEVI".equalsIgnoreCase(softId) && GDApplication.isEviInputEnabled()) {
                // DIAG_INPUT_TYPE is a global setting, and this method never resets it. It stays
                // "4" after an EOBDEVI entry for later sessions.
                DiagnoseConstants.DIAG_INPUT_TYPE = "4";
                bundle.putString("model", "4");
            }

            // Paid-software authorisation applies only in module or session mode. AUTOSEARCH,
            // DEMO, EOBD and EOBD2 are exempt.
            if (AppUtils.needsSoftwareAuth(mContext)
                    && !"AUTOSEARCH".equalsIgnoreCase(softId)
                    && !"DEMO".equalsIgnoreCase(softId)
                    && !"EOBD".equalsIgnoreCase(softId)
                    && !"EOBD2".equalsIgnoreCase(softId) && (isModuleMode || isSessionMode)) {
                carIconHelper = new SoftwareAuthDialog(mContext);
                carIconHelper.setAuthListener(new AuthResultListener() {
                    @Override
                    public void onResult(int resultCode, String softwarePackageId) {
                        // Only result code 0 continues into the software; any other result leaves
                        // the user on this screen.
                        if (resultCode == 0) {
                            if (isSoftwareEntered(CarIconFragmentForBms.this)) {
                                openCarWithBundle(CarIconFragmentForBms.this, bundle);
                            } else {
                                openVehicleWithBundle(CarIconFragmentForBms.this, carInfo, bundle);
                            }
                        }
                    }
                });
                String serialNo = carInfo.getSerialNo();
                // The price is looked up by serial and package id. The serial, package id and
                // formatted start time are stored for the pricing flow.
                carIconHelper.showAuth(true, CarPriceManager.getInstance()
                        .getPrice(serialNo, softId), carInfo.getSerialNo(), softId);
                AppConfig.getInstance().put("chain_serial_no", serialNo);
                CarPriceManager.getInstance().setSoftPackageId(softId);
                CarPriceManager.getInstance().setStartTime(AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                // Without authorisation, module and session modes take their own entry paths.
                // Otherwise the host activity decides between launching diagnosis and picking a
                // software version in place.
                if (isModuleMode) {
                    enterDiagnoseWithBundle(bundle);
                } else if (isSessionMode) {
                    onCarSelected(carInfo, bundle);
                } else {
                    if (getActivity() instanceof CarIconActivity) {
                        // This package skips version selection and starts diagnosis with the
                        // bundle under "write_vin" rather than "select_version".
                        if ("HD_DFLZSYOLZY".equalsIgnoreCase(softId)) {
                            // 写入VIN，直接进入诊断
                            AppUtils.openActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("write_vin", bundle));
                        } else {
                            // The bundle is stored in the controller before any branch launches
                            // DiagnoseActivity.
                            DiagnoseController.getInstance().setSelectBundle(bundle);
                            if (DiagnoseController.getInstance().isDiagMode
                                    ("LEARN_DIAG")) {// 进入汽车学习功能
                                // Learning mode opens nothing when the permission check fails.
                                if (!PermissionUtils.check(mContext, 4)) {
                                    return;
                                }
                                if (PreferenceStore.getInstance(getActivity()).getBoolean("is_show_tip_study_diag", true)) {
                                    TipDialog dialog = new TipDialog(getActivity(),
                                            com.renvenix.x431.MAX3.R.string.common_title_tips,
                                            com.renvenix.x431.MAX3.R.string.stduy_diag_tip,
                                            false, false, com.renvenix.x431.MAX3.R.string.not_show_again) {

                                        @Override
                                        public void onTipChanged(int tag, boolean isTip) {
                                            if (tag == 1) {
                                                PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity()).putBoolean("is_show_tip_study_diag", !isTip);
                                            }
                                        }
                                    };
                                    dialog.setCheckBoxVisibility(0);
                                    dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setLetfMenuVisibility(View.VISIBLE);
                                            getIconGroups(CarIconFragmentForBms.this).setVisibility(View.GONE);
                                            AppUtils.openActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    setLetfMenuVisibility(View.VISIBLE);
                                    searchEdit.setVisibility(View.GONE);
                                    AppUtils.openActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                                }
                                // Returns early, so the shared menu and search handling below is
                                // skipped. Both learning-mode paths set their own visibility.
                                return;
                            } else {
                                // The diag mode is set before the activity starts: anti-theft when
                                // the flag is set, normal diagnosis otherwise.
                                if (isGuardTheft) {
                                    DiagnoseController.getInstance().setDiagMode("GUARD_THEFT");
                                } else {
                                    DiagnoseController.getInstance().setDiagMode(DiagnoseController.MODE_DIAGNOSE);
                                }
                                AppUtils.openActivity(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                            }
                        }
                    } else {
                        // 进入软件版本选择
                        Fragment selectSystemFragment = new SelectSoftVersionFragment();
                        selectSystemFragment.setArguments(bundle);
                        // No transaction is made once the fragment has no manager.
                        // commitAllowingStateLoss avoids an exception when committing after the
                        // state is saved.
                        if (getFragmentManager() != null) {
                            getFragmentManager().beginTransaction().replace(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, selectSystemFragment)
                                    .commitAllowingStateLoss();
                        }
                    }
                    setLetfMenuVisibility(View.VISIBLE);
                    searchEdit.setVisibility(View.GONE);
                }
            }
        } else { // 没有诊断软件项
            AppUtils.showNoSoftwareTip(getActivity(), carInfo.getName());
        }
    }
}

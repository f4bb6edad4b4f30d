/*
 * Shows a grid of virtual heavy-duty reset software entries passed in the fragment's arguments,
 * and on a tap checks permission for the entry's package, looks up its car icon record and starts
 * diagnosis. onCreateFragmentView reads the SELECT_MODEL argument and finds the RecyclerView, then
 * onActivityCreated calls setupRecyclerView, which needs that view. startDiagnoseSoft fills a
 * Bundle and writes static fields in DiagnoseConstants before handing off in one of three ways
 * chosen by the mode flags. Entries without permission get a dialog that can broadcast
 * "show_update".
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.adapter.CarHDPRO2Adapter;
import com.google.gson.Gson;
import com.launch.core.R;

import app.core.main.feature.item.DiagnosePagerBinder;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import lib.core.app.data.menu.model.VirtualDiagSoft;
import app.config.PermissionUtils;
import app.util.AppUtils;
import app.core.common.util.ToastUtils;
import app.core.client.util.CarLibInfo;
import app.core.main.util.FileUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.manager.DaoManager;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.cache.CacheManager;
import app.core.common.util.Logger;
import app.core.common.prefs.PreferenceStore;
import app.core.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断 车系图标列表
 */
public class CarIconFragmentForHDReset2 extends BaseFragment {

    public RecyclerView recyclerView;
    public CarHDPRO2Adapter carAdapter;
    // SELECT_MODEL 为 1
    public boolean isModelOneSelected = false;
    // SELECT_MODEL 为 2
    public boolean isModelTwoSelected = false;
    /**
     * Replaced in setupRecyclerView by the list from the arguments; the same list is given to the
     * adapter, so the click handler can index it by adapter position.
     */
    public List<VirtualDiagSoft> virtualDiagSofts = new ArrayList<>();
    // 选择的模式 SELECT_MODEL
    public int selectModel = 0;
    /**
     * Parsed from the "resetVehicle" JSON argument; when present, it sets the title and its
     * function id is copied into DiagnoseConstants at launch.
     */
    public DiagnosePagerBinder hdResetItem = null;
    public String functionPrompt = "";

    // 判断是否可以进入诊断界面
    public void startDiagnoseSoft(CarIconInfo carIconInfo, String vci_softPackageId, String vci_softPackageName) {
        // Only downloaded packages launch; otherwise a toast shows the car name and nothing else
        // changes.
        if (carIconInfo.isDownloaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("versionlist", carIconInfo.getVersionList());
            bundle.putString("carname",
                    carIconInfo.getName());
            // The Chinese name is used only when local car names are enabled and the package id is
            // one of the two listed; for example, "CHANGCHENGZY" with local names gives getNameZh,
            // while any other id gives the localized name.
            String carName_zh = AppUtils.useLocalCarName(mContext) && ("CHANGCHENGZY".equals(carIconInfo.getSoftPackageId())
                    || "CHANGCHENGNRJZY".equals(carIconInfo.getSoftPackageId())) ? carIconInfo.getNameZh() : carIconInfo.getLocalizedName(mContext);
            bundle.putString("carname_zh", carName_zh);
            bundle.putString("softpackageid",
                    carIconInfo.getSoftPackageId());
            bundle.putString("serialNum", carIconInfo.getSerialNo());
            bundle.putString("areaId", carIconInfo.getAreaId());
            bundle.putString("virtualId", vci_softPackageId);
            bundle.putString("virSoftName", vci_softPackageName);
            // Input type "14" goes both into the static constant and into the bundle's "model";
            // the EOBDEVI check below must come after it so that dongle input mode can override
            // both with "4".
            DiagnoseConstants.DIAG_INPUT_TYPE = "14";
            bundle.putString("model", "14");
            if (this.hdResetItem != null)
                DiagnoseConstants.DATA_TYPE_HD_FUNID = this.hdResetItem.getFunId();

            if ("EOBDEVI".equalsIgnoreCase(carIconInfo.getSoftPackageId()) && GDApplication.isDongleInputMode()) {
                DiagnoseConstants.DIAG_INPUT_TYPE = "4";
                bundle.putString("model", "4");
            }
            // Mode 1 hands the bundle to ModuleManager and marks diagnosis as running; mode 2 sets
            // the library path and starts a DiagnoseSession; both then finish the host activity.
            // The default branch opens DiagnoseActivity with the bundle under "select_version" and
            // returns early, so the host activity stays open.
            if (isModelOneSelected) {
                ModuleManager.getInstance().putDiagnoseBundle(bundle);
                ModuleManager.getInstance().launch();
                ModuleManager.getInstance().setDiagnosing(true);
            } else if (isModelTwoSelected) {
                // The serial here comes from the "heavydutySerialNo" preference, not the device
                // serial used in the click handler; if no lib info is found, CacheManager.libPath
                // keeps its previous value.
                CarLibInfo localCarListInfo = AreaCodes.getInstance(mContext).getCarLibInfo(PreferenceStore.getInstance(getActivity())
                        .getString("heavydutySerialNo"), carIconInfo.getSoftPackageId());
                if (localCarListInfo != null) {
                    CacheManager.libPath = FileUtils.getLibDir(localCarListInfo.getLib_path());
                }
                DiagnoseSession.getInstance().startDiagnose(bundle);
            } else {
                DiagnoseController.getInstance().setCurrentTag(DiagnoseController.carIconResetHdClassName);
                AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class,
                        new Intent().putExtra("select_version", bundle));
                return;
            }
            getActivity().finish();
        } else {
            ToastUtils.showToast(getActivity(), carIconInfo.getName());
        }
    }

    @Override
    public View onCreateFragmentView(final LayoutInflater inflater, final
    ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.renvenix.x431.MAX3.R.layout.item_car_reset, container, false);

        Bundle bundle = getArguments();
        // Without SELECT_MODEL both flags stay false and the default launch branch is used; a
        // value other than 1 or 2 is stored in selectModel but sets no flag.
        if (null != bundle && bundle.containsKey("SELECT_MODEL")) {
            selectModel = bundle.getInt("SELECT_MODEL");
            switch (selectModel) {
                case 1:
                    this.isModelOneSelected = true;
                    break;
                case 2:
                    this.isModelTwoSelected = true;
                    break;
            }
        }
        // Must be assigned before onActivityCreated runs setupRecyclerView, which sets the layout
        // manager and adapter on this view.
        recyclerView = (RecyclerView) view.findViewById(com.renvenix.x431.MAX3.R.id.rv_car);

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }


    @SuppressWarnings("unchecked")
    public final void setupRecyclerView() {

        // The list and the function prompt come from the same argument bundle that carries the
        // title data; the cast expects the serialized value to be an ArrayList of VirtualDiagSoft.
        virtualDiagSofts = (ArrayList<VirtualDiagSoft>) getBundle().getSerializable("virtualDiagSofts");
        functionPrompt = getBundle().getString("functionPrompt");
        // With "resetVehicle" present, the title comes from the parsed item's menu name id,
        // falling back to diagnose_reset_title when parsing yields null; otherwise the title
        // depends on whether service reset mode is on.
        if ((null != getBundle()) && (null != getBundle().getString("resetVehicle"))) {
            Logger.debug("yhx", "CarIconFragmentForReset here.");
            hdResetItem = new Gson().fromJson(getBundle().getString("resetVehicle"),
                    DiagnosePagerBinder.class);
            Logger.debug("yhx", "CarIconFragmentForReset here.hdResetItem=" + hdResetItem);
            // reset还原菜单名称;
            Integer menuNameId = hdResetItem != null ? hdResetItem.getMenuNameId() : Integer.valueOf(R.string.diagnose_reset_title);
            resetTitleLeftMenu(menuNameId);
        } else {
            setTitle((AppUtils.isServiceResetMode(mContext)) ?
                    com.renvenix.x431.MAX3.R.string.home_item_name_servicereset : R.string.diagnose_reset_title);

        }
        // The plain text layout is the default; the Glide layout replaces it only when the
        // application enables it.
        int layoutResId = com.renvenix.x431.MAX3.R.layout.item_txt;
        if (GDApplication.useGlideItemLayout()) {
            layoutResId = com.renvenix.x431.MAX3.R.layout.diagnose_caricon_item_glide;
        }
        carAdapter = new CarHDPRO2Adapter(layoutResId, virtualDiagSofts, mContext,
                false, this);

        // 每行图标数量
        int space = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6);
        carAdapter.setSpanCount(space);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, space));
        recyclerView.setAdapter(carAdapter);
        carAdapter.setNewData(virtualDiagSofts);
        // The no_data layout is what the adapter shows when the list has no entries.
        carAdapter.setEmptyView(getActivity().getLayoutInflater().inflate(com.renvenix.x431.MAX3.R.layout.no_data,
                (ViewGroup) null, false));
        carAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // 查询该虚拟车系是否具有权限
                if (AreaCodes.getInstance(mContext).hasSoftPermission(AppUtils.getSerialNo(getActivity()
                ), virtualDiagSofts.get(position).getVirSoftPackageId())) {
                    // The packed virtual id is stored globally before the car icon lookup, so it
                    // stays set even if the lookup below finds nothing.
                    DiagnoseConstants.vir_HD_SoftID = ByteHexHelper.intPackLength(
                            virtualDiagSofts.get(position).getVirtualId());
                    CarIconInfo carIcon = DaoManager.getInstance(mContext).getDaoSession().getCarIconDao().findCarIcon(AppUtils.getSerialNo
                            (getActivity()), virtualDiagSofts.get(position).getVirSoftPackageId(), null);
                    // A missing car icon record is only logged with the serial and package id; the
                    // user gets no message.
                    if (null == carIcon) {
                        Logger.error("cycode", "carIcon == null ,序列号：" + AppUtils.getSerialNo(
                                getActivity()) + "，packid:" + virtualDiagSofts.get(position).getVirSoftPackageId());
                    } else
                        startDiagnoseSoft(carIcon, virtualDiagSofts.get(position).getVirtualId(),
                                virtualDiagSofts.get(position).getVirSoftName());
                } else {
                    // Both tip strings are formatted with the entry's software name; the heavy
                    // reset tip is used only when the application enables it.
                    if (GDApplication.showHeavyResetTips()) {
                        showUpgradeDialog(getActivity(), com.renvenix.x431.MAX3.R.string.matco_heavy_reset_tips,
                                virtualDiagSofts.get(position).getVirSoftName());
                    } else {
                        showUpgradeDialog(getActivity(), com.renvenix.x431.MAX3.R.string.vinscan_download_tip,
                                virtualDiagSofts.get(position).getVirSoftName());
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * strTips must be a string resource with one format argument, which strName fills. Confirming
     * sends the "show_update" broadcast through the fragment's activity only when the TIP_LOGIN
     * permission is held; cancelling just closes the dialog.
     */
    public final void showUpgradeDialog(final Activity activity, int strTips, String strName) {
        BaseDialog dialog = new ConfirmDialog3(activity) {

            @Override
            public void onPositiveClicked(View v, int remind) {
                super.onPositiveClicked(v, remind);
                if (PermissionUtils.hasPermission(activity, PermissionUtils.TIP_LOGIN)) {
                    Intent intent = new Intent("show_update");
                    CarIconFragmentForHDReset2.this.getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void onNegativeClicked(View v, int remind) {
                super.onNegativeClicked(v, remind);
            }

        };
        dialog.setTitle(com.renvenix.x431.MAX3.R.string.remind_update_title);
        String content = activity.getString(strTips, strName);
        dialog.setMessage(content);
        dialog.setNegativeButton(com.renvenix.x431.MAX3.R.string.btn_canlce, true, null);
        dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.go_upgradeCenter, true, null);
        dialog.applyButtonTheme(2);
        dialog.show();
    }

}

/*
 * Lets the user choose one of the valid serial numbers stored on the device, fetches that device's
 * ADAS configuration items from the server and shows them in a grid where items can be checked.
 * Loading runs as two chained background requests: 2303311 fetches the items, sorts them and
 * restores their saved checked state, and on success 23030619 fetches the config versions and
 * flags items that have a newer one. Each item click saves the checked selection through
 * AdasConfigManager. The two bottom buttons need at least one checked item; they put the matching
 * ECU entries in MemoryCache and open the download or upgrade fragment. A login broadcast or a
 * different serial restarts the whole load.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.google.android.flexbox.FlexboxLayout;

import app.util.StringUtils;
import core.base.framework.storage.MemoryCache;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.home.SplitActivity;
import core.common.module.activity.ui.adapter.AdasProductAdapter;
import core.common.module.network.service.adas.AdasService;
import core.common.module.network.service.model.AdasConfigVersionResponse;
import core.common.module.network.service.model.AdasDeviceResponse;
import core.base.app.business.upgrade.model.EcuInfoList;
import app.config.PermissionUtils;
import app.util.AppUtils;
import core.common.module.utils.adas.AdasConfigItem;
import core.common.module.utils.adas.AdasConfigManager;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PopupListWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdasProductSelectFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Acts as a drop-down; updateSerialView shows the arrow and keeps its click listener only when
     * there is more than one serial.
     */
    public TextView     serialSpinner;
    public RecyclerView   recyclerView;

    public AdasProductAdapter productAdapter;

    public BroadcastReceiver loginReceiver;

    /**
     * Valid serials from the local database, rebuilt by loadSerialNos; positions match the popup
     * list built from the same list in onClick.
     */
    public     List<String>                     serialNos;
    public     FlexboxLayout                 bottomLayout;

    /**
     * Currently selected serial; loadSerialNos keeps it if set, else takes the saved preference,
     * else the first valid serial.
     */
    public String serialNo;

    /**
     * Items from the last successful device-info response, written in doInBackground and later
     * handed to the adapter in onSuccess or onFailure.
     */
    public List<AdasConfigItem> adasConfigs;

    /**
     * ECU version entries from request 23030619; updateSerialView resets it to null, so a button
     * press before the versions arrive uses an empty list and filterCheckedConfigs returns
     * nothing.
     */
    public List<EcuInfoList> upgradeItems;

    public AdasService adasService;


    /**
     * Kept in a field so that initViews, which runs on every resume and configuration change, adds
     * the offsets only once instead of stacking them.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    //产品类型
    public int productType = 1;

    //是否第一次遇到-1错误码
    public boolean firstLoad = true;


    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adas_equiment_select, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adasService=new AdasService(mContext);
        // Does nothing if a receiver is already registered, so the fragment registers at most one.
        registerSerialReceiver();
        if (GDApplication.isThemeBackgroundSupported()&&!GDApplication.isDefaultTheme()) {
            mContentView.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.home_page_bg));
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public String getFragmentTitle() {
        return getString(R.string.adas_equiment_select);
    }

    @Override
    public int getSelectItem() {
        return 75;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Views are rebuilt so the grid picks up the span count for the new size, and reloading
        // the serials starts a fresh request.
        initViews();
        loadSerialNos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume recreates the adapter empty and reloads the serials, which refetches the
        // items for the current serial.
        initViews();
        loadSerialNos();
    }

    /**
     * Rebuilds the valid serial list and picks the serial before updateSerialView requests its
     * data. Example: stored A (invalid), B and C with no current serial and an empty preference
     * give serialNos [B, C] and serialNo B.
     */
    public final void loadSerialNos(){
        if (serialNos == null) {
            serialNos = new ArrayList<>();
        }
        // Needed because this runs on every resume, configuration change and login broadcast;
        // without it the serials would be listed again each time.
        serialNos.clear();

       List<SerialNumberEntity> list = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao().loadAll();
       for (SerialNumberEntity serialNumberEntity : list) {
           if (serialNumberEntity.isValid()) {
               serialNos.add(serialNumberEntity.getSerialNo());
           }
       }
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        }
        if (TextUtils.isEmpty(serialNo) && !serialNos.isEmpty()) {
            serialNo = serialNos.get(0);
        }

        updateSerialView();
    }


    public final void initViews() {
        bottomLayout = mContentView.findViewById(R.id.bottom_layout);
        resetBottomRightMenuByFragment(bottomLayout, rightBottomClickInterface, new int[]{R.string.btn_downlaod,  R.string.check_updated});
        //默认配置下载和选配在序列号选择后点击才可以点击
        resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_downlaod), false);
        resetBottomRightEnableByText(bottomLayout, getString(R.string.check_updated), false);
        serialSpinner = mContentView.findViewById(R.id.tv_spinner_serialNo);
        serialSpinner.setOnClickListener(this);
        recyclerView=mContentView.findViewById(R.id.recycler_view);
        // Column count depends on split screen, tablet or phone, see getSpanCount.
        GridLayoutManager manager = new GridLayoutManager(mContext, getSpanCount());
        recyclerView.setLayoutManager(manager);

        final int padding = getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_4);
        if (itemDecoration == null) {
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = padding;
                    outRect.right = padding;
                    outRect.bottom = padding * 2;
                }
            };
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Starts with no items; onSuccess and onFailure fill it through setData.
        productAdapter=new AdasProductAdapter(serialNo,null);
        productAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The buttons are enabled whenever the adapter has items. The whole item list is
                // then saved with its checked flags for this serial, and doInBackground reads it
                // back to restore the checks on the next load.
                if(productAdapter.getItems()!=null && !productAdapter.getItems().isEmpty()){
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_downlaod), true);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.check_updated), true);
                }else{
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_downlaod), false);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.check_updated), false);
                }
                AdasConfigManager.getInstance().saveSelectedConfigs(serialNo,productAdapter.getAllItems(),true);
            }
        });
        recyclerView.setAdapter(productAdapter);

        refreshLayout = mContentView.findViewById(R.id.refush_layput);
        // Pulling down reruns updateSerialView, which clears the list and requests it again for
        // the current serial.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateSerialView();
            }
        });
    }

    public SwipeRefreshLayout refreshLayout;
    @Override
    public void rightBottomClickEvent(int which, View v) {
        if(v == null){
            return;
        }
        try {
            Object tag = v.getTag(R.id.view_tag_menu);
            if(tag instanceof  Integer){
                int id = (int) tag;
                if (StringUtils.isFastClick(2000L, id)) {
                    return;
                }
                ArrayList<AdasConfigItem> data = productAdapter.getItems();
                boolean checked = false;
                if(data != null && !data.isEmpty()){
                    for(AdasConfigItem item:data){
                        if(item.isChecked()){
                            checked = true;
                            break;
                        }
                    }
                }
                // Nothing opens without at least one checked item; the toast tells the user to
                // select one.
                if(!checked){
                    ToastUtils.showToast(mContext, R.string.common_unselect_any);
                    return;
                }
                if(upgradeItems == null){
                    upgradeItems = new ArrayList<>();
                }
                List<EcuInfoList> list = filterCheckedConfigs(data, upgradeItems);
                MemoryCache.getInstance().put(AdasConfigManager.KEY_ECU_LIST, list);
                Bundle bundle = null;
                String name = null;
                switch (id) {
                    case R.string.check_updated:
                        bundle = new Bundle();
                        bundle.putString(AdasConfigManager.KEY_SERIAL_NO, serialNo);
                        bundle.putSerializable(AdasConfigManager.KEY_CONFIG_LIST, data);
                        name = AdasConfigUpgradeFragment.class.getName();
                        break;
                    case R.string.btn_downlaod:
                        bundle = new Bundle();
                        bundle.putString(AdasConfigManager.KEY_SERIAL_NO, serialNo);
                        bundle.putSerializable(AdasConfigManager.KEY_CONFIG_LIST, data);
                        name = AdasConfigDownloadFragment.class.getName();
                        break;
                    default:
                        return;
                }
                replaceFragment(name, bundle, true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    //获取选择的ECU信息列表
    public final List<EcuInfoList> filterCheckedConfigs(ArrayList<AdasConfigItem> configs, List<EcuInfoList> ecus) {
        // Collects the aliases of the checked items, then keeps each ECU whose ADAS alias is among
        // them, in ECU order. Example: item X checked with alias "a" and item Y unchecked with
        // "b", and ECUs with aliases a, b, a, give the two "a" ECUs.
        List<EcuInfoList> list = new ArrayList<EcuInfoList>();
        List<String> names = new ArrayList<String>();
        for (AdasConfigItem map : configs) {
            if (map.isChecked()) {
                names.add(map.getAliasValue());
            }
        }
        for (EcuInfoList ecu : ecus) {
            if (names.contains(ecu.getAdasAlias())) {
                list.add(ecu);
            }
        }
        return list;
    }


    public final void updateSerialView() {
        // With no serial there is nothing to request, so the spinner is stopped and the method
        // ends with a toast.
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.showToast(mContext, R.string.serial_invalid);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        serialSpinner.setText(serialNo);
        // The arrow and the click listener are only useful when there is another serial to switch
        // to.
        if (serialNos.size() > 1) {
            serialSpinner.setTextAppearance(mContext, AppUtils.resolveAttrResourceId(mContext, R.attr.feedback_spinner));
            Drawable drop = getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.feedback_spinner_drop_down_arrow));
            drop.setBounds(0, 0, drop.getMinimumWidth(), drop.getMinimumHeight());
            serialSpinner.setCompoundDrawables(null, null, drop, null);
            serialSpinner.setOnClickListener(this);
        } else {
            serialSpinner.setCompoundDrawables(null, null, null, null);
            serialSpinner.setOnClickListener(null);
        }
        //检查设备类型
        if (AppUtils.isDisconnectDevice(serialNo, mContext)) {
            // Checked in this order, so a serial that counts as both disconnect and enhanced gets
            // 3; an enhanced one gets 1 and any other 2. The value is sent with the device-info
            // request.
            productType = 3;
        } else if (AppUtils.isEnhancedDevice(serialNo, mContext)) {
            productType = 1;
        } else {
            productType = 2;
        }
        // Clears the shown items and the old version entries before the new serial's data is
        // fetched, so nothing from the previous serial stays visible.
        productAdapter.setData(serialNo,null);
        upgradeItems = null;
        // Runs doInBackground with this id off the UI thread, then onSuccess or onFailure.
        request(2303311);
        refreshLayout.setRefreshing(true);
    }

    public final int getSpanCount() {
        // In split screen the column count follows windowPercent: 33 gives 1, 50 gives 2, 67 gives
        // 3, any other value 4. A tablet gets 3 inside SplitActivity and 4 elsewhere; anything
        // else gets 2.
        int spanCount = 4;
        if (AppUtils.isSplitScreen(mContext)) {
            switch (windowPercent) {
                case 33:
                    spanCount = 1;
                    break;
                case 50:
                    spanCount = 2;
                    break;
                case 67:
                    spanCount = 3;
                    break;
                default:
                    spanCount = 4;
                    break;
            }
        } else if (AppUtils.isTabletDevice(mContext)) {
            if (getActivity() instanceof SplitActivity) {
                spanCount = 3;
            } else {
                spanCount = 4;
            }
        } else {
            spanCount = 2;
        }
        return spanCount;
    }

    public final void registerSerialReceiver(){
        // The null check keeps this to a single registration. On "login_change_serialno" serialNo
        // is set to the saved preference and the serial list is reloaded, which starts a new
        // request.
        if (loginReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_change_serialno");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the fragment is detached are dropped, since they
                // would touch views and mContext.
                if (!isAdded()) {
                    return;
                }
                String action = intent.getAction();
                if (action.equalsIgnoreCase("login_change_serialno")) {
                    String sn = PreferenceStore.getInstance(mContext).getString("serialNo");
                    if (serialNo == null || !serialNo.equals(sn)) {
                        serialNo = sn;
                    }
                    loadSerialNos();
                }
            }
        };
        mContext.registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs the registration made in onActivityCreated so the receiver is not left on
        // mContext.
        if (loginReceiver != null) {
            mContext.unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_spinner_serialNo:
                // With no serials there is nothing to show in the popup.
                if (serialNos.size() < 1) {
                    return;
                }
                PopupListWindow listWindow = new PopupListWindow(mContext);
                listWindow.setPopupWidth(serialSpinner.getWidth());
                listWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The position indexes serialNos because that list is given to showList;
                        // picking the serial already shown does nothing.
                        if (position >= 0) {
                            try {
                                String newSerial = serialNos.get(position);
                                if (newSerial.equals(serialNo)) {
                                    return;
                                }
                                serialNo = newSerial;
                                updateSerialView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                listWindow.showList(serialSpinner, serialNos, 0, true, 0);
                break;
            default:
                break;
        }
    }



    @Override
    public Object doInBackground(int id) throws ServiceException {
        switch (id) {
            case 2303311:
                AdasDeviceResponse res = adasService.getDeviceInfo(serialNo, productType);
                if(res != null && res.isSuccess() && res.getData() != null){
                    List<AdasConfigItem> holder= AdasConfigManager.getInstance().getSelectedConfigs(serialNo);
                    adasConfigs=res.getData();
                    // Orders by descending showType, so showType 3 comes before 1.
                    // Collections.sort is stable, so items with equal showType keep the server
                    // order.
                    Collections.sort(adasConfigs, new Comparator<AdasConfigItem>() {
                        @Override
                        public int compare(AdasConfigItem lhs, AdasConfigItem rhs) {
                            if (lhs.getShowType() == rhs.getShowType()) {
                                return 0;
                            } else {
                                return rhs.getShowType() - lhs.getShowType();
                            }
                        }
                    });
                  // Restores the saved checks by indexOf, which matches through AdasConfigItem's
                  // equals; items not found keep the checked state the server sent.
                  if(holder!=null && !holder.isEmpty() && res.getData()!=null && !res.getData().isEmpty()){
                      for(AdasConfigItem config :adasConfigs){
                          int index=holder.indexOf(config);
                          if(index!=-1){
                              config.setChecked(holder.get(index).isChecked());
                          }
                      }
                  }
                }
                return res;

            case 23030619:
                //更新选中老版本，更新列表
                    AdasConfigVersionResponse configResult = adasService.getConfigVersions(serialNo, adasConfigs);
                    if(configResult != null && configResult.isSuccess() && configResult.getData() != null){
                        upgradeItems = configResult.getData();
                        AdasConfigManager.getInstance().saveConfigVersions(mContext, serialNo, upgradeItems);
                    // Puts ECU entries whose isChecked is true first; the sort is stable, so the
                    // order inside each group is kept.
                    Collections.sort(upgradeItems, new Comparator<EcuInfoList>() {
                        @Override
                        public int compare(EcuInfoList lhs, EcuInfoList rhs) {
                            if (lhs.isChecked() == rhs.isChecked()) {
                                return 0;
                            } else {

                                return lhs.isChecked() ? -1 : 1;
                            }
                        }
                    });
                        // An item is flagged as having a new version when at least one ECU entry
                        // with the same alias has isChecked true; the inner loop stops at the
                        // first match.
                        for(AdasConfigItem configItem:adasConfigs){
                            for(EcuInfoList infoList:upgradeItems){
                                if(configItem.getAliasValue().equals(infoList.getAdasAlias()) && infoList.isChecked()) {
                                    configItem.setHasNewVersion(true);
                                    break;
                                }
                            }
                        }
                    }
                    return configResult;
        }
        // Ids not handled here go to the base class.
        return super.doInBackground(id);
    }

    @Override
    public void onSuccess(int id, Object result) {
        super.onSuccess(id, result);
        // The result can come after the fragment is detached; views must not be touched then.
        if (!isAdded()) {
            return;
        }
        DialogUtils.dismissProgressDialog(mContext);
        switch (id) {
            // A null result means no response; an unsuccessful one goes to handleUpgradeError,
            // which also stops the spinner.
            case 2303311:

                if (result == null) {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showToast(mContext, R.string.load_data_null);
                    return;
                }
                AdasDeviceResponse res = (AdasDeviceResponse) result;
                if (res.isSuccess() && res.getData() != null) {
                    //仅仅用于判断配置下载和选配按钮是否可点击
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_downlaod), true);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.check_updated), true);
                    // The versions of the configs are looked up next; the download takes its ECU
                    // files from them.
                    request(23030619);
                } else {
                    handleUpgradeError(res);
                    return;
                }
                // After chaining 23030619 the items are shown at once; the spinner stops here
                // while the version request is still running, and its own success shows the list
                // again with the version flags.
                break;

            case 23030619:
                break;

            default:
                // Unknown ids leave the list untouched.
                return;
        }
        refreshLayout.setRefreshing(false);
        productAdapter.setData(serialNo,adasConfigs);
    }


    @Override
    public void onFailure(int id, int errorType, Object object) {
        // Checked before anything else so a late failure does not reach views of a detached
        // fragment.
        if (!isAdded()) {
            return;
        }
        super.onFailure(id, errorType, object);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }


        switch (id) {
            case 23030619:
                // If the version lookup fails, the items are still shown without version flags.
                productAdapter.setData(serialNo,adasConfigs);
                break;

            case 2303311:
                // The device-info call failed, so the adapter is only redrawn with what it holds;
                // updateSerialView had cleared it.
                productAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Maps server codes to messages: 405 means no data, 500 a network error, and 771 and 800 get
     * their own messages. For -1 PermissionUtils.handleSystemError runs only the first time for
     * this fragment instance; firstLoad then turns false. Any other code shows the server's own
     * message.
     */
    public final void handleUpgradeError(AdasDeviceResponse response) {
        if (!isAdded()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        int code = response.getCode();

        int msgId;
        switch (code) {
            case 405:
                msgId = R.string.load_data_null;
                break;
            case 500:
                msgId = R.string.network_error;
                break;
            case 771:
                msgId = R.string.adas_product_error_771;
                break;
            case 800:
                msgId = R.string.adas_product_error_800;
                break;
            case -1:
                msgId = R.string.feedback_error_tips_658;
                ToastUtils.showToast(mContext, msgId);
                if (firstLoad) {
                    PermissionUtils.handleSystemError(mContext);
                    firstLoad = false;
                }
                return;
            default:
                String msg = response.getMessage();
                ToastUtils.showToast(mContext, msg);
                return;
        }
        ToastUtils.showToast(mContext, msgId);
    }

}

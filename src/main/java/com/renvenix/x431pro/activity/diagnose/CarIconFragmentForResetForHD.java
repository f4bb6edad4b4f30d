/*
 * Shows a grid of reset functions whose list comes from a JSON cache in preferences, keyed by the
 * device serial, and lets the user open one after confirming in a dialog. onActivityCreated reads
 * the cache (or the demo JSON), fills hotPictureItems and builds the RecyclerView and adapter.
 * onResume then sets the language, starts a background fetch and sets the column count. The fetch
 * result is not shown directly; onSuccess writes it back to the cache, so the list on screen is
 * rebuilt from it the next time onActivityCreated runs.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.adapter.HDResetAdapter;
import com.google.gson.Gson;
import com.launch.core.R;

import app.config.AppConfig;
import app.diagnose.session.PadInfoCollector;
import app.core.main.feature.item.DiagnosePagerBinder;
import base.core.app.module.hotpicture.bean.HotPictures;
import diag.remote.service.RemoteDiagService;
import app.util.AppUtils;
import app.diag.client.util.io.PropertiesUtils;
import app.util.StringUtils;
import app.ui.dialog.ConfirmDialog3;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarIconFragmentForResetForHD extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code passed to request() and matched in both doInBackground and onSuccess to route
     * the reset-function fetch.
     */
    private static final int REQUEST_GET_RESET_FUNC = 50005;

    public RecyclerView recyclerView;
    public TextView resetNoNetText;
    public HDResetAdapter resetAdapter;
    public String defaultLanguage;
    public HotPictures resetConfig;
    public String localizedLanguage;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, and click
     * positions index straight into it.
     */
    public List<DiagnosePagerBinder> hotPictureItems = new ArrayList();
    /**
     * Created in initRecyclerView, which runs from onActivityCreated; doInBackground calls it, so
     * that setup must happen before the request in onResume.
     */
    public RemoteDiagService resetHelper;


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.renvenix.x431.MAX3.R.layout.other_activity_for_hdpro, container, false);
        recyclerView = view.findViewById(com.renvenix.x431.MAX3.R.id.rv_more);
        resetNoNetText = view.findViewById(com.renvenix.x431.MAX3.R.id.reset_nonet);
        return view;
    }

    private void initRecyclerView() {
        setTitle(R.string.diagnose_reset_title);

        resetHelper = new RemoteDiagService(mContext);
        // The item layout depends on GDApplication.useCarIconGlideLayout(); both branches bind the
        // shared hotPictureItems list.
        resetAdapter = new HDResetAdapter((GDApplication.useCarIconGlideLayout()) ? com.renvenix.x431.MAX3.R.layout.diagnose_caricon_item_glide : com.renvenix.x431.MAX3.R.layout.item_home_more, hotPictureItems, mContext);
        BaseQuickAdapter.OnItemClickListener itemClickListener = (adapter, itemView, position) -> {
            // 预防重复快速点击
            if (StringUtils.isFastClick(1000L)) {
                return;
            }

            // Title and message are taken from the clicked item, and the next screen opens only
            // from the positive button.
            ConfirmDialog3 dialog = new ConfirmDialog3(getHostContext(),  getResetItems().get(position).getDisplayName(),  getResetItems().get(position).getFunctionPrompt(),true,true);
            dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.go_diagnose, false, v -> {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                // The whole item goes as Gson JSON under "resetVehicle", and its virtual diagnosis
                // software list is added separately; the cast requires that list to be
                // Serializable at runtime.
                bundle.putString("resetVehicle", new Gson().toJson(getResetItems().get(position)));
                bundle.putSerializable("virtualDiagSofts",  (Serializable) (getResetItems().get(position).getVirtualDiagSofts()));
                bundle.putString("functionPrompt", getResetItems().get(position).getFunctionPrompt());
                // The bundle carries "resetVehicle", "virtualDiagSofts" and "functionPrompt" to
                // CarIconFragmentForHDReset2.
                addFragment(CarIconFragmentForHDReset2.class.getName(), bundle);


            });
            dialog.setNegativeButton(com.renvenix.x431.MAX3.R.string.btn_canlce, false, v -> {
                dialog.dismiss();
            });
            dialog.show();
        };
        resetAdapter.setOnItemClickListener(itemClickListener);
        // These five columns are replaced by updateGridSpan in onResume, which picks the count
        // from the orientation.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));

        // The adapter shows this view while hotPictureItems is empty, for example after a 405 or
        // 409 response was cached.
        View resetEmptyView = getActivity().getLayoutInflater().inflate(com.renvenix.x431.MAX3.R.layout.no_data, null, false);
        resetAdapter.setEmptyView(resetEmptyView);
        recyclerView.setAdapter(resetAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        setEnableMultitasking(true);
        resetTitleRightMenu(new int[]{com.renvenix.x431.MAX3.R.drawable.select_right_top_btn_home});
        // Must run before request(), because doInBackground sends defaultLanguage to the server.
        initLanguageSettings();
        // The result of this fetch only reaches preferences in onSuccess; the visible list was
        // already built from the cache in onActivityCreated.
        request(REQUEST_GET_RESET_FUNC);
        updateGridSpan();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridSpan();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void updateGridSpan() {
        // Portrait gives 4 columns and landscape 5; any other orientation value keeps the current
        // layout manager. resetAdapter must already exist, so this can only run after
        // initRecyclerView.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        }
        resetAdapter.notifyDataSetChanged();
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        Object object;

        switch (requestCode) {

            case REQUEST_GET_RESET_FUNC:
                String fdhDeviceSn = PadInfoCollector.getSerialNumber();//通过单纯获取序列号来传递
                // Sends the serial from AppUtils, the serial from PadInfoCollector and
                // defaultLanguage; the returned object is handed to onSuccess for the same request
                // code.
                object =resetHelper.getHdResetFunc(AppUtils.getSerialNo(getActivity()),fdhDeviceSn, defaultLanguage);
                break;
            default:
                object = super.doInBackground(requestCode);
                break;
        }
        return object;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The cast comes before the switch, so every request code that reaches this method must
        // yield a HotPictures or null.
        HotPictures redResult = (HotPictures) result;
        if (redResult == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GET_RESET_FUNC:

                if (redResult.getCode() == 0) {
                    String userBacksStr = new Gson().toJson(result);
                    Logger.debug("rst", "获取服务器【特殊功能】 成功 非空:" + userBacksStr);
                    if (!redResult.getHotPictures().isEmpty()) {
                        // The cache key uses the serial number of the first returned item, not the
                        // device serial; an empty list leaves the cache untouched.
                        PreferenceStore.getInstance(mContext).putString(AppConfig.RESET_CONFIG_PREFIX + redResult.getHotPictures().get(0).getSerialNo(), userBacksStr);
                    }
                } else if (redResult.getCode() == 405) {
                    // A 405 stores an empty list with code 0 under the device serial, so the next
                    // load shows the empty view instead of older cached items.
                    PreferenceStore.getInstance(mContext).putString(AppConfig.RESET_CONFIG_PREFIX + AppUtils.getSerialNo(getActivity()), "{\"hotPictures\":[],\"code\":0,\"code_ver\":2,\"message\":\"success\"}");
                } else if (redResult.getCode() == 409) {
                    // A 409 also empties the cached list, but it keeps code 409 and a message in
                    // the stored JSON.
                    PreferenceStore.getInstance(mContext).putString(AppConfig.RESET_CONFIG_PREFIX + AppUtils.getSerialNo(getActivity()), "{\"hotPictures\":[],\"code\":409,\"code_ver\":2,\"message\":\"配置出错，请联系产品经理确认。\"}");
                } else {
                    Logger.debug("rstcode", "获取服务器【特殊功能】 null" + AppUtils.getSerialNo(getActivity()));
                }
                break;
            default:
                super.onSuccess(requestCode, result);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        super.onFailure(requestCode, errorCode, result);
    }

    private void initLanguageSettings() {
        // 获取本地化语言 如果是中文 分简体和繁体
        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
            if (LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
                // Taiwan and Hong Kong get their own localized id, while the id sent to the server
                // stays the default one.
                localizedLanguage = LocaleUtils.getLanguageId(LocaleCodes.ZH_TW);
                defaultLanguage = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
            } else if (LocaleUtils.getCountry().equalsIgnoreCase("HK")) {
                localizedLanguage = LocaleUtils.getLanguageId(LocaleCodes.ZH_HK);
                defaultLanguage = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
            } else {
                // Any other Chinese locale uses the simplified Chinese id for both fields.
                defaultLanguage = LocaleUtils.getLanguageId(LocaleCodes.ZH_CN);
                localizedLanguage = defaultLanguage;
            }
        } else {
            localizedLanguage = LocaleUtils.getLanguage();
            localizedLanguage = LocaleUtils.getLanguageId(localizedLanguage);
            defaultLanguage = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the JSON cached for this device serial, falling back to the "reset_configration"
        // preference when no entry exists.
        String resetData = PreferenceStore.getInstance(mContext).getString(AppConfig.RESET_CONFIG_PREFIX + AppUtils.getSerialNo(getActivity()), PreferenceStore.getInstance(mContext).getString("reset_configration"));
        String jsonResult = PropertiesUtils.readProperty(mContext, "json.properties", "Demo_Json_special_function");//demo数据

        // A non-empty demo value from json.properties replaces whatever was read from the cache.
        if (!StringUtils.isEmpty(jsonResult)) {
            resetData = jsonResult;
        }
        resetConfig = new Gson().fromJson(resetData, HotPictures.class);
        Logger.debug("rst","jsonBean="+ resetConfig);
        hotPictureItems.clear();
        // Entries are copied in server order, so grid positions match indexes into both
        // resetConfig and hotPictureItems.
        for (int i = 0; i < resetConfig.getHotPictures().size(); i++) {
            hotPictureItems.add(new DiagnosePagerBinder(resetConfig.getHotPictures().get(i).getFunctionName(),
                    resetConfig.getHotPictures().get(i).getPicUrl(), resetConfig.getHotPictures().get(i).getPicTitle(),
                    resetConfig.getHotPictures().get(i).getLinkUrl(), 1, resetConfig.getHotPictures().get(i).getPicName(), resetConfig.getHotPictures().get(i).getVirtualDiagSofts(),resetConfig.getHotPictures().get(i).getFunctionRemark()));
        }
        Logger.debug("rst", "resetList=" + hotPictureItems);
        // Runs after the list is filled, so the adapter starts with data and resetHelper exists
        // before onResume sends the request.
        initRecyclerView();
    }

    private List<DiagnosePagerBinder> getResetItems() {
        return hotPictureItems;

    }

    private Context getHostContext() {
        return this.mContext;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root view, so it is not passed on
        // to views beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}

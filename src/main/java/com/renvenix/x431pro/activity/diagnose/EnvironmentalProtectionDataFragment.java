/*
 * Shows OBD inspection data from a diagnosis session across six pages: vehicle info, DTCs,
 * readiness, IUPR, freeze frame and data stream. onAttach fills the status maps and edition flags
 * and sends the "82" command. onActivityCreated registers the fragment as the session's data
 * listener and builds the pages, the title list and the progress row. Each onDiagnoseDataReceived
 * call is dispatched on the type code of its first bean. It refreshes one page from the
 * DiagnoseProcessInfoUtil singleton, marks the matching progress step, may save or upload the
 * data, and in most cases sends "82" again. tabTitles grows as data arrives. tabStatuses,
 * categoryGridZ and the help texts are shared by the adapters, switchTab and the dialogs.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_DataStreamBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_ECUInfoBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_FreezeBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_IUPRData;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.golo3.widget.HorizontalListView;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment;
import com.renvenix.x431pro.widget.MyViewPager;

import app.util.StringUtils;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.core.main.module.plate.PlateManager;
import lib.app.client.logic.upload.DataUploader;
import app.diag.client.cloud.battery.ResultCallback;
import lib.app.client.logic.vin.input.helper.VinInputHelper;
import app.core.main.activity.scan.adapter.PageAdapter;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.util.AppUtils;
import app.base.diagnose.logic.BatteryRecordStorage;
import app.core.diag.util.DebugLog;
import app.core.diag.common.MessageDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.base.remote.client.FcaTokenResult;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnvironmentalProtectionDataFragment extends BaseDiagnoseFragment implements
        ActivityResultHandler {

    /**
     * Request code for the VIN input screen started through VinInputHelper; onActivityResult
     * ignores any result whose request code differs from this value.
     */
    public final int requestCode = 0x1321;

    /**
     * Page views in a fixed order: 0 vehicle info, 1 DTC, 2 readiness, 3 IUPR, 4 freeze frame, 5
     * data stream. switchTab, updateFlowPoints and tabStatuses all use these same indexes.
     */
    public List<View> pageViews = new ArrayList<View>();
    /**
     * Titles shown by TitleAdapter. It starts with the vehicle-info title from onAttach, and each
     * other title is appended the first time data of that kind arrives; the contains checks keep
     * duplicates out. A row's position is passed to switchTab as the page index.
     */
    public ArrayList<String> tabTitles = new ArrayList<String>();
    /**
     * Per-page result labels, filled with six "normal" entries only in the inspection branch of
     * onAttach. Entries 1, 2 and 5 are overwritten later. TitleAdapter reads this list by row
     * position only in the inspection edition.
     */
    public ArrayList<String> tabStatuses = new ArrayList<String>();
    /**
     * Maps the DTC status codes "3", "7" and "10" to the edition's labels. DtcAdapter looks each
     * row's status up here, so any other code gets null text.
     */
    public HashMap<String, String> dtcStatusMap = new HashMap<String, String>();
    /**
     * Maps the readiness codes "0", "1" and "2" to labels for CommonAdapter in highlight mode.
     * Type 17 handling treats "2" as not ready.
     */
    public HashMap<String, String> readyStatusMap = new HashMap<String, String>();

    /**
     * Vehicle-info page fields, looked up in refreshVehicleInfo. They stay null until setupViews
     * has inflated the pages, so fillVehicleInfo and onActivityResult depend on that order.
     */
    public TextView vinText, yearText, agreementText, odoText, afterMilOdoText, dtcStatusText,ignitionText, obdTypeText,
            ecuCalIdText, ecuCvnText, afterCalIdText, afterCvnText, otherCalIdText, otherCvnText;
    public TextView ecuModuleIdText, afterModuleIdText, otherModuleIdText;
    /**
     * Lists inside the pages, each found again on every refresh of its page. The data stream and
     * freeze lists use the same view id inside two separately inflated layouts.
     */
    public ListView dtcListView, iuprListView, readyDataListView,  dataStreamListView, freezeListView;

    public MyViewPager viewPager;
    public ListView listView;
    public HorizontalListView horizontalListView;
    public LinearLayout flowContainer;
    /**
     * One list per progress step. Each list holds the leaf views that buildFlowPoints collects,
     * and updateFlowPoints addresses them by index 0 to 3.
     */
    public List<List<View>> flowPointViews;

    public TitleAdapter titleAdapter;
    public LayoutInflater layoutInflater;
    public View vehicleInfoView, dtcView, rsdgView, iuprView, freezeView, dataStreamView, calIdCvnTitleView;

    public VinInputHelper vinInputHelper;
    public DataUploader dataUploader;
    public DtcAdapter dtcAdapter;
    public TextView flowInfoText;
    /**
     * Both values are read by showHelpDialog. switchTab replaces them with the entries for the
     * page being shown.
     */
    public String currentMessageText, currentTitleText;//弹出对话框显示内容

    public ConfirmDialog3 confirmDialog;

    // index of the page currently shown
    public int categoryGridZ = 0;

    public FreezeAdapter freezeAdapter;
    /**
     * Read once, at construction. setupViews uses it to decide whether the data-stream bottom
     * button is visible at all.
     */
    public boolean showDataStreamButton = GDApplication.hasDataStreamButton() ||
            GDApplication.isExamineMode();
    /**
     * Set by the clear dialog when the data stream list has already been built. The next type "6"
     * block consumes it: the stored data is cleared there and the list is rebuilt.
     */
    public boolean dataStreamClearPending = false;

    public ActivityResultRegistrar resultRegistrar = null;

    /**
     * String resource for the DTC page title. onAttach swaps it for the inspection edition, and
     * buildFlowPoints and the type "3" handler use it, so it must be set before either runs.
     */
    public int dtcTitleRes;//标题

    /**
     * Help texts keyed by page index plus one, as strings ("1" for page 0). switchTab reads them.
     * The numbered-tab branch fills keys 1 to 5 and the inspection branch fills keys 1 to 6.
     */
    public HashMap<String, String> helpTextsByTab = new HashMap<String, String>();
    public HashMap<String, String> titlesByTab = new HashMap<String, String>();

    public MessageDialog exitDialog;

    /**
     * Read from PreferenceStore in onAttach. When true, DtcAdapter also colors status "10" red.
     * Being static, the value is shared by every instance of the fragment.
     */
    public static boolean prefHighlightLongDtc;

    // numbered page titles instead of text titles
    public boolean useFiveTabs = false;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.ep_fragment_title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After this call the session delivers onDiagnoseDataReceived and onDiagnoseResultReceived
        // to this fragment.
        getDiagnoseSession().setDataListener(this);
        try {
            resultRegistrar = (ActivityResultRegistrar) getActivity();
            if (resultRegistrar != null)
                resultRegistrar.setActivityResultHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        layoutInflater = LayoutInflater.from(mContext);
        setupViews();

        PlateManager.getInstance(mContext).onEpStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is only created once freeze data has arrived outside the inspection edition.
        // Until then, pause and resume do nothing here.
        if (vinInputHelper != null) vinInputHelper.setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (vinInputHelper != null) vinInputHelper.setActive(true);
    }

    @Override
    public long getNavigationFlags() {
        return 0L;
    }

    @Override
    public boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        tabTitles.add(getString(R.string.ep_VehicleInfo));
        dtcTitleRes = R.string.dtc;
        // The inspection edition swaps in its own DTC title and its own status labels. The map
        // keys are the same in both branches, so the adapters work unchanged.
        if(AppUtils.isInspectionEdition(activity)){
            dtcTitleRes = R.string.htt_obd_chekc_info;
            dtcStatusMap.put("3", getString(R.string.ep_dtc_status_curr_htt));
            dtcStatusMap.put("7", getString(R.string.ep_dtc_status_unknow_htt));
            dtcStatusMap.put("10", getString(R.string.ep_dtc_status_long_htt));
            readyStatusMap.put("0", getString(R.string.ep_ready_status_unsuppert_htt));
            readyStatusMap.put("1", getString(R.string.ep_ready_status_ready_htt));
            readyStatusMap.put("2", getString(R.string.ep_ready_status_not_ready_htt));
        } else {
            dtcStatusMap.put("3", getString(R.string.ep_dtc_status_curr));
            dtcStatusMap.put("7", getString(R.string.ep_dtc_status_unknow));
            dtcStatusMap.put("10", getString(R.string.ep_dtc_status_long));
            readyStatusMap.put("0", getString(R.string.ep_ready_status_unsuppert));
            readyStatusMap.put("1", getString(R.string.ep_ready_status_ready));
            readyStatusMap.put("2", getString(R.string.ep_ready_status_not_ready));
        }
        useFiveTabs = GDApplication.isNumberedTabMode();
        prefHighlightLongDtc = PreferenceStore.getInstance(mContext).getBoolean("", false);
        // Help texts are set only in numbered-tab mode or in the inspection edition. In other
        // cases setupViews hides the help button, so currentMessageText is not shown.
        if(useFiveTabs){
            helpTextsByTab.clear();
            helpTextsByTab.put("1", getString(R.string.ep_VehicleInfo_help));
            helpTextsByTab.put("2", getString(R.string.ep_dtc_help));
            helpTextsByTab.put("3", getString(R.string.ep_ready_data_help));
            helpTextsByTab.put("4", getString(R.string.ep_iupr_help));
            helpTextsByTab.put("5", getString(R.string.ep_freeze_help));
            currentMessageText = getString(R.string.ep_VehicleInfo_help);
        } else if(AppUtils.isInspectionEdition(mContext)){
            helpTextsByTab.clear();
            helpTextsByTab.put("1", getString(R.string.htt_cal_cvn));
            helpTextsByTab.put("2", getString(R.string.htt_dtc_msg));
            helpTextsByTab.put("3", getString(R.string.htt_readyinfo_msg));
            helpTextsByTab.put("4", getString(R.string.htt_iuprinfo_msg));
            helpTextsByTab.put("5", getString(R.string.htt_freeze_info));
            helpTextsByTab.put("6", getString(R.string.htt_datastream_msg));
            currentMessageText = getString(R.string.htt_cal_cvn);

            titlesByTab.clear();
            titlesByTab.put("1", getString(R.string.ep_VehicleInfo));
            titlesByTab.put("2", getString(dtcTitleRes));
            titlesByTab.put("3", getString(R.string.ep_ready_data));
            titlesByTab.put("4", getString(R.string.ep_iupr));
            titlesByTab.put("5", getString(R.string.btn_freeze));
            titlesByTab.put("6", getString(R.string.data_stream));
            currentTitleText = getString(R.string.htt_cal_cvn);

            // Six entries, one per page. The later set calls at indexes 1, 2 and 5 need the list
            // to already have this size.
            tabStatuses.clear();
            tabStatuses.add(getString(R.string.ep_normal));
            tabStatuses.add(getString(R.string.ep_normal));
            tabStatuses.add(getString(R.string.ep_normal));
            tabStatuses.add(getString(R.string.ep_normal));
            tabStatuses.add(getString(R.string.ep_normal));
            tabStatuses.add(getString(R.string.ep_normal));
        }

        // Sends command "82" with an empty payload. This is the same call the fragment repeats
        // after most data blocks and after a clear.
        getDiagnoseSession().sendCommand("82", new byte[]{});
    }


    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_environ_protection_data, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the inherited bundle so that onViewStateRestored rebuilds the lists from the
        // stored data when the view is created again.
        if (bundle == null) bundle = new Bundle();
        bundle.putBoolean("isNeedSaveView", true);
    }

    // Returns the part after "$$$" when the name contains it
    public static String getEcuId(String ecuId) {
        Logger.debug("", "" + ecuId);
        String ret = "" + ecuId;
        if (!TextUtils.isEmpty(ecuId)) {
            if (ecuId.contains("$$$")) {
                String ss[] = ecuId.split("[$][$][$]");
                if (ss.length > 1)
                    ret = ss[1];
            }
        }
        Logger.debug("", "getEcuId.result=" + ret);
        return ret;
    }

    // Shows module id, CAL ID and CVN of the first ECU with data in each module group
    public final void fillVehicleInfo(EP_VehicleInfo epVehicleInfo) {
        // These locals only carry the text between building it and calling setText. Each text view
        // keeps the value written last.
        String calId = "";
        String cvn = "";
        if (epVehicleInfo == null){
            return;
        }
        // getArrECU must not be null. Each ECU name is upper-cased before it is tested, so getName
        // must not be null either.
        ArrayList<EP_ECUInfoBean> epecuInfoBean = epVehicleInfo.getArrECU();
        // One flag per output row. Once a row has been filled by an ECU, later ECUs reaching the
        // same branch are skipped by the continue.
        boolean has0 = false;
        boolean hasa = false;
        boolean hasb = false;
        for (int i = 0; i < epecuInfoBean.size(); i++) {
            String ecuName = epecuInfoBean.get(i).getName().toUpperCase();
            // An ECU is skipped only when both its CAL ID list and its CVN list are null or empty.
            // An ECU with only one of the two still fills its row, and the other field keeps the
            // placeholder from refreshVehicleInfo.
            if ((epecuInfoBean.get(i).getArrCalID() == null || epecuInfoBean
                    .get(i).getArrCalID().size() == 0)
                    && (epecuInfoBean.get(i).getArrCVN() == null || epecuInfoBean
                    .get(i).getArrCVN().size() == 0)) {
                // ECUs without CAL ID and CVN are skipped
                continue;
            }
            if (ecuName.startsWith("")) {
                if (has0 == false) {
                    // The module id column is only filled in the inspection edition. If getEcuId
                    // returns an empty id, the placeholder text is shown.
                    if (AppUtils.isInspectionEdition(mContext)) {
                        String id = getEcuId(epecuInfoBean.get(i)
                                .getName());
                        id = TextUtils.isEmpty(id)?getString(R.string.ep_VehicleInfo_null):id;
                        ecuModuleIdText.setText(id);
                    }

                    if (epecuInfoBean.get(i).getArrCalID() != null && epecuInfoBean.get(i).getArrCalID().size() != 0) {
                        // The test-station and inspection editions show every value joined with
                        // commas, so ["A","B"] becomes "A,B". Other editions show only the first
                        // value.
                        if (AppUtils.isTestStationEdition(mContext) || AppUtils.isInspectionEdition(mContext)) {
                            calId = joinValues(epecuInfoBean.get(i)
                                    .getArrCalID());
                            ecuCalIdText.setText(calId);
                        } else {
                            calId = epecuInfoBean.get(i).getArrCalID()
                                    .get(0);
                            ecuCalIdText.setText(calId);
                        }
                    }

                    if (epecuInfoBean.get(i).getArrCVN() != null && epecuInfoBean.get(i).getArrCVN().size() != 0) {
                        if (AppUtils.isTestStationEdition(mContext) || AppUtils.isInspectionEdition(mContext)) {
                            cvn = joinValues(epecuInfoBean.get(i)
                                    .getArrCVN());
                            ecuCvnText.setText(cvn);
                        } else {
                            cvn = epecuInfoBean.get(i).getArrCVN().get(0);
                            ecuCvnText.setText(cvn);
                        }
                    }
                    has0 = true;
                }
                // continue stops this ECU from also being tested against the branches below, so
                // each ECU fills at most one row.
                continue;
            }
            if (ecuName.startsWith("")) {
                if (hasa == false) {
                    if (AppUtils.isInspectionEdition(mContext)) {
                        String id = getEcuId(epecuInfoBean.get(i).getName());
                        id = TextUtils.isEmpty(id)?getString(R.string.ep_VehicleInfo_null):id;
                        afterModuleIdText.setText(id);
                    }

                    if (epecuInfoBean.get(i).getArrCalID() != null && epecuInfoBean.get(i).getArrCalID().size() != 0) {
                        if ((AppUtils.isTestStationEdition(mContext) || AppUtils.isInspectionEdition(mContext))) {
                            calId = joinValues(epecuInfoBean.get(i)
                                    .getArrCalID());
                            afterCalIdText.setText(calId);
                        } else {
                            calId = epecuInfoBean.get(i).getArrCalID()
                                    .get(0);
                            afterCalIdText.setText(calId);
                        }
                    }

                    if (epecuInfoBean.get(i).getArrCVN() != null && epecuInfoBean.get(i).getArrCVN().size() != 0) {
                        if (AppUtils.isTestStationEdition(mContext) || AppUtils.isInspectionEdition(mContext)) {
                            cvn = joinValues(epecuInfoBean.get(i)
                                    .getArrCVN());
                            afterCvnText.setText(cvn);
                        } else {
                            cvn = epecuInfoBean.get(i).getArrCVN().get(0);
                            afterCvnText.setText(cvn);
                        }
                    }
                    hasa = true;
                }
                continue;
            }
            // This row is filled by the first qualifying ECU that did not continue out of either
            // branch above.
            if (hasb == false) {
                if (AppUtils.isInspectionEdition(mContext)) {
                    String id = getEcuId(epecuInfoBean.get(i).getName());
                    id = TextUtils.isEmpty(id)?getString(R.string.ep_VehicleInfo_null):id;
                    otherModuleIdText.setText(id);
                }

                if (epecuInfoBean.get(i).getArrCalID() != null && epecuInfoBean.get(i).getArrCalID().size() != 0) {
                    if (AppUtils.isTestStationEdition(mContext) || AppUtils.isInspectionEdition(mContext)) {
                        calId = joinValues(epecuInfoBean.get(i).getArrCalID());
                        otherCalIdText.setText(calId);
                    } else {
                        calId = epecuInfoBean.get(i).getArrCalID().get(0);
                        otherCalIdText.setText(calId);
                    }
                }
                if (epecuInfoBean.get(i).getArrCVN() != null && epecuInfoBean.get(i).getArrCVN().size() != 0) {
                    if (AppUtils.isTestStationEdition(mContext) || AppUtils.isInspectionEdition(mContext)) {
                        cvn = joinValues(epecuInfoBean.get(i).getArrCVN());
                        otherCvnText.setText(cvn);
                    } else {
                        cvn = epecuInfoBean.get(i).getArrCVN().get(0);
                        otherCvnText.setText(cvn);
                    }
                }
                hasb = true;
            }
        }
    }

    /**
     * Opens ReportShowActivity with the extra "CheckDataForEP" set to "1". It calls getActivity(),
     * so it needs the fragment to be attached.
     */
    public final void openEpReport() {
        Bundle bundle = new Bundle();
        bundle.putString("CheckDataForEP", "1");
        Intent intent = new Intent(getActivity(), ReportShowActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * 传入的多个值以","号来连接,如果只有一个则直接取这一个
     *
     * @param list
     * @return 返回拼接起来的字符
     */
    public final String joinValues(ArrayList<String> list) {
        String string = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                string = list.get(i);
            } else {
                string = string + "," + list.get(i);
            }
        }
        return string;
    }

    /**
     * The order of the add calls defines the page indexes used everywhere else. The readiness page
     * reuses the IUPR layout, which is why refreshReadyData looks up lv_iupr_show in rsdgView. The
     * clear call prevents duplicate pages if this method runs again.
     */
    public final void inflatePages() {
        vehicleInfoView = layoutInflater.inflate(R.layout.layout_ep_vehicle_info, null);
        dtcView = layoutInflater.inflate(R.layout.layout_ep_dtc, null);
        rsdgView = layoutInflater.inflate(R.layout.layout_ep_iupr,null);

        if (AppUtils.isTestStationEdition(mContext) || AppUtils.isInspectionEdition(mContext)) {
            iuprView = layoutInflater.inflate(R.layout.layout_ep_iupr_htt, null);
        } else {
            iuprView = layoutInflater.inflate(R.layout.layout_ep_iupr, null);
        }
        // Freeze and data stream share one layout but get separate inflated instances, so each has
        // its own lv_frezee_show list.
        freezeView = layoutInflater.inflate(R.layout.layout_ep_frezee, null);
        dataStreamView = layoutInflater.inflate(R.layout.layout_ep_frezee, null);

        pageViews.clear();
        pageViews.add(vehicleInfoView);
        pageViews.add(dtcView);
        pageViews.add(rsdgView);
        pageViews.add(iuprView);
        pageViews.add(freezeView);
        pageViews.add(dataStreamView);
    }

    /**
     * Builds count equal-weight steps in the container. For each step it collects the children of
     * nested LinearLayouts, plus the first child of a FrameLayout when that child is a TextView.
     * The order of collection follows the order of children in ep_flow_point_view, and
     * updateFlowPoints depends on that order.
     */
    public final void buildFlowPoints(LinearLayout flowContainer) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        flowPointViews = new ArrayList<>();
        // The sixth, data-stream step exists only in the inspection edition outside out-check
        // mode. With five steps, updateFlowPoints(5) returns early.
        int count = 5;
        if (AppUtils.isInspectionEdition(mContext)) {
            if (!MainActivity.isOutCheckMode()) {
                count = 6;
            }
        }
        for (int i = 0; i < count; i++) {
            List<View> viewList = new ArrayList<View>();
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ep_flow_point_view, null);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            for (int k = 0; k < layout.getChildCount(); k++) {
                View child = layout.getChildAt(k);
                if (child instanceof LinearLayout) {
                    for (int j = 0; j < ((LinearLayout) child).getChildCount(); j++) {
                        viewList.add(((LinearLayout) child).getChildAt(j));
                    }
                } else if (child instanceof FrameLayout) {
                    if (((FrameLayout) child).getChildCount() > 0) {
                        View j = ((FrameLayout) child).getChildAt(0);
                        if (j instanceof TextView) {
                            viewList.add(j);

                            // The label depends on the step index. In numbered mode the digits 1
                            // to 5 match the legend that setupViews writes into flowInfoText.
                            switch (i) {
                                case 0:
                                    if(useFiveTabs){
                                        ((TextView) j).setText("1");
                                    } else {
                                        ((TextView) j).setText(R.string.ep_VehicleInfo);
                                    }
                                    break;
                                case 1:
                                    if(useFiveTabs){
                                        ((TextView) j).setText("2");
                                    } else {
                                        ((TextView) j).setText(dtcTitleRes);
                                    }
                                    break;
                                case 2:
                                    if(useFiveTabs){
                                        ((TextView) j).setText("3");
                                    } else {
                                        ((TextView) j).setText(R.string.ep_ready_data);
                                    }
                                    break;
                                case 3:
                                    if(useFiveTabs){
                                        ((TextView) j).setText("4");
                                    } else {
                                        ((TextView) j).setText("IUPR");
                                    }
                                    break;
                                case 4:
                                    if(useFiveTabs){
                                        ((TextView) j).setText("5");
                                    } else {
                                        ((TextView) j).setText(R.string.btn_freeze);
                                    }
                                    break;
                                // Step 5 only gets a label in the inspection edition, which is
                                // also the only edition that builds six steps.
                                case 5:
                                    if (AppUtils.isInspectionEdition(mContext)) {
                                        ((TextView) j).setText(R.string.data_stream);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            flowPointViews.add(viewList);
            flowContainer.addView(layout);
        }
    }

    /**
     * Bottom buttons are indexed in the order given here: 0 clear code, 1 report, 2 help, 3 data
     * stream, and 4 back in examine mode. rightBottomClickEvent uses the same indexes. Clear,
     * report and data stream start disabled, and the type "5" handler enables them.
     */
    public final void setupViews() {
        if (GDApplication.isExamineMode()) {
            initBottomView(new String[]{}, R.string.btn_clear_code, R.string.btn_report,
                    R.string.btn_help, R.string.data_stream, R.string.common_back);
        } else {
            initBottomView(new String[]{}, R.string.btn_clear_code, R.string.btn_report,
                    R.string.btn_help, R.string.data_stream);
        }

        if (GDApplication.isExamineMode()) {
            resetBottomRightEnable(4, false);
        }

        // The help button is visible only in numbered mode; the inspection block below forces it
        // visible again.
        resetBottomRightVisibilityByText(mContext.getString(R.string.btn_help), useFiveTabs);

        resetBottomRightVisibilityByText(mContext.getString(R.string.data_stream), showDataStreamButton);
        resetRightEnable(PRINT_BUTTON, false);
        resetBottomRightEnable(0, false);
        resetBottomRightEnable(1, false);
        resetBottomRightEnableByText(mContext.getString(R.string.data_stream), false);
        if (AppUtils.isTestStationEdition(mContext)) {
            resetBottomRightVisibilityByText(mContext.getString(R.string.btn_clear_code), false);
            resetBottomRightVisibilityByText(mContext.getString(R.string.btn_report), false);
        }

        if (AppUtils.isInspectionEdition(mContext)) {
            resetRightVisible(FEEDBACK_BUTTON, false);
            resetRightVisible(IMMEDIATE_IM, false);
            resetBottomRightVisibilityByText(mContext.getString(R.string.btn_clear_code), false);
            resetBottomRightVisibilityByText(mContext.getString(R.string.btn_help), true);
        }

        flowContainer = (LinearLayout) mContentView.findViewById(R.id.view_flow_container);
        listView = (ListView) mContentView.findViewById(R.id.listview);
        horizontalListView = (HorizontalListView) mContentView.findViewById(R.id.horizonlistview);
        viewPager = (MyViewPager) mContentView.findViewById(R.id.viewPager);
        // Swiping is turned off, so the page changes only through switchTab, called from a title
        // click or from the first data-stream block.
        viewPager.setScrollable(false);
        titleAdapter = new TitleAdapter();
        flowInfoText = (TextView) mContentView.findViewById(R.id.tv_flow_info);
        if(useFiveTabs){
            flowInfoText.setText("1:" + getString(R.string.ep_VehicleInfo)
                    + " 2:" + getString(R.string.dtc)
                    + " 3:" +  getString(R.string.ep_ready_data)
                    + " 4:" +  getString(R.string.ep_iupr)
                    + " 5:" +  getString(R.string.btn_freeze));
        }
        // The legend text is built in numbered mode, but the view is hidden here in every mode.
        flowInfoText.setVisibility(View.GONE);

        // Both lists share one adapter. Only one of them is visible, chosen by useFiveTabs.
        horizontalListView.setAdapter(titleAdapter);
        listView.setAdapter(titleAdapter);
        horizontalListView.setVisibility(useFiveTabs ? View.VISIBLE : View.GONE);
        listView.setVisibility(useFiveTabs ? View.GONE : View.VISIBLE);

        // The order matters. The pages must exist before refreshVehicleInfo looks up their views,
        // and flowPointViews must exist before updateFlowPoints(0) marks the first step.
        inflatePages();
        buildFlowPoints(flowContainer);
        PageAdapter pageAdapter = new PageAdapter(mContext, pageViews);
        viewPager.setAdapter(pageAdapter);
        refreshVehicleInfo();
        uploadVehicleInfo();
        updateFlowPoints(0);

        // The test-station edition stores the vehicle info as record 1, next to records 2, 3 and
        // 16 saved by the data handlers.
        if (AppUtils.isTestStationEdition(mContext)) {
            BatteryRecordStorage.saveRecord(mContext,
                    1, DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo());
        }
        if (GDApplication.isRestrictedMode() && DeviceUtil.getInstance(mContext).isServiceMode()) {
            ((BaseActivity) getActivity()).hideRightMenu();// 隐藏右上角的菜单
            resetRightTitleMenuVisible(false);
        }

    }

    /**
     * Returns at once when the position is already shown. Otherwise it moves the pager and redraws
     * the titles so the activated row follows. The help text comes from key position+1, so
     * position 2 reads key "3", the readiness help. Titles are only taken from titlesByTab in the
     * inspection edition.
     */
    public final void switchTab(int position) {
        if (position == categoryGridZ) return;
        categoryGridZ = position;
        viewPager.setCurrentItem(position);
        titleAdapter.notifyDataSetChanged();
        if(useFiveTabs || AppUtils.isInspectionEdition(mContext)){
            currentMessageText = helpTextsByTab.get((position + 1) + "");
            if(AppUtils.isInspectionEdition(mContext)){
                currentTitleText = titlesByTab.get((position + 1) + "");
            }
        }
    }

    /**
     * Becomes true on the first data-stream block. A pending clear resets it, and the clear dialog
     * checks it to decide between clearing now and deferring the clear.
     */
    public boolean dataStreamInitialized = false;

    /**
     * On the first call it binds the list, copies the singleton's data-stream elements into a new
     * list for a new adapter, and jumps to page 5. Later calls give the adapter the singleton's
     * list directly and only notify it, without changing the page.
     */
    public final void initDataStreamList() {
        if (!dataStreamInitialized) {
            dataStreamInitialized = true;
            dataStreamListView = (ListView) dataStreamView.findViewById(R.id.lv_frezee_show);
            freezeAdapter = new FreezeAdapter();
            ArrayList<EP_DataStreamBean> arListEpDataStream = new ArrayList<>();
            ArrayList<EP_DataStreamBean> arEP_DataStream = DiagnoseProcessInfoUtil.getInstance()
                    .getArEP_DataStream();
            for (int i = 0; i < arEP_DataStream.size(); i++) {
                arListEpDataStream.add(arEP_DataStream.get(i));
            }
            freezeAdapter.setItems(arListEpDataStream);
            dataStreamListView.setAdapter(freezeAdapter);
            switchTab(5);
        } else {
            freezeAdapter.setItems(DiagnoseProcessInfoUtil.getInstance().getArEP_DataStream());
            freezeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In the inspection edition the DTC list is not filled while the fault lamp is off.
     */
    public final void refreshDtcList() {
        if(AppUtils.isInspectionEdition(mContext)){
            EP_VehicleInfo data = DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo();
            if(data != null && data.getFaultCodeLampStatus() == 0){
                return;
            }
        }

        // The list view is looked up on each call, but the adapter is created once and then reused
        // with fresh items.
        dtcListView = (ListView) dtcView.findViewById(R.id.lv_dtc_show);
        if (dtcAdapter == null) {
            dtcAdapter = new DtcAdapter();
            dtcAdapter.setItems(DiagnoseProcessInfoUtil.getInstance().getArEP_DTC());
            dtcListView.setAdapter(dtcAdapter);
        } else {
            dtcAdapter.setItems(DiagnoseProcessInfoUtil.getInstance().getArEP_DTC());
            dtcAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only EP_FreezeBean entries are taken from the received beans, and only the first one's
     * frames are shown. Null or empty input leaves an empty list on the page. If that first bean
     * returns null frames, the list keeps its previous adapter.
     */
    public final void refreshFreezeFromBeans(ArrayList<BasicBean> data) {
        freezeListView = (ListView) freezeView.findViewById(R.id.lv_frezee_show);
        FreezeAdapter adapter = new FreezeAdapter();
        ArrayList<EP_DataStreamBean> arEP_Freeze = new ArrayList<>();
        List<EP_FreezeBean> arListEP_Freeze = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (BasicBean bean : data) {
                if (bean instanceof EP_FreezeBean) {
                    arListEP_Freeze.add((EP_FreezeBean) bean);
                }
            }
        }
        if (!arListEP_Freeze.isEmpty()) {
            arEP_Freeze = arListEP_Freeze.get(0).getArrFreeze();
        }
        if (arEP_Freeze != null) {
            adapter.setItems(arEP_Freeze);
            freezeListView.setAdapter(adapter);
        }
    }

    /**
     * The inspection edition shows only the first record's frames. Other editions flatten every
     * record, so two records with 3 and 2 frames give 5 rows. A fresh adapter is set on each call.
     */
    public final void refreshFreezeList() {
        freezeListView = (ListView) freezeView.findViewById(R.id.lv_frezee_show);
        FreezeAdapter adapter = new FreezeAdapter();
        ArrayList<EP_DataStreamBean> arListEP_Freeze = new ArrayList<>();
        ArrayList<EP_FreezeBean> arEP_Freeze = DiagnoseProcessInfoUtil.getInstance().getArEP_Freeze();
        if(AppUtils.isInspectionEdition(mContext)){
            //暂时只取第一个
            if (!arEP_Freeze.isEmpty()) {
                arListEP_Freeze = arEP_Freeze.get(0).getArrFreeze();
            }
            if (arListEP_Freeze != null) {
                adapter.setItems(arListEP_Freeze);
                freezeListView.setAdapter(adapter);
            }
        } else {
            for (int i = 0; i < arEP_Freeze.size(); i++) {
                ArrayList<EP_DataStreamBean> freezeItems = arEP_Freeze
                        .get(i).getArrFreeze();
                for (int j = 0; j < freezeItems.size(); j++) {
                    arListEP_Freeze.add(freezeItems.get(j));
                }
            }
        }
        adapter.setItems(arListEP_Freeze);
        freezeListView.setAdapter(adapter);
    }

    /**
     * Shows count, success count and rate per monitor for type "16" blocks. Each call replaces the
     * list's adapter.
     */
    public final void setIuprList(List<EP_IUPRData.EP_IUPR> epiuprs) {
        iuprListView = (ListView) iuprView.findViewById(R.id.lv_iupr_show);
        IuprAdapter iuprAdapter = new IuprAdapter();
        iuprAdapter.setItems(epiuprs);
        iuprListView.setAdapter(iuprAdapter);
    }

    /**
     * Shows the stored IUPR items as plain name and value rows, because highlighting stays off.
     */
    public final void refreshIuprList() {
        iuprListView = (ListView) iuprView.findViewById(R.id.lv_iupr_show);
        CommonAdapter adapter = new CommonAdapter();
        adapter.setItems(DiagnoseProcessInfoUtil.getInstance().getArEP_IUPR());
        iuprListView.setAdapter(adapter);
    }

    /**
     * Highlight mode maps the value codes through readyStatusMap. In the inspection edition,
     * highlight mode also narrows the rows to the monitored items. setHighlightEnabled must be
     * called before setItems, because the filter is applied when the items are set.
     */
    public final void refreshReadyData() {
        readyDataListView = (ListView) rsdgView.findViewById(R.id.lv_iupr_show);
        TextView tvResult = (TextView) rsdgView.findViewById(R.id.tv_value);
        tvResult.setText(getString(R.string.system_table_status));
        CommonAdapter adapter = new CommonAdapter();
        adapter.setHighlightEnabled(true);
        adapter.setItems(DiagnoseProcessInfoUtil.getInstance().getArEP_ReadyData());
        readyDataListView.setAdapter(adapter);
    }

    /**
     * Like refreshReadyData, but the items come from parsing the result string.
     * onDiagnoseResultReceived calls it for command "2".
     */
    public final void refreshReadyDataFrom(String dataStream) {
        readyDataListView = (ListView) rsdgView.findViewById(R.id.lv_iupr_show);
        TextView tvResult = (TextView) rsdgView.findViewById(R.id.tv_value);
        tvResult.setText(getString(R.string.system_table_status));
        CommonAdapter adapter = new CommonAdapter();
        adapter.setHighlightEnabled(true);
        ArrayList<AbbreviationBean> beans = BatteryRecordStorage.parseReadyData(dataStream);
        adapter.setItems(beans);
        readyDataListView.setAdapter(adapter);
    }

    //更新VI页
    public final void refreshVehicleInfo() {
        // Every text view is bound first, because fillVehicleInfo writes into them. The CAL ID and
        // CVN fields are reset to the placeholder before filling, so values from an earlier pass
        // do not remain.
        EP_VehicleInfo data = DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo();
        vinText = (TextView) vehicleInfoView.findViewById(R.id.tv_vehicle_vin);
        obdTypeText = (TextView) vehicleInfoView.findViewById(R.id.tv_vehicle_obd_type);
        yearText = (TextView) vehicleInfoView.findViewById(R.id.tv_vehicle_year);
        agreementText = (TextView) vehicleInfoView.findViewById(R.id.tv_vehicle_agreement_type);
        odoText = (TextView) vehicleInfoView.findViewById(R.id.tv_vehicle_odo);
        afterMilOdoText = (TextView) vehicleInfoView.findViewById(R.id.tv_vehicle_after_mil_odo);
        ignitionText = (TextView) vehicleInfoView.findViewById(R.id.tv_vehicle_ignition_type);
        dtcStatusText = (TextView) vehicleInfoView.findViewById(R.id.tv_ep_Vehicle_dtc_status);
        ecuCalIdText = (TextView) vehicleInfoView.findViewById(R.id.ecu_ctr_value);
        ecuCvnText = (TextView) vehicleInfoView.findViewById(R.id.ecu_ctr_value2);
        afterCalIdText = (TextView) vehicleInfoView.findViewById(R.id.after_ctr_value);
        afterCvnText = (TextView) vehicleInfoView.findViewById(R.id.after_ctr_value2);
        otherCalIdText = (TextView) vehicleInfoView.findViewById(R.id.other_ctr_value);
        otherCvnText = (TextView) vehicleInfoView.findViewById(R.id.other_ctr_value2);

        vinText.setText(getString(R.string.Historical_records_vin_txt) + DiagnoseConstants.VIN_CODE);
        yearText.setText(getString(R.string.car_year) + ": " + DiagnoseInfo.getInstance().getYear());
        calIdCvnTitleView = vehicleInfoView.findViewById(R.id.ll_vehicle_calid_cvn_title);
        ecuModuleIdText = (TextView) vehicleInfoView.findViewById(R.id.ecu_module_id);
        afterModuleIdText = (TextView) vehicleInfoView.findViewById(R.id.after_module_id);
        otherModuleIdText = (TextView) vehicleInfoView.findViewById(R.id.other_module_id);
        // The inspection edition shows the module-id column, hides the MIL line on this page and
        // shows the MIL status block on the DTC page instead.
        if(AppUtils.isInspectionEdition(mContext)){
            calIdCvnTitleView.setVisibility(View.VISIBLE);
            ecuModuleIdText.setVisibility(View.VISIBLE);
            afterModuleIdText.setVisibility(View.VISIBLE);
            otherModuleIdText.setVisibility(View.VISIBLE);
            dtcStatusText.setVisibility(View.INVISIBLE);
            dtcStatusText.setVisibility(View.INVISIBLE);
            View ll_mil_status = dtcView.findViewById(R.id.ll_mil_status);
            ll_mil_status.setVisibility(View.VISIBLE);

            ecuModuleIdText.setText(getString(R.string.ep_VehicleInfo_null));
            afterModuleIdText.setText(getString(R.string.ep_VehicleInfo_null));
            otherModuleIdText.setText(getString(R.string.ep_VehicleInfo_null));
        }

        // The test-station edition picks the protocol text from the protocol value; every other
        // edition prints the raw value after the label.
        if (AppUtils.isTestStationEdition(mContext)) {
            if ("0".equals((DiagnoseConstants.obdCheckProtocal))) {
                agreementText.setText(getString(R.string.ep_vehicle_agreement_type)
                        + "");
            } else if ("1".equals((DiagnoseConstants.obdCheckProtocal))) {
                agreementText.setText(getString(R.string.ep_vehicle_agreement_type)
                        + "");
            } else if ("2".equals((DiagnoseConstants.obdCheckProtocal))) {
                agreementText.setText(getString(R.string.ep_vehicle_agreement_type)
                        + "");
            } else if ("".equalsIgnoreCase(DiagnoseConstants.obdCheckProtocal)) {
                agreementText.setText(getString(R.string.ep_vehicle_agreement_type) + " "
                        + getString(R.string.ep_VehicleInfo_null));
            } else {
                agreementText.setText(getString(R.string.ep_vehicle_agreement_type) + " "
                        + DiagnoseConstants.obdCheckProtocal);
            }
        } else {
            agreementText.setText(getString(R.string.ep_vehicle_agreement_type) + " "
                    + DiagnoseConstants.obdCheckProtocal);
        }

        ecuCalIdText.setText(getString(R.string.ep_VehicleInfo_null));
        ecuCvnText.setText(getString(R.string.ep_VehicleInfo_null));
        afterCalIdText.setText(getString(R.string.ep_VehicleInfo_null));
        afterCvnText.setText(getString(R.string.ep_VehicleInfo_null));
        otherCalIdText.setText(getString(R.string.ep_VehicleInfo_null));
        otherCvnText.setText(getString(R.string.ep_VehicleInfo_null));
        // 填充数据界面
        fillVehicleInfo(data);

        if (data != null) {
            // A lamp status of 0 is treated as off and shown in black. Any other value is treated
            // as on and shown in red. The inspection edition writes this on the DTC page and sets
            // tabStatuses[1] to normal or abnormal.
            if (data.getFaultCodeLampStatus() == 0) {
                if(!AppUtils.isInspectionEdition(mContext)){
                    dtcStatusText.setText(getString(R.string.ep_Vehicle_dtc_status) + getString(R.string.ep_close));
                    dtcStatusText.setTextColor(Color.BLACK);
                }else {
                    tabStatuses.set(1, getString(R.string.ep_normal));

                    TextView tv_ep_Vehicle_dtc_status = (TextView) dtcView.findViewById(R.id.tv_ep_Vehicle_dtc_status);
                    tv_ep_Vehicle_dtc_status.setText(getString(R.string.htt_dtc_status) + getString(R.string.ep_close_htt));
                    tv_ep_Vehicle_dtc_status.setTextColor(Color.BLACK);
                }
            } else {
                if(!AppUtils.isInspectionEdition(mContext)){
                    dtcStatusText.setText(getString(R.string.ep_Vehicle_dtc_status) + getString(R.string.ep_open));
                    dtcStatusText.setTextColor(Color.RED);
                } else {
                    tabStatuses.set(1, getString(R.string.ep_abnormal));

                    TextView tv_ep_large_dtc_status = (TextView) dtcView.findViewById(R.id.tv_ep_Vehicle_dtc_status);
                    tv_ep_large_dtc_status.setText(getString(R.string.htt_dtc_status) + getString(R.string.ep_open_htt));
                    tv_ep_large_dtc_status.setTextColor(Color.RED);
                }
            }
            // Ignition type 0 gets the ep_ignition_0 label, and every other value gets
            // ep_ignition_1.
            ignitionText.setText(getString(R.string.ep_ignition_type)
                    + ((data.getIgnition_Type() == 0) ? getString(R.string.ep_ignition_0) : getString(R.string.ep_ignition_1)));

            obdTypeText.setText(getString(R.string.ep_obd_type) + " " + data.getObd_req());

            // "-1" is shown as unknown. getODO must not be null, because equals is called on it.
            if (data.getODO().equals("-1")) {
                odoText.setText(getString(R.string.ep_odo) + " " + getString(R.string.ep_unknow));
            } else {
                odoText.setText(getString(R.string.ep_odo) + " " + data.getODO());
            }

            if(AppUtils.isInspectionEdition(mContext)){
                // this edition shows the value on the DTC page instead
                afterMilOdoText.setVisibility(View.INVISIBLE);
                if (!data.getClearDTCODO().equals("-1")) {
                    TextView htt_after_mil_odo = (TextView) dtcView.findViewById(R.id.tv_vehicle_after_mil_odo);
                    htt_after_mil_odo.setText(getString(R.string.ep_after_mil_odo) + " "
                            + data.getClearDTCODO());
                } else {
                    TextView htt_after_mil_odo = (TextView) dtcView.findViewById(R.id.tv_vehicle_after_mil_odo);
                    htt_after_mil_odo.setText(getString(R.string.ep_after_mil_odo) + " "
                            + getString(R.string.ep_unknow));
                }
            } else {
                if (!data.getClearDTCODO().equals("-1")) {
                    afterMilOdoText
                            .setText(getString(R.string.ep_after_mil_odo) + " "
                                    + data.getClearDTCODO());
                } else {
                    afterMilOdoText.setText(getString(R.string.ep_after_mil_odo) + " "
                            + getString(R.string.ep_unknow));
                }
            }
        } else {
            obdTypeText.setText(getString(R.string.ep_obd_type) + " " + getString(R.string.ep_unknow));
            odoText.setText(getString(R.string.ep_odo) + " " + getString(R.string.ep_unknow));
            afterMilOdoText.setText(getString(R.string.ep_after_mil_odo) + " " + getString(R.string.ep_unknow));
        }
    }

    @Override
    public void onDiagnoseDataReceived(String command, ArrayList<BasicBean> arrayListOfBasicBeans) {
        if (arrayListOfBasicBeans != null && arrayListOfBasicBeans.size() > 0) {
            String type = arrayListOfBasicBeans.get(0).getType();
            // Type "2" fills the readiness page and marks step 2.
            if (type.equals("2")) {
                if (!tabTitles.contains(getString(R.string.ep_ready_data))) tabTitles.add(getString(R.string.ep_ready_data));
                refreshReadyData();
                updateFlowPoints(2);
                PlateManager.getInstance(mContext).onReadyDataLoaded();
            } else if (type.equals("3")) {
                // Type "3" fills the DTC page and marks step 1. The test-station edition saves it
                // as record 3. The inspection edition uploads it, and other editions notify
                // PlateManager.
                if (!tabTitles.contains(getString(dtcTitleRes))) tabTitles.add(getString(dtcTitleRes));
                refreshDtcList();
                updateFlowPoints(1);
                if (AppUtils.isTestStationEdition(mContext)) {
                    BatteryRecordStorage.saveRecord(mContext,
                            3, DiagnoseProcessInfoUtil.getInstance().getArEP_DTC());
                } else if (AppUtils.isInspectionEdition(mContext)) {
                    // Uploads run unless the app is in out-check mode. In out-check mode they run
                    // only if "outcheck_uploaddata_switch" is 0; the default of 1 skips them.
                    if (!MainActivity.isOutCheckMode() || PreferenceStore.getInstance(mContext).getInt("outcheck_uploaddata_switch", 1) == 0) {
                        EP_VehicleInfo vehicleInfo = DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo();
                        // DTCs are only sent while the fault lamp is on
                        FcaTokenResult.getInstance()
                                .sendMessage(PlateManager.getInstance(mContext).buildDtcData(
                                        vehicleInfo == null || vehicleInfo.getFaultCodeLampStatus() == 0 ? null : arrayListOfBasicBeans));
                    }
                } else {
                    PlateManager.getInstance(mContext).onDtcLoaded();
                }
            } else if (type.equals("4")) {
                // Type "4" shows IUPR items as plain name/value rows and marks step 3.
                if (!tabTitles.contains(getString(R.string.ep_iupr))) tabTitles.add(getString(R.string.ep_iupr));
                refreshIuprList();
                updateFlowPoints(3);
                PlateManager.getInstance(mContext).onIuprLoaded();
                if (AppUtils.isTestStationEdition(mContext)) {
                    BatteryRecordStorage.saveRecord(mContext,
                            3, DiagnoseProcessInfoUtil.getInstance().getArEP_DTC());
                }
            } else if (type.equals("5")) {
                // Type "5" fills the freeze page and marks step 4. The inspection edition reads
                // the frames from this block, and other editions read them from the singleton.
                if (!tabTitles.contains(getString(R.string.btn_freeze))) tabTitles.add(getString(R.string.btn_freeze));
                if(AppUtils.isInspectionEdition(mContext)){
                    refreshFreezeFromBeans(arrayListOfBasicBeans);
                } else {
                    refreshFreezeList();
                }
                updateFlowPoints(4);

                // Clear, report and the data-stream button stay disabled until this block, so they
                // can only be used after freeze data has arrived.
                resetBottomRightEnable(0, true);
                resetBottomRightEnable(1, true);
                if (GDApplication.isExamineMode()) {
                    resetBottomRightEnable(4, true);
                }
                resetBottomRightEnableByText(mContext.getString(R.string.data_stream), true);
                if (!AppUtils.isInspectionEdition(mContext)) {
                    PlateManager.getInstance(mContext).onFreezeLoaded();
                    // The helper is created once and asks for a VIN using requestCode. The answer
                    // comes back through onActivityResult.
                    if (vinInputHelper == null) vinInputHelper = new VinInputHelper(mContext);
                    vinInputHelper.requestVin(getActivity(), requestCode, vinText);
                } else {
                    if (!MainActivity.isOutCheckMode() || PreferenceStore.getInstance(mContext).getInt("outcheck_uploaddata_switch", 1) == 0) {
                        FcaTokenResult.getInstance()
                                .sendMessage(PlateManager.getInstance(mContext).buildFreezeData(arrayListOfBasicBeans));
                    }

                }
            } else if (type.equals("6")) {
                // Type "6" hides the data-stream button so it cannot be requested again, then
                // builds or refreshes the data-stream list.
                resetBottomRightVisibilityByText(mContext.getString(R.string.data_stream), false);
                if (!tabTitles.contains(getString(R.string.data_stream))) tabTitles.add(getString(R.string.data_stream));
                initDataStreamList();
                if(AppUtils.isInspectionEdition(mContext)){
                    updateFlowPoints(5);
                }
                if (AppUtils.isTestStationEdition(mContext)) {
                    if (dataUploader == null) dataUploader = new DataUploader(mContext);
                    dataUploader.uploadDataStream(BatteryRecordStorage.buildDataStreamRecord(DiagnoseProcessInfoUtil.getInstance()
                            .getArEP_DataStream()));
                } else if (!AppUtils.isInspectionEdition(mContext)) {
                    PlateManager.getInstance(mContext).onDataStreamLoaded(DiagnoseProcessInfoUtil.getInstance().getArEP_DataStream());
                } else {
                    ArrayList<EP_DataStreamBean> dateStreamList = DiagnoseProcessInfoUtil.getInstance().getArEP_DataStream();
                    // isNormal starts true and is cleared by any item that passes both the
                    // abbreviation test and the value test. The result is written to
                    // tabStatuses[5].
                    boolean isNormal = true;
                    if (dateStreamList != null && dateStreamList.size() > 0) {
                        for (int i = 0; i < dateStreamList.size(); i++) {
                            if ("".equalsIgnoreCase(dateStreamList.get(i).getAbbreviation())) {
                                if (dateStreamList.get(i).getValue().length() == 0 || dateStreamList.get(i).getValue()
                                        .equals("")) {
                                    isNormal = false;
                                }
                            }
                        }
                    }
                    if (isNormal) {
                        tabStatuses.set(5, getString(R.string.ep_normal));
                    } else {
                        tabStatuses.set(5, getString(R.string.ep_abnormal));
                    }

                    // Unlike the other uploads, the data-stream upload is gated only by out-check
                    // mode and ignores the upload-switch preference.
                    if (!MainActivity.isOutCheckMode()) {
                        FcaTokenResult.getInstance()
                                .sendMessage(PlateManager.getInstance(mContext).buildDataStreamData(arrayListOfBasicBeans));
                    }
                }
            } else if (type.equals("16")) {
                // Type "16" carries an EP_IUPRData as its first bean and is only handled in the
                // test-station and inspection editions. The test-station edition saves it as
                // record 16, shows a progress dialog and uploads the record.
                if (!tabTitles.contains(getString(R.string.ep_iupr))) tabTitles.add(getString(R.string.ep_iupr));
                if (AppUtils.isTestStationEdition(mContext) || AppUtils.isInspectionEdition(mContext)) {
                    EP_IUPRData data = (EP_IUPRData) arrayListOfBasicBeans.get(0);
                    setIuprList(data.getListIUPR());
                    updateFlowPoints(3);
                    if (AppUtils.isTestStationEdition(mContext)) {
                        BatteryRecordStorage.getPendingRecord();
                        String record = BatteryRecordStorage.saveRecord(mContext, 16, data);
                        DebugLog.log("", "" + record);
                        DialogUtils.showProgressDialog(mContext, getString(R.string.cyp_test_data_uploading), false);
                        if (dataUploader == null) dataUploader = new DataUploader(mContext);
                        // The callback dismisses the progress dialog before showUploadResult,
                        // which may open a retry dialog.
                        dataUploader.upload(record, new ResultCallback() {
                            @Override
                            public void onResult(boolean success, String message) {
                                DialogUtils.dismissProgressDialog(mContext);
                                showUploadResult(success, message);
                            }
                        });
                    } else {
                        if (AppUtils.isInspectionEdition(mContext)) {
                            if (!MainActivity.isOutCheckMode() || PreferenceStore.getInstance(mContext).getInt("outcheck_uploaddata_switch", 1) == 0) {
                                FcaTokenResult.getInstance()
                                        .sendMessage(PlateManager.getInstance(mContext).buildIuprData(arrayListOfBasicBeans));

                            }
                        }
                    }
                }
            } else if (type.equals("17") && AppUtils.isInspectionEdition(mContext)) {
                if(!tabTitles.contains(getString(R.string.ep_ready_data))) tabTitles.add(getString(R.string.ep_ready_data));
                refreshReadyData();
                updateFlowPoints(2);
                if (DiagnoseProcessInfoUtil.getInstance().getArEP_ReadyData() != null && DiagnoseProcessInfoUtil.getInstance().getArEP_ReadyData().size() > 0) {
                    int unreadyCount = 0;
                    List<String> onlyExamListReadyDataList = AppUtils.getMonitoredReadyItems();
                    for (int i = 0; i < DiagnoseProcessInfoUtil.getInstance().getArEP_ReadyData().size(); i++) {
                        AbbreviationBean readyDataBean = DiagnoseProcessInfoUtil.getInstance().getArEP_ReadyData().get(i);
                        if ("2".equals(readyDataBean.getValue())) {
                            if (onlyExamListReadyDataList.contains(readyDataBean.getAbbreviation().toLowerCase())) {
                                unreadyCount++;
                            }
                        }
                    }
                    if (unreadyCount > 2) {
                        tabStatuses.set(2, getString(R.string.ep_abnormal));
                    } else {
                        tabStatuses.set(2, getString(R.string.ep_normal));
                    }
                }

                if(!MainActivity.isOutCheckMode() || PreferenceStore.getInstance(mContext).getInt("outcheck_uploaddata_switch", 1) == 0){
                    FcaTokenResult.getInstance()
                            .sendMessage(PlateManager.getInstance(mContext).buildReadyData(arrayListOfBasicBeans));
                }
            }
            // The follow-up "82" is sent after every type except "5". After a type "6" block, a
            // pending clear is applied first.
            if (!type.equals("5")) {
                if (!type.equals("6")) {
                    getDiagnoseSession().sendCommand("82", new byte[]{});
                } else {
                    // a clear requested while the data stream was shown is applied now
                    if (dataStreamClearPending) {
                        // Clearing also resets dataStreamInitialized, so the next data-stream
                        // block rebuilds the list and switches to page 5 again.
                        dataStreamClearPending = false;
                        DiagnoseProcessInfoUtil.getInstance().clearEPData();
                        DiagnoseProcessInfoUtil.getInstance().setEPDatastream(false);
                        dataStreamInitialized = false;
                        getDiagnoseSession().sendCommand("82", new byte[]{});
                    } else {
                        getDiagnoseSession().sendCommand("82", new byte[]{});
                    }
                }
            } else {
                // After freeze data, "82" is sent only by the test-station edition, or by the
                // inspection edition outside out-check mode.
                if (AppUtils.isTestStationEdition(mContext) || (AppUtils.isInspectionEdition(mContext) && !MainActivity.isOutCheckMode())) {
                    getDiagnoseSession().sendCommand("82", new byte[]{});
                }
            }
            // Redraws the title rows so newly added titles and changed status labels appear.
            titleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns when the steps are not built yet or when position exceeds their count. It activates
     * views 0, 1 and 3 of the given step, and activates view 2 as well for steps 4 and 5. Every
     * earlier step is marked done: views 0 and 2 are activated, and views 1 and 3 are deactivated
     * and disabled. For example, position 2 marks steps 0 and 1 done. Each step must hold at least
     * four views.
     */
    public final void updateFlowPoints(int position) {
        //"OBD 信息", "DTC", "准备就绪", "IUPR",  "冻结帧", "数据流"
        if (flowPointViews == null || flowPointViews.size() < position + 1) return;
        List<View> viewList = flowPointViews.get(position);
        for (int i = 0; i < 4; i++) {
            if (i != 2) viewList.get(i).setActivated(true);
        }
        if (position > 0) {
            for (int i = position - 1; i >= 0; i--) {
                flowPointViews.get(i).get(0).setActivated(true);
                flowPointViews.get(i).get(1).setActivated(false);
                flowPointViews.get(i).get(1).setEnabled(false);
                flowPointViews.get(i).get(2).setActivated(true);
                flowPointViews.get(i).get(3).setActivated(false);
                flowPointViews.get(i).get(3).setEnabled(false);
            }
        }
        if (position == 4 || position == 5) {
            viewList.get(2).setActivated(true);
        }
    }

    /**
     * One row per entry in tabTitles. Clicking a row calls switchTab with that row's position, and
     * the row for categoryGridZ is drawn as active.
     */
    public class TitleAdapter extends BaseAdapter {
        /**
         * A single holder field is reassigned on every getView call; the holder for a row is
         * stored in that row view's tag.
         */
        public TitleViewHolder holder;

        public class TitleViewHolder {
            public TextView titleText;
            public LinearLayout titleLayout;
            public TextView resultText;
            public View resultLayout;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Object getItem(int position) {
            return tabTitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new TitleViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_ep_data_title, null);
                holder.titleText = (TextView) convertView.findViewById(androidx.work.R.id.title);
                holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder.resultLayout = convertView.findViewById(R.id.rl_result);
                holder.resultText = (TextView) convertView.findViewById(R.id.result);
                convertView.setTag(holder);
            } else {
                holder = (TitleViewHolder) convertView.getTag();
            }
            // In the inspection edition the row also shows its tabStatuses entry, in red when it
            // equals the abnormal or has-DTC label.
            if(AppUtils.isInspectionEdition(mContext)){
                holder.resultLayout.setVisibility(View.VISIBLE);
                holder.resultText.setText(tabStatuses.get(position));
                if (tabStatuses.get(position).equalsIgnoreCase(getString(R.string.ep_abnormal))
                        || tabStatuses.get(position).equalsIgnoreCase(getString(R.string.ep_has_dtc))) {
                    holder.resultText.setTextColor(Color.RED);
                } else {
                    holder.resultText.setTextColor(Color.BLACK);
                }
            }
            // The listener is set again on every bind, so a recycled row always switches to its
            // current position.
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(position);
                }
            });
            holder.titleText.setText(tabTitles.get(position));
            holder.titleLayout.setActivated(position == categoryGridZ);

            // Numbered mode marks the selected title with a background and white text. Other rows
            // get a transparent background and black text.
            if(useFiveTabs){
                if(position == categoryGridZ){
                    holder.titleText.setBackgroundResource(com.launch.core.R.drawable.tab_selected_bg);
                    holder.titleText.setTextColor(Color.WHITE);
                } else {
                    holder.titleText.setBackgroundResource(R.color.transparent);
                    holder.titleText.setTextColor(Color.BLACK);
                }
            }

            return convertView;
        }
    }

    /**
     * Inspection edition only. It builds a string from the stored vehicle info and passes it to
     * FcaTokenResult, under the same out-check gate as the other uploads. setupViews calls it
     * once.
     */
    public final void uploadVehicleInfo() {
        if (AppUtils.isInspectionEdition(mContext)) {
            if(!MainActivity.isOutCheckMode() || PreferenceStore.getInstance(mContext).getInt("outcheck_uploaddata_switch", 1) == 0){
                EP_VehicleInfo data = DiagnoseProcessInfoUtil.getInstance().getEp_VehicleInfo();
                String s = PlateManager.getInstance(mContext).buildVehicleInfoData(data);
                FcaTokenResult.getInstance().sendMessage(s);
            }
        }
    }

    /**
     * Shows name and value rows for AbbreviationBean items. In highlight mode the value codes are
     * shown as readiness labels and colored.
     */
    public class CommonAdapter extends BaseAdapter {
        public ArrayList<AbbreviationBean> items;
        public CommonViewHolder holder;
        public boolean highlightEnabled = false;

        /**
         * In the inspection edition with highlight on, it keeps a new list holding only the items
         * whose lower-cased abbreviation is a monitored item; null or empty input gives an empty
         * list. Otherwise it keeps the given reference as it is.
         */
        public void setItems(ArrayList<AbbreviationBean> items) {
            if(AppUtils.isInspectionEdition(mContext) && highlightEnabled){
                this.items = new ArrayList<>();
                if(items!=null){
                    if(!items.isEmpty()){
                        List<String> onlyExamList = AppUtils.getMonitoredReadyItems();
                        for (int i = 0; i < items.size(); i++) {
                            AbbreviationBean bean = items.get(i);
                            if(onlyExamList.contains(bean.getAbbreviation().toLowerCase())){
                                this.items.add(bean);
                            }
                        }
                    }
                }
            }else {
                this.items = items;
            }
        }

        public void setHighlightEnabled(boolean enabled) {
            highlightEnabled = enabled;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new CommonViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_ep_common, null);
                holder.titleText = (TextView) convertView.findViewById(androidx.work.R.id.title);
                holder.valueText = (TextView) convertView
                        .findViewById(R.id.tv_value);
                convertView.setTag(holder);
            } else {
                holder = (CommonViewHolder) convertView.getTag();
            }
            holder.titleText.setText(items.get(position).getName());
            if (highlightEnabled) {
                String value = items.get(position).getValue();
                // Codes missing from readyStatusMap show null text. "0" and "2" are red and
                // everything else is black. The value must not be null.
                holder.valueText.setText(readyStatusMap.get(value));
                if (value.equals("0") || value.equals("2")) {
                    holder.valueText.setTextColor(Color.RED);
                } else {
                    holder.valueText.setTextColor(Color.BLACK);
                }
            } else {
                holder.valueText.setText(items.get(position).getValue());
            }
            return convertView;
        }

        public class CommonViewHolder {
            public TextView titleText;
            public TextView valueText;
        }
    }

    /**
     * Four columns per monitor: title, count, success count and rate. Numbers are shown through
     * String.valueOf.
     */
    public class IuprAdapter extends BaseAdapter {
        public List<EP_IUPRData.EP_IUPR> items;
        public IuprViewHolder holder;

        public void setItems(List<EP_IUPRData.EP_IUPR> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new IuprViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_ep_iupr_htt, null);
                holder.titleText = (TextView) convertView.findViewById(androidx.work.R.id.title);

                holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
                holder.successCountText = (TextView) convertView.findViewById(R.id.tv_successCount);
                holder.rateText = (TextView) convertView.findViewById(R.id.tv_iuprRate);
                convertView.setTag(holder);
            } else {
                holder = (IuprViewHolder) convertView.getTag();
            }
            holder.titleText.setText(items.get(position).getTitle());
            holder.countText.setText(String.valueOf(items.get(position).getCount()));
            holder.successCountText.setText(String.valueOf(items.get(position).getSuccessCount()));
            holder.rateText.setText(String.valueOf(items.get(position).getIuprRate()));
            return convertView;
        }
        public class IuprViewHolder {
            public TextView titleText;
            public TextView countText;
            public TextView successCountText;
            public TextView rateText;
        }
    }

    /**
     * Each row shows the code title, the status label from dtcStatusMap and the text from
     * getContext. Status "3" is always red, "10" is red only when prefHighlightLongDtc is set, and
     * all others are black.
     */
    public class DtcAdapter extends BaseAdapter {
        public DtcViewHolder holder;
        public ArrayList<BasicFaultCodeBean> items;

        public void setItems(ArrayList<BasicFaultCodeBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new DtcViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_ep_dtc, null);
                holder.titleText = (TextView) convertView.findViewById(androidx.work.R.id.title);
                holder.valueText = (TextView) convertView.findViewById(R.id.tv_value);
                holder.descText = (TextView) convertView.findViewById(R.id.dtc_des);
                convertView.setTag(holder);
            } else {
                holder = (DtcViewHolder) convertView.getTag();
            }
            holder.titleText.setText(items.get(position).getTitle());
            String status = items.get(position).getStatus();
            holder.valueText.setText(dtcStatusMap.get(status));
            if (status.equals("3") || (status.equals("10") && prefHighlightLongDtc)) {
                holder.valueText.setTextColor(Color.RED);
            } else {
                holder.valueText.setTextColor(Color.BLACK);
            }
            holder.descText.setText(items.get(position).getContext());
            return convertView;
        }
        public class DtcViewHolder {
            public TextView titleText;
            public TextView valueText;
            public TextView descText;
        }
    }

    /**
     * Used by both the freeze page and the data-stream page. Each row shows a data item's name,
     * value and unit.
     */
    public class FreezeAdapter extends BaseAdapter {
        public ArrayList<EP_DataStreamBean> items;
        public FreezeViewHolder holder;

        public void setItems(ArrayList<EP_DataStreamBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new FreezeViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_ep_freeze, null);
                holder.titleText = (TextView) convertView.findViewById(androidx.work.R.id.title);
                holder.valueText = (TextView) convertView.findViewById(R.id.value);
                holder.unitText = (TextView) convertView.findViewById(R.id.unit);
                convertView.setTag(holder);
            } else {
                holder = (FreezeViewHolder) convertView.getTag();
            }
            holder.titleText.setText(items.get(position).getDsName());
            holder.valueText.setText(items.get(position).getValue());
            holder.unitText.setText(items.get(position).getDsUnit());
            return convertView;
        }

        public class FreezeViewHolder {
            public TextView titleText;
            public TextView valueText;
            public TextView unitText;
        }
    }

    @Override
    public void rightBottomClickEvent(int position, View v) {
        super.rightBottomClickEvent(position, v);
        switch (position) {
            case 0:
                showClearDtcDialog();
                break;
            case 1:
                openEpReport();
                break;

            case 2:
                showHelpDialog();
                break;

            case 3:
                getDiagnoseSession().sendCommand("82", new byte[]{});
                break;

            case 4:
                exitDiag();
                StringUtils.launchApp((Activity) mContext, "com.exlive.examineapp", "com.exlive.examineapp.DaoLuJianCeDataActivity", null);
                break;

            default:
                break;
        }
    }

    /**
     * The dialog can only be closed with its buttons. If the data stream list is not built yet,
     * confirming clears the stored data, turns the data-stream flag off and sends "82" at once.
     * Otherwise the clear is deferred through dataStreamClearPending. Cancel does nothing.
     */
    public final void showClearDtcDialog() {
        confirmDialog = new ConfirmDialog3(mContext);
        confirmDialog.setMessage(R.string.ep_clear_dtc_info);
        confirmDialog.setCancelable(false);

        confirmDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!dataStreamInitialized){
                    DiagnoseProcessInfoUtil.getInstance().clearEPData();
                    DiagnoseProcessInfoUtil.getInstance().setEPDatastream(false);
                    getDiagnoseSession().sendCommand("82", new byte[]{});
                } else {
                    // applied once the data stream has been received
                    dataStreamClearPending = true;
                }
            }
        });
        confirmDialog.setNegativeButton(R.string.common_cancel, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        confirmDialog.show();
    }

    /**
     * On failure, the message is the network variant when data equals either network error string.
     * Any other message is toasted and the generic failure text is used. The dialog's confirm
     * button uploads the pending record again and calls this method from the callback, so retries
     * can repeat. Success shows a toast.
     */
    public final void showUploadResult(boolean result, String data) {

        if (!result) {
            int resId = R.string.cyp_test_data_upload_failed;
            if (mContext.getString(R.string.common_network_unavailable).equals(data) ||
                    mContext.getString(R.string.common_network_error).equals(data)) {
                resId = R.string.cyp_test_data_upload_failed_network;
            } else {
                ToastUtils.showToast(mContext, data);
            }

            new ConfirmDialog() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    DialogUtils.showProgressDialog(mContext, R.string.cyp_test_data_uploading);
                    dataUploader.upload(BatteryRecordStorage.getPendingRecord(),
                            new ResultCallback() {
                                @Override
                                public void onResult(boolean success, String message) {
                                    DialogUtils.dismissProgressDialog(mContext);
                                    showUploadResult(success, message);
                                }
                            });
                }
            }.show(mContext, R.string.common_title_tips, resId, true);
        } else {
            ToastUtils.showToast(mContext, getString(R.string.cyp_test_data_upload_successfully));
        }
    }

    /**
     * Shows the help text chosen by the last switchTab, or the first page's text from onAttach.
     * The inspection edition also sets the title.
     */
    public final void showHelpDialog() {
        confirmDialog = new ConfirmDialog3(mContext);
        confirmDialog.setMessage(currentMessageText);
        if(AppUtils.isInspectionEdition(mContext)){
            confirmDialog.setTitleText(currentTitleText);
        }
        confirmDialog.setCancelable(false);

        confirmDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        confirmDialog.show();
    }

    @Override
    public void onDiagnoseResultReceived(String cmdID, String result) {
        if (cmdID.equals("2")) {
            if(!tabTitles.contains(getString(R.string.ep_ready_data))) tabTitles.add(getString(R.string.ep_ready_data));
            refreshReadyDataFrom(result);
            updateFlowPoints(2);
            if (AppUtils.isTestStationEdition(mContext)) {
                BatteryRecordStorage.saveRecord(mContext, 2, result);
            }
        }
    }

    @Override
    public void onActivityResult(int request, int resultCode, Intent data) {
        if (request == requestCode) {
            String input = "";
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    input = bundle.getString("result");
                }
            }
            if (!StringUtils.isEmpty(input) && vinInputHelper != null) {
                DiagnoseConstants.VIN_CODE = input;
                vinText.setText(getString(R.string.Historical_records_vin_txt) + DiagnoseConstants.VIN_CODE);

                vinInputHelper.setVin(input);
            } else if (vinInputHelper != null) {
                vinInputHelper.requestVin(getActivity(), requestCode, vinText);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DiagnoseProcessInfoUtil.getInstance().clearEPData();
        if (confirmDialog != null) confirmDialog.dismiss();
        if (AppUtils.isTestStationEdition(mContext) && dataUploader != null) dataUploader.release();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (bundle != null) {
            if (bundle.getBoolean("isNeedSaveView", false)) {
                refreshReadyData();
                refreshDtcList();
                refreshIuprList();
                refreshFreezeList();
                updateFlowPoints(4);
                resetBottomRightEnable(0, true);
                resetBottomRightEnable(1, true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (GDApplication.isRestrictedMode() && DeviceUtil.getInstance(mContext).isServiceMode()) {
                if (exitDialog == null) {
                    exitDialog = new MessageDialog(mContext);
                }

                exitDialog.show(getString(R.string.dialog_diagnose_exit), new MessageDialog.ButtonListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        DeviceUtil.getInstance(mContext).exitSession(getActivity(), true, vinInputHelper == null?null:vinInputHelper.getVinResult());
                    }
                });
            } else {
                exitDiag();
            }

            return true;
        }
        // 否则返回不处理事件
        return false;
    }
}

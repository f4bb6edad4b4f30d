/*
 * Drives the VIN screen of automatic diagnosis: a two-page pager whose first page offers an OBD
 * VIN scan or manual entry, and whose second page shows four steps (connect, read VIN, diagnose,
 * save data). onCreateFragmentView must find the pager before onActivityCreated reads the
 * arguments bundle and calls initViews, which inflates both pages and hands them to the adapter.
 * Connection callbacks go to onConnectStateChanged and updateConnectStep, and flow-chart callbacks
 * go to onFlowChartLoaded and updateFlowSteps, both writing into the widgets initViews bound.
 * onDestroyView detaches every listener this fragment registered with the diagnose session and the
 * host activity.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFlowChartBean;
import com.renvenix.diagnosemodule.bean.BasicFlowChartData;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.vin.InputVinFragment;

import app.core.common.util.Logger;
import app.caricon.ViewPagerAdapter;
import lib.app.main.ui.diagnose.callback.FcaTokenResult;
import app.base.diagnose.api.ui.callback.SoftPickCallback;
import lib.app.main.ui.diagnose.callback.FlowChartCallback;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.flash.ecuupdate.ActivityResultHandler;
import app.util.StringUtils;
import app.core.common.util.ToastUtils;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.util.AppUtils;
import lib.common.app.backup.SerialConstants;
import app.config.PermissionUtils;

import java.util.ArrayList;

public class AutoWriteVinDiagnoseFragment extends BaseDiagnoseFragment implements FcaTokenResult, ActivityResultHandler, FlowChartCallback {
    public TextView tvMessageTip;
    public ImageView allowStep1Image;
    public ImageView allowStep2Image;
    public ImageView allowStep3Image;
    public ImageView connecterImage;
    public ImageView readVinImage;
    public ImageView autoDiagImage;
    public ImageView autoSaveImage;
    public ProgressBar progressStep1;
    public ProgressBar progressStep2;
    public ProgressBar progressStep3;
    public ProgressBar progressStep4;
    public TextView tvStep1;
    public TextView tvStep2;
    public TextView tvStep3;
    public TextView tvStep4;
    public TextView title2;
    public TextView title3;
    public TextView title4;

    public View autoWriteView;
    public View scanViewPage;
    /**
     * Only this code is handled by the handler below; the other two message codes have no case
     * there.
     */
    public final int MSG_CODE_CONNECT_TIME_OUT_FIRST = 0x2100;
    public final int MSG_CODE_CONNECT_TIME_OUT_Second = 0x2101;
    public final int MSG_CODE_CONNECT_TIME_OUT_Third = 0x2102;
    public final int SHORT_TIMEOUT = 10000;
    public final int LONG_TIMEOUT = 30000;

    public final String AUTOSEARCH_TIME_OUT = "AUTOSEARCH_TIME_OUT";
    /**
     * Set by the first onConnectStateChanged(true) and read by initViews, so a connection reported
     * before the views exist is drawn once they are built.
     */
    public boolean connected = false;
    public ArrayList<BasicFlowChartData> flowPoints;
    public ArrayList<BasicFlowChartData> btnList;
    public ViewPager viewPager = null;
    /**
     * Passed to the scanner launch in checkVinScanApk and matched in onActivityResult, so only
     * results from that launch start a diagnosis.
     */
    public final int REQUESTCODE_SCAN_VIN = 0x12;
    public ViewPagerAdapter pagerAdapter;
    public ActivityResultRegistrar activityParent = null;
    public Bundle argsBundle;
    /**
     * Pager page taken from the arguments bundle: 0 is the scan/input page, 1 is the progress
     * page. Moving the pager later does not change this value.
     */
    public int position = 0;
    /**
     * When the bundle carries 1, onActivityCreated starts the diagnose software at once with the
     * VIN already stored in DiagnoseConstants. Without a bundle it stays 0.
     */
    public int flag = 0;
    /**
     * Set when the back key is consumed. The next updateFlowSteps then sends command 93 with 0x00
     * before its usual 0xFF.
     */
    public boolean backPressed = false;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, so they are dropped then instead
            // of touching the controller.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_CODE_CONNECT_TIME_OUT_FIRST:
                    // A timeout counts as an autosearch failure only if no VIN was stored in the
                    // meantime. An empty VIN_CODE leads to one retryConnect, and only when
                    // auto-connect is enabled.
                    if (AUTOSEARCH_TIME_OUT.equals(msg.obj.toString())) {
                        boolean success = !android.text.TextUtils.isEmpty(DiagnoseConstants.VIN_CODE);
                        if (success) {//autosearch success
                            return;
                        } else {//auto search failed
                            if (MainActivity.isAutoConnectEnabled())
                                DiagnoseController.getInstance().retryConnect();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public String getFragmentTitle() {
        // Chooses the title from the bundle's start page, not the pager's current item. A fragment
        // opened at page 0 keeps the VIN-input title after onActivityResult moves the pager to
        // page 1.
        return getString(position == 0 ? R.string.vin_input : R.string.flow_chart_fragment_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // update title info
        getFragmentTitle();
    }

    @Override
    public long getExtraDelay() {
        return 0l;
    }

    /**
     * Disconnects and clears the connect, data, flow-chart and status listeners before leaving, so
     * no callback reaches this fragment afterward. With hasConnected true, the exit is posted 1000
     * ms later on a new Handler tied to the calling thread's looper. Otherwise it happens at once.
     */
    public void resetAndExit(boolean hasConnected) {
        DiagnoseController.getInstance().disconnect();
        DiagnoseController.getInstance().setConnectListener(null);
        getDiagnoseSession().setDataListener(null);
        getDiagnoseSession().setFlowChartListener(null);
        getDiagnoseSession().setStatusListener(null);
        if (hasConnected) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToMainActivity();
                }
            }, 1000);
        } else {
            backToMainActivity();
        }
    }

    /**
     * Does nothing unless the host activity is embedded in a MainActivity. It destroys the host
     * inside the parent's LocalActivityManager, using the host's simple class name as the id, then
     * opens the small-ecology diagnose activity in that mode or returns home.
     */
    public final void backToMainActivity() {
        if (getActivity() != null && getActivity().getParent() != null && getActivity().getParent() instanceof MainActivity) {
            MainActivity parent = (MainActivity) getActivity().getParent();
            parent.getLocalActivityManager().destroyActivity(getActivity().getClass().getSimpleName(), true);
            if (AppUtils.isSmallEcologyMode(mContext)) {
                parent.switchActivity("com.renvenix.x431pro.activity.diagnose.SmallEcologyDiagActivity");
            } else {
                parent.backToHome();
            }
        }
    }

    @Override
    public void onConnectStateChanged(boolean connectState) {
        Logger.info("jdoe", "AutoWriteVinDiagnoseFragment   connectDevice");
        // A repeated true report is ignored so the connect step is not redrawn.
        if (this.connected && connectState) {
            return;
        }
        if (connectState) {
            connected = true;
        } else {
            handler.removeMessages(MSG_CODE_CONNECT_TIME_OUT_FIRST);
            resetAndExit(true);
        }
        // Receives the stored flag, not connectState. After a false report that flag is whatever
        // earlier calls left it: still false (draws "failed") unless a previous true call set it.
        updateConnectStep(connected);
    }

    @Override
    public void onStatusText(String text) {
    }

    @Override
    public void onDeviceInfo(String deviceSN, String softInfo,
                             String modelId, boolean isOldDevice) {
    }

    @Override
    public boolean consumeKeyEvent(KeyEvent msg) {
        return false;
    }

    @Override
    public void onNoopAction() {
    }

    /**
     * Registers this fragment as flow-chart and status listener, then builds the pages. Needs
     * viewPager, which onCreateFragmentView sets, and mContext.
     */
    public void initViews() {
        getDiagnoseSession().setFlowChartListener(this);
        getDiagnoseSession().setStatusListener(this);

        LayoutInflater mInflater = getActivity().getLayoutInflater();
        autoWriteView = mInflater.inflate(R.layout.auto_write_vin_fragment, null);
        allowStep1Image = (ImageView) autoWriteView.findViewById(R.id.image_allow_step1);
        allowStep2Image = (ImageView) autoWriteView.findViewById(R.id.image_allow_step2);
        allowStep3Image = (ImageView) autoWriteView.findViewById(R.id.image_allow_step3);

        connecterImage = (ImageView) autoWriteView.findViewById(R.id.image_connecter);
        readVinImage = (ImageView) autoWriteView.findViewById(R.id.image_read_vin);
        autoDiagImage = (ImageView) autoWriteView.findViewById(R.id.image_auto_diag);
        autoSaveImage = (ImageView) autoWriteView.findViewById(R.id.image_auto_save_data);

        progressStep1 = (ProgressBar) autoWriteView.findViewById(R.id.progressbar_step1);
        progressStep2 = (ProgressBar) autoWriteView.findViewById(R.id.progressbar_step2);
        progressStep3 = (ProgressBar) autoWriteView.findViewById(R.id.progressbar_step3);
        progressStep4 = (ProgressBar) autoWriteView.findViewById(R.id.progressbar_step4);

        tvStep1 = (TextView) autoWriteView.findViewById(R.id.tv_step1);
        tvStep2 = (TextView) autoWriteView.findViewById(R.id.tv_step2);
        tvStep3 = (TextView) autoWriteView.findViewById(R.id.tv_step3);
        tvStep4 = (TextView) autoWriteView.findViewById(R.id.tv_step4);

        title2 = (TextView) autoWriteView.findViewById(R.id.title2);
        title3 = (TextView) autoWriteView.findViewById(R.id.title3);
        title4 = (TextView) autoWriteView.findViewById(R.id.title4);

        tvMessageTip = (TextView) autoWriteView.findViewById(R.id.tv_message_tip);

        scanViewPage = mInflater.inflate(R.layout.vinscan_viewpage, null);
        scanViewPage.findViewById(R.id.img_vinscan_obd).setOnClickListener(clickListener);
        scanViewPage.findViewById(R.id.img_vinscan_input).setOnClickListener(clickListener);

        // Page order fixes the meaning of position: index 0 is the scan choice, index 1 the step
        // progress view.
        ArrayList<View> views = new ArrayList<View>();
        views.add(scanViewPage);
        views.add(autoWriteView);
        pagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // Themed UI takes the connector image and all four progress spinners from theme attributes
        // instead of the layout defaults.
        if (GDApplication.isThemedUi()) {
            connecterImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_connect_vin));
            progressStep1.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
            progressStep2.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
            progressStep3.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
            progressStep4.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
        }
        // Catches up on a connection that was reported before these widgets existed.
        if (connected) {
            updateConnectStep(connected);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The OBD scan is refused silently when the app is locked, another task is busy,
                // or the login permission check fails. An invalid serial first triggers a serial
                // request, and the scanner starts only from that callback.
                case R.id.img_vinscan_obd:
                    if (GDApplication.isLocked()) {
                        return;
                    }
                    if (MainActivity.isBusy()) {
                        return;
                    }
                    if (!PermissionUtils.hasPermission(getActivity(), PermissionUtils.TIP_LOGIN)) {
                        return;
                    }
                    if (!SerialConstants.isSerialValid(mContext)) {
                        DiagnoseController.getInstance().requestSerialNo(mContext, new SoftPickCallback() {
                            @Override
                            public void onPicked(String filePath) {
                                checkVinScanApk();
                            }
                        });
                    } else {
                        checkVinScanApk();
                    }
                    break;
                // Manual entry skips the lock and serial checks and replaces this fragment with
                // InputVinFragment, passing the same arguments bundle so fields like softpackageid
                // carry over.
                case R.id.img_vinscan_input:
                    if (MainActivity.isBusy()) {
                        return;
                    }
                    if (!PermissionUtils.hasPermission(getActivity(), PermissionUtils.TIP_LOGIN)) {
                        return;
                    }
                    DiagnoseController.getInstance().setCurrentFragment(InputVinFragment.class.getName());
                    replaceFragment(InputVinFragment.class.getName(), argsBundle, true);
                    break;
            }
        }
    };

    /**
     * When startScanner returns false, the scanner could not be started, and a toast tells the
     * user a VIN scan app is needed.
     */
    public final void checkVinScanApk() {
        if (!StringUtils.startScanner(getActivity(), REQUESTCODE_SCAN_VIN, 0)) {
            ToastUtils.showToast(getActivity(), getActivity().getString(R.string.vin_scanapk));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and other request codes are ignored. onVinScanned is reported even if
        // the result has no extras, but a diagnosis starts only when extras exist.
        if (requestCode == REQUESTCODE_SCAN_VIN && resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            DiagnoseController.getInstance().onVinScanned();
            if (b != null) {
                // Stored in the shared constant so the autosearch timeout in the handler sees a
                // VIN and does not retry.
                DiagnoseConstants.VIN_CODE = b.getString("result");
                Logger.info("jdoe", "REQUESTCODE_SCAN_VIN   vin:" + DiagnoseConstants.VIN_CODE);
                viewPager.setCurrentItem(1);
                getFragmentTitle();
                // Starts the diagnose software with the scanned VIN and the package id from the
                // arguments bundle, after moving the pager to the progress page.
                DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), DiagnoseConstants.VIN_CODE, argsBundle.getString("softpackageid"), 0);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getBundle();
        if (bundle != null) {
            argsBundle = bundle;
            position = bundle.getInt("position");
            flag = bundle.getInt("flag");
        }
        // flag is compared after the null check, so a missing bundle leaves it 0 and skips this
        // start. The diagnosis starts before initViews, so its callbacks may arrive before the
        // step widgets exist.
        if (flag == 1) {
            DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), DiagnoseConstants.VIN_CODE, bundle.getString("softpackageid"), 0);
        }
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement ActivityResultRegistrar makes the cast throw
        // ClassCastException. It is logged and activityParent stays null, so scan results are
        // never delivered here.
        try {
            activityParent = (ActivityResultRegistrar) activity;
            if (activityParent != null)
                activityParent.setActivityResultHandler(this);
        } catch (Exception e) {
            Logger.error("XEE", "BaseDiagnoseFragment infaceFragmentParent Error:" + e.toString());
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the pager is created here. Its pages are added later in initViews, once
        // onActivityCreated has read the start position.
        View mDiagnoseView = inflater.inflate(R.layout.layout_viewpager, container, false);
        viewPager = (ViewPager) mDiagnoseView.findViewById(R.id.pager);
        return mDiagnoseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the global diagnosing flag and every listener and result handler registered in
        // initViews and onAttach, then turns off auto-VIN mode, so later events do not reach a
        // view-less fragment.
        MainActivity.diagnosing = false;
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().setDataListener(null);
            getDiagnoseSession().setFlowChartListener(null);
            getDiagnoseSession().setStatusListener(null);
        }
        if (activityParent != null)
            activityParent.setActivityResultHandler(null);
        DiagnoseController.getInstance().setAutoVinMode(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the user cannot leave by back. The press is only
        // recorded for the next flow-chart update.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showTipMessage(String msg) {
        // Unhides the tip line. A successful or failed connect step hides it again.
        tvMessageTip.setVisibility(View.VISIBLE);
        tvMessageTip.setText(msg);
    }

    @Override
    public void onFlowChartLoaded(BasicFlowChartBean newFlowChartBean) {
        // Buttons and flow points are cached in the fields before the UI is updated.
        // onButtonsLoaded currently does nothing with the buttons.
        btnList = newFlowChartBean.getArrBtn();
        flowPoints = newFlowChartBean.getArrFlowPoint();
        onButtonsLoaded(btnList);
        updateFlowSteps(flowPoints);
    }

    @Override
    public void onFlowDataResult(String dataType, String size, String data) {
    }

    public final void onButtonsLoaded(ArrayList<BasicFlowChartData> btnList) {

    }

    public final void updateFlowSteps(ArrayList<BasicFlowChartData> flowPoints) {
        // Runs on every flow-chart update after back was pressed, always followed by the 0xFF
        // command at the end of this method.
        if (backPressed) {
            getDiagnoseSession().sendCommand("93", new byte[]{0x00});
        }
        // Only the first three points are drawn: index 0 is read VIN, index 1 diagnose, index 2
        // save data; extra points are skipped. Status 1 shows a step as running (arrow
        // highlighted, spinner and label visible) and status 2 as done (spinner hidden, "success"
        // text). Other values only set the numbered title. For statuses [2, 1, 0], step 2 shows
        // success, step 3 runs, and step 4 only gets its title "4.<title>".
        int flowsize = flowPoints.size();
        for (int i = 0; i < flowsize; i++) {
            BasicFlowChartData item = flowPoints.get(i);
            int status = item.getStatus();
            if (i == 0) {//read vin
                // Titles are numbered 2 to 4 because step 1 is the connection, drawn by
                // updateConnectStep.
                title2.setText("2." + item.getTitle());
                if (status == 1) {
                    readVinImage.setImageResource(R.drawable.vin_scan_step2_normal);
                    allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
                    progressStep2.setVisibility(View.VISIBLE);
                    tvStep2.setVisibility(View.VISIBLE);
                    Logger.info("jdoe", "writh vin");
                } else if (status == 2) {
                    progressStep2.setVisibility(View.GONE);
                    tvStep2.setText(R.string.success);
                }
            }
            if (i == 1) {//diag
                title3.setText("3." + item.getTitle());
                if (status == 1) {
                    // The read-VIN spinner is also hidden here, so a skipped status-2 update for
                    // index 0 still leaves only one spinner running.
                    progressStep2.setVisibility(View.GONE);
                    tvStep3.setVisibility(View.VISIBLE);
                    autoDiagImage.setImageResource(R.drawable.vin_diag_step3_normal);
                    allowStep2Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
                    progressStep3.setVisibility(View.VISIBLE);
                    Logger.info("jdoe", "diag");
                } else if (status == 2) {
                    progressStep3.setVisibility(View.GONE);
                    tvStep3.setText(R.string.success);
                }
            }
            if (i == 2) {//save data
                title4.setText("4." + item.getTitle());
                if (status == 1) {
                    tvStep4.setVisibility(View.VISIBLE);
                    autoSaveImage.setImageResource(R.drawable.vin_save_step4_normal);
                    allowStep3Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
                    progressStep4.setVisibility(View.VISIBLE);
                    Logger.info("jdoe", "save data");
                } else if (status == 2) {
                    progressStep4.setVisibility(View.GONE);
                    tvStep4.setText(R.string.success);
                    // This waits 3000 ms, without blocking the calling thread, before switching to
                    // FlowChartDataShowFragment. It happens only when the save step reports
                    // status 2.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The check is done when the delayed task runs, not when it is posted,
                            // so a fragment removed during the 3000 ms does not try to replace
                            // itself.
                            if (isAdded()) {
                                replaceFragment(FlowChartDataShowFragment.class.getName(), null);
                            }
                        }
                    }, 3000);
                }
            }

        }
        // Sent after every update, whether or not any point changed the display.
        getDiagnoseSession().sendCommand("93", new byte[]{(byte) 0xFF});
    }

    /**
     * Draws only step 1 and the start of step 2. A false value marks step 1 as failed in red. A
     * true value marks it successful and starts step 2's spinner.
     */
    public final void updateConnectStep(boolean connected) {

        if (connected) {
            progressStep1.setVisibility(View.INVISIBLE);
            tvStep1.setText(R.string.success);
            tvMessageTip.setVisibility(View.INVISIBLE);
            // Orientation picks the horizontal or vertical arrow image, and themed UI resolves it
            // from attributes instead of the fixed drawable.
            if (StringUtils.isLandscape(mContext)) {
                if (!GDApplication.isThemedUi()) {
                    allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
                } else {
                    allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
                }
            } else {
                if (!GDApplication.isThemedUi()) {
                    allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_v);
                } else {
                    allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
                }
            }
            progressStep2.setVisibility(View.VISIBLE);
            // The alternative UI also takes the read-VIN image from the theme attribute, not only
            // the themed UI.
            if (!GDApplication.isThemedUi() && !GDApplication.isAltUi()) {
                readVinImage.setImageResource(R.drawable.vin_scan_step2_normal);
            } else {
                readVinImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_read_vin));
            }
            tvStep2.setVisibility(View.VISIBLE);
        } else {
            progressStep1.setVisibility(View.INVISIBLE);
            tvStep1.setText(R.string.failed);
            tvStep1.setTextColor(mContext.getResources().getColor(R.color.red_500));
            tvMessageTip.setVisibility(View.INVISIBLE);
        }
    }


}

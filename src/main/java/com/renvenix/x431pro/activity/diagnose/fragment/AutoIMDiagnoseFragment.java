/*
 * Shows the progress of an automatic diagnosis that reads IM readiness data in two steps:
 * setVinLoading completes step one, showLoadingIndicator completes step two, and showMessageTip
 * shows interim text. refreshLayout builds one of two layouts into a one-page ViewPager. On MM5
 * products the layout is a graduated bar driven by a 500 ms handler loop; otherwise it is two
 * spinners with result texts. Both layouts end in refreshState, which replays the step flags kept
 * by the base class and then reads the demo preference. startDiagnose either greys the screen for
 * demo mode or closes the embedded activity and returns home.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.widget.progress.ProgressbarGraduation;

import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.text.util.KeyUtils;
import app.core.common.util.Logger;
import app.caricon.ViewPagerAdapter;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.util.AppUtils;
import app.core.main.utils.DownloadTipsDialog;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.core.pro.utils.area.AreaCodes;

import java.util.ArrayList;

/**
 * @Description: 自动诊断读取IM就绪数据流显示界面
 * 
 * **/
public class AutoIMDiagnoseFragment extends BaseAIDiagnoseFragment {

    // classes
    public ViewPagerAdapter pagerAdapter;
    // view
    public View rootView;
    public ViewPager viewPager = null;
    public ImageView obdImage;
    public ImageView step1Image;
    public ImageView step2Image;
    public ImageView connecterImage;
    public ImageView allowStep1Image;
    public ProgressBar step1Progress;
    public ProgressBar step2Progress;
    public TextView step1Text;
    public TextView step2Text;
    public TextView messageTipText;
    public TextView step1Label;
    public TextView step2Label;
    public TextView showStepText;
    public View step1View;
    public View step2View;
    public View step3View;
    /**
     * Set once when the view is created. Only the MM5 layout fills the step views, labels and
     * progressGraduation, and only the other layout fills the spinners and connector images.
     */
    public boolean useMm5Layout;
    // data
    public boolean isOpenImDemo = false;
    // demo模式延后加载标示
    public boolean demoPending = false;

    /**
     * Exists only on the MM5 layout; the handler loop and updateStepViews write to it.
     */
    public ProgressbarGraduation progressGraduation;

    /**
     * Shared by the handler loop and updateStepViews; in this class it only rises.
     */
    public int progress = 0;//设置当前进度显示百分分之几
    public final int progressMsgWhat = 1;
    /**
     * These are percent floors. A finished step 1 lifts the bar to at least 55, and the loop may
     * then climb to 95; a finished step 2 sets it to 100.
     */
    public final int step1Max = 55;
    public final int step2Max = 95;
    /**
     * Starts at 55, so before step 1 finishes the loop climbs from 0 to 55 in 55 ticks, about 27.5
     * s. setVinLoading raises the limit to 95 on MM5.
     */
    public int progressLimit = step1Max; //自动增长进度上限
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == progressMsgWhat) {
                if (progress < progressLimit) {//500ms增加1%进度
                    progress++;
                    // The first message is posted in initMm5Views after progressGraduation is
                    // assigned, so ticks only arrive once the bar exists.
                    progressGraduation.setProgress(progress);
                }
                // The message is re-posted even after the limit is reached. This keeps the 500 ms
                // loop alive, so a later rise of progressLimit (55 to 95 in setVinLoading) resumes
                // the growth. In this class the loop stops in showLoadingIndicator on the MM5
                // layout and in onDestroyView.
                progressHandler.sendEmptyMessageDelayed(progressMsgWhat, 500);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Binds the shared diagnosis session to the host activity on attach, before any view is
        // built.
        DiagnoseSession.getInstance().bindActivity(getActivity(), false);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                        ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Read once here; refreshLayout and every step callback branch on it.
        useMm5Layout = GDApplication.isMm5Product();
        return view;
    }

    @Override
    public void showNextStep() {
        startDiagnose(false);
    }

    @Override
    public void startDiagnose(boolean delayed) {
        // Resets the controller and drops both session listeners, so earlier search or menu
        // callbacks are no longer delivered through the session.
        DiagnoseController.getInstance().resetDiagnoseState();
        diagnoseSession.setAutoSearchListener(null);
        diagnoseSession.setMenuListener(null);
        // 仅在MainActivity内嵌启动时处理Demo界面
        if (getActivity() != null && getActivity().getParent() != null && getActivity().getParent() instanceof MainActivity) {
            if (delayed) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDemoView();
                    }
                }, 1000);
            } else {
                updateDemoView();
            }
        }
    }

    @Override
    public void refreshLayout() {
        if(useMm5Layout) {
            DiagnoseActivity activity = (DiagnoseActivity) getActivity();
            // Registers this fragment as the refresh target; onDestroyView clears it.
            DiagnoseActivity.getRefreshLayoutActionListener().setRefreshTarget(this);
            initMm5Views();
        } else {
            // The non-MM5 layout uses the multi-window variant whenever isMultiWindow is set;
            // initMm5Views also checks the window share.
            this.rootView = getActivity().getLayoutInflater().inflate(isMultiWindow ? R.layout.fragment_auto_im_diagnose_multi : R.layout.fragment_auto_im_diagnose, null);
            this.connecterImage = (ImageView)this.rootView.findViewById(R.id.image_connecter);
            this.obdImage = (ImageView)this.rootView.findViewById(R.id.image_obd);
            this.allowStep1Image = (ImageView)this.rootView.findViewById(R.id.image_allow_step1);
            this.step1Progress = rootView.findViewById(R.id.progressbar_step1);
            this.step2Progress = rootView.findViewById(R.id.progressbar_step2);
            this.step1Text = rootView.findViewById(R.id.tv_step1);
            this.step2Text = rootView.findViewById(R.id.tv_step2);
            this.messageTipText = rootView.findViewById(R.id.tv_message_tip);
            ArrayList<View> list = new ArrayList<>();
            list.add(rootView);
            pagerAdapter = new ViewPagerAdapter(list);
            viewPager.setAdapter(pagerAdapter);

            // Themed editions resolve the connector image and both spinner drawables from theme
            // attributes, while other editions keep the layout defaults.
            if(GDApplication.isThemedEdition() || GDApplication.isThemedOemEdition() || GDApplication.isThemedLiteEdition() || GDApplication.isThemedPadEdition()) {
                connecterImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_connect_vin));
                Drawable progressStep1Drawable = mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress));
                step1Progress.setIndeterminateDrawable(progressStep1Drawable);

                Drawable progressStep2Drawable = mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress));
                step2Progress.setIndeterminateDrawable(progressStep2Drawable);
            }

            // Replays the step flags onto the new views, so a rebuild keeps the progress already
            // shown.
            refreshState();
        }
    }

    /**
     * Left empty: a VIN change does not alter this screen.
     */
    @Override
    public void notifyVinChanged(boolean initVin) {
    }

    @Override
    public void showLoadingIndicator(boolean isSuccess) {
        if(getActivity() == null || !isAdded()) {
            return ;
        }
        // The outcome is stored in base-class flags before any view is touched, so refreshState
        // can show it again after a rebuild. The argument is kept in isManualInput, which
        // refreshState passes back here.
        isVinRetrieved = true;
        isManualInput = isSuccess;
        if(useMm5Layout) {
            // Step 2 is the last step, so the loop stops and updateStepViews sets the bar to 100
            // and marks step 2.
            progressHandler.removeMessages(progressMsgWhat);
            updateStepViews(step2View, step2Label, step2Image, 2, 100, isSuccess);
        } else {
            // Returns when the non-MM5 views are not built yet; the flags set above still reach
            // refreshState.
            if (step2Progress == null) {
                return;
            }

            step2Progress.setVisibility(View.INVISIBLE);
            // Only success sets step2Text visible. Failure changes just the text and colour,
            // relying on setVinLoading having shown it after a successful step 1.
            if (isSuccess) {
                step2Text.setVisibility(View.VISIBLE);
                step2Text.setText(R.string.success);
            } else {
                step2Text.setText(R.string.failed);
                step2Text.setTextColor(mContext.getResources().getColor(R.color.red_500));
            }
        }
    }

    @Override
    public void setVinLoading(boolean isSuccess) {
        if(getActivity() == null || !isAdded()) {
            return ;
        }

        if(this.useMm5Layout) {
            // Raising the limit lets the running loop continue past 55. For example, at 30 %
            // updateStepViews jumps the bar to 55, and it then climbs one point per tick toward
            // 95.
            progressLimit = step2Max;
            updateStepViews(step1View, step1Label, step1Image, 1, step1Max, isSuccess);
        } else {
            if (step1Progress == null) {
                return;
            }

            step1Progress.setVisibility(View.INVISIBLE);
            if(isSuccess) {
                step1Text.setText(R.string.success);
                messageTipText.setVisibility(View.INVISIBLE);
                // The arrow uses the horizontal drawable in landscape or multi-window and the
                // vertical one otherwise. Themed editions take it from theme attributes.
                if(StringUtils.isLandscape(mContext) || isMultiWindow) {
                    if (GDApplication.isThemedEdition() || GDApplication.isThemedLiteEdition() || GDApplication.isThemedOemEdition() || GDApplication.isThemedPadEdition()) {
                        allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
                    } else {
                        allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
                    }
                } else {
                    if (GDApplication.isThemedEdition() || GDApplication.isThemedLiteEdition() || GDApplication.isThemedOemEdition() || GDApplication.isThemedPadEdition()) {
                        allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
                    } else {
                        allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_v);
                    }
                }
                // Step 2's spinner and text appear only after step 1 succeeds.
                step2Progress.setVisibility(View.VISIBLE);
                step2Text.setVisibility(View.VISIBLE);
                if(GDApplication.isThemedEdition() || GDApplication.isThemedLiteEdition() || GDApplication.isThemedOemEdition() || GDApplication.isThemedPadEdition()) {
                    obdImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_decode_vin));
                } else {
                    obdImage.setImageResource(R.drawable.vin_scan_step3_normal);
                }
            } else {
                // A failed step 1 leaves step 2's views untouched and only turns the step 1 text
                // red.
                step1Text.setText(R.string.failed);
                step1Text.setTextColor(mContext.getResources().getColor(R.color.red_500));
                messageTipText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showMessageTip(String message) {
        if(getActivity() == null || !isAdded()) {
            return ;
        }

        // messageTipText is null until a layout is built, so earlier tips are dropped, not stored.
        if(this.messageTipText != null) {
            this.messageTipText.setVisibility(View.VISIBLE);
            this.messageTipText.setText(message);
        }
    }

    public final void updateDemoView() {
        // Nothing happens while the fragment is hidden, and exitRequested is kept until a
        // visible call consumes it.
        if (isVisible()) {
            // demoPending lets refreshState apply this greyed state again to a rebuilt layout.
            if (isOpenImDemo && !exitRequested) {
                demoPending = true;
                initBottomView(new String[0], R.string.demonstrate);
                if(useMm5Layout) {
                    messageTipText.setText("");
                } else {
                    // Greys the non-MM5 layout: the images switch to grey drawables and both
                    // spinners and texts are hidden. The arrow here follows orientation only.
                    connecterImage.setImageResource(R.drawable.vin_scan_step1_grey);
                    step1Progress.setVisibility(View.INVISIBLE);
                    step1Text.setVisibility(View.INVISIBLE);
                    step2Progress.setVisibility(View.INVISIBLE);
                    step2Text.setVisibility(View.INVISIBLE);
                    obdImage.setImageResource(R.drawable.vin_scan_step3_grey);
                    if (StringUtils.isLandscape(mContext)) {
                        allowStep1Image.setImageResource(R.drawable.vin_scan_allow_gray_h);
                    } else {
                        allowStep1Image.setImageResource(R.drawable.vin_scan_allow_gray_v);
                    }
                }
            } else {
                // The activity is destroyed under its class simple name in the parent's
                // LocalActivityManager before the parent goes home. The cast holds on the
                // startDiagnose path, which checks the parent first.
                MainActivity parent = (MainActivity) getActivity().getParent();
                parent.getLocalActivityManager().destroyActivity(
                        getActivity().getClass().getSimpleName(), true);
                parent.backToHome();
            }
            exitRequested = false;
        }
    }

    public final void initMm5Views() {
        // The compact MM5 layout is used only in multi-window with under 60 % of the screen. At 50
        // % the multi layout is chosen; at 60 % the full one is.
        this.rootView = getActivity().getLayoutInflater().inflate(isMultiWindow && windowPercent < 60 ? R.layout.fragment_auto_diagnose_mm5_multi : R.layout.fragment_auto_diagnose_mm5, null);
        ArrayList<View> list = new ArrayList<>();
        list.add(rootView);
        pagerAdapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(pagerAdapter);

        step1View = rootView.findViewById(R.id.view_step_1);
        step2View = rootView.findViewById(R.id.view_step_2);
        step3View = rootView.findViewById(R.id.view_step_3);
        // Only two steps run here, so the third step view is hidden and step 2 is relabelled.
        step3View.setVisibility(View.GONE);
        step1Label = (TextView) rootView.findViewById(R.id.tv_step_1);
        step2Label = (TextView) rootView.findViewById(R.id.tv_step_2);
        step2Label.setText(R.string.read_im_stream);
        showStepText = (TextView) rootView.findViewById(R.id.tv_show_step);
        step1Image = (ImageView) rootView.findViewById(R.id.image_step_1);
        step2Image = (ImageView) rootView.findViewById(R.id.image_step_2);

        messageTipText = (TextView) rootView.findViewById(R.id.tv_message_tip);

        progressGraduation = (ProgressbarGraduation) rootView.findViewById(R.id.progressbar);
        // The bar runs 0 to 100 without labels, matching the percent values used by the loop.
        progressGraduation.setProgressMax(100);
        progressGraduation.setProgressMin(0);
        progressGraduation.setLabelCount(0);
        progressGraduation.setLabelTextSize(26f);
        progressGraduation.setLabelTextColor(mContext.getResources().getColor(R.color.black));
        progressGraduation.setColor(AppUtils.resolveAttrColor(mContext, R.attr.down_loading_color));
        progressGraduation.setmRadius(getActivity().getResources().getDimension(R.dimen.dp_8));

        // Removing pending ticks before posting one keeps a single chain. Otherwise each rebuild
        // would add a chain and speed up the climb.
        progressHandler.removeMessages(progressMsgWhat);
        progressHandler.sendEmptyMessage(progressMsgWhat);
        refreshState();
    }

    public final void refreshState (){
        // If only the first step is done, step 1 shows success. If the VIN was retrieved, step 1
        // shows success and step 2 shows the stored outcome. With neither flag set, the new layout
        // stays at its start.
        if (isFirstStepDone && !isVinRetrieved) {
            setVinLoading(true);
        } else if (isVinRetrieved) {
            setVinLoading(true);
            showLoadingIndicator(isManualInput);
        }
        setTitle(R.string.im_readiness_main_title);

        // Demo模式
        String isIMDemo = PreferenceStore.getInstance(getActivity()
                .getApplicationContext()).getString("is_open_im_demo");
        // The demo flag changes only when the preference holds text. Boolean.parseBoolean gives
        // true only for "true" in any letter case.
        if (!TextUtils.isEmpty(isIMDemo)) {
            isOpenImDemo = Boolean.parseBoolean(isIMDemo);
            Logger.info("haizhi", "isOpenIMDemo:" + isOpenImDemo);
            // Greys the freshly built layout again if demo mode had already been entered.
            if (isOpenImDemo && demoPending) {
                updateDemoView();
            }
        }
    }

    /**
     * Marks one MM5 step: firstView gets a green or grey background, and the label and icon show
     * success or failure.
     */
    public final void updateStepViews(View firstView, TextView secondTextView, ImageView secondImageView, int step, int progressMax, boolean isSuccess) {
        if(getActivity() == null || !isAdded()) {
            return ;
        }

        // After step 1, the headline shows step 2's label as the running step.
        if(step == 1){
            showStepText.setText(step2Label.getText().toString());
        }
        // Lifts progress to the step floor without lowering it. For example, 70 stays 70 when step
        // 1 completes with floor 55.
        if(progress < progressMax){
            progress = progressMax;
        }
        progressGraduation.setProgress(progress);
        firstView.setBackgroundResource(isSuccess ? R.drawable.rectangle_round_green : R.drawable.rectangle_round_grey_bk);
        secondTextView.setTextColor(mContext.getResources().getColor(isSuccess ? R.color.color_green_077831 : R.color.red_500));
        secondImageView.setBackgroundResource(isSuccess ? R.drawable.check_sucess_mm5 : R.drawable.check_faild_mm5);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loop so no ticks reach the destroyed bar, and clears the refresh target.
        progressHandler.removeMessages(progressMsgWhat);
        DiagnoseActivity activity = (DiagnoseActivity) getActivity();
        DiagnoseActivity.getRefreshLayoutActionListener().setRefreshTarget(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void rightBottomClickEvent(int checkedId, View v) {
        super.rightBottomClickEvent(checkedId, v);
        // For checkedId 0, DEMO starts if installed. If the controller's report path equals the
        // DEMO key, the running progress is shown instead; otherwise a download dialog opens.
        if (checkedId == 0) {
            if (AreaCodes.getInstance(mContext).getCarIconInfo("DEMO").isInstalled()) {
                DiagnoseController.getInstance().startCarDiagnose(getActivity(), "DEMO", "7");
            } else if(KeyUtils.toKey("DEMO").equals(DiagnoseController
                    .getInstance().getReportPath())) {
                Logger.info(
                        "XEE",
                        "正在下载" + "DEMO" + "不再新开下载线程");
                DiagnoseController.getInstance().showProgress();
            } else{
                DownloadTipsDialog mDownVinDecoderTips = new DownloadTipsDialog(getActivity(), KeyUtils.toKey("DEMO"));
                mDownVinDecoderTips.show();
            }
        }
    }

}

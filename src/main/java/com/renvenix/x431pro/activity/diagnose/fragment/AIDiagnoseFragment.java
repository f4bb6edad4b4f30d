/*
 * Shows a step-by-step progress screen for identifying a vehicle inside a one-page ViewPager, and
 * opens the VIN entry dialog when automatic diagnosis cannot go on. onCreateFragmentView supplies
 * the pager. refreshLayout inflates the step layout and binds the widgets. setVinLoading,
 * notifyVinChanged and showLoadingIndicator then advance the first, VIN-reading and second steps,
 * marking each as success or as failure in red. Those three methods save their outcome in
 * inherited flags, and refreshLayout reads the flags back so that a freshly inflated layout
 * replays the steps already reached.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.util.StringUtils;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.caricon.ViewPagerAdapter;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.diagnose.session.DiagnoseController;
import app.core.pro.tools.stats.PageTracker;
import app.util.AppUtils;
import app.ui.dialog.ConfirmDialog3;

import java.util.ArrayList;

public class AIDiagnoseFragment extends BaseAIDiagnoseFragment {
    /**
     * Every widget field stays null until refreshLayout binds it from the inflated step layout,
     * and the guarded methods return early while their widgets are still null.
     */
    public ImageView connecterImage;
    public ImageView autoCarImage;
    public ImageView allowStep1Image;
    public ImageView allowStep2Image;
    public ImageView readVinImage;
    public ProgressBar step1Progress;
    public ProgressBar step2Progress;
    public ProgressBar stepVinProgress;
    /**
     * Wraps a list that holds only the inflated step layout, so the pager has exactly one page.
     */
    public ViewPagerAdapter pagerAdapter;
    public View contentView;
    /**
     * Set in onCreateFragmentView and used by refreshLayout, so refreshLayout must run after the
     * fragment view exists.
     */
    public ViewPager viewPager = null;
    public TextView step1Text;
    public TextView step2Text;
    public TextView messageTip;
    public TextView stepVinText;

    @Override
    public void notifyVinChanged(boolean succ) {

        if (getActivity() == null || !isAdded() || stepVinText == null || stepVinProgress == null) {
            return;
        }
        // Set whatever succ is, so a later refreshLayout takes its second or third branch instead
        // of the first.
        isPlateInput = true;
        if (succ) {
            stepVinText.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.theme_TextColor));
            stepVinText.setText(R.string.success);
            stepVinProgress.setVisibility(View.INVISIBLE);
            // On success the VIN spinner is hidden and the second step's spinner starts.
            step2Progress.setVisibility(View.VISIBLE);
            // Landscape and multi-window layouts use the horizontal "_h" arrow, and portrait uses
            // the vertical "_v" arrow.
            if (StringUtils.isLandscape(mContext) || isMultiWindow) {
                // Text theming also overrides the colour set just above. Background, icon and
                // custom themes resolve the arrow from an attribute, and the unthemed case falls
                // back to the bundled drawable.
                if (GDApplication.isTextThemed()) {
                    stepVinText.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.setting_normal_text_color));
                    allowStep2Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
                } else {
                    if (GDApplication.isBackgroundThemed() || GDApplication.isIconThemed()||GDApplication.isCustomThemed()) {
                        allowStep2Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
                    } else {
                        allowStep2Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
                    }
                }
            } else {

                if (GDApplication.isTextThemed()) {
                    stepVinText.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.setting_normal_text_color));
                    allowStep2Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
                } else {
                    if (GDApplication.isBackgroundThemed() || GDApplication.isIconThemed()||GDApplication.isCustomThemed()) {
                        allowStep2Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
                    } else {
                        allowStep2Image.setImageResource(R.drawable.vin_scan_allow_normal_v);
                    }
                }
            }
            if (GDApplication.isTextThemed()) {
                autoCarImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_decode_vin));
            } else {
                if (GDApplication.isBackgroundThemed() || GDApplication.isIconThemed()||GDApplication.isCustomThemed()) {
                    autoCarImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_decode_vin));
                } else {
                    autoCarImage.setImageResource(R.drawable.vin_scan_step3_normal);
                }
            }
            step2Text.setVisibility(View.VISIBLE);
            // Stores the outcome, which refreshLayout later passes back as succ when it replays
            // this step.
            isSoftwareUpdating = true;
        } else {
            // On failure the second step is left untouched, so its spinner never starts.
            stepVinProgress.setVisibility(View.INVISIBLE);
            stepVinText.setVisibility(View.VISIBLE);
            stepVinText.setText(R.string.failed);
            stepVinText.setTextColor(mContext.getResources().getColor(R.color.red_500));
            isSoftwareUpdating = false;
        }
    }

    @Override
    public void showMessageTip(String message) {
        // Returns silently when detached or unbound. setVinLoading hides the tip again on either
        // outcome.
        if (getActivity() == null || !isAdded() || messageTip == null) {
            return;
        }
        messageTip.setVisibility(View.VISIBLE);
        messageTip.setText(message);
    }

    @Override
    public void startDiagnose(boolean isFirst) {
        // Resets the controller and clears both session listeners before the VIN dialog opens, so
        // callbacks from an earlier search do not reach this screen.
        DiagnoseController.getInstance().resetDiagnoseState();
        DiagnoseController.getInstance().setBundle(null);
        diagnoseSession.setAutoSearchListener(null);
        diagnoseSession.setMenuListener(null);
        if (isFirst) {
            // On the first call the dialog is posted 1000 ms later on the calling thread's looper;
            // otherwise it opens at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VinInputDialog.show(getActivity(), true);
                }
            }, 1000);
        } else {
            VinInputDialog.show(getActivity(), true);
        }
    }

    @Override
    public void refreshLayout() {
        // Inflates the multi-window variant when isMultiWindow is set. Each call replaces the
        // pager's adapter and every bound widget.
        contentView = getActivity().getLayoutInflater().inflate(isMultiWindow ? R.layout.fragment_auto_diagnose_multi : R.layout.fragment_auto_diagnose, null);
        connecterImage = (ImageView) contentView.findViewById(R.id.image_connecter);
        autoCarImage = (ImageView) contentView.findViewById(R.id.image_auto_car);
        allowStep1Image = (ImageView) contentView.findViewById(R.id.image_allow_step1);
        allowStep2Image = (ImageView) contentView.findViewById(R.id.image_allow_step2);
        readVinImage = (ImageView) contentView.findViewById(R.id.image_read_vin);
        step1Progress = (ProgressBar) contentView.findViewById(R.id.progressbar_step1);
        stepVinProgress = (ProgressBar) contentView.findViewById(R.id.progressbar_step_vin);
        step2Progress = (ProgressBar) contentView.findViewById(R.id.progressbar_step2);
        step1Text = (TextView) contentView.findViewById(R.id.tv_step1);
        step2Text = (TextView) contentView.findViewById(R.id.tv_step2);
        stepVinText = (TextView) contentView.findViewById(R.id.tv_step_read_vin);
        messageTip = (TextView) contentView.findViewById(R.id.tv_message_tip);
        ArrayList<View> list = new ArrayList<View>();
        list.add(contentView);
        pagerAdapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(pagerAdapter);

        // Any theme mode swaps the connector image and all three spinner drawables; without a
        // theme the layout's own drawables remain.
        if (GDApplication.isTextThemed()||GDApplication.isIconThemed() || GDApplication.isBackgroundThemed() || GDApplication.isCustomThemed()) {
            connecterImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_connect_vin));
            step1Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
            stepVinProgress.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
            step2Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
        }

        // Example: vinConfirmed true and isPlateInput false redraws only the first step as
        // successful.
        if (vinConfirmed && !isPlateInput) {
            setVinLoading(vinConfirmed);
        } else if (vinConfirmed && isPlateInput && !isManualInput && !isVinRetrieved) {
            setVinLoading(true);
            notifyVinChanged(isSoftwareUpdating);
        } else if (isVinRetrieved) {
            setVinLoading(true);
            notifyVinChanged(true);
            showLoadingIndicator(isManualInput);
        }

    }

    @Override
    public void showNextStep() {
        // Tells the user that automatic diagnosis is not supported. Confirming dismisses the
        // dialog and reopens VIN entry at once through startDiagnose(false), with no delay.
        final ConfirmDialog3 dialog = new ConfirmDialog3(getActivity(), R.string.dialog_title_default,
                R.string.not_support_auto_diagnose, false);
        dialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                startDiagnose(false);
            }
        });
        dialog.show();
    }

    @Override
    public void showLoadingIndicator(boolean isSuccess) {

        if (getActivity() == null || !isAdded() || step2Progress == null) {
            return;
        }
        // Set on either outcome, while isManualInput holds the outcome itself; refreshLayout
        // replays the step from these two flags.
        isVinRetrieved = true;
        step2Progress.setVisibility(View.INVISIBLE);
        if (!isSuccess) {
            step2Text.setText(R.string.failed);
            step2Text.setTextColor(mContext.getResources().getColor(R.color.red_500));
            isManualInput = false;
        } else {
            step2Text.setVisibility(View.VISIBLE);
            step2Text.setText(R.string.success);
            isManualInput = true;
        }
    }

    @Override
    public void setVinLoading(boolean vinConfirmed) {
        // On success the first step is marked done, the arrow and read-VIN image follow the same
        // orientation and theme choice as notifyVinChanged, and the VIN step's spinner and text
        // appear.
        if (vinConfirmed) {
            step1Progress.setVisibility(View.INVISIBLE);
            step1Text.setText(R.string.success);
            messageTip.setVisibility(View.INVISIBLE);
            if (StringUtils.isLandscape(mContext) || isMultiWindow) {
                if (GDApplication.isTextThemed()) {
                    allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
                } else {
                    if (GDApplication.isBackgroundThemed() || GDApplication.isIconThemed()||GDApplication.isCustomThemed()) {
                        allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
                    } else {
                        allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
                    }
                }
            } else {
                if (GDApplication.isTextThemed()) {
                    allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
                } else {
                    if (GDApplication.isBackgroundThemed() || GDApplication.isIconThemed()||GDApplication.isCustomThemed()) {
                        allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
                    } else {
                        allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_v);
                    }
                }
            }
            stepVinProgress.setVisibility(View.VISIBLE);
            if (GDApplication.isTextThemed()) {
                readVinImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_read_vin));
            } else {
                if (GDApplication.isBackgroundThemed() || GDApplication.isIconThemed()||GDApplication.isCustomThemed()) {
                    readVinImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_read_vin));
                } else {
                    readVinImage.setImageResource(R.drawable.vin_scan_step2_normal);
                }
            }
            stepVinText.setVisibility(View.VISIBLE);
        } else {
            // On failure the VIN step is never shown, so neither notifyVinChanged nor
            // showLoadingIndicator has anything visible to advance.
            step1Progress.setVisibility(View.INVISIBLE);
            step1Text.setText(R.string.failed);
            step1Text.setTextColor(mContext.getResources().getColor(R.color.red_500));
            messageTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Binds the shared session to the host activity as soon as the fragment attaches, before
        // any view exists.
        DiagnoseSession.getInstance().bindActivity(getActivity(), false);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the pager container; the step widgets come later from refreshLayout.
        View view = inflater.inflate(R.layout.layout_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        if (GDApplication.isBackgroundThemed()) {
            setBackGround(R.attr.some_page_of_background_theme);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面跟踪
        PageTracker.onPageEnd(getActivity(), "AutoDiagnoseFragment");
        // Multitasking is turned off here and back on in onResume, so it stays enabled only while
        // this fragment is resumed.
        setEnableMultitasking(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setEnableMultitasking(true);
    }

}

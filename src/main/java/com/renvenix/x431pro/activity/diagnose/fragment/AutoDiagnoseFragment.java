/*
 * Shows an automatic, VIN-driven diagnosis start as three steps on a one-page ViewPager. It uses
 * either a classic layout with spinners and arrows or an MM5 layout with a graduated progress bar,
 * and the choice is made in onCreateFragmentView. The base fragment's callbacks setVinLoading,
 * notifyVinChanged and showLoadingIndicator mark steps one, two and three. notifyVinChanged and
 * showLoadingIndicator also store flags that, with vinConfirmed, let refreshStepStates replay the
 * reached state each time refreshLayout rebuilds the views. In the MM5 layout a Handler tick loop
 * creeps the bar toward a cap that each step raises, and when auto-diagnosis is not possible the
 * user is sent to software selection, VIN or plate entry, or the path chosen in startDiagnose.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.widget.progress.ProgressbarGraduation;

import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.caricon.ViewPagerAdapter;
import app.util.NetworkUtils;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseEvents;
import app.util.AppUtils;
import app.ui.dialog.ConfirmDialog3;
import app.core.main.activity.diagnose.session.DiagnoseSession;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class AutoDiagnoseFragment extends BaseAIDiagnoseFragment {
	/**
	 * Set from GDApplication.isMm5() in onCreateFragmentView; when true, refreshLayout builds only
	 * the MM5 views, so the classic view fields stay null and each step callback takes its MM5
	 * branch.
	 */
	public boolean useMm5Layout;
	/**
	 * Assigned in onCreateFragmentView; refreshLayout and showMm5Layout put a new adapter on it,
	 * so that method must have run first.
	 */
	public ViewPager viewPager = null;
	public ViewPagerAdapter pagerAdapter;
	public View contentView;
	
	public ImageView connecterImage;
	public ImageView autoCarImage;
	public ImageView allowStep1Image;
	public ImageView allowStep2Image;
	public ImageView readVinImage;
	
	public ProgressBar step1Progress;
	public ProgressBar stepVinProgress;
	public ProgressBar step2Progress;
	public TextView step1Text;
	public TextView step2Text;
	public TextView messageTipText;
	public TextView readVinText;
	
	public View selectView;
	public View startView;
	/**
	 * True while the software, VIN and plate choice panel replaces the start panel; refreshLayout
	 * reads it to show the panel again after rebuilding, and onVinReset clears it.
	 */
	public boolean selectShown = false;
	
	
	public View viewStep1;
	public View viewStep2;
	public View viewStep3;
	
	public TextView step1Label;
	public TextView step2Label;
	public TextView step3Label;
	
	public TextView showStepText;
	
	public ProgressbarGraduation progressGraduation;

	/**
	 * Serves both as the what code of the tick loop's messages and as step number 1 in
	 * updateStepView.
	 */
	public final int stepOneIndex = 1;
	/**
	 * Progress floor and tick cap of each MM5 step, out of 100: setVinLoading lifts progress to at
	 * least 36 and the cap to 76, notifyVinChanged lifts progress to 76 and the cap to 92, and
	 * showLoadingIndicator sets 100.
	 */
	public final int stepOneProgress = 36;
	public final int stepTwoProgress = 76;
	public final int stepThreeProgress = 92;
	
	public ImageView step1Image;
	public ImageView step2Image;
	public ImageView step3Image;
	
	/**
	 * makes the progress feeling looks like is animating.
	 */
	public int progress = 0;

	/**
	 * progress maximum.
	 */
	public int progressLimit = stepOneProgress;

	/**
	 * Drives the MM5 progress bar: every 500 ms it adds 1 to progress until progressLimit, then
	 * keeps rescheduling itself without moving. From 0, reaching the step-one cap of 36 takes 36
	 * ticks, about 18 s. showLoadingIndicator ends the loop; onPause stops it and onResume restarts
	 * it until the VIN is retrieved.
	 */
	public Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case stepOneIndex:
				// Step callbacks raise progressLimit to 76 and then 92, so a loop idling at the
				// cap starts moving again without being restarted.
				if (progress < progressLimit) {
					progress += 1;
					progressGraduation.setProgress(progress);
				}

				// Rescheduled even at the cap, so the loop runs until removeMessages cancels it.
				progressHandler.sendEmptyMessageDelayed(stepOneIndex, 500);
				break;
			}
			super.handleMessage(msg);
		};
	};

    @Override
    public void startDiagnose(boolean needDelay) {
        // Listeners and the controller bundle are cleared in every case, before the mode decides
        // the next path.
        diagnoseSession.setAutoSearchListener(null);
        diagnoseSession.setMenuListener(null);
        DiagnoseController.getInstance().setBundle(null);
        // Mode 30 hands off to DiagnoseEvents; modes 50, 60 and 70 finish the controller with
        // result code 5 and an empty message; every other mode opens the VIN input dialog.
        if (diagnoseMode == 30) {
            DiagnoseEvents.getInstance().startDiagnose(getActivity());
        } else {
            DiagnoseController.getInstance().resetDiagnoseState();
            if (diagnoseMode == 50
                    || diagnoseMode == 60 || diagnoseMode == 70) {
                DiagnoseController.getInstance().finishWithResult(5, "");
            } else if (needDelay) {
                // With needDelay the dialog opens one second later, and getActivity() is read only
                // when the runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VinInputDialog.show(getActivity(),false);
                    }
                }, 1000);
            } else {
                VinInputDialog.show(getActivity(),false);
            }
        }
    }

	@Override
	public void refreshLayout() {
		// The MM5 layout is built entirely by showMm5Layout, which skips everything below.
		if(useMm5Layout){
			showMm5Layout();
			return;
		}
		// The alternate style wins over multi-window; otherwise the multi-window or the standard
		// layout is used.
		contentView = getActivity().getLayoutInflater().inflate(
				AppUtils.isAlternateStyle(mContext) ? R.layout.fragment_auto_diagnose_audatexnew
						: isMultiWindow ? R.layout.fragment_auto_diagnose_multi : R.layout.fragment_auto_diagnose, null);

		if (GDApplication.isDarkStyle() && !GDApplication.isLargeScreen()) {
			contentView.setBackgroundResource(R.color.color_1B1B1B);
		}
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
		readVinText = (TextView) contentView.findViewById(R.id.tv_step_read_vin);
		messageTipText = (TextView) contentView.findViewById(R.id.tv_message_tip);

		// The choice panel exists only in some of these layouts, so its listeners and the plate
		// hiding are set up only when it is found.
		selectView = contentView.findViewById(R.id.view_select);
		if (selectView != null) {
			startView = contentView.findViewById(R.id.view_start);
			// Each of the three buttons drops clicks that StringUtils.isFastClick(1000) flags.
			selectView.findViewById(R.id.view_icon_select).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isFastClick(1000)) {
						return;
					}
					startSoftwareSelectActivity();
				}
			});

			selectView.findViewById(R.id.view_icon_vin).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isFastClick(1000)) {
						return;
					}
					// Unlike the plate button, the VIN button marks the controller as
					// auto-diagnose before asking for input.
					DiagnoseController.getInstance().setAutoDiagnose(true);
					showVinInput();
				}
			});
			
			selectView.findViewById(R.id.view_icon_plate).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isFastClick(1000)) {
						return;
					}
					showPlateInput();
				}
			});

			// Restores the choice panel after a rebuild if showNextStep or a failed
			// notifyVinChanged had shown it.
			if (selectShown) {
				startView.setVisibility(View.GONE);
				selectView.setVisibility(View.VISIBLE);
			}

			if (AppUtils.isPlateHidden(mContext)) {
				View plateView = selectView.findViewById(R.id.layout_plate);
				if (plateView != null) {
					plateView.setVisibility(View.GONE);
				}
			}
		}
		if(GDApplication.isDarkStyle() && !GDApplication.isLargeScreen()){
			messageTipText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
		}
		
		// Under NetworkUtils.useWhiteText every TextView child of the title and info table rows,
		// plus the tip text, turns white; other children are skipped.
		if(NetworkUtils.useWhiteText(mContext)){
			TableRow vititle = (TableRow) contentView.findViewById(R.id.view_title_tb);
			if (vititle != null) {
				for (int j = 0; j < vititle.getChildCount(); j++) {
					View tb = vititle.getChildAt(j);
					if (tb instanceof TextView) {
						((TextView) tb).setTextColor(mContext.getResources().getColor(R.color.white));
					}
				}
			}
			TableRow vinfo = (TableRow) contentView.findViewById(R.id.view_info_tb);
			if (vinfo != null) {
				for (int j = 0; j < vinfo.getChildCount(); j++) {
					View tb = vinfo.getChildAt(j);
					if (tb instanceof TextView) {
						((TextView) tb).setTextColor(mContext.getResources().getColor(R.color.white));
					}
				}
			}
			messageTipText.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		
		// Sizes are in pixels: 280 for the three step images and 350 for the three spinners, or
		// 200 and 260 on compact screens. One LayoutParams object is shared by each group of three
		// views, so changing it later changes all three.
		if(GDApplication.isLargeScreen()){
			int leftTopImageWidth = 280;
			int progressWidth = 350;
			if(NetworkUtils.isCompactScreen()){
				leftTopImageWidth = 200;
				progressWidth = 260;
			}
			FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) connecterImage.getLayoutParams();
			topLayoutParams.width = leftTopImageWidth;
			topLayoutParams.height = leftTopImageWidth;
			connecterImage.setLayoutParams(topLayoutParams);
			autoCarImage.setLayoutParams(topLayoutParams);
			readVinImage.setLayoutParams(topLayoutParams);
			
			FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams) step1Progress.getLayoutParams();
			progressLayoutParams.width = progressWidth;
			progressLayoutParams.height = progressWidth;
			step1Progress.setLayoutParams(progressLayoutParams);
			stepVinProgress.setLayoutParams(progressLayoutParams);
			step2Progress.setLayoutParams(progressLayoutParams);
		}
		
		// HdPro is checked before the DL style, so it wins when both hold.
		if(GDApplication.isHdPro()){
			readVinImage.setImageResource(R.drawable.vin_scan_step2_grey_hdpro);
		}else if(AppUtils.isDlStyle(mContext)){
			readVinImage.setImageResource(R.drawable.vin_scan_step2_grey_dl);
		}
		// The pager holds only this page; each refresh replaces the adapter.
		ArrayList<View> views = new ArrayList<View>();
		views.add(contentView);
		pagerAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);

		// Themed spinner drawables set here are replaced below by the HdPro drawable, or set again
		// from the same attribute when the red_ai_progrees preference is exactly RED.
		if (GDApplication.isThemedVinScan() || GDApplication.isDarkStyle() || GDApplication.isThemedBackground()) {
			connecterImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_connect_vin));
			step1Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
			stepVinProgress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
			step2Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
		}
		if (GDApplication.isHdPro()) {
			step1Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					R.drawable.drawable_progress_rotate_hdpro));
			stepVinProgress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					R.drawable.drawable_progress_rotate_hdpro));
			step2Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					R.drawable.drawable_progress_rotate_hdpro));
		}else if ("RED".equals(PreferenceStore.getInstance(mContext).getString("red_ai_progrees", ""))) {
			step1Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
			stepVinProgress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
			step2Progress.setIndeterminateDrawable(mContext.getResources().getDrawable(
					AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_progress)));
		}
		
		// Replays the steps reached before this rebuild onto the new views.
		refreshStepStates();
	}

	@Override
	public void showNextStep() {
		// selectView is set only by the classic branch of refreshLayout, so with useMm5Layout this
		// goes to the dialog.
		if (isEcuAutoSupported && selectView != null) {
			// Clearing isVinRetrieved stops refreshStepStates from replaying step three after the
			// user is sent to choose another way in.
			isVinRetrieved = false;
			startView.setVisibility(View.GONE);
			selectView.setVisibility(View.VISIBLE);
			selectShown = true;
			step2Text.setText(R.string.reading);
			step2Text.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.setting_normal_text_color));
		} else {
			final ConfirmDialog3 dialog = new ConfirmDialog3(getActivity(), R.string.dialog_title_default,
					R.string.not_support_auto_diagnose, false);
			dialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Mode 80 resets the controller and replaces this screen with
					// CarIconFragmentForMsVIN using msvin_mode 1; other modes go through
					// startDiagnose without the one-second delay.
					if(diagnoseMode == 80){
						DiagnoseController.getInstance().resetDiagnoseState();
						DiagnoseController.getInstance().setBundle(null);
						DiagnoseController.getInstance().setCurrentFragment("");
						Bundle bundle = new Bundle();
						bundle.putInt("msvin_mode", 1);
						
						replaceFragment(CarIconFragmentForMsVIN.class.getName(), bundle);
					}else{
						startDiagnose(false);
					}
				}
			});
			dialog.show();
		}
	}

	@Override
	public void showLoadingIndicator(boolean vinSuccessfully) {
		// Nothing happens once detached, and no flag is stored then either.
		if (getActivity() == null || !isAdded()) {
			return;
		}
		// These flags let refreshStepStates call this again with the same outcome after the views
		// are rebuilt.
		isVinRetrieved = true;
		isManualInput = vinSuccessfully;
		if(useMm5Layout){
			// Stops the tick loop for good, since onResume restarts it only while isVinRetrieved
			// is false, then fills the bar to 100 and marks step three.
			progressHandler.removeMessages(stepOneIndex);
			updateStepView(viewStep3, step3Label, step3Image, 3, 100, vinSuccessfully);
			return;
		}
		// Null when the classic views were never built; the flags above are kept anyway.
		if (step2Progress == null) {
			return;
		}
		step2Progress.setVisibility(View.INVISIBLE);
		if (!vinSuccessfully) {
			step2Text.setText(R.string.failed);
			step2Text.setTextColor(mContext.getResources().getColor(R.color.red_500));
		} else {
			step2Text.setVisibility(View.VISIBLE);
			step2Text.setText(R.string.success);
		}
	}

	@Override
	public void setVinLoading(boolean vinSuccessfully) {
		// Raises the cap to 76 and lifts progress to at least 36 while marking step one. Example:
		// at progress 20 the bar jumps to 36, then ticks on and reaches 76 after 40 more ticks of
		// 500 ms, about 20 s.
		if(useMm5Layout){
			progressLimit = stepTwoProgress;
			updateStepView(viewStep1, step1Label, step1Image, stepOneIndex, stepOneProgress, vinSuccessfully);
			return;
		}
		// No flag is stored here; refreshStepStates replays this step from vinConfirmed instead.
		if (step1Progress == null) {
			return;
		}

		step1Progress.setVisibility(View.INVISIBLE);
		if (vinSuccessfully) {
			step1Text.setText(R.string.success);
			messageTipText.setVisibility(View.INVISIBLE);
			int drawableId;
			// Landscape or multi-window uses the horizontal arrow, otherwise the vertical one. A
			// packaged drawable named vin_scan_arrow_special_h or _v wins; getIdentifier returns 0
			// when it is missing, and then a theme attribute or the default arrow is used.
			if (StringUtils.isLandscape(mContext) || isMultiWindow) {
				drawableId = mContext.getResources().getIdentifier("vin_scan_arrow_special_h", "drawable",
						mContext.getPackageName());
				if (drawableId == 0) {
					if (GDApplication.isThemedVinScan() || GDApplication.isThemedBackground() || GDApplication.isDarkStyle() || AppUtils.isAlternateStyle(mContext)) {
						allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
					} else {
						allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
					}
				} else {
					allowStep1Image.setImageResource(drawableId);
				}
			} else {
				drawableId = mContext.getResources().getIdentifier("vin_scan_arrow_special_v", "drawable",
						mContext.getPackageName());
				if (drawableId == 0) {
					if (GDApplication.isThemedVinScan() || GDApplication.isThemedBackground() || GDApplication.isDarkStyle() || AppUtils.isAlternateStyle(mContext)) {
						allowStep1Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
					} else {
						allowStep1Image.setImageResource(R.drawable.vin_scan_allow_normal_v);
					}
				} else {
					allowStep1Image.setImageResource(drawableId);
				}
			}
			// On success the spinner, image and label of the VIN reading step become visible.
			stepVinProgress.setVisibility(View.VISIBLE);
			if(GDApplication.isThemedVinScan() || GDApplication.isThemedBackground() || GDApplication.isDarkStyle() || AppUtils.isAlternateStyle(mContext) || GDApplication.isHdPro()){
				readVinImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_read_vin));
			}else{
				readVinImage.setImageResource(R.drawable.vin_scan_step2_normal);
			}
			readVinText.setVisibility(View.VISIBLE);
		} else {
			// On failure only the texts change; the next step's spinner keeps its visibility.
			step1Text.setText(R.string.failed);
			step1Text.setTextColor(mContext.getResources().getColor(R.color.red_500));
			messageTipText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onVinReset() {
		// Puts the start panel back only when the choice panel is showing.
		if (selectShown && selectView != null) {
			selectShown = false;
			startView.setVisibility(View.VISIBLE);
			selectView.setVisibility(View.GONE);
		}
		// The flow goes on (the installed software continues to its diagnosis).
		super.onVinReset();
	}

	@Override
	public void notifyVinChanged(boolean softwareUpdateSuccessful) {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		// Records that this step was reached and its outcome, which refreshStepStates passes back
		// in when it replays the step.
		isPlateInput = true;
		isSoftwareUpdating = softwareUpdateSuccessful;
		// Raises the cap to 92 and lifts progress to at least 76 while marking step two.
		if(useMm5Layout){
			progressLimit = stepThreeProgress;
			updateStepView(viewStep2, step2Label, step2Image, 2, stepTwoProgress, softwareUpdateSuccessful);
			return;
		}
		if (readVinText == null) {
			return;
		}
		// On success the VIN step ends and the last step's spinner, arrow and image take over;
		// when no special arrow is packaged, the themed VIN scan also sets the label back to the
		// normal text colour.
		if (softwareUpdateSuccessful) {
			readVinText.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.theme_TextColor));
			readVinText.setText(R.string.success);
			stepVinProgress.setVisibility(View.INVISIBLE);
			step2Progress.setVisibility(View.VISIBLE);

			int drawableId;
			if (StringUtils.isLandscape(mContext) || isMultiWindow) {
				drawableId = mContext.getResources().getIdentifier("vin_scan_arrow_special_h", "drawable",
						mContext.getPackageName());
				if (drawableId == 0) {
					if (GDApplication.isThemedVinScan()) {
						readVinText.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.setting_normal_text_color));
						allowStep2Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
					} else if (GDApplication.isThemedBackground() || GDApplication.isDarkStyle() || AppUtils.isAlternateStyle(mContext)) {
						allowStep2Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_h));
					} else {
						allowStep2Image.setImageResource(R.drawable.vin_scan_allow_normal_h);
					}
				} else {
					allowStep2Image.setImageResource(drawableId);
				}
			} else {
				drawableId = mContext.getResources().getIdentifier("vin_scan_arrow_special_v", "drawable",
						mContext.getPackageName());
				if (drawableId == 0) {
					if (GDApplication.isThemedVinScan()) {
						readVinText.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.setting_normal_text_color));
						allowStep2Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
					} else if (GDApplication.isThemedBackground() || GDApplication.isDarkStyle() || AppUtils.isAlternateStyle(mContext)) {
						allowStep2Image.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_allow_normal_v));
					} else {
						allowStep2Image.setImageResource(R.drawable.vin_scan_allow_normal_v);
					}
				} else {
					allowStep2Image.setImageResource(drawableId);
				}
			}
			if(GDApplication.isThemedVinScan() || GDApplication.isThemedBackground() || GDApplication.isDarkStyle() || AppUtils.isAlternateStyle(mContext) || GDApplication.isHdPro()){
				autoCarImage.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.vin_scan_decode_vin));
			}else{
				autoCarImage.setImageResource(R.drawable.vin_scan_step3_normal);
			}
			step2Text.setVisibility(View.VISIBLE);
		} else {
			stepVinProgress.setVisibility(View.INVISIBLE);
			readVinText.setVisibility(View.VISIBLE);
			readVinText.setText(R.string.failed);
			readVinText.setTextColor(mContext.getResources().getColor(R.color.red_500));
			// On failure the choice panel replaces the start panel under these conditions, and
			// selectShown lets refreshLayout show it again after a rebuild.
			if (isEcuAutoSupported && selectView != null && !isAutoEnabled) {
				startView.setVisibility(View.GONE);
				selectView.setVisibility(View.VISIBLE);
				selectShown = true;
			}
		}
	}

	@Override
	public void inOrOutWindow(boolean hasWindow) {
		super.inOrOutWindow(hasWindow);
		
	}
	
	@Override
	public void showMessageTip(String msg) {
		if(getActivity() == null || !isAdded()){
			return;
		}
		if (messageTipText != null) {
			messageTipText.setVisibility(View.VISIBLE);
			messageTipText.setText(msg);
		}
	}
	
	/**
	 * Uses the narrow MM5 layout only in multi-window mode with windowPercent below 60.
	 */
	public final void showMm5Layout() {
		contentView = getActivity().getLayoutInflater()
				.inflate(isMultiWindow && windowPercent < 60 ? R.layout.fragment_auto_diagnose_mm5_multi : R.layout.fragment_auto_diagnose_mm5, null);
		
		ArrayList<View> views = new ArrayList<View>();
		views.add(contentView);
		pagerAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		
		viewStep1 = contentView.findViewById(R.id.view_step_1); 
		viewStep2 = contentView.findViewById(R.id.view_step_2); 
		viewStep3 = contentView.findViewById(R.id.view_step_3);
		
		step1Label = (TextView) contentView.findViewById(R.id.tv_step_1); 
		step2Label = (TextView) contentView.findViewById(R.id.tv_step_2);
		step3Label = (TextView) contentView.findViewById(R.id.tv_step_3);
		
		showStepText = (TextView) contentView.findViewById(R.id.tv_show_step);
		
		step1Image = (ImageView) contentView.findViewById(R.id.image_step_1); 
		step2Image = (ImageView) contentView.findViewById(R.id.image_step_2); 
		step3Image = (ImageView) contentView.findViewById(R.id.image_step_3); 
		
		messageTipText = (TextView) contentView.findViewById(R.id.tv_message_tip);
		
		// progress is not reset here, so a rebuilt bar continues from the value the loop had
		// reached.
		progressGraduation = (ProgressbarGraduation)contentView.findViewById(R.id.progressbar);
		// The bar runs from 0 to 100 with no labels, the range that the step floors 36, 76 and 92
		// and the final 100 fall in.
		progressGraduation.setProgressMax(100f);
		progressGraduation.setProgressMin(0f);
		progressGraduation.setLabelCount(0);
		progressGraduation.setLabelTextSize(26f);
		progressGraduation.setLabelTextColor(mContext.getResources().getColor(
				R.color.black));
		progressGraduation.setColor(AppUtils.resolveAttrColor(mContext, R.attr.down_loading_color));
		progressGraduation.setmRadius(getActivity().getResources().getDimension(R.dimen.dp_8));
		
		// The what value 1 equals stepOneIndex, so this starts the tick loop in progressHandler.
		// Any pending message is removed first, so only one loop runs.
		progressHandler.removeMessages(stepOneIndex);
		progressHandler.sendEmptyMessage(1);
		
		GifImageView gifImageView = (GifImageView) contentView.findViewById(R.id.gif_view);
		gifImageView.setImageResource(AppUtils.resolveAttrResourceId(mContext, R.attr.ai_demo_car_gif));
		
		// Runs after the loop starts, so if the VIN was already retrieved the replayed
		// showLoadingIndicator stops the loop again.
		refreshStepStates();
	}
	
	/**
	 * Replays in callback order: step one only when the VIN is confirmed but step two was not
	 * reached; steps one and two with the stored outcome; or all three, with steps one and two as
	 * successes and step three with isManualInput. Nothing happens when neither vinConfirmed nor
	 * isVinRetrieved is set. The replayed calls write their flags again, so in the last case
	 * isSoftwareUpdating becomes true.
	 */
	public void refreshStepStates() {
        if (vinConfirmed && !isPlateInput) {
            setVinLoading(true);
        } else if (vinConfirmed && isPlateInput && !isVinRetrieved) {
            setVinLoading(true);
            notifyVinChanged( isSoftwareUpdating);
        } else if (isVinRetrieved) {
            setVinLoading(true);
            notifyVinChanged(true);
            showLoadingIndicator(isManualInput);
        }
	}
	
	/**
	 * Shared by the three MM5 step callbacks. Steps 1 and 2 set the caption to reading or decoding
	 * the VIN, and step 3 leaves it unchanged. progress never drops here: at 50 with stepProgress
	 * 36 it stays 50. Success shows green with a check; failure shows grey with a red label and a
	 * fail mark.
	 */
	public final void updateStepView(View stepView, TextView stepLabel, ImageView stepImage, int step, int stepProgress, boolean isStepSuccess) {
		if(getActivity() == null || !isAdded()){
			return;
		}
		switch (step) {
			case stepOneIndex:
				showStepText.setText(mContext.getString(R.string.reading_vin));
				break;
			case 2:
				showStepText.setText(mContext.getString(R.string.decoding_vin));
				break;
		}
		if(progress < stepProgress){
			progress = stepProgress;
		}
		progressGraduation.setProgress(progress);
		stepView.setBackgroundResource(isStepSuccess ? R.drawable.rectangle_round_green : R.drawable.rectangle_round_grey_bk);
		stepLabel.setTextColor(mContext.getResources().getColor(isStepSuccess ? R.color.color_green_077831 : R.color.red_500));
		stepImage.setBackgroundResource(isStepSuccess ? R.drawable.check_sucess_mm5 : R.drawable.check_faild_mm5);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Binds the diagnose session to the host activity at attach time, before any step view
		// exists.
		DiagnoseSession.getInstance().bindActivity(getActivity(), false);
	}
	
	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_viewpager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// The themed background takes priority; the bottom margin view is shown only for the dark
		// style on screens that are not large.
		if (GDApplication.isThemedBackground()) {
			setBackGround(R.attr.some_page_of_background_theme);
		} else if (GDApplication.isDarkStyle() && !GDApplication.isLargeScreen())  {
			View margin = view.findViewById(R.id.view_bottom_margin);
			margin.setVisibility(View.VISIBLE);
		}
		// Read once per view creation; refreshLayout branches on it afterwards.
		useMm5Layout = GDApplication.isMm5();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the tick loop only when the MM5 bar exists and the VIN is not yet retrieved;
		// removing first keeps a single loop.
		if (useMm5Layout && progressGraduation != null && !isVinRetrieved) {
			progressHandler.removeMessages(stepOneIndex);
			progressHandler.sendEmptyMessage(stepOneIndex);
		}
	}
	
	@Override
	public void onPause() {
		// The loop does not run while paused; onResume starts it again.
		progressHandler.removeMessages(stepOneIndex);
		super.onPause();
	}
}

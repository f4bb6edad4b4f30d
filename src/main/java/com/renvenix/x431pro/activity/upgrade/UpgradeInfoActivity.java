/*
 * Shows the release notes for one software package. onCreate reads the package, serial and version
 * details from the launching intent and turns the device locale into numeric language and country
 * ids. It then asks the upgrade service for recent versions, using one of three requests chosen by
 * the diag_type extra. The request runs on an IO thread and delivers its result on the main thread
 * to showSoftList, which fills four fixed version/content text pairs and hides the unused ones.
 * The subscription handle is kept in a field so that the home menu action and onDestroy can cancel
 * a pending request. A loading dialog covers the page from the request until the first result or
 * error.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import base.common.app.network.diagsoft.model.SoftListResult;
import velrevo.service.VelreVoService;
import app.util.AppUtils;
import app.util.StringUtils;
import app.ui.dialog.ProgressLoadingDialog;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UpgradeInfoActivity extends BaseActivity {
	public VelreVoService upgradeService;
	/**
	 * Set in onSubscribe of whichever request runs and null until then, so each cancel path checks
	 * for null before disposing.
	 */
	public Disposable disposable;
	public String softPackageId;
	public String softName;
	public String serialNo;
	public String versionNo;
	/**
	 * Selects the request in onCreate: 1 and 2 each pick their own call, and any other value falls
	 * through to observePubSoftFourVersions.
	 */
	public int diagType;
	/**
	 * languageId and countryId hold numeric text derived from the locale in onCreate and are
	 * parsed with Integer.parseInt when a request is built.
	 */
	public String languageId;
	public String countryId;
	/**
	 * Only the exact string "1" sets the last boolean argument of the diag_type 1 request; null or
	 * any other value passes false.
	 */
	public String mode;

	@Override
	public void notifyMenuClick(int groupIndex, View itemView) {
		super.notifyMenuClick(groupIndex, itemView);
		if (groupIndex == 0) {
			if (null != disposable && !disposable.isDisposed()){
				disposable.dispose();
			} 
			PreferenceStore.getInstance(context).putBoolean("refresh_upgrade", false);
			finish();
			EventBus.getInstance(ActivityEvent.class).post(39314);
		}
	}

	/**
	 * Entry i of the pad soft list fills the i-th version/content pair for i from 0 to 3, and
	 * entries past the fourth are ignored. A pair is shown only when its entry exists and has a
	 * non-empty version number; otherwise both of its views are hidden. An empty soft explain
	 * falls back to the cloud_no_plate_number_tip string. While isLatestVersionOnly() is true,
	 * only the first pair can show. Example: a two-entry list under that flag shows pair 1 and
	 * hides pairs 2 to 4.
	 */
	public final void showSoftList(SoftListResult softListResult) {
		try {
			TextView version1 = (TextView) contentView
					.findViewById(R.id.version1);
			TextView content1 = (TextView) contentView
					.findViewById(R.id.content1);
			TextView version2 = (TextView) contentView
					.findViewById(R.id.version2);
			TextView content2 = (TextView) contentView
					.findViewById(R.id.content2);
			TextView version3 = (TextView) contentView
					.findViewById(R.id.version3);
			TextView content3 = (TextView) contentView
					.findViewById(R.id.content3);
			TextView version4 = (TextView) contentView
					.findViewById(R.id.version4);
			TextView content4 = (TextView) contentView
					.findViewById(R.id.content4);
			if(softListResult.getX431PadSoftList().size() > 0 && !StringUtils.isEmpty(softListResult.getX431PadSoftList().get(0).getVersionNo())) {
				version1.setVisibility(View.VISIBLE);
				version1.setText(softListResult.getX431PadSoftList().get(0).getVersionNo());
				content1.setVisibility(View.VISIBLE);
				String contentTemp1 = getString(R.string.cloud_no_plate_number_tip);
				if(softListResult.getX431PadSoftList().size() > 0 && !StringUtils.isEmpty(softListResult.getX431PadSoftList().get(0).getSoftExplain())) {
					contentTemp1 = softListResult.getX431PadSoftList().get(0).getSoftExplain();
				}
				content1.setText(contentTemp1);
			} else {
				version1.setVisibility(View.GONE);
				content1.setVisibility(View.GONE);
			}
			if(!GDApplication.isLatestVersionOnly() && softListResult.getX431PadSoftList().size() > 1 && !StringUtils.isEmpty(softListResult.getX431PadSoftList().get(1).getVersionNo())) {
				version2.setVisibility(View.VISIBLE);
				version2.setText(softListResult.getX431PadSoftList().get(1).getVersionNo());
				content2.setVisibility(View.VISIBLE);
				String contentTemp2 = getString(R.string.cloud_no_plate_number_tip);
				if(softListResult.getX431PadSoftList().size() > 1 &&  !StringUtils.isEmpty(softListResult.getX431PadSoftList().get(1).getSoftExplain())) {
					contentTemp2 = softListResult.getX431PadSoftList().get(1).getSoftExplain();
				}
				content2.setText(contentTemp2);
			} else {
				version2.setVisibility(View.GONE);
				content2.setVisibility(View.GONE);
			}
			if(!GDApplication.isLatestVersionOnly() && softListResult.getX431PadSoftList().size() > 2 && !StringUtils.isEmpty(softListResult.getX431PadSoftList().get(2).getVersionNo())) {
				version3.setVisibility(View.VISIBLE);
				version3.setText(softListResult.getX431PadSoftList().get(2).getVersionNo());
				content3.setVisibility(View.VISIBLE);
				String contentTemp3 = getString(R.string.cloud_no_plate_number_tip);
				if(softListResult.getX431PadSoftList().size() > 2 && !StringUtils.isEmpty(softListResult.getX431PadSoftList().get(2).getSoftExplain())) {
					contentTemp3 = softListResult.getX431PadSoftList().get(2).getSoftExplain();
				}
				content3.setText(contentTemp3);
			} else {
				version3.setVisibility(View.GONE);
				content3.setVisibility(View.GONE);
			}
			if(!GDApplication.isLatestVersionOnly() && softListResult.getX431PadSoftList().size() > 3 && !StringUtils.isEmpty(softListResult.getX431PadSoftList().get(3).getVersionNo())) {
				version4.setVisibility(View.VISIBLE);
				version4.setText(softListResult.getX431PadSoftList().get(3).getVersionNo());
				content4.setVisibility(View.VISIBLE);
				String contentTemp4 = getString(R.string.cloud_no_plate_number_tip);
				if(softListResult.getX431PadSoftList().size() > 3 && !StringUtils.isEmpty(softListResult.getX431PadSoftList().get(3).getSoftExplain())) {
					contentTemp4 = softListResult.getX431PadSoftList().get(3).getSoftExplain();
				}
				content4.setText(contentTemp4);
			} else {
				version4.setVisibility(View.GONE);
				content4.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// A null list or any other failure is only logged, and pairs filled before the failure
			// keep their new state.
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The contentView lookups below depend on this layout being set first.
		setupTitleView(R.string.update_content, 0, R.layout.upgrade_info_activity);
		setRightButtons(R.drawable.select_right_top_btn_home);

		upgradeService = new VelreVoService(this);
		softName = getIntent().getStringExtra("softName");
		softPackageId = getIntent().getStringExtra("setSoftPackageID");
		serialNo = getIntent().getStringExtra("serialNo");
		versionNo = getIntent().getStringExtra("versionNo");
		// Defaults to 1 when the intent carries no diag_type.
		diagType = getIntent().getIntExtra("diag_type", 1);
		mode = getIntent().getStringExtra("mode");

		// Chinese variants are chosen by region; other languages use their own code
		String cu = LocaleUtils.getLanguage();
		// ct stays the empty string only until one of the branches below assigns it; every path
		// sets it.
		String ct = "";
		if(cu.equalsIgnoreCase("zh")) {
			if(LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
				cu = LocaleCodes.ZH_TW;
				ct = LocaleCodes.DEFAULT;
			} else if(LocaleUtils.getCountry().equalsIgnoreCase("HK") || LocaleUtils.getCountry().equalsIgnoreCase("MO")) {
				cu = LocaleCodes.ZH_HK;
				ct = LocaleCodes.DEFAULT;
			} else {
				// Any zh country other than TW, HK or MO uses ZH_CN for both codes. Example: zh
				// with TW gives cu = ZH_TW and ct = DEFAULT, zh with SG gives both as ZH_CN, and
				// en with US keeps cu as "en" with ct = DEFAULT.
				ct = cu = LocaleCodes.ZH_CN;
			}
		} else {
			ct = LocaleCodes.DEFAULT;
		}
		languageId = LocaleUtils.getLanguageId(cu);
		// Both ids come from getLanguageId, so the country id is looked up from the locale code
		// chosen for ct rather than from a country code.
		countryId = LocaleUtils.getLanguageId(ct);

		TextView update_tittle = (TextView) contentView.findViewById(R.id.name);
		update_tittle.setText(softName);

		TextView tips_title = (TextView) contentView
				.findViewById(R.id.tips_title);
		
		// 当前版本
		final TextView version = (TextView) contentView.findViewById(R.id.version);
		version.setText(String.format(
				getString(R.string.current_version),
				versionNo));

		Button introduction = (Button) contentView.findViewById(R.id.introduction);
		introduction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		Button cover_button = (Button) contentView.findViewById(R.id.cover);
		cover_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// The large text theme restyles the title, the tips heading and all eight version/content
		// views up front, before showSoftList decides which of them are visible.
		if (GDApplication.isLargeTextTheme()) {
			tips_title
			.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			update_tittle
			.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			TextView version1 = (TextView) contentView
					.findViewById(R.id.version1);
			TextView content1 = (TextView) contentView
					.findViewById(R.id.content1);
			TextView version2 = (TextView) contentView
					.findViewById(R.id.version2);
			TextView content2 = (TextView) contentView
					.findViewById(R.id.content2);
			TextView version3 = (TextView) contentView
					.findViewById(R.id.version3);
			TextView content3 = (TextView) contentView
					.findViewById(R.id.content3);
			TextView version4 = (TextView) contentView
					.findViewById(R.id.version4);
			TextView content4 = (TextView) contentView
					.findViewById(R.id.content4);
			version1.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			content1.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			version2.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			content2.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			version3.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			content3.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			version4.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
			content4.setTextAppearance(UpgradeInfoActivity.this,
					R.style.matco_normal_text_18);
		}
		
		setTitleLeftVisible(false);

		// Dismissed by onNext, by onError, or by the ServiceException handler below; onComplete
		// does not dismiss it.
		ProgressLoadingDialog.showLoadingDialog(context, context.getString(R.string.common_loading_tips));
		
		try {

			// Each branch subscribes in the same way and differs only in the request. The type 1
			// request passes both ids plus fixed client fields and the mode flag, the type 2
			// request passes only the language id, and the fallback passes both ids.
			if(diagType == 1) {
				upgradeService.observeLatestFourVersionsExplain(serialNo, softPackageId, Integer.parseInt(languageId), Integer.parseInt(countryId), "android", "v1", "newApk", "newApk", "32", "1".equals(mode))
						.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SoftListResult>() {
					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable throwable) {
						ProgressLoadingDialog.dismissDialog(context);
					}

					@Override
					public void onNext(SoftListResult softListResult) {
						ProgressLoadingDialog.dismissDialog(context);

						if (softListResult != null) {
							showSoftList(softListResult);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						// Storing the handle as soon as the subscription exists lets onDestroy or
						// the home action cancel the request before any result arrives.
						disposable = d;
					}
				});
			} else if(diagType == 2) {
				upgradeService.observeLatestFourVnsForUniversalTool(serialNo, softPackageId, Integer.parseInt(languageId))
						.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SoftListResult>() {
					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable throwable) {
						ProgressLoadingDialog.dismissDialog(context);
					}

					@Override
					public void onNext(SoftListResult softListResult) {
						ProgressLoadingDialog.dismissDialog(context);

						if (softListResult != null) {
							showSoftList(softListResult);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						disposable = d;
					}
				});
			} else {
				upgradeService.observePubSoftFourVersions(serialNo, softPackageId, Integer.parseInt(languageId), Integer.parseInt(countryId))
						.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SoftListResult>() {
					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable throwable) {
						ProgressLoadingDialog.dismissDialog(context);
					}

					@Override
					public void onNext(SoftListResult softListResult) {
						ProgressLoadingDialog.dismissDialog(context);

						if (softListResult != null) {
							showSoftList(softListResult);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						disposable = d;
					}
				});
			}
		} catch (ServiceException e) {
			// If the request cannot be built, no observer callback will close the dialog, so it is
			// closed here.
			ProgressLoadingDialog.dismissDialog(context);
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != disposable && !disposable.isDisposed()) {
			disposable.dispose();
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageHide runs only when shouldHandlePause allows it, while onResume always calls
		// onPageShow, so the two calls are not always paired.
		if (AppUtils.shouldHandlePause(context)) {
			onPageHide();
		}
	}

	@Override
	public void onResume() {
		super.onResume(); 
		onPageShow();
	}

}

/*
 * Shows release details for an expired software version and offers two bottom buttons: one to
 * browse testable car models and one to renew. onCreate reads the RemindList, software name,
 * serial number and prices from the intent extras, then fills the text views. When an original
 * price is given and prices may be shown, it restyles the pay button with price text.
 * notifyItemClick dispatches the two button ids, using the serial number and the extras that
 * onCreate and the intent supply.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import app.home.HomeMenuController;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.module.upgrade.model.RemindList;

import app.core.common.util.ToastUtils;
import app.analytics.EventTracker;
import app.util.NetworkUtils;
import app.core.pro.utils.area.AreaCodes;
import app.util.StringUtils;
import app.util.AppUtils;

public class UpgradeExpiredVersionDetailActivity extends BaseActivity {

	public TextView softNameView;
	public TextView versionIdView;
	public TextView outLineView;
	public TextView newFunctionView;
	public TextView optimizeFunctionView;
	public TextView bugRepairView;
	/**
	 * Version details read from the "remindList" parcelable in onCreate; every text field below
	 * comes from it.
	 */
	public RemindList remindList;
	public String softName;
	/**
	 * Set in onCreate and used by the renew action both to open the shop and to tag the tracking
	 * event.
	 */
	public String serialNo;

	@Override
	public void notifyItemClick(int id, View button) {
		super.notifyItemClick(id, button);

		// The ids follow the order of the labels passed to setBottomMenu: 0 is test car model,
		// 1 is pay.
		switch(id){  
		case 0:  // test car models
			// Both testable-model screens need the network, so without it only a toast is shown.
			if (NetworkUtils.isNetworkAvailable(context)) {

				Bundle bundle=getIntent().getExtras();
				String packages;
				// With an area id, the list is built for that area; the North America check
				// ignores case. Without an area id, the default list opens.
				if(!StringUtils.isEmpty(bundle.getString("areaID"))){
					boolean isNorthAmerica=AreaCodes.NORTH_AMERICA_ID.equalsIgnoreCase(bundle.getString("areaID"));
					packages=AppUtils.buildTestablePackages(context, isNorthAmerica,bundle.getString("packageid"),bundle.getString("carName"));
					TestableModelsActivity.startWithUrl(this, packages);
				}else{
					TestableModelsActivity.start(this);
				}
			} else {
				ToastUtils.showToast(context, R.string.network);
			}
			break;  

		case 1:  // pay / renew
			new HomeMenuController(this).openRenewalShop(serialNo);
			// Records a renewal tap from this screen under the device serial number.
			EventTracker.getInstance().onEvent(serialNo, "升级中心过期版本详情续费");
			break;  
		default:  
			break;  
		}  
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupTitleView(R.string.upgrade_info, 0, R.layout.layout_soft_expired_version_detail);
		softNameView = (TextView) findViewById(R.id.soft_name);
		versionIdView = (TextView) findViewById(R.id.vesion_id);
		outLineView = (TextView) findViewById(R.id.out_line);
		newFunctionView = (TextView) findViewById(R.id.new_function);
		optimizeFunctionView = (TextView) findViewById(R.id.optimize_function);
		bugRepairView = (TextView) findViewById(R.id.bug_repair);
		// The label order fixes the ids seen in notifyItemClick: 0 is test car model and 1 is pay.
		setBottomMenu(R.string.test_car_model, R.string.mine_pay);
		if(GDApplication.isPaymentDisabled() || AppUtils.isPaymentRestricted(this)) {
			// The button is found by its label text, so this must use the same string as
			// setBottomMenu.
			setButtonVisibleByText(getString(R.string.mine_pay), false);
		}

		Bundle bundle = getIntent().getExtras();
		remindList = bundle.getParcelable("remindList");
		softName = bundle.getString("softName");
		serialNo = bundle.getString("serialNo");
		softNameView.setText(softName);
		versionIdView.setText(remindList.getVersionNo());
		// Each empty release-note field shows the same placeholder string instead of a blank.
		outLineView.setText(StringUtils.isEmpty(remindList.getOutline()) ? getString(R.string.cloud_no_plate_number_tip) : remindList.getOutline());
		newFunctionView.setText(StringUtils.isEmpty(remindList.getNewFunction()) ? getString(R.string.cloud_no_plate_number_tip) : remindList.getNewFunction());
		optimizeFunctionView.setText(StringUtils.isEmpty(remindList.getOptimizeFunction()) ? getString(R.string.cloud_no_plate_number_tip) : remindList.getOptimizeFunction());
		bugRepairView.setText(StringUtils.isEmpty(remindList.getBugRepair()) ? getString(R.string.cloud_no_plate_number_tip) : remindList.getBugRepair());
		String price = bundle.getString("price");
		String oPrice = bundle.getString("oPrice");
		// 有原价时显示带价格的支付按钮
		if (!StringUtils.isEmpty(bundle.getString("oPrice")) && GDApplication.isPriceDisplayEnabled() && !AppUtils.isPriceHiddenArea() && !AppUtils.isPriceHiddenDevice()) {
			String keyStr;
			int keyBg;
			// Both themes keep the same label and differ only in the background drawable.
			if (GDApplication.isAlternateTheme()) {
				keyStr = getString(R.string.mine_pay);
				keyBg = R.drawable.orange_button_bg_selector_1;
			} else {
				keyStr = getString(R.string.mine_pay);
				keyBg = R.drawable.orange_button_bg_selector;
			}
			setButtonBackgroundByText(keyStr, keyBg);
			SpannableStringBuilder builder2;
			// With a current price, the label reads e.g. "Pay $9 $19": indext1 = 0 spans "Pay $9"
			// (0..6) in white, and indext2 = 7 spans "$19" (7..10) in black with strike-through.
			if (!StringUtils.isEmpty(price)) {
				String sp = getString(R.string.mine_pay) + " $" + price + " $" + oPrice;
				builder2 = new SpannableStringBuilder(sp);
				// 设置可点击的文字及相应的点击事件
				int indext1 = sp.indexOf(getString(R.string.mine_pay) + " $" + price);
				int indext2 = sp.indexOf("$" + oPrice);
				// onClick is empty; the spans serve only to restyle text ranges in
				// updateDrawState.
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
						ds.setUnderlineText(false);
					}
				};
				builder2.setSpan(clickableSpan, indext1, indext1 + (getString(R.string.mine_pay) + " $" + price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ClickableSpan clickableSpan2 = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
						ds.setStrikeThruText(true);
						ds.setUnderlineText(false);
					}
				};
				builder2.setSpan(clickableSpan2, indext2, indext2 + ("$" + oPrice).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// Without a current price, only "Pay $oPrice" is shown, all in white, with no
				// struck-through original price.
				String sp = getString(R.string.mine_pay) + " $" + oPrice;
				builder2 = new SpannableStringBuilder(sp);
				// 设置可点击的文字及相应的点击事件
				int indext1 = sp.indexOf(getString(R.string.mine_pay) + " $" + oPrice);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
						ds.setUnderlineText(false);
					}
				};
				builder2.setSpan(clickableSpan, indext1, indext1 + (getString(R.string.mine_pay) + " $" + oPrice).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// 设置显示内容并使其生效
			setButtonSpannedText(getString(R.string.mine_pay), builder2);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

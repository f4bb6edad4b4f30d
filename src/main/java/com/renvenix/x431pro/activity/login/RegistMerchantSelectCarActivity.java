/*
 * Lets the user pick repair car series during merchant registration and returns the picks as the
 * selectCarSeriesList string list. onCreate reads earlier picks from the same extra, shows a
 * progress dialog and starts request 10086, which doInBackground serves with CarSeriesRequest. On
 * success the series list and a new adapter are stored, earlier picks are marked in the adapter's
 * static check states by name, and the list is shown. The right menu item and the confirm text
 * both turn the checked positions back into names and finish with RESULT_OK.
 */
package com.renvenix.x431pro.activity.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.core.common.net.exception.ServiceException;
import core.module.pro.app.merchant.model.CarSeries;
import core.module.pro.app.merchant.model.CarSeriesResponse;
import core.module.pro.app.merchant.request.CarSeriesRequest;
import core.module.pro.app.userinfo.CarSeriesAdapter;
import lib.core.app.listener.ActivityInitListener;
import app.ui.dialog.DialogUtils;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择回修车型
 */
public class RegistMerchantSelectCarActivity extends BaseActivity {
	public ExpandableListView carListView;
	public List<CarSeries> carSeriesList;
	public TextView confirmView;
	public CarSeriesAdapter carSeriesAdapter;

	public ArrayList<String> selectedSeriesNames;
	/**
	 * These defaults are replaced in onCreate: languageCode becomes cn or en, and sourceType
	 * becomes 0 for domestic users and 1 otherwise.
	 */
	public String languageCode = "1002";
	public String sourceType = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registmerchant_regist_selectcar);
		initViews();
		DialogUtils.showProgressDialog(context,
				context.getString(R.string.refresh_txt));
		Intent intent = getIntent();
		if (intent != null) {
			selectedSeriesNames = intent
					.getStringArrayListExtra("selectCarSeriesList");
		}
		languageCode = getSystemLanguage();
		sourceType = AppUtils.isDomesticUser(this.context)?"0":"1";
		startRequest(10086);
	}

	public final void initViews() {
		setTitle(R.string.regist_merchant_repairmodel);
		setRightTitleText(R.string.common_confirm);
		setMenuClickListener(new ActivityInitListener() {

			@Override
			public void onMenuItemClick(int buttonId, View v) {
				// 如果右边点了确定
				selectedSeriesNames = new ArrayList<String>();
				// Check states are indexed by list position, so position i maps to
				// carSeriesList.get(i); if the series list never loaded, an empty list is
				// returned.
				for (int i = 0; i < CarSeriesAdapter.getCheckStates().size(); i++) {
					if (CarSeriesAdapter.getCheckStates().get(i)) {
						if (carSeriesList != null) {
							String namestr = carSeriesList.get(i)
									.getCarSeriesName();
							selectedSeriesNames.add(namestr);
						}
					}
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra(
						"selectCarSeriesList",
						selectedSeriesNames);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		carListView = (ExpandableListView) findViewById(R.id.listview_car);
		// 确定
		confirmView = (TextView) findViewById(R.id.text_confirm);
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedSeriesNames = new ArrayList<String>();
				for (int i = 0; i < CarSeriesAdapter.getCheckStates().size(); i++) {
					if (CarSeriesAdapter.getCheckStates().get(i)) {
						if (carSeriesList != null) {
							String namestr = carSeriesList.get(i)
									.getCarSeriesName();
							selectedSeriesNames.add(namestr);
						}

					}

				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra(
						"selectCarSeriesList",
						selectedSeriesNames);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 将已经选中的车系初始化到列表上面
	 */
	public final void applyPreviousSelection() {

		// Names are compared with equals, so only exact matches get checked; this must run after
		// onSuccess has set carSeriesList and carSeriesAdapter.
		if (selectedSeriesNames != null && selectedSeriesNames.size() != 0) {

			for (int i = 0; i < carSeriesList.size(); i++) {
				for (int j = 0; j < selectedSeriesNames.size(); j++) {
					if (carSeriesList.get(i).getCarSeriesName()
							.equals(selectedSeriesNames.get(j))) {
						// Writes into the static check-state map on CarSeriesAdapter, the same map
						// both confirm handlers read.
						CarSeriesAdapter.getCheckStates().put(i, true);
					}
				}
			}
			carSeriesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Object doInBackground(int id)
			throws ServiceException {

		switch (id) {
		case 10086:
			// Runs off the main thread; its result is delivered to onSuccess or onFailure under
			// the same id.
			return new CarSeriesRequest(context).request(languageCode, sourceType);
		}
		return super.doInBackground(id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller gets RESULT_CANCELED and no list.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSuccess(int id, Object result) {
		super.onSuccess(id, result);
		switch (id) {
		case 10086:
			DialogUtils.dismissProgressDialog(context);
			// A null result or a failing code leaves the list without an adapter; only a non-empty
			// server message is toasted.
			if (null != result) {
				CarSeriesResponse response = (CarSeriesResponse) result;
				if (isSuccess(response.getCode())) {
					carSeriesList = response.getData();
					carSeriesAdapter = new CarSeriesAdapter(context,
							carSeriesList);
					// Earlier picks are marked before the adapter is attached, so the first draw
					// already shows them.
					applyPreviousSelection();
					carListView.setAdapter(carSeriesAdapter);
				} else {
					if (null != response.getMessage()
							&& !"".equals(response.getMessage())) {
						NToast.shortToast(context, response.getMessage());
					}
				}
			}

			break;
		default:
			break;
		}
	}

	public static String getSystemLanguage() {
		Locale locale = Locale.getDefault();
		// Any language starting with zh maps to cn, so both zh_CN and zh_TW give cn; every other
		// locale gives en.
		return locale.getLanguage().toString().startsWith("zh") ? "cn" : "en";
	}

	@Override
	public void onFailure(int id, int errorCode, Object result) {
		super.onFailure(id, errorCode, result);
		switch (id) {
		case 10086:
			// A failure only dismisses the progress dialog; carSeriesList stays null and
			// confirming returns an empty selection.
			DialogUtils.dismissProgressDialog(context);
			break;

		default:
			break;
		}

	}
}

/*
 * Lets a user pick a paid service plan, place an order for it, then pay for or cancel that order.
 * onResume copies the order number, the official-user flag and the CyUserInfo from the intent into
 * fields. loadViews then binds the views and asks CyOrderApi for the plan list and, when an order
 * number exists, for that order's details. applyOrderMode switches the screen between the
 * plan-choosing layout and the existing-order layout with pay and cancel buttons. A created
 * order's number goes to ChoicePayModeActivity through startChoicePay; in offline mode the order
 * button instead sends a buy request.
 */
package com.renvenix.x431pro.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import base.common.app.module.cyuser.CyUserInfo;
import base.common.app.net.cyorder.api.CyErrorHelper;
import cy.order.CyOrderApi;
import app.core.main.module.order.model.CancelOrderResponse;
import base.common.app.net.cyorder.model.CreateOrderResponse;
import base.common.app.net.cyorder.model.CyOrderInfo;
import base.common.app.net.cyorder.model.CyOrderType;
import base.common.app.net.cyorder.model.OrderInfoResponse;
import base.common.app.net.cyorder.model.OrderTypesResponse;
import app.analytics.EventTracker;
import common.core.app.control.AppInitializer;
import app.util.AppUtils;
import app.core.diag.common.MessageDialog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.ConfirmDialog;
import app.core.common.util.Logger;

import java.util.List;

public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Number of an order already placed; when it is non-empty and the app is online, the screen
	 * opens in the existing-order layout. It is read from the intent on resume, set from the
	 * create reply before payment, and emptied after a successful cancel.
	 */
	public String mLaunchOrderNo;
	/**
	 * Account data from the intent; it supplies is8848 and serialNumber and fills the account
	 * block in loadViews.
	 */
	public CyUserInfo mCyUserInfo;
	/**
	 * When true, pressing order asks for confirmation first.
	 */
	public boolean mIsAppOfficialUser;
	/**
	 * Copied from mCyUserInfo on resume; it hides the password, message tip and service sections,
	 * and is sent with the plan query, order creation, cancellation and to the payment screen.
	 */
	public boolean is8848 = false;

	public TextView mContent8848TextView1;
	public TextView mContent8848TextView2;
	public TextView mContent8848TextView3;
	public TextView mContent8848TextView4;
	public LinearLayout mMessageTipContainer;// 消息提示（8848产品不显示）
	public LinearLayout mCYContentContainer; // 畅易服务（8848产品不显示）
	public LinearLayout m8848ContentContainer; // 8848产品内容（非8848产品不显示）
	public TextView mOrderTypeNameView;
	public TextView mSpecContentTextView;

	public TextView mOrderTypeIdView;
	public TextView mOrderNumView;
	public TextView mOrderPriceView;
	public TextView mOrderTypeRemarkView;
	public TextView mOrderRemarksView;
	public TextView mOrderPayTipsView;

	public Button mOrderNowButton;
	public Button mEnterPayButton;
	public Button mCancelOrderButton;
	public LinearLayout mOrderedContainer;
	public LinearLayout mOrderListContainer;
	public ListView mOrderListView;
	public LinearLayout mPasswordContainer;
	public LinearLayout mEffectiveContainer;
	public TextView mAccountView;
	public TextView mPasswordView;
	public TextView mEffectiveDateView;
	/**
	 * Account serial from mCyUserInfo, sent when creating an order or a buy request.
	 */
	public String serialNumber;

	/**
	 * Rebuilt on each loadViews call, so the selection falls back to the first plan on every
	 * resume.
	 */
	public OrderTypeAdapter mOrderTypeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Standalone mode picks a dark theme and the simulation title bar when the current
		// diagnose fragment is LEARN_DIAG; otherwise it applies bar and window styles to the
		// parent.
		if (GDApplication.isStandaloneMode()) {
			if (DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
				setTheme(R.style.LaunchTheme_DarkGray);
				setTitleBackground(R.drawable.simulation_title_bg);
			} else {
				AppInitializer.applyBarStyle(getParent(), 4);
				AppInitializer.applyWindowStyle(getParent());
				setTitleBackground(R.drawable.title_bar_bg);
			}
		}
		// Views are bound later, in loadViews from onResume, because binding depends on fields
		// read from the intent there.
		setContentView(R.layout.activity_place_order);
		setTitleItemVisibility(View.GONE);
	}

	/**
	 * Binds all views and starts both network queries. It needs onResume to have set the intent
	 * fields first, and it runs again on every resume, repeating the queries.
	 */
	public final void loadViews() {
		mOrderTypeNameView = (TextView) findViewById(R.id.cy_order_type_name);
		mOrderTypeIdView = (TextView) findViewById(R.id.cy_order_type_id);
		mOrderNumView = (TextView) findViewById(R.id.cy_order_num);
		mOrderPriceView = (TextView) findViewById(R.id.cy_order_type_price);
		mOrderTypeRemarkView = (TextView) findViewById(R.id.cy_order_type_remark);
		mOrderRemarksView = (TextView) findViewById(R.id.order_remarks);
		mOrderPayTipsView = (TextView) findViewById(R.id.order_pay_tips);
		mOrderNowButton = (Button) findViewById(R.id.order_now);
		mEnterPayButton = (Button) findViewById(R.id.enter_pay);
		mCancelOrderButton = (Button) findViewById(R.id.cancel_order);
		mOrderNowButton.setOnClickListener(this);
		mEnterPayButton.setOnClickListener(this);
		mCancelOrderButton.setOnClickListener(this);

		mOrderedContainer = (LinearLayout) findViewById(R.id.cy_order_ordered_container);
		mOrderListContainer = (LinearLayout) findViewById(R.id.cy_order_list_container);
		mOrderListView = (ListView) findViewById(R.id.cy_order_list);
		mOrderTypeAdapter = new OrderTypeAdapter(this);
		mOrderListView.setAdapter(mOrderTypeAdapter);
		mOrderListView.setOnItemClickListener(this);

		mSpecContentTextView = (TextView) findViewById(R.id.cy_content_2);
		mContent8848TextView1 = (TextView) findViewById(R.id.cy_content_8848_1);
		mContent8848TextView2 = (TextView) findViewById(R.id.cy_content_8848_2);
		mContent8848TextView3 = (TextView) findViewById(R.id.cy_content_8848_3);
		mContent8848TextView4 = (TextView) findViewById(R.id.cy_content_8848_4);
		String url1 = getString(R.string.cy_user_specification_content_url_1);
		String url2 = getString(R.string.cy_user_specification_content_url_2);
		String content = getString(R.string.cy_user_specification_content_2, url1, url2);
		// Both URLs are formatted into the specification text and passed again to createLinkText,
		// which builds the spannable shown.
		SpannableString spanned = NetworkUtils.LinkUtils.createLinkText(this, content, new String[] { url1, url2 }, null, false);
		mSpecContentTextView.setText(spanned);

		mUserSpecificationView = findViewById(R.id.cy_order_user_specification);
		mPasswordContainer = (LinearLayout) findViewById(R.id.view_password);
		mEffectiveContainer = (LinearLayout) findViewById(R.id.view_effective);
		mMessageTipContainer = (LinearLayout) findViewById(R.id.view_message_tip);
		mCYContentContainer = (LinearLayout) findViewById(R.id.view_cy_content);
		m8848ContentContainer = (LinearLayout) findViewById(R.id.view_8848_content);
		// Visibility is only ever set to GONE here, so either the app flag or is8848 hides the
		// password row.
		if (GDApplication.isPasswordHidden()) {
			mPasswordContainer.setVisibility(View.GONE);
		}
		if (is8848) {
			// 8848产品不显示密码
			mPasswordContainer.setVisibility(View.GONE);
			// 8848产品不显示消息提示
			mMessageTipContainer.setVisibility(View.GONE);
			// 8848产品不显示畅易服务
			mCYContentContainer.setVisibility(View.GONE);
			// 8848产品显示8848产品内容
			m8848ContentContainer.setVisibility(View.VISIBLE);
		}

		mAccountInfoView = findViewById(R.id.cy_order_account_info);
		// Without user info the account block is hidden, and its inner text views stay unbound.
		mAccountInfoView.setVisibility(mCyUserInfo == null ? View.GONE : View.VISIBLE);
		if (mCyUserInfo != null) {
			mAccountView = (TextView) findViewById(R.id.cy_account);
			mAccountView.setText(mCyUserInfo.sn);
			mPasswordView = (TextView) findViewById(R.id.cy_password);
			mPasswordView.setText(mCyUserInfo.password);
			mEffectiveDateView = (TextView) findViewById(R.id.cy_effective_date);
			// The range shows only when both times are non-empty; INVISIBLE keeps the row's space,
			// unlike GONE.
			if (!TextUtils.isEmpty(mCyUserInfo.beginTime) && !TextUtils.isEmpty(mCyUserInfo.endTime)) {
				mEffectiveDateView.setVisibility(View.VISIBLE);
				mEffectiveDateView.setText(mCyUserInfo.beginTime + "---" + mCyUserInfo.endTime);
			} else {
				mEffectiveDateView.setVisibility(View.INVISIBLE);
			}
		}

		// Offline mode never shows an existing order, even with a number in the intent.
		boolean buyFinish = !StringUtils.isEmpty(mLaunchOrderNo) && !AppUtils.isOfflineMode(this);
		// The layout is set before the reply arrives, so an order number shows the existing-order
		// layout at once.
		applyOrderMode(buyFinish);
		if (buyFinish) {
			// LaunchOrderNo不为空，根据LaunchOrderNo查询订单信息
			new CyOrderApi(context).getOrderInfo(mLaunchOrderNo, new CyOrderApi.Callback() {

				@Override
				public void onSuccess(Object object) {
					if (object == null) {
						NToast.longToast(context, R.string.query_order_record_state_failure);
					} else {
						OrderInfoResponse infoResponse = (OrderInfoResponse) object;
						if (infoResponse != null) {
							if (infoResponse.getCode() == 0) {
								CyOrderInfo orderInfo = infoResponse.getCyOrderInfo();
								if (orderInfo != null) {
									mOrderNumView.setText(orderInfo.getLaunchOrderNo());

									mOrderTypeNameView.setText(orderInfo.getOrderTypeName());

									mOrderPriceView.setText(String.valueOf(orderInfo.getOrderPrice()));

									mOrderRemarksView.setText(String.format(getString(R.string.order_remarks),
											orderInfo.getOrderCreateTime()));
								}
								// A success code with no order info drops back to the
								// plan-choosing layout; for example, a number with null info gives
								// applyOrderMode(false).
								applyOrderMode(orderInfo != null);
							} else {
								// A non-zero code goes to CyErrorHelper, with the query-failure
								// text as the fallback message.
								CyErrorHelper.get(PlaceOrderActivity.this).showError(infoResponse.getCode(),
										context.getString(R.string.query_order_record_state_failure));
							}
						}
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					CyErrorHelper.get(PlaceOrderActivity.this).showError(code, msg);
				}
			});
		}

		// Plans are fetched whether or not an order number exists, except offline.
		if (!AppUtils.isOfflineMode(this)) {
			new CyOrderApi(context).getOrderTypes(is8848, new CyOrderApi.Callback() {

				@Override
				public void onSuccess(Object object) {
					if (object == null) {
						NToast.longToast(context, R.string.query_order_record_state_failure);
					} else {
						OrderTypesResponse typesResponse = (OrderTypesResponse) object;
						if (typesResponse != null) {
							if (typesResponse.getCode() == 0) {
								mOrderTypeAdapter.setOrderTypes(typesResponse.getCyOrderTypes());
								// Whichever of the two replies arrives last sets the layout. If
								// the order query found no info and this reply comes after it, the
								// existing-order layout returns because the number is still
								// non-empty.
								applyOrderMode(!TextUtils.isEmpty(mLaunchOrderNo));
							} else {
								CyErrorHelper.get(PlaceOrderActivity.this).showError(typesResponse.getCode(),
										context.getString(R.string.query_order_record_state_failure));
							}
						}
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					CyErrorHelper.get(PlaceOrderActivity.this).showError(code,
							context.getString(R.string.query_order_record_state_failure));
				}
			});
		}
	}

	/**
	 * Backs the plan list with a single selected position, whose checkbox is shown checked.
	 */
	public class OrderTypeAdapter extends BaseAdapter {
		public Context context;
		public List<CyOrderType> orderTypes;
		/**
		 * Starts at 0, so the first plan is preselected; it is not reset when the list is
		 * replaced.
		 */
		public int selectedPosition = 0;

		public OrderTypeAdapter(Context context) {
			super();
			this.context = context;
		}

		public CyOrderType getSelectedItem() {
			return getItem(selectedPosition);
		}

		@Override
		public CyOrderType getItem(int position) {
			// Returns null for a missing or empty list, which makes submitOrder do nothing.
			return orderTypes == null || orderTypes.size() == 0 ? null : orderTypes.get(position);
		}

		/**
		 * Redraws the rows so the checkbox moves to the clicked row.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return orderTypes == null ? 0 : orderTypes.size();
		}

		@Override
		public long getItemId(int position) {
			// Ids are unused; selection works by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated and its child views are cached in a
			// ViewHolder tag, while a reused row takes the cached holder.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_cy_order, null);
				viewHolder = new ViewHolder();
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
				// 将viewHolder绑定到convertView
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the list directly; ListView asks only for positions below getCount, so the
			// list is non-null here.
			CyOrderType order = orderTypes.get(position);
			viewHolder.checkBox.setChecked(position == selectedPosition);
			viewHolder.nameView.setText(order.getOrderTypeName());
			// The price is shown with the ￥ sign before the plan's value.
			viewHolder.priceView.setText("￥" + order.getOrderTypePrice());
			viewHolder.detailView.setText(order.getRemark());
			return convertView;
		}

		/**
		 * Keeps the given list reference and redraws; a null or empty list gives an empty list
		 * view and a null selection.
		 */
		public void setOrderTypes(List<CyOrderType> orderTypes) {
			this.orderTypes = orderTypes;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public CheckBox checkBox;
			public TextView nameView;
			public TextView priceView;
			public TextView detailView;
		}
	}

	/**
	 * Sends the order number, is8848 and the payment type "chang_yi" to ChoicePayModeActivity,
	 * clearing activities above it. It then finishes this screen so Back does not return here.
	 */
	public final void startChoicePay(String mLaunchOrderNO) {
		Intent intent = new Intent();
		intent.putExtra("LaunchOrderNO", mLaunchOrderNO);
		intent.putExtra("is8848Order", is8848);
		intent.putExtra("payment_order_type", "chang_yi");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, ChoicePayModeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Offline, this needs a network, logs a tracking event for the device serial, sends a buy
		// request and closes on success; the return skips online ordering.
		case R.id.order_now:
			if (AppUtils.isOfflineMode(PlaceOrderActivity.this)) {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					NToast.shortToast(context, R.string.common_network_unavailable);
					return;
				}
				EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "8848_线下购买需求");
				new CyOrderApi(context).sendBuyDemand(serialNumber, context.getString(R.string.waiting), new CyOrderApi.Callback() {
					@Override
					public void onSuccess(Object object) {
						Logger.info("cycode", "线下购买 onSuccess");
						finish();
					}

					@Override
					public void onFailure(int code, String message) {
						Logger.info("cycode", "线下购买 onFailed code" + code + ",msg" + message);
						CyErrorHelper.get(PlaceOrderActivity.this).showError(code, message);
					}

				});
				return;
			}

			// When the isAppOfficialUser extra was true, a confirm dialog comes first; cancelling
			// it does nothing.
			if (mIsAppOfficialUser) {
				ConfirmDialog confirmDialog = new ConfirmDialog(){

					@Override
					public void onConfirm() {
						submitOrder();
					}

					@Override
					public void onCancel() {
					}
				};
				confirmDialog.show(context, context.getString(R.string.dialog_title_default), context.getString(R.string.cy_repeat_buy_tip_2),true);
			} else {
				submitOrder();
			}
			break;
		case R.id.enter_pay:
			// Visible only in the existing-order layout, which is applied only while
			// mLaunchOrderNo is non-empty.
			startChoicePay(mLaunchOrderNo);
			break;
		case R.id.cancel_order:
			// A cancel needs an order number; without one, a short tip is shown instead.
			if (!StringUtils.isEmpty(mLaunchOrderNo)) {
				new CyOrderApi(context).cancelCyOrder(is8848, mLaunchOrderNo, new CyOrderApi.Callback() {

					@Override
					public void onSuccess(Object object) {
						if (object == null) {
							NToast.longToast(context, R.string.delete_order_record_failure);
						} else {
							CancelOrderResponse cancelOrderResponse = (CancelOrderResponse) object;
							// Code 0 inside the cancel result means success, and the plan-choosing
							// layout returns.
							if (cancelOrderResponse.getCyResult().getCode() == 0) {
								applyOrderMode(false);
								// Both the field and the intent extra are emptied because onResume
								// rereads the extra; otherwise the next resume would show the
								// cancelled order again.
								mLaunchOrderNo = "";
								Intent intent = getIntent();
								if (intent != null) {
									intent.putExtra("LaunchOrderNO", mLaunchOrderNo);
								}
							} else {
								CyErrorHelper.get(PlaceOrderActivity.this).showError(cancelOrderResponse.getCyResult().getCode(),
										context.getString(R.string.delete_order_record_failure));
							}
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						CyErrorHelper.get(PlaceOrderActivity.this).showError(code, msg);
					}
				});
			} else {
				NToast.shortToast(context, R.string.cy_error_code_tips_405);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Places an order for the selected plan. Nothing happens with no plan, and accounts whose
	 * isIs8848OFFICIAL() is true get a not-supported message. Otherwise the plan's id and price go
	 * to createCyUserOrder with the serial and is8848.
	 */
	public void submitOrder() {
		if (mOrderTypeAdapter.getSelectedItem() == null) {
			return;
		}
		if (mCyUserInfo.isIs8848OFFICIAL()) {
			new MessageDialog(context).show(context.getString(R.string.c8848_not_support_order_tips_401), null);
			return;
		}
		new CyOrderApi(context).createCyUserOrder(is8848, serialNumber, mOrderTypeAdapter.getSelectedItem().getOrderTypeId(),
				mOrderTypeAdapter.getSelectedItem().getOrderTypePrice(), new CyOrderApi.Callback() {
					@Override
					public void onSuccess(Object object) {
						// tempContext and msgId defer one toast to the end: code 833 sets both and
						// shows the 833 tip. A null reply toasts at once and leaves tempContext
						// null, so no second toast follows.
						Context tempContext = null;
						int msgId = R.string.query_order_record_state_failure;
						if (object == null) {
							NToast.longToast(context, R.string.query_order_record_state_failure);
						} else {
							CreateOrderResponse orderResponse = (CreateOrderResponse) object;
							if (orderResponse != null) {
								if (orderResponse.getCode() == 0) {
									// On success the new number is stored and the payment screen
									// opens, closing this one.
									mLaunchOrderNo = orderResponse.getLaunchOrderNo();
									startChoicePay(mLaunchOrderNo);
								} else {
									if (orderResponse.getCode() == 833) {
										tempContext = context;
										msgId = R.string.cy_error_code_tips_833_2;
									} else {
										// Other non-zero codes go to CyErrorHelper, with the
										// query-failure text as the fallback.
										CyErrorHelper.get(PlaceOrderActivity.this).showError(orderResponse.getCode(),
												context.getString(R.string.query_order_record_state_failure));
									}
								}
							} else {
								tempContext = context;
							}
						}
						if (tempContext != null) {
							NToast.longToast(tempContext, msgId);
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						CyErrorHelper.get(PlaceOrderActivity.this).showError(code, msg);
					}
				});
	}

	/**
	 * true shows the existing order with pay, cancel, remarks and tips, and hides the plan list,
	 * order button and specification; false does the reverse. Offline, it then swaps in offline
	 * texts and hides both the plan list and the order block whatever the argument, so offline
	 * with false leaves the order button and specification but no plan list.
	 */
	public final void applyOrderMode(boolean isOrdering) {
		setTitle(isOrdering ? R.string.buy_order : R.string.finish_order);
		mOrderTypeIdView.setText(isOrdering ? R.string.order_info : R.string.good_info);
		mOrderListContainer.setVisibility(isOrdering ? View.GONE : View.VISIBLE);
		mOrderNowButton.setVisibility(isOrdering ? View.GONE : View.VISIBLE);
		mUserSpecificationView.setVisibility(isOrdering ? View.GONE : View.VISIBLE);
		mOrderedContainer.setVisibility(isOrdering ? View.VISIBLE : View.GONE);
		mEnterPayButton.setVisibility(isOrdering ? View.VISIBLE : View.GONE);
		mCancelOrderButton.setVisibility(isOrdering ? View.VISIBLE : View.GONE);
		mOrderRemarksView.setVisibility(isOrdering ? View.VISIBLE : View.GONE);
		mOrderPayTipsView.setVisibility(isOrdering ? View.VISIBLE : View.GONE);
		if (AppUtils.isOfflineMode(this)) {
			mContent8848TextView1.setText(getString(R.string.cy_user_specification_content_1_1));
			mContent8848TextView2.setText(getString(R.string.cy_user_specification_content_2_1));
			mContent8848TextView3.setText(getString(R.string.cy_user_specification_content_3_1));
			mContent8848TextView4.setText(getString(R.string.cy_user_specification_content_4_1));
			mOrderNowButton.setText(getString(R.string.cy_user_order_now));
			mOrderedContainer.setVisibility(View.GONE);
			mOrderListContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position becomes the plan that submitOrder sends.
		mOrderTypeAdapter.setSelectedPosition(position);
	}

	/**
	 * Account block, shown only when user info exists.
	 */
	public View mAccountInfoView;
	/**
	 * Specification block, hidden in the existing-order layout.
	 */
	public View mUserSpecificationView;

	@Override
	public void onResume() {
		super.onResume();
		// Intent extras are reread on every resume; onNewIntent swaps in the new intent first, so
		// new extras take effect here.
		if (getIntent() != null) {
			mLaunchOrderNo = getIntent().getStringExtra("LaunchOrderNO");
			mIsAppOfficialUser = getIntent().getBooleanExtra("isAppOfficialUser", false);
			mCyUserInfo = (CyUserInfo) getIntent().getSerializableExtra("cyUserInfo");
			is8848 = mCyUserInfo.isIs8848();
			serialNumber = mCyUserInfo.getSn();
		}

		Logger.info("devlog",
				"PlaceOrderActivity serialNumber:"+serialNumber+" is8848:"+is8848+" launchOrderNo="+mLaunchOrderNo + ",mIsAppOfficialUser=" + mIsAppOfficialUser + ",mCyUserInfo=" + mCyUserInfo);
		// Must follow the field reads above, since the layout and the queries depend on them.
		loadViews();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that getIntent in onResume returns it.
		setIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back tells listeners of "show_repairinfo" before closing and is consumed. Other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			sendBroadcast(new Intent("show_repairinfo"));
			finish();
		}
		// Back returns true for key-up events too, so the default Back handling never runs; the
		// broadcast and finish happen only on key-down.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

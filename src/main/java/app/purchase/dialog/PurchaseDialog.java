/*
 * Abstract dialog that asks whether to buy, sending each button press to one of three abstract
 * callbacks that a subclass supplies. The title is set at construction. showPurchaseDialog or
 * showOkDialog then sets the buttons and the message and shows the dialog, so which buttons appear
 * depends on the show method called.
 */
package app.purchase.dialog;

import android.content.Context;
import android.view.View;

import com.renvenix.x431.MAX3.R;

import app.ui.dialog.BaseDialog;

public abstract class PurchaseDialog extends BaseDialog {

	public View anchorView = null;

	@Override
	public View createCustomView() {
		return null;
	}

	/**
	 * Buy点击
	 */
	public abstract void onBuyClicked();

	/**
	 * Trial点击
	 */
	public abstract void onTrialClicked();

	/**
	 * OK点击
	 */
	public abstract void onOkClicked();

	/**
	 * 是否购买对话框
	 *
	 * @param title
	 */
	public PurchaseDialog(Context context, String title) {
		super(context);
		setTitleText(title);
	}

	/**
	 * 显示是否购买对话框
	 *
	 * @param message
	 * @param onlyOk, 是否只显示一个确认按钮
	 */
	public void showPurchaseDialog(String message, boolean onlyOk) {

		// With onlyOk, buy sits alone on the positive button. Otherwise buy moves to the negative
		// button and trial takes the positive one.
		if (onlyOk) {
			setPositiveButton(R.string.cy_buy, true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBuyClicked();
				}
			});
		} else {
			setNegativeButton(R.string.cy_buy, true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBuyClicked();
				}
			});
			setPositiveButton(R.string.cy_trial, true, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTrialClicked();
				}
			});
			applyButtonTheme(2);
		}
		setMessage(message);
		show();
	}

	/**
	 * 显示消息提示框并只有一个按钮ok
	 *
	 * @param message
	 */
	public void showOkDialog(String message) {
		setPositiveButton(R.string.button_ok, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});
		setMessage(message);
		show();
	}
}

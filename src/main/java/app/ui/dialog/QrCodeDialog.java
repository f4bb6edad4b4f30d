/*
 * Shows a QR code built from a configured string, with a title, up to two optional caption lines,
 * a custom positive button text and an optional auto-dismiss countdown. The fluent setters only
 * store values. onStart() applies them each time the dialog starts, so they must be called before
 * show() to take effect on that showing. Clicks from the buttons and the countdown text all arrive
 * at onClick(), which stops the countdown after most handled clicks.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.ui.timer.CountDownTimer;
import app.listener.QrCodeGenerator;

/**
 * 二维码对话框.
 */
public class QrCodeDialog extends BaseDialog {

	public Context hostContext;
	public View contentView;

	/* 二维码图片 */
	public ImageView qrImageView;
	/* 二维码说明 */
	public TextView line1View;
	public TextView line2View;
	public int textColor;

	/* 数据源 */
	public String titleText;
	public String qrContent;
	public String line1Text;
	public String line2Text;

	/** 倒计时参数 */
	public int countDownSeconds;
	public TextView countDownView;
	public CountDownTimer countDownTimer;

	/* 扫描监听器 */
	public View.OnClickListener clickListener;
	public String leftButtonText;

	public QrCodeDialog(Context context) {
		super(context);

		hostContext = context;

		setCancelable(true);
		contentView = LayoutInflater.from(hostContext).inflate(R.layout.dialog_layout_qr_code_common, null, false);
		getPositiveButton().setVisibility(View.VISIBLE);
		// 右按钮默认设置为"取消"
		getNegativeButton().setVisibility(View.VISIBLE);
		getNegativeButton().setText(R.string.cancel);
		setTitleBarStyle(2);
		// 取消时不自动dismiss
		setDismissOnNegative(false);
		qrImageView = (ImageView) contentView.findViewById(R.id.iv_generated_qr_code);
		line1View = (TextView) contentView.findViewById(R.id.tv1);
		line2View = (TextView) contentView.findViewById(R.id.tv2);
		// 默认设置为"不显示"
		line1View.setVisibility(View.GONE);
		line2View.setVisibility(View.GONE);
		countDownView = (TextView) contentView.findViewById(R.id.tv_count_down);
		countDownView.setVisibility(View.GONE);
		// Sends a tap on the countdown text to onClick(), where it stops the countdown.
		countDownView.setOnClickListener(this);

	}

	public QrCodeDialog setClickListener(View.OnClickListener listener) {
		clickListener = listener;
		return this;
	}

	@Override
	public View createCustomView() {
		return contentView;
	}

	/** 设置左边按钮文本 */
	public QrCodeDialog setLeftButtonText(String leftButtonText) {
		this.leftButtonText = leftButtonText;
		return this;
	}

	/** 显示多少秒后消失 */
	public QrCodeDialog setCountDownSeconds(int secondsDelay) {
		// Stores one more than requested: 5 becomes 6. Zero or a negative value becomes 0, which
		// onStart() and hideCountDown() read as no countdown.
		countDownSeconds = secondsDelay > 0 ? secondsDelay + 1 : 0;
		return this;
	}

	/**
	 * 设置提示文字第1行
	 */
	public QrCodeDialog setLine1Text(String line1) {
		line1Text = line1;
		return this;
	}

	/**
	 * 设置提示文字第2行
	 */
	public QrCodeDialog setLine2Text(String line2) {
		line2Text = line2;
		return this;
	}

	public QrCodeDialog setTitleText2(String title) {
		titleText = title;
		return this;
	}

	public QrCodeDialog setTextColor(int color) {
		textColor = color;
		return this;
	}

	public QrCodeDialog setQrContent(String content) {
		qrContent = content;
		return this;
	}

	public void hideCountDown() {
		// Acts only when a countdown was configured and onStart() has created a timer.
		if (countDownSeconds > 0 && countDownTimer != null) {
			countDownView.setVisibility(View.GONE);
			countDownTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Without a listener this returns early and the countdown keeps running. With one, the
		// listener runs and the countdown stops.
		case R.id.button1: {
			if (clickListener != null) {
				clickListener.onClick(v);
			} else {
				return;
			}
			break;
		}
		// Closes the dialog, then stops the countdown.
		case R.id.button2:
			dismiss();
			break;
		// A tap on the countdown text only stops the countdown.
		case R.id.tv_count_down:
			break;
		// Other views are ignored and the countdown keeps running.
		default:
			return;
		}
		hideCountDown();
	}

	@Override
	public void onStart() {
		super.onStart();
		// 标题
		if (!TextUtils.isEmpty(titleText))
			setTitleText(titleText);
		// 二维码图片
		if (!TextUtils.isEmpty(qrContent)) {
			Bitmap bitmap = new QrCodeGenerator(hostContext).createQrCode(qrContent, 300);
			if (bitmap != null) {
				qrImageView.setImageBitmap(bitmap);
			}
		}
		// 第1行文本
		if (!TextUtils.isEmpty(line1Text)) {
			line1View.setText(line1Text);
			line1View.setVisibility(View.VISIBLE);
		} else {
			line1View.setVisibility(View.GONE);
		}
		// 第2行文本
		if (!TextUtils.isEmpty(line2Text)) {
			line2View.setText(line2Text);
			line2View.setVisibility(View.VISIBLE);
		} else {
			line2View.setVisibility(View.GONE);
		}

		// 左按钮
		if (!TextUtils.isEmpty(leftButtonText)) {
			getPositiveButton().setVisibility(View.VISIBLE);
			getPositiveButton().setText(leftButtonText);
		}
		// 设置第1行文字颜色
		try {
			// Zero is the field's default, so a colour of 0 counts as not set and the layout's
			// colour stays.
			if (textColor != 0) {
				line1View.setTextColor(textColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 显示倒计时, 多少秒后消失
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (countDownSeconds > 0) {
			countDownView.setVisibility(View.VISIBLE);
			countDownTimer = new CountDownTimer(countDownView) {
				@Override
				public void onCountDownFinish() {
				}

				@Override
				public void onCountDownStart() {
				}

				@Override
				public String getCountDownText(int countdown) {
					// When the count reaches zero the dialog dismisses itself. While the dialog is
					// hidden the text stays empty.
					if (countdown <= 0) {
						QrCodeDialog.this.dismiss();
						return "";
					} else {
						if (QrCodeDialog.this.isShowing()) {
							return hostContext.getString(R.string.dismiss_count_down, countdown);
						}
						return "";
					}
				}
			};
			countDownTimer.start(countDownSeconds);
		}
	}
}

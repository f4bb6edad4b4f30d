/*
 * Shows a title, a message and one button that closes the dialog, in a transparent window whose
 * width follows the host's split-window percentage. When multi-size mode is on and the context is
 * a BaseListener, sizeListener is registered both in the constructor and in show(). show() also
 * sizes the window at once from the host's current percentage, and later percentages come in
 * through onSizeChange(). applyWindowSize() gets a ratio from getWidthRatio(), which also sets the
 * button text size, and narrows the window only below 67 percent.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.util.AppUtils;
import app.core.BaseListener;
import app.core.SizeChangeListener;
import app.core.ui.util.DensityUtils;

/**
 * 升级信息显示
 */
public class UpgradeDialog extends Dialog {
	public Context context;
    /* 按钮 */
	public Button mButton1;
	/* 提示内容View */
	public TextView messageTextView;

	public int widthPercent = 100;

	public UpgradeDialog(final Context context, int titleResId, int msgResId) {
		super(context);
		this.context = context;
		getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
		setContentView(R.layout.layout_diaglog_upgrade);
		TextView titleView = (TextView) this.findViewById(R.id.tv_title);
		titleView.setText(context.getString(titleResId));
		messageTextView = (TextView) this.findViewById(R.id.tv_show_message_new);
		messageTextView.setText(context.getString(msgResId));
		mButton1 = (Button) this.findViewById(R.id.button1);
		// A zero alpha hides the window's own background, so only the layout's background shows.
		getWindow().getDecorView().getBackground().setAlpha(0);
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Field initializers have already run at this point, so sizeListener is not null when it
		// is registered.
		if(AppUtils.isMultiSizeEnabled(this.context)){
			if (this.context instanceof BaseListener) {
				((BaseListener)this.context).setOnMutiSizeChangeListener(sizeListener);
			}
		}
	}

    public SizeChangeListener sizeListener = new SizeChangeListener() {
        @Override
        public void onSizeChange(int curWindowPercent, int direction) {
            widthPercent = curWindowPercent;
            applyWindowSize(widthPercent);
        }
    };

    public double getWidthRatio(int curWindowPercent) { // 每种情况设置何种宽度比
        // These defaults apply to 100 and 67: ratio 0.5 and 16sp button text. An unlisted
        // percentage returns 0.5 without changing the text size.
        double ratio = 0.5;
        int pixels = 16;
        switch (curWindowPercent) {
            case 100:
                break;
            case 67:
                break;
            case 50:
                pixels = 14;
                ratio = 0.45;
                break;
            case 33:
                pixels = 12;
                ratio = 0.33;
                break;
            default:
                return ratio;
        }
        setButtonTextSize(pixels);
        return ratio;
    }

    /**
     * Returns true in this class, so applyWindowSize() resizes on every call.
     */
    public boolean shouldFitWidth() { // 是否需要在对话框显示后自适应宽度
        return true;
    }

    public void setButtonTextSize(int pixels) {
        if (mButton1 != null) {
            mButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixels);
        }
    }

    public void applyWindowSize(int curWindowPercent) {
        // 若设置要适配
        if (shouldFitWidth()) {
            double widthRatio = getWidthRatio(curWindowPercent);
            // 获取默认宽度, 适配
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            // For an Activity, the screen width from DensityUtils replaces the display-metrics
            // width.
            if (context instanceof Activity) {
                width = DensityUtils.getScreenSize((Activity) context)[0];
            }
            final Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // At 33 percent on a 1080-pixel width, the window becomes (int)(1080 * 0.33) = 356
            // pixels. At 100 or 67 the 0.5 ratio is ignored and the window wraps its content.
            if (widthRatio != 0 && curWindowPercent < 67) { // 67百分比以下, 改变窗口大小
                lp.width = (int) (width * widthRatio);
            } else { // 67百分比(大屏)及以上不改大窗口, 窗口沿用自适应大小
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 设置提示内容
     * @param message
     */
    public void setMessage(SpannableStringBuilder message) {
		if (messageTextView != null) {
			messageTextView.setText(message);
		}
	}

    @Override
	public void show() {
		super.show();
		if(AppUtils.isMultiSizeEnabled(context)){
			if(context instanceof BaseListener){
				((BaseListener)context).setOnMutiSizeChangeListener(sizeListener);
				// Sizes the window right after it is shown instead of waiting for a size change.
				applyWindowSize(((BaseListener)context).getWindowPercent());
			}
		}
	}
}

package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * 软件下载进度对话框.
 */
public abstract class DownloadProgressDialog extends BaseDialog {

	/* 跳过下载确认框 */
	public ConfirmDialog3 confirmDialog;

	public Context context;
	public View contentView;
	public TextView stateTextView;
	public ProgressBar progressBar;
	public TextView progressTextView;
	public int progressDrawableRes = 0;
	public int stateTextRes = 0;
	public int stateColorRes = 0;

	public boolean showSkipTip = true;

	@SuppressLint("InflateParams")
	public DownloadProgressDialog(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.soft_download);
		// Only the phoenix layout has a percent label above the bar. With the other layout,
		// progressTextView stays null and only the bar moves.
		if (GDApplication.isPhoenixVersion()) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog_for_phoenix, null);
			progressTextView = (TextView) contentView.findViewById(R.id.tv_progress);// 滚动条上方百分比进度
		} else {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
		}
		progressBar = (ProgressBar) contentView.findViewById(R.id.pb_progress_item);
		stateTextView = (TextView) contentView.findViewById(R.id.tv_state_item);
	}

	@Override
	public View createCustomView() {
		return contentView;
	}

	/** 跳过下载回调 */
	public abstract void onSkipChoice(boolean skip);

	/**
	 * Closing this way always asks to confirm the skip first, unless showSkipTip is false. The
	 * confirm buttons call dismissWithResult, which uses super.dismiss, so they do not ask again.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (showSkipTip) {
			showSkipDownloadTip();
		}
	}

	public void dismissConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	/** 关闭当前对话框后, 不弹确认框 */
	public void dismissWithResult(boolean skip) {
		super.dismiss();
		onSkipChoice(skip);
	}

	public void dismissSilently() {
		super.dismiss();
	}

	/** Whether the user may close the dialog (back key); a touch outside never closes it. */
	public void setCloseEnabled(boolean enabled) {
		setCancelable(enabled);
		setCanceledOnTouchOutside(false);
	}

	public void setShowSkipTip(boolean showSkipTip) {
		this.showSkipTip = showSkipTip;
	}

	/** 下载状态: 0 正在下载, 1正在安装, 2下载失败, 3安装成功, 4安装失败 **/
	public void setStateByDownloadStatus(int status) {
		if (GDApplication.isPhoenixVersion()) {
			if (status == 0) {
				stateTextRes = R.string.down_state_1;
				stateColorRes = com.iwall.cybersdk.R.color.black;
			} else if (status == 1) {
				stateTextRes = R.string.custom_diaglog_message;
				stateColorRes = R.color.installing;
			} else if (status == 2) {
				stateTextRes = R.string.down_state_3;
				stateColorRes = R.color.download_fail;
			} else if (status == 3) {
				stateTextRes = R.string.down_state_4;
				stateColorRes = R.color.install_success;
			} else if (status == 4) {
				stateTextRes = R.string.down_state_5;
				stateColorRes = R.color.download_fail;
			}
		} else {
			if (status == 0) {
				stateTextRes = R.string.down_state_1;
				stateColorRes = R.color.downloading;
			} else if (status == 1) {
				stateTextRes = R.string.down_state_7;
				stateColorRes = R.color.installing;
			} else if (status == 2) {
				stateTextRes = R.string.down_state_3;
				stateColorRes = R.color.download_fail;
			} else if (status == 3) {
				stateTextRes = R.string.down_state_4;
				stateColorRes = R.color.install_success;
			} else if (status == 4) {
				stateTextRes = R.string.down_state_5;
				stateColorRes = R.color.download_fail;
			}
		}
		// The runnable reads the fields when it runs, not when it is posted. If two statuses are
		// set in quick succession, both posts show the later one.
		if (stateTextView != null)
			stateTextView.post(new Runnable() {
				public void run() {
					stateTextView.setText(stateTextRes);
					stateTextView.setTextColor(getContext().getResources().getColor(stateColorRes));
				}
			});
	}

	/**
	 * Posted to the bar's view, so it may be called from a download thread.
	 */
	public void setProgress(final int progress) {
		if (progressBar != null)
			progressBar.post(new Runnable() {
				public void run() {
					if (progressTextView != null) { // 设置进度条上方百分比.
						progressTextView.setText(progress + "%");
					}
					progressBar.setProgress(progress);
				}
			});
	}

	/** 进度条滚动条背景图 */
	public void setProgressDrawableById(final int id) {
		if (progressBar != null)
			progressBar.post(new Runnable() {
				public void run() {
					progressBar.setProgressDrawable(getContext().getResources().getDrawable(id));
				}
			});
	}

	/** 进度条滚动条背景图 */
	public void setProgressStyle(int status) {
		if (GDApplication.isPhoenixVersion()) {
			if (status == 0 || status == 1) {
				progressDrawableRes = R.drawable.progressbar_phoenix;
			} else if (status == 2) {
				progressDrawableRes = R.drawable.progressbar_mini_fail;
			} else if (status == 3) {
				progressDrawableRes = R.drawable.progressbar_mini;
			}
		} else {
			if (status == 0) {
				progressDrawableRes = R.drawable.progressbar_mini_downloading;
			} else if (status == 1) {
				progressDrawableRes = R.drawable.progressbar_mini_installing;
			} else if (status == 2) {
				progressDrawableRes = R.drawable.progressbar_mini_fail;
			} else if (status == 3) {
				progressDrawableRes = R.drawable.progressbar_mini;
			}
		}
		if (progressBar != null) {
			progressBar.post(new Runnable() {
				public void run() {
					progressBar.setProgressDrawable(getContext().getResources().getDrawable(progressDrawableRes));
				}
			});
		}

	}

	public void setStateText(final int textRes) {
		if (stateTextView != null)
			stateTextView.post(new Runnable() {
				public void run() {
					stateTextView.setText(textRes);
				}
			});
	}

	public void setStateTextColor(final int colorRes) {
		if (stateTextView != null)
			stateTextView.post(new Runnable() {
				public void run() {
					stateTextView.setTextColor(getContext().getResources().getColor(colorRes));
				}
			});
	}

	/**
	 * The isShowing guard stops repeated dismiss calls from stacking a second confirm dialog. Both
	 * buttons report through onSkipChoice: "no" sends false and "yes" sends true.
	 */
	public final void showSkipDownloadTip() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			return;
		}
		confirmDialog = new ConfirmDialog3(context, R.string.skip_soft_download_tip);
		confirmDialog.setTitleBarStyle(2);
		confirmDialog.setNegativeButton(R.string.no, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				dismissWithResult(false);
			}
		});
		confirmDialog.setPositiveButton(R.string.yes, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				dismissWithResult(true);
			}
		});
		// 点击其他无效
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}
}

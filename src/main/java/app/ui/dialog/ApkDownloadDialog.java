/*
 * Shows download progress in a dialog whose bar and status text can be updated from any thread. A
 * plain dismiss() does not close it but opens a yes/no confirmation. Only "yes" closes the dialog,
 * through dismissSilently(), and reports the choice to the subclass with onSkipChoice(true). The
 * reset button closes the dialog without asking and then resets DialogHelper.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.pro.widget.dialog.AlertDialog2;
import app.util.DialogHelper;

public abstract class ApkDownloadDialog extends BaseDialog {

	/* 跳过下载确认框 */
	public AlertDialog2 confirmDialog;

	/* 上下文对象 */
	public Context context;

	public View contentView;
	public ProgressBar progressBar;
	public TextView statusTextView;
	public Button resetButton;

	/** 设置跳过的提示可以隐藏或显示 **/
	public boolean showSkipTip = true;

	@SuppressLint("InflateParams")
	public ApkDownloadDialog(Context context) {
		super(context);
		this.context = context;
		setTitle(R.string.soft_download);

		contentView = (LayoutInflater.from(context)).inflate(R.layout.layout_progress_dialog, null);

		progressBar = (ProgressBar) contentView.findViewById(R.id.pb_progress_item);
		statusTextView = (TextView) contentView.findViewById(R.id.tv_state_item);

		resetButton = (Button) contentView.findViewById(R.id.reset);
		// Reset closes without the skip prompt because dismissSilently() goes around the
		// overridden dismiss().
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getResetButton().setVisibility(View.GONE);
				dismissSilently();
				DialogHelper.getInstance(hostContext).reset();
			}
		});
	}

	@Override
	public View createCustomView() {
		return contentView;
	}

	public abstract void onSkipChoice(boolean skip);
	
	/**
	 * With showSkipTip true the user is asked first. With it false this call leaves the dialog
	 * open, so code that must close it calls dismissSilently() or dismissWithResult().
	 */
	@Override
	public void dismiss() {
		if (showSkipTip) {
			showSkipDownloadTip();
		}
	}

	public void dismissConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	public void dismissSilently() {
		super.dismiss();
	}

	/** 关闭当前对话框, 不弹确认框 */
	public void dismissWithResult(boolean skip) {
		// Closes first and then calls onSkipChoice(), so the subclass sees the dialog already
		// gone.
		dismissSilently();
		onSkipChoice(skip);
	}

	public Button getResetButton() {
		return resetButton;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Posting to the view runs the update on the UI thread, so download code on a worker thread
	 * can call these setters. Each one returns quietly if its view is null.
	 */
	public void setProgress(final int progress) {
		if (progressBar != null) {
			progressBar.post(new Runnable() {
				public void run() {
					progressBar.setProgress(progress);
				}
			});
		}
	}

	public void setProgressDrawable(final int drawableId) {
		if (progressBar != null) {
			progressBar.post(new Runnable() {
				public void run() {
					progressBar.setProgressDrawable(getContext().getResources().getDrawable(drawableId));
				}
			});
		}
	}

	public void setStatusText(final int textId) {
		if (statusTextView != null) {
			statusTextView.post(new Runnable() {
				public void run() {
					statusTextView.setText(textId);
				}
			});
		}
	}

	public void setStatusTextColor(final int colorId) {
		if (statusTextView != null) {
			statusTextView.post(new Runnable() {
				public void run() {
					statusTextView.setTextColor(getContext().getResources().getColor(colorId));
				}
			});
		}
	}

	/**
	 * 显示跳过下载提示
	 */
	public final void showSkipDownloadTip() {
		// Returns early while a confirmation is visible, so repeated dismiss() calls show one
		// prompt instead of stacking new ones.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			return;
		}
		confirmDialog = new AlertDialog2(context, R.string.skip_apk_download);
		confirmDialog.setTitleBarStyle(2);
		// "No" closes only the prompt, and the download dialog stays open.
		confirmDialog.setNegativeButton(R.string.no, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		// "Yes" closes the prompt, then closes this dialog, then reports skip=true to the
		// subclass.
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

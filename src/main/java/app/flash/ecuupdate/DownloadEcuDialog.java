/*
 * A non-cancelable dialog whose look is driven by a status code. setStatus switches which buttons,
 * spinner, horizontal bar, icon and text are shown. The downloading, diagnosing and login-success
 * states copy the stored message into the text view at the moment setStatus runs, so callers
 * should call setMessage first. The constructor loads the layout and looks up every view, so
 * setStatus can be called right after construction. The progress value and the DiagnoseSession are
 * only held here for callers to read back; the dialog itself draws neither.
 */
package app.flash.ecuupdate;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.ui.dialog.BaseDialog;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.progress.ProgressBarCircularIndeterminate;

/**
 * ECU下载对话框
 */
public class DownloadEcuDialog extends BaseDialog {

	/**
	 * Status codes accepted by setStatus. No code 4 is defined, and a value with no matching case
	 * is stored in status but changes no view.
	 */
	public static final int STATUS_NOTICE = 1; // 提示
	public static final int STATUS_DOWNLOADING = 2; // 正在下载
	public static final int STATUS_DIAGNOSING = 3; // 正在诊断
	public static final int STATUS_LOGIN_SUCCESS = 5; // 登录成功
	public static final int STATUS_DOWN_FAIL = 6; // 下载失败
	public static final int STATUS_DOWN_SUCCESS = 7; // 下载成功
	/**
	 * Shares the spinner layout with downloading and download success.
	 */
	public static final int STATUS_DOWN_ECUVERSION = 8;
	/**
	 * Last value passed to setStatus, including values that match no case.
	 */
	public int status; // 当前状态

	public String hint;

	Context context;

	public String message;

	private RelativeLayout circleProgressLayout;
	private TextView messageView2;
	private ImageView iconView;
	private Button positiveButton2, negativeButton2;
	private ProgressBarCircularIndeterminate loadingProgress;
	private LinearLayout horizontalProgressLayout;
	private ProgressBar horizontalProgress;
	private TextView horizontalProgressText;
	DiagnoseSession downloadTask;

	/**
	 * Built in the constructor from the same context the dialog uses.
	 */
	DownloadTask downloader;

	public DownloadEcuDialog(Context context) {
		super(context);
		this.context = context;
		// Created before initViews, so it exists before any view is looked up.
		this.downloader = new DownloadTask(context);
		initViews();
	}

	/**
	 * Set true by STATUS_NOTICE and false by STATUS_DIAGNOSING; other states leave it as it was.
	 */
	private boolean downloadEnabled = true;
	/**
	 * Cleared by STATUS_DOWN_FAIL; nothing in this class sets it back to true.
	 */
	private boolean confirmEnabled = true;// 确认键是否可用

	public int getProgress() {
		return progress;
	}

	/**
	 * Plain stored value: setProgress updates no view, and horizontalProgress is never fed from it
	 * here.
	 */
	int progress;

	private void initViews() {
		// The content view must be set before the findViewById calls below, or they would find
		// nothing.
		setContentView(R.layout.layout_dialog_download_ecu);
		this.setCanceledOnTouchOutside(false);
		positiveButton2 = (Button) findViewById(R.id.buttona);
		negativeButton2 = (Button) findViewById(R.id.buttonb);

		circleProgressLayout = (RelativeLayout) findViewById(R.id.layout_circle_progress);

		messageView2= (TextView) findViewById(abbi.io.abbisdk.R.id.message);
		iconView = (ImageView) findViewById(R.id.iv);

		loadingProgress = (ProgressBarCircularIndeterminate) findViewById(com.chad.library.R.id.loading_progress);

		// 横向进度条
		horizontalProgressLayout = (LinearLayout) findViewById(R.id.layout_horizontal_progress);

		horizontalProgress = (ProgressBar) findViewById(R.id.progress_loading_horizontal);
		horizontalProgressText = (TextView) findViewById(R.id.tv_loading_horizontal);
		// Together with the touch-outside setting above, this means neither back nor an outside
		// tap closes the dialog; it has to be closed from code.
		this.setCancelable(false);
		// Both buttons report to this dialog's own click handling, which comes from BaseDialog.
		positiveButton2.setOnClickListener(this);
		negativeButton2.setOnClickListener(this);
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/** The layout is set in initViews, so the base dialog adds no content of its own. */
	@Override
	public View createCustomView() {
		return null;
	}

	public void setDownloadTask(DiagnoseSession downloadTask) {
		this.downloadTask = downloadTask;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 设置状态
	 *
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
		// Each case sets only the views it names. Views a case skips keep whatever the previous
		// status gave them; for example STATUS_NOTICE does not touch the two progress layouts.
		switch (status) {
			// Notice: one positive button labelled onlineprograming_Immediately_login, with a
			// fixed resource text instead of the stored message.
			case STATUS_NOTICE:
				this.downloadEnabled = true;
				positiveButton2.setText(context.getResources().getString(R.string.onlineprograming_Immediately_login));
				positiveButton2.setVisibility(View.VISIBLE);
				negativeButton2.setVisibility(View.GONE);

				loadingProgress.setVisibility(View.GONE);
				messageView2.setText(context.getResources().getString(R.string.onlineprograming_tip_downfile_and_login));
				iconView.setVisibility(View.GONE);
				break;
			// All three states show only the circular spinner and the stored message, with both
			// buttons hidden, so the user has no way to act until the status changes.
			case STATUS_DOWNLOADING:
			case STATUS_DOWN_SUCCESS:
			case STATUS_DOWN_ECUVERSION:

				positiveButton2.setVisibility(View.GONE);
				negativeButton2.setVisibility(View.GONE);

				horizontalProgressLayout.setVisibility(View.GONE);
				circleProgressLayout.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.VISIBLE);
				messageView2.setText(message);
				iconView.setVisibility(View.GONE);
				break;
			// Diagnosing: both buttons are shown, the positive one is labelled
			// onlineprograming_tip_down, and downloadEnabled is cleared.
			case STATUS_DIAGNOSING:
				this.downloadEnabled = false;
				positiveButton2.setVisibility(View.VISIBLE);
				negativeButton2.setVisibility(View.VISIBLE);

				positiveButton2.setText(context.getResources().getString(R.string.onlineprograming_tip_down));
				loadingProgress.setVisibility(View.GONE);
				messageView2.setText(message);

				iconView.setVisibility(View.GONE);
				break;
			// Login success: a single confirm button plus the register_item_no icon beside the
			// stored message.
			case STATUS_LOGIN_SUCCESS:
				positiveButton2.setVisibility(View.VISIBLE);
				negativeButton2.setVisibility(View.GONE);

				positiveButton2.setText(context.getResources().getString(R.string.common_confirm));
				loadingProgress.setVisibility(View.GONE);

				messageView2.setText(message);
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			// Download failure: only the negative button is left, and the horizontal bar replaces
			// the spinner. The message text and the icon keep what the previous state set.
			case STATUS_DOWN_FAIL:
				confirmEnabled = false;

				positiveButton2.setVisibility(View.GONE);
				negativeButton2.setVisibility(View.VISIBLE);

				horizontalProgressLayout.setVisibility(View.VISIBLE);
				circleProgressLayout.setVisibility(View.GONE);
				break;
		}
	}
}

/*
 * Runs the online ECU programming flow inside a dialog. It asks a service for a programming file
 * (or for BEC information), downloads the file on a background task, unpacks it, verifies or
 * decrypts the contents, and reports the result to the diagnose session. The int field state
 * records the last screen passed to showStateWithMessage, and onClick branches on it to choose the
 * next step, so every flow step is a state change followed by a button press. Background threads
 * never touch views; they post numbered messages to the handler, which starts service
 * notifications or switches states on the UI thread. Service replies come back through onResult,
 * keyed by request code. Working files live under the app files directory: "/down/" holds the
 * download, the directory itself holds the first extraction, and "/decrypt/" holds the decrypted
 * output.
 */
package app.mas.programming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.widget.progress.ProgressBarCircularIndeterminate;

import app.core.common.prefs.PreferenceStore;
import app.core.common.data.json.JsonParser;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.SignUtil;
import app.core.common.util.ToastUtils;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.client.activity.diagnose.programming.callback.ResultCallback;
import app.diag.mas.device.flash.programming.http.HttpConfig;
import app.util.NetworkUtils;
import app.config.PermissionUtils;
import app.mas.action.MasAction;
import app.core.main.mas.data.model.BecInfo;
import app.core.main.mas.data.model.DownloadInfo;
import app.core.client.module.mas.model.FileRequestParam;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogUtils;
import app.util.AppUtils;
import app.core.client.utils.JsonUtils2;
import app.util.StringUtils;
import app.core.main.util.FileUtils;
import app.core.main.helper.tools.UnzipListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Dialog that downloads, unpacks and decrypts MAS online programming files.
 */
public class MasOnLineProgrammingDialog extends BaseDialog implements ResultCallback {

	/**
	 * Log tag shared by every Logger and Log call here, including those in the inner task and
	 * thread classes.
	 */
	public String tag = "MasOnLineProgrammingDialog";

	/**
	 * Diagnose activity that opened the dialog
	 */
	public final DiagnoseActivity diagnoseActivity;

	/**
	 * Extra listener of the confirm button
	 */
	public View.OnClickListener confirmListener;
	/**
	 * Extra listener of the cancel button
	 */
	public View.OnClickListener cancelListener;
	/**
	 * Read by onConfirm and onCancel after the external listener runs. Several states set
	 * dismissOnConfirm to false so that confirming keeps the dialog open for the next step; state
	 * 2, for example, needs the dialog to stay while the download starts.
	 */
	public boolean dismissOnConfirm = true;
	public boolean dismissOnCancel = true;
	/**
	 * Source of resources, preferences and getFilesDir(), which is the root of every working path
	 * used by the download, unzip and decrypt steps.
	 */
	public Context context;
	/**
	 * current state
	 */
	public int state;
	/**
	 * Vehicle Series
	 */
	public String factoryType;
	/**
	 * Version tips
	 */
	public String versionTips = "";
	/**
	 * Visible only while a network request, download, unzip or decrypt step is running.
	 */
	public ProgressBarCircularIndeterminate progressBar;
	/**
	 * ui handler
	 */
	public Handler handler;
	/**
	 * Message content
	 */
	public TextView messageView6;
	/**
	 * Confirm, download, log in, etc
	 */
	public Button confirmButton;
	/**
	 * Cancel button
	 */
	public Button cancelButton;
	/**
	 * Download upgrade information
	 */
	public String feedbackInfo;
	/**
	 * Decrypted files
	 */
	public ArrayList<String> decryptedFiles;
	/**
	 * Download task
	 */
	public DownloadTask downloadTask;
	/**
	 * Whether to stop the download
	 */
	public boolean stopDownload = false;
	/**
	 * Download file
	 */
	public File downloadFile = null;
	/**
	 * Shows an ok or failure drawable on result states and is hidden on prompt and progress
	 * states.
	 */
	public ImageView iconView;
	/**
	 * Information of the file to download
	 */
	public DownloadInfo downloadInfo = null;
	/**
	 * Request parameters as json
	 */
	public String jsonData;
	/**
	 * Request parameters
	 */
	public FileRequestParam programmingInfo;
	/**
	 * ECU online programming service
	 */
	public MasProgrammingFunction fileController;
	/**
	 * Serial number
	 */
	public String serialNo;
	/**
	 * Points to this dialog so that timer tasks and inner classes can dismiss it without an
	 * outer-this reference.
	 */
	public MasOnLineProgrammingDialog dialog;
	/**
	 * Thread pool
	 */
	public ThreadPoolExecutor executor;
	/**
	 * Receives the result of the programming steps
	 */
	public DiagnoseSession diagnoseHelper;
	/**
	 * Whether the current unzip succeeded
	 */
	public boolean unzipSuccess = true;
	/**
	 * A second extraction was required
	 */
	public boolean secondUnzip = false;
	/**
	 * Path of the file for the second extraction
	 */
	public String filePath;
	/**
	 * Holds the BEC value parsed in handleConfigureInfo.
	 */
	public BecInfo becInfo = null;
	/**
	 * Use the test server
	 */
	public boolean useTestServer = false;
	/**
	 * Need to authorize the download
	 */
	public boolean needAuth = true;
	/**
	 * Compared against product names to choose the download, error and login paths when AppUtils
	 * does not already identify the product.
	 */
	public String productType;

	@SuppressLint("HandlerLeak")
	public MasOnLineProgrammingDialog(Context context, int state,
                                      Map<String, String> parameters, DiagnoseActivity mainActivity, String productType) throws ServiceException {
		super(context);
		// The setup order matters. The handler must exist before initFromParams, because showState
		// for states 7 and 23 posts messages to it, and the views must be bound by initMasUI
		// before any state is shown. An unavailable network only produces a toast here;
		// construction continues and the first request reports the network error through state 21.
		Logger.debug(tag, "MasOnLineProgrammingDialog init");
		decryptedFiles = new ArrayList<String>();
		this.context = context;
		this.diagnoseActivity = mainActivity;
		dialog = this;
		this.productType = productType;
		// Network status
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.showToast(this.context, R.string.common_network_unavailable);
		}
		diagnoseHelper = DiagnoseSession.getInstance();
		serialNo = PreferenceStore.getInstance(this.context).getString("serialNo");
		fileController = new MasProgrammingFunction(this.context, dialog, this.productType);
		initHandler();
		initMasUI();
		initFromParams(state, parameters);
	}

	/**
	 * Extract file suffix
	 *
	 * @param fileName file name
	 * @return the suffix, or the name if there is none
	 */
	public static String toSimpleName(String fileName) {
		// Returns the text after the last dot, but only when that dot is not the final character.
		// For example, "pkg/data.zip" gives "zip", "data." stays "data.", "data" stays "data", and
		// null is returned as is.
		String result = fileName;
		if (result != null && result.length() > 0) {
			int i = result.lastIndexOf('.');
			if (i > -1 && i < (result.length() - 1)) {
				result = result.substring(i + 1);
			}
		}
		return result;
	}

	/**
	 * Handles the error codes of the service
	 *
	 * @param code   Error code
	 * @param errMsg Message of the error code
	 */
	public final void handleResultCode(String code, String errMsg) {
		// The code must be non-null because equals is called on it. For example, "323" leads to
		// state 20. Codes 311, 302, 305 and 313 only show a toast and then go through
		// dismissDelayed, which also reports the failure to the diagnose session.
		if (code.equals("307")) {
			showState(13);
		} else if (code.equals("312")) {
			showState(22);
		} else if (code.equals("315")) {
			showState(14);
		} else if (code.equals("301") || code.equals("323") || code.equals("321")) {
			showState(20);
		} else if (code.equals("311")) {
			ToastUtils.showToast(context, context.getResources().getString(R.string.get_identify_code_fail_prompt_10001));
			dismissDelayed();
		} else if (code.equals("302")
				|| code.equals("305")
				|| code.equals("313")) {
			ToastUtils.showToast(context, context.getResources().getString(R.string.user_not_exist));
			dismissDelayed();
		} else {
			// For an unrecognised code, the server text is shown only when it is present, and the
			// dialog then falls back to the generic server-error state.
			if (!StringUtils.isEmpty(errMsg)) {
				ToastUtils.showToast(context, errMsg);
			}
			// Unknown error
			showState(14);
		}
	}

	/**
	 * Handles the error codes of the DNA service
	 *
	 * @param errcode error code
	 * @param msg     error message
	 */
	public final void handleDfnmError(String errcode, String msg) {
		// Error mapping for the DNA path. Every listed code except "302" shows state 16 with its
		// own localised text; "302" goes to the token-invalid state 22. An empty or null code
		// changes nothing, so the dialog keeps its current state.
		Log.d(tag, "Mas dealDFNMErrorInfo code=" + errcode + " msg=" + msg);
		if (!StringUtils.isEmpty(errcode)) {
			String errorMsg;
			switch (errcode) {
				case "301":
					errorMsg = context.getResources().getString(R.string.DNA_INVALID_request_parameters);
					showStateWithMessage(16, errorMsg);
					break;
				case "302":
					showStateWithMessage(22, "");
					break;
				case "303":
					errorMsg = context.getResources().getString(R.string.DNA_VIN_POINT_INFO_NOT_FOUND);
					showStateWithMessage(16, errorMsg);
					break;
				case "304":
					errorMsg = context.getResources().getString(R.string.DNA_VIN_CAE_ENCODING_NOT_FOUND);
					showStateWithMessage(16, errorMsg);
					break;
				case "305":
					errorMsg = context.getResources().getString(R.string.DNA_CAR_MBOM_INFO_NOT_FOUND);
					showStateWithMessage(16, errorMsg);
					break;
				case "306":
					errorMsg = context.getResources().getString(R.string.DNA_BOM_INFO_NOT_FOUND_PART_NUM);
					showStateWithMessage(16, errorMsg);
					break;
				case "307":
					errorMsg = context.getResources().getString(R.string.onlineprogramming_ecu_programming_file_not_found);
					showStateWithMessage(16, errorMsg);
					break;
				case "308":
					errorMsg = context.getResources().getString(R.string.DNA_EMPLOYEE_STATE_ERROR);
					showStateWithMessage(16, errorMsg);
					break;
				case "309":
					errorMsg = context.getResources().getString(R.string.DNA_FLASH_FILES_PACKAGE_ERROR);
					showStateWithMessage(16, errorMsg);
					break;
				case "310":
					errorMsg = context.getResources().getString(R.string.DNA_CONFIG_VALUE_NOT_FOUND);
					showStateWithMessage(16, errorMsg);
					break;
				case "311":
					errorMsg = context.getResources().getString(R.string.user_not_exist);
					showStateWithMessage(16, errorMsg);
					break;
				// Any code not listed above still ends in state 16, with the generic server-error
				// text.
				default:
					errorMsg = context.getResources().getString(R.string.onlineprogramming_server_error);
					showStateWithMessage(16, errorMsg);
			}

		}
	}

	/**
	 * Handles the result of the file request
	 *
	 * @param object callback info
	 */
	public void handleFileResult(Object object) {
		// Handles request 500. The response is a JSON string whose "code" decides the path. On
		// "200" with a non-empty url, a new DownloadInfo replaces the field and state 2 asks the
		// user to confirm the download. On "200" with an empty body, the state is left unchanged.
		// Any other code goes through handleErrorCode.
		if (object != null) {
			String response = (String) object;
			String code = JsonUtils2.getValue(response, "code");
			String errMsg = JsonUtils2.getValue(response, "message");
			Logger.debug(tag, "dealFileResult code=", code, " msg=", errMsg);
			if (StringUtils.isEmpty(code)) {
				Logger.error(tag, "dealFileResult code is null");
				showState(14);
				return;
			}
			if (code.equals("200")) {
				String body = JsonUtils2.getValue(response, "body");
				if (!StringUtils.isEmpty(body)) {
					String url = JsonUtils2.getValue(body, "url");
					String fileid = JsonUtils2.getValue(body, "fileID");
					String md5 = JsonUtils2.getValue(body, "");
					String softnum = JsonUtils2.getValue(body, "");
					if (!StringUtils.isEmpty(url)) {
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.setUrl(url);
						downloadInfo.setFileid(fileid);
						downloadInfo.setMd5(md5);
						downloadInfo.setSoftnum(softnum);
						this.downloadInfo = downloadInfo;
						showState(2);
					} else {
						// The file to download does not exist
						showState(20);
					}
				}
			} else {
				// Non-200 codes are routed to the handler of the current product.
				handleErrorCode(code, errMsg);
			}
		} else {
			showState(14);
		}
	}

	/**
	 * Delete files in App's private directory
	 */
	public final void clearPrivateFiles(Context ctx) {
		// Deletes the decrypt folder, then the download folder, then the path that is the files
		// directory itself. DownloadTask calls this before every download, and onClick calls it
		// when the user cancels in state 5.
		Logger.info(tag, "deleteAllPrivateFiles");
		deleteFilesIn(ctx, "/decrypt/");
		deleteFilesIn(ctx, "/down/");
		deleteFilesIn(ctx, "");
	}

	/**
	 * strFile is appended to the files directory path, so "" targets the files directory itself
	 * and "/down/" targets its download subfolder.
	 */
	public final void deleteFilesIn(Context ctx, String strFile) {
		FileUtils.deleteFile(ctx.getFilesDir().getPath() + strFile);
	}

	/**
	 * Click on the confirm button
	 *
	 * @param v clicked view
	 */
	public void onConfirm(View v) {
		// onClick calls this before its state branch, so the state-specific step still runs after
		// the dialog has been dismissed here.
		if (confirmListener != null)
			confirmListener.onClick(v);
		if (dismissOnConfirm)
			dialog.dismiss();
	}

	/**
	 * Click on the cancel button
	 *
	 * @param v clicked view
	 */
	public void onCancel(View v) {
		// Every cancel stops any running download and schedules the delayed failure report of
		// dismissDelayed, whatever the current state is.
		if (cancelListener != null)
			cancelListener.onClick(v);
		if (dismissOnCancel)
			dialog.dismiss();
		// Cancel the download task
		stopDownloadTask();
		dismissDelayed();
	}

	/**
	 * Download files from Dna
	 *
	 * @return 0 when done, 2 when stopped, -1 on failure
	 */
	public Object downloadDnaFlashFile(DownloadInfo info) {
		// Runs on the DownloadTask background thread and returns an Integer: 0 after the stream
		// ends, 2 when stopDownload interrupts the copy, and -1 on a missing info, an unsafe file
		// name, an existing file, an HTTP failure or any exception.
		if (info == null)
			return -1;
		String url = "";
		if (useTestServer) {
			url = "https://files-test.example/api/app/after-sale/file-down";// Test server
		} else {
			url = "";// Formal server
		}
		HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
		// The download id sent to the server is the url field of DownloadInfo; the same value
		// becomes the local file name below.
		urlBuilder.addQueryParameter("downId", info.getUrl());

		// The request comes from the shared signed builder in HttpConfig and is executed
		// synchronously on the MasAction client.
		Request request = HttpConfig.SignedRequestBuilder.url(urlBuilder.build()).get().build();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			Response response = MasAction.getInstance(context).getHttpClient().newCall(request).execute();
			String dirPath = context.getFilesDir().getPath() + "/down/";
			url = info.getUrl();
			downloadFile = new File(dirPath, url);
			// Rejects names that resolve outside "/down/". For example, "../x" would canonicalise
			// into the files directory, so -1 is returned.
			if (!isInsideDir(new File(dirPath), downloadFile)) {
				Log.e(tag, "downloadDNAFlashFile invalid file name=" + url);
				return -1;
			}
			// clearPrivateFiles ran just before in doInBackground, so an existing file normally
			// means a name clash within this same download; it is treated as a failure.
			if (downloadFile.exists()) {
				return -1;
			}
			File dir = new File(dirPath);
			dir.mkdirs();
			// Create a file
			downloadFile.createNewFile();
			if (response.isSuccessful()) {
				is = response.body().byteStream();
				fos = new FileOutputStream(downloadFile);
				// Copies the body in 100 KiB chunks.
				byte buf[] = new byte[1024 * 100];
				while (true) {
					int len = is.read(buf);
					// End of stream returns 0 straight away; the finally block closes both
					// streams.
					if (len == -1) {
						return 0;
					} else {
						fos.write(buf, 0, len);
					}
					// The flag is checked after each write, so a stop request takes effect within
					// one chunk, and the partial file is left for onPostExecute to delete.
					if (stopDownload)
						break;
				}
				// Close the streams
				is.close();
				fos.flush();
				fos.close();
				return 2;
			} else {
				return -1;
			}
		} catch (Exception e) {
			Log.e(tag, "downloadDNAFlashFile Exception=" + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Whether the file lies inside the given directory
	 *
	 * @param dir  directory
	 * @param file file
	 * @return true if the file is below the directory
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Appending the separator stops a sibling folder that shares the prefix from passing. For
		// example, ".../down2/f" does not start with ".../down/". Canonical paths also resolve
		// ".." segments before the comparison.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Dispatches an error code to the handler of the current product
	 *
	 * @param code error code
	 * @param msg  error message
	 */
	public final void handleErrorCode(String code, String msg) {
		Logger.debug(tag, "errorCode code:", code);
		// The same DNA-or-empty-product test with needAuth appears in the handler, DownloadTask
		// and DecryptThread, so all of them must agree on which path a product takes.
		if ((AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType)) && needAuth) {
			handleDfnmError(code, msg);
		} else {
			handleResultCode(code, msg);
		}
	}

	/**
	 * Reports failure and dismisses the dialog after one second
	 */
	public final void dismissDelayed() {
		// Each call creates a new Timer. After 1000 ms its thread sends the failure command to the
		// diagnose session and then dismisses the dialog, so the session hears about the outcome
		// before the dialog closes.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				diagnoseHelper.sendCommand("86", "ff", 3);
				dialog.dismiss();
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * Reports the decrypted files and dismisses the dialog after one second
	 */
	public final void onFeedbackSuccess() {
		// Builds the success report. The first decrypted file's parent folder is followed by the
		// comma-joined names and then "|" plus softnum. For example, /f/decrypt/a.bin and
		// /f/decrypt/b.hex give "/f/decrypt/a.bin,b.hex|" + softnum. When no file is found, the
		// path ends in "/decrypt//". downloadInfo must be non-null.
		String absolutePath = context.getFilesDir() + "/decrypt/";
		if (decryptedFiles != null) {
			decryptedFiles.clear();
		}
		// decryptedFiles was cleared above, so the list holds only the files found by this scan.
		collectDecryptedFiles(absolutePath);
		String fileName = "";
		feedbackInfo = "";
		for (int i = 0; i < decryptedFiles.size(); i++) {
			File file = new File(decryptedFiles.get(i));
			fileName = fileName + file.getName() + ",";
			if (i == 0) {
				absolutePath = file.getParent();
			}
		}
		if (!fileName.isEmpty()) {
			fileName = fileName.substring(0, fileName.length() - 1);
		}
		absolutePath = absolutePath + "/" + fileName;
		PreferenceStore.getInstance(context).putString("", downloadInfo.getFileid());

		feedbackInfo = absolutePath + "|" + downloadInfo.getSoftnum();
		Logger.debug(tag, "feedbackSuccess feedbackinfo:", feedbackInfo);
		Timer timer = new Timer();
		// As in dismissDelayed, the command goes out on a timer thread 1000 ms later and is
		// followed by dismiss, but this time it carries the feedback string.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				diagnoseHelper.sendCommand("86", "00" + feedbackInfo, 3);
				dialog.dismiss();
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * Remove the dashes
	 *
	 * @param s text
	 * @return the text without dashes
	 */
	public final String removeDashes(String s) {
		// Joins the pieces around every dash. For example, "AB-CD-EF" becomes "ABCDEF".
		// onPostExecute uses this to compare a file MD5 with the MD5 value from the server.
		if (StringUtils.isEmpty(s)) {
			return s;
		}
		if (s.contains("-")) {
			String[] strArray = s.split("-");
			StringBuilder builder = new StringBuilder(32);
			for (int i = 0; i < strArray.length; i++) {
				builder.append(strArray[i]);
			}
			s = builder.toString();
		}
		return s;
	}

	/**
	 * The Handler binds to the looper of the thread that calls initHandler, which is the
	 * constructing thread. Messages 0 and 10 start service requests, 1 to 3 and the DNA branches
	 * of 7 and 8 send state notifications, and 4 to 9 turn unzip and decrypt progress into
	 * screens.
	 */
	public final void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Time in seconds
				long curLongTime = (System.currentTimeMillis() / 1000);
				// curLongTime, taken at handling time in whole seconds, is the timestamp sent with
				// every state notification.
				int msgWhat = msg.what;
				Logger.debug(tag, "handleMsg what:", msgWhat);
				switch (msgWhat) {
					// Posted when state 7 is shown. Without the login permission the dialog closes
					// instead of requesting the file list.
					case 0:
						// Get a list of available files
						if (NetworkUtils.isNetworkAvailable(context)) {
							boolean notLogin = !PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN);
							if (notLogin) {
								dialog.dismiss();
								ToastUtils.showToast(context, R.string.onlineprograming_tip_downfile_and_login);
							} else {
								fileController.requestFileList(programmingInfo);
							}
						} else {
							ToastUtils.showToast(context, R.string.common_network_unavailable);
							showState(21);
						}
						break;
					// Messages 1 to 3 read downloadInfo, so they must only be posted after
					// handleFileResult has set it; startDownload, onPostExecute and DecryptThread
					// post them.
					case 1:
						// Started downloading the file
						fileController.requestNotifyState(downloadInfo.getFileid(), 1, "0", curLongTime, programmingInfo);
						break;
					case 2:
						// Download of the file succeeded
						fileController.requestNotifyState(downloadInfo.getFileid(), 2, "1", curLongTime, programmingInfo);
						break;
					case 3:
						// Download of the file failed
						fileController.requestNotifyState(downloadInfo.getFileid(), 2, "2", curLongTime, programmingInfo);
						break;
					// Messages 4 to 6 come from UnzipThread and UnzipCallback and only switch
					// screens.
					case 4:
						// Started decompression
						showState(8);
						break;
					case 5:
						// Decompression done, decrypting
						showState(9);
						break;
					case 6:
						// Decompression failed
						showState(17);
						break;
					case 7:
						// Decrypting succeeded
						if ((AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType)) && needAuth) {
							fileController.requestNotifyState(downloadInfo.getFileid(), 2, "3", curLongTime, programmingInfo);
						}
						showState(5);
						break;
					case 8:
						// Decrypting failed
						if ((AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType)) && needAuth) {
							fileController.requestNotifyState(downloadInfo.getFileid(), 2, "4", curLongTime, programmingInfo);
						}
						showState(18);
						break;
					// Posted by UnzipCallback.onError. It only shows a toast; the failure screen
					// comes from message 6 in onComplete.
					case 9:
						ToastUtils.showToast(context, R.string.onlineprogramming_unzip_error);
						break;
					// Posted when state 23 is shown, with the same network and login checks as
					// message 0.
					case 10:
						// Request the BEC information
						if (NetworkUtils.isNetworkAvailable(context)) {
							boolean notLogin = !PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN);
							if (notLogin) {
								ToastUtils.showToast(context, R.string.onlineprograming_tip_downfile_and_login);
								dialog.dismiss();
							} else {
								fileController.requestBecInfo(programmingInfo);
							}
						} else {
							ToastUtils.showToast(context, R.string.common_network_unavailable);
							showState(21);
						}
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Both buttons route to this dialog's onClick. setCancelable(false) and
	 * setCanceledOnTouchOutside(false) mean the dialog closes only through code, never through the
	 * back key or an outside tap.
	 */
	public final void initMasUI() {
		setContentView(R.layout.layout_dialog_download_dfpv);
		setCanceledOnTouchOutside(false);
		confirmButton = (Button) findViewById(R.id.buttona);
		cancelButton = (Button) findViewById(R.id.buttonb);
		messageView6 = (TextView) findViewById(abbi.io.abbisdk.R.id.message);
		iconView = (ImageView) findViewById(R.id.iv);
		progressBar = (ProgressBarCircularIndeterminate) findViewById(com.chad.library.R.id.loading_progress);
		setCancelable(false);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Cancel the download
	 *
	 * @return whether a running task was cancelled
	 */
	public final boolean stopDownloadTask() {
		// The flag is set first so that a copy loop already running breaks at its next check even
		// if the interrupt from cancel(true) is not noticed. Returns true only when a task exists
		// and has not finished.
		stopDownload = true;
		if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
			downloadTask.cancel(true);
			return true;
		}
		return false;
	}

	/**
	 * Collects the decrypted files, skipping zip files and files without suffix
	 *
	 * @param absolutePath directory to search
	 */
	public void collectDecryptedFiles(String absolutePath) {
		// Walks folders recursively and appends paths to decryptedFiles; an unreadable or missing
		// folder adds nothing. The suffix is the text after the last dot, so a name with no dot
		// keeps its whole name and is collected; only ".zip" files and names ending in a dot are
		// skipped.
		File fileDir = new File(absolutePath);
		File[] files = fileDir.listFiles();
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			String fileName = files[i].getName();
			String extName = fileName.substring(fileName.lastIndexOf(".") + 1);
			if (files[i].isDirectory()) {
				collectDecryptedFiles(files[i].getAbsolutePath());
			} else {
				if (extName.equalsIgnoreCase("zip") || extName.equalsIgnoreCase("")) {
					continue;
				}
				decryptedFiles.add(files[i].getAbsolutePath());
			}
		}
	}

	/**
	 * Initializes the dialog from the given parameters
	 *
	 * @param state      initial state
	 * @param parameters request parameters
	 * @throws ServiceException
	 */
	public void initFromParams(int state, Map<String, String> parameters) throws ServiceException {
		// Status information
		this.state = state;
		// Model
		this.factoryType = parameters.get("factoryType");
		// Request parameters
		jsonData = parameters.get("jsonData");
		// parameters must hold "jsonData" and "factoryType". The parsed FileRequestParam is used
		// by every service request and by states 5 and 21.
		programmingInfo = JsonParser.getInstance().fromJson(jsonData, FileRequestParam.class);

		// With update flag 4 the BEC information is requested instead of the file list
		if (programmingInfo != null) {
			// Only the local state changes here, so a state of 7 with update flag 4 shows state 23
			// and requests BEC information instead of the file list.
			if ((state == 7) && programmingInfo.getUpdateflag() == 4) {
				state = 23;
			}
		}
		// One worker thread keeps extractions ordered, and the core timeout lets the thread end
		// after 60 idle seconds.
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
		executor.allowCoreThreadTimeOut(true);
		// Refresh interface
		showState(state);
	}

	/**
	 * The interface status changes
	 *
	 * @param state new state
	 */
	public final void showState(int state) {
		// Same as showStateWithMessage with an empty message, which only state 16 would display.
		showStateWithMessage(state, "");
	}

	/**
	 * Sets the state field before changing any view. States without a case, such as 10, still
	 * update the field and therefore change what onClick does, but they leave the screen as it
	 * was.
	 */
	public final void showStateWithMessage(int state, String msg) {
		this.state = state;
		switch (state) {
			// Binding prompt. DNA products replace the text with a confirm button and the
			// token-invalid message.
			case 1:
				// Need to bind authorization code
				dismissOnConfirm = true;
				confirmButton.setText(context.getResources().getString(R.string.bind_mas_auth_code));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.function_need_bind_auth_code));
				if (AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType)) {
					confirmButton.setText(context.getResources().getString(R.string.common_confirm));
					messageView6.setText(context.getResources().getString(R.string.onlineprogramming_token_invalid));
				}
				iconView.setVisibility(View.GONE);
				break;
			// Confirm must not dismiss here, because in this state it starts the download inside
			// the same dialog.
			case 2:
				// File found, ask to download it
				confirmButton.setText(context.getResources().getString(R.string.onlineprograming_tip_down));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				dismissOnConfirm = false;
				messageView6.setText(context.getResources().getString(R.string.onlineprograming_tip_downfile));
				iconView.setVisibility(View.GONE);
				break;
			// The confirm button is hidden, so only cancel, which stops the download, can act in
			// this state.
			case 3:
				// Downloading
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				messageView6.setText(context.getResources().getString(R.string.onlineprograming_tip_downing));
				iconView.setVisibility(View.GONE);
				break;
			// No message is set here; callers such as onPostExecute and onClick write their own
			// text right after showing state 4.
			case 4:
				// Download failed
				confirmButton.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			// Needs both downloadInfo and programmingInfo. A missing vercode is shown as an empty
			// string in the formatted text.
			case 5:
				// Download, decompression and decryption succeeded
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setText(context.getResources().getString(R.string.common_cancel));
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				iconView.setBackgroundResource(R.drawable.register_item_ok);
				String vercode = downloadInfo.getVercode();
				if (TextUtils.isEmpty(vercode)) {
					vercode = "";
				}
				String msgContent = context.getResources().getString(R.string.onlineprogramming_ecu_programming_file_download_success, programmingInfo.getSysname(), vercode);
				messageView6.setText(msgContent);
				iconView.setVisibility(View.VISIBLE);
				break;
			// Showing this state starts onFeedbackSuccess, which reports to the session and
			// dismisses after one second.
			case 6:
				// Operation succeeded, send the feedback
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprograming_tip_opertionsuccess));
				iconView.setVisibility(View.VISIBLE);
				onFeedbackSuccess();
				break;
			// Showing this state posts message 0, so the file-list request starts as a side effect
			// of the screen change.
			case 7:
				// Request the file list
				dismissOnConfirm = false;
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_checkfile));
				iconView.setVisibility(View.GONE);
				handler.sendEmptyMessage(0);
				break;
			case 8:
				// Decompressing
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_unzip));
				iconView.setVisibility(View.GONE);
				break;
			case 9:
				// Decrypting
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_decrypt));
				iconView.setVisibility(View.GONE);
				break;
			case 11:
				// Local version is the latest
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_local_version_is_latest));
				iconView.setBackgroundResource(R.drawable.register_item_ok);
				iconView.setVisibility(View.VISIBLE);
				break;
			// Confirm in this state starts the download, as it does for states 2 and 4.
			case 12:
				// Ask to overwrite the ECU update
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setText(context.getResources().getString(R.string.common_cancel));
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				dismissOnConfirm = false;
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_overwrite_ecu_update));
				iconView.setVisibility(View.GONE);
				break;
			case 13:
				// Unknown ECU
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_unknown_ecu));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			case 14:
				// Server error
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_server_error));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			// The message is whatever versionTips holds when the state is shown.
			case 15:
				// New software version available
				dismissOnConfirm = true;
				confirmButton.setText(context.getResources().getString(R.string.remind_update_button_now));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setText(context.getResources().getString(R.string.remind_update_button_later));
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(versionTips);
				Logger.info(tag, "version_tips:", versionTips);
				iconView.setVisibility(View.GONE);
				break;
			// The only state that displays the msg argument.
			case 16:
				// Error with the given message
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(msg);
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			case 17:
				// Decompression failed
				confirmButton.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_unzip_error));
				break;
			// States 17 and 18 leave the icon as the previous state set it.
			case 18:
				// Decryption failed
				confirmButton.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprograming_decrypt_failed));
				break;
			// Shown by onPostExecute when the MD5 check fails; confirm downloads again.
			case 19:
				// MD5 check of the downloaded file failed
				confirmButton.setText(context.getResources().getString(R.string.onlineprograming_dowmload_again));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprograming_zipfile_md5_check_failed));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			case 20:
				// ECU programming file not found
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_ecu_programming_file_not_found));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			// Retry goes back to state 23 or 7, depending on the update flag.
			case 21:
				// Network error
				confirmButton.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setText(context.getResources().getString(R.string.common_cancel));
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_network_error_retry));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			case 22:
				// Token invalid
				dismissOnConfirm = true;
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_token_invalid));
				iconView.setVisibility(View.GONE);
				break;
			// Showing this state posts message 10, which requests BEC information.
			case 23:
				// Request the BEC information
				dismissOnConfirm = false;
				confirmButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_get_becinfo));
				iconView.setVisibility(View.GONE);
				handler.sendEmptyMessage(10);
				break;
			// States 24 and 25 share the update prompt; confirm in onClick leaves diagnosis and
			// opens the upgrade screen.
			case 24:
				dismissOnConfirm = true;
				confirmButton.setText(context.getResources().getString(R.string.to_update));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setText(context.getResources().getString(R.string.later_update));
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.DFBF) +
						context.getString(R.string.software_not_download));
				iconView.setVisibility(View.GONE);
				break;
			case 25:
				dismissOnConfirm = true;
				confirmButton.setText(context.getResources().getString(R.string.to_update));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setText(context.getResources().getString(R.string.later_update));
				cancelButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.DFECU) +
						context.getString(R.string.software_not_download));
				iconView.setVisibility(View.GONE);
				break;
			// Shown by handleConfigureInfo when a 200 reply carries no bec_value.
			case 26:
				// BEC information not found
				confirmButton.setText(context.getResources().getString(R.string.common_confirm));
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				messageView6.setText(context.getResources().getString(R.string.onlineprogramming_becinfo_not_found));
				iconView.setBackgroundResource(R.drawable.register_item_no);
				iconView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * callback and data processing interface
	 *
	 * @param object response
	 * @param what   request type
	 */
	@Override
	public void onResult(Object object, int what) {

		// Request codes: 500 is the file request, 501 a state notification, 503 configuration or
		// BEC data, and 504 login. Other codes are ignored.
		switch (what) {
			case 500:
				// File request
				handleFileResult(object);
				break;
			// Notification replies are only logged; they never change the state.
			case 501:
				// State notification
				if (object != null) {
					String response = (String) object;
					Logger.debug(tag, "onResultCalBack REQ_NOTIFY_REQUEST_STATE response=", response);
				}
				break;
			case 503:
				// Configuration information
				handleConfigureInfo(object);
				break;
			// Login reply. On "200" the body token is stored under a key built from serialNo, a
			// broadcast is sent, and the dialog is shown again and restarted at state 23 or 7
			// according to the update flag. Codes "303" and "304" issue request 505 through
			// fileController. Any other code closes the progress dialog and shows a toast; MOBDECU
			// products also reopen the download dialog.
			case 504:
				// Login
				if (object != null) {
					String response = (String) object;
					String code = JsonUtils2.getValue(response, "code");
					if (!StringUtils.isEmpty(code)) {
						if (code.equals("200")) {
							// Login is successful
							if (DialogUtils.isProgressShowing()) {
								DialogUtils.dismissProgressDialog(context);
							}
							ToastUtils.showToast(context, context.getResources().getString(R.string.login_succeed));
							String flashToken = JsonUtils2.getValue(response, "body");
							PreferenceStore spUtil = PreferenceStore.getInstance(context);
							spUtil.putString("mas_flash_token_" + serialNo, flashToken);
							Intent intent = new Intent("upload_mas_ecu_report");
							context.sendBroadcast(intent);
							dialog.show();
							if (programmingInfo.getUpdateflag() == 4) {
								showState(23);
							} else {
								showState(7);
							}
						} else if (code.equals("304")
								|| code.equals("303")) {
							fileController.request(505);
						} else {
							if (DialogUtils.isProgressShowing()) {
								DialogUtils.dismissProgressDialog(context);
							}
							if (AppUtils.isMobdecuProduct(context) || "MOBDECU".equalsIgnoreCase(productType)) {
								fileController.showDownloadDialog();
							}
							if (code.equals("309")) {
								ToastUtils.showToast(context, context.getResources().getString(R.string.auth_code_error_tips));
							} else {
								showLoginFailTip();
							}
						}
					} else {
						// A reply without a code is treated as a server error after the failure
						// toast.
						if (DialogUtils.isProgressShowing()) {
							DialogUtils.dismissProgressDialog(context);
						}
						showLoginFailTip();

						showState(14);
					}
				} else {
					// With no reply at all, the dialog is shown and then closed one second later
					// by dismissDelayed, which also reports the failure.
					if (DialogUtils.isProgressShowing()) {
						DialogUtils.dismissProgressDialog(context);
					}
					showLoginFailTip();
					dismissDelayed();
					dialog.show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * MOBDECU products show the retry text for auth-code binding; all other products show the
	 * general login failure text.
	 */
	public final void showLoginFailTip() {
		String failTip;
		if (AppUtils.isMobdecuProduct(context) || "MOBDECU".equalsIgnoreCase(productType)) {
			failTip = context.getResources().getString(R.string.bind_auth_code_fail_retry_tips);
		} else {
			failTip = context.getResources().getString(R.string.login_fail);
		}
		ToastUtils.showToast(context, failTip);
	}

	/**
	 * Returns null because initMasUI sets the layout directly with setContentView.
	 */
	@Override
	public View createCustomView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// onConfirm and onCancel run before the state branch, and super.onClick runs after it, for
		// both buttons.
		int id = v.getId();
		switch (id) {
			case R.id.buttona:// Confirm button click
				onConfirm(v);
				// In states 1 and 22, a DNA product with the login permission requests a binding
				// and shows a progress dialog until the login reply (504) arrives. A MOBDECU
				// product opens the download dialog instead.
				if (state == 1 || state == 22) {
					if ((AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType))) {
						if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
							fileController.requestBindAuth("");
							if (!(DialogUtils.isProgressShowing())) {
								DialogUtils.showProgressDialog(context);
							}
						}
					} else if (AppUtils.isMobdecuProduct(context) || "MOBDECU".equalsIgnoreCase(productType)) {
						fileController.showDownloadDialog();
					}
				} else if (state == 2 || state == 12 || state == 4) {
					// States 2, 4 and 12 all begin a new download.
					startDownload();
				} else if (state == 5) {
					// Sends the success report directly, without showing state 6.
					onFeedbackSuccess();
				} else if (state == 17) {
					// If the second extraction failed, the decrypted zip at filePath is extracted
					// again. Otherwise the first extraction is repeated from the downloaded file
					// after clearing the files directory. Nothing happens if the needed file is
					// gone.
					if (secondUnzip) {
						// Second decompression failed, extract it again
						File second = new File(filePath);
						if (second.exists()) {
							executor.submit(new UnzipThread(filePath));
						}
					} else if (downloadFile != null && downloadFile.exists()) {
						deleteFilesIn(context, "");
						final String zipFilePath = downloadFile.getPath();
						executor.submit(new UnzipThread(zipFilePath));
					}
				} else if (state == 18) {
					// Decrypt again
					if (downloadFile != null && downloadFile.exists()) {
						// A decrypt retry starts again from the first extraction, so both the
						// extracted files and the old decrypted output are removed first.
						deleteFilesIn(context, "");
						// Empty decrypt folder
						deleteFilesIn(context, "/decrypt/");
						final String zipFilePath = downloadFile.getPath();
						executor.submit(new UnzipThread(zipFilePath));
					}
				} else if (state == 19) {
					// MD5 check failed, download the file again
					startDownload();
				} else if (state == 10) {
					fileController.showDownloadDialog();
				} else if (state == 13
						|| state == 11
						|| state == 14
						|| state == 16
						|| state == 20
						|| state == 26) {
					// Terminal error or info states close the dialog and report failure to the
					// session.
					dismissDelayed();
				} else if (state == 21) {
					if (programmingInfo.getUpdateflag() == 4) {
						showState(23);
					} else {
						showState(7);
					}
				} else if (state == 15
						|| state == 24
						|| state == 25) {
					// Open the software upgrade
					dialog.dismiss();
					// The upgrade screen is opened through the parent activity, which must be a
					// MainActivity for the cast below to succeed.
					diagnoseActivity.exitDiagnose();
					((MainActivity) diagnoseActivity.getParent()).startActivityInPanel(UpgradeActivity.class, null);
				}
				break;
			case R.id.buttonb:// Cancel button click
				onCancel(v);
				// If stopDownloadTask reports a running task, state 4 is shown with the cancel
				// text, so retrying is possible if the dialog is not dismissed.
				if (state == 3) {
					// If the download was cancelled, show it
					if (stopDownloadTask()) {
						showState(4);
						messageView6.setText(context.getString(R.string.onlineprograming_dowmload_cancel));
					}
				} else if (state == 5) {
					// Cancelling after a successful decrypt removes all working files.
					clearPrivateFiles(context);
				}
				break;
            default:
                break;
		}

		super.onClick(v);
	}

	public final void cancelAsyncTask() {
		// Unlike stopDownloadTask, this leaves stopDownload unchanged and only interrupts the
		// task.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Starts downloading the file
	 */
	public final void startDownload() {
		// Determine network status
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Delete the file of an earlier download
			if (downloadFile != null && downloadFile.exists()) {
				downloadFile.delete();
			}
			// Needs downloadInfo from handleFileResult. Resetting secondUnzip makes the next
			// UnzipThread extract into the files directory. Message 1 sends the start
			// notification, the task runs on the shared AsyncTask pool, and state 3 shows
			// progress.
			secondUnzip = false;
			handler.sendEmptyMessage(1);
			downloadTask = new DownloadTask();
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadInfo);
			showState(3);
		} else {
			// Without a network the state is left unchanged and only a toast is shown.
			cancelAsyncTask();
			ToastUtils.showToast(context, R.string.common_network_unavailable);
		}

	}

	/**
	 * download file
	 */
	public class DownloadTask extends AsyncTask<DownloadInfo, Integer, Object> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Object doInBackground(DownloadInfo... params) {
			// Working folders are emptied before every download, which is why the download methods
			// treat an existing target file as a failure.
			clearPrivateFiles(context);
			if (params != null && params[0] != null) {
				// MOBDECU products download from the url directly and DNA products use the signed
				// DNA request. Any other product returns null, which onPostExecute ignores,
				// leaving state 3 on screen.
				if (AppUtils.isMobdecuProduct(context) || "MOBDECU".equalsIgnoreCase(productType)) {
					return downloadFromUrl(params[0]);
				} else if (AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType)) {
					return downloadDnaFlashFile(params[0]);
				}
			}
			return null;
		}

		/**
		 * Download the file from its url
		 *
		 * @param info File download information
		 * @return 0 when done, 1 for an empty file, 2 when stopped, -1 on failure
		 */
		public final Object downloadFromUrl(DownloadInfo info) {
			// Returns an Integer: 0 when done, 1 for empty content, 2 when stopped, and -1 for an
			// empty url, a non-200 reply, an unsafe or existing file name, or an exception.
			String url = info.getUrl();
			FileOutputStream fos = null;
			HttpClient client = null;
			try {
				// Path to save to
				String dirPath;
				// The name of the file to be downloaded
				String fileName;
				if (!StringUtils.isEmpty(url)) {
					client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = client.execute(httpGet);
					// Check the file length
					long filesize = response.getEntity().getContentLength();
					// A reported length of 0 returns 1 before the status code is checked; -1 means
					// the length is unknown and the download proceeds.
					if (filesize == 0) {
						return 1;
					}
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream is = response.getEntity().getContent();//Get the input stream
						dirPath = context.getFilesDir().getPath() + "/down/";
						// The file name keeps the leading slash. For example, ".../p/f.zip" gives
						// "/f.zip", which new File(dir, name) still places inside "/down/".
						fileName = url.substring(url.lastIndexOf("/"));
						Logger.debug(tag, "download path=", dirPath, " fileName:", fileName);
						downloadFile = new File(dirPath, fileName);
						if (!isInsideDir(new File(dirPath), downloadFile)) {
							Log.e(tag, "downLoadFile invalid file name=" + fileName);
							return -1;
						}
						if (!downloadFile.exists()) {
							File dir = new File(dirPath);
							dir.mkdirs();
							// Create a file
							downloadFile.createNewFile();
							fos = new FileOutputStream(downloadFile);
							// Copies in 10 KiB chunks and checks stopDownload after each write.
							byte buf[] = new byte[1024 * 10];
							while (true) {
								int len = is.read(buf);
								if (len == -1) {
									is.close();
									fos.flush();
									fos.close();
									Logger.info(tag, "download over...........");
									// An unknown length combined with an empty file counts as
									// empty. For example, filesize -1 and 0 bytes written returns
									// 1; any other completed copy returns 0.
									return filesize == -1 && downloadFile.length() == 0 ? 1 : 0;
								} else {
									fos.write(buf, 0, len);
								}
								if (stopDownload)
									break;
							}
							// Close the streams
							is.close();
							fos.flush();
							fos.close();
							return 2;
						}
					}
				}
			} catch (Exception e) {
				Log.e(tag, "downLoadFile Exception=" + e.toString());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Shutting down the connection manager releases the connection whether the copy
				// succeeded or failed.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			return -1;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onCancelled(Object o) {
			super.onCancelled(o);
		}

		@Override
		public void onPostExecute(Object result) {
			// Runs on the UI thread. A null result (unsupported product) changes nothing, and any
			// non-Integer result is treated as -1.
			if (result == null) {
				return;
			}
			int res = -1;
			if (result instanceof Integer) {
				res = (Integer) result;
			}
			int descresid = R.string.onlineprograming_tip_network_or_server_downfail;
			TextView textView = messageView6;
			if (-1 != res) {
				if (0 == res) {
					try {
						if (downloadFile != null && downloadFile.exists()) {
							final String zipFilePath = downloadFile.getPath();
							// The DNA path extracts without an MD5 check, because DecryptThread
							// verifies signatures later. Other products compare the dash-free file
							// MD5 with the server value: a mismatch posts message 3 and shows
							// state 19, and a match posts message 2 and queues extraction.
							if ((AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType)) && needAuth) {
								executor.submit(new UnzipThread(zipFilePath));
							} else {
								String fileMD5 = SignUtil.getFileMd5(downloadFile);
								// Check MD5 of the downloaded file
								if (!removeDashes(fileMD5).equals(downloadInfo.getMd5())) {
									handler.sendEmptyMessage(3);
									showState(19);
								} else {
									handler.sendEmptyMessage(2);
									executor.submit(new UnzipThread(zipFilePath));
								}
							}

						}
						Logger.info(tag, "");
					} catch (Exception e) {
						e.printStackTrace();
						// An exception from the MD5 step or the submit falls back to the
						// download-failed state.
						showState(4);
					}
				} else if (1 == res) {
					showState(4);
					textView.setText(context.getResources().getString(R.string.onlineprograming_tip_filenull_downfail));
				} else if (2 == res) {
					if (downloadFile != null && downloadFile.exists()) {
						downloadFile.delete();
					}
				} else {
					showState(4);
					textView.setText(context.getResources().getString(descresid));
				}
			} else {
				showState(4);
				textView.setText(context.getResources().getString(descresid));
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Decompress thread; extracts into the files directory or, for the second extraction, into the decrypt directory
	 */
	public class UnzipThread implements Runnable {
		/**
		 * Path of the zip to extract: the downloaded file on the first pass, or the decrypted zip
		 * on the second.
		 */
		public String zipPath;

		public UnzipThread(String zipFilePath) {
			this.zipPath = zipFilePath;
		}

		@Override
		public void run() {
			// The flag is reset before extraction so that a failure from an earlier run cannot
			// affect this one. Message 4 shows the unzip screen.
			unzipSuccess = true;
			handler.sendEmptyMessage(4);
			String dirPath = context.getFilesDir().getPath() + "";
			Logger.debug(tag, "", dirPath, " zipFilePath:", zipPath, "", secondUnzip);
			String message;
			// The second pass extracts into "/decrypt/" and the first pass into the files
			// directory. The outcome arrives through UnzipCallback, and the returned message is
			// only logged.
			if (secondUnzip) {
				String destdirPath = context.getFilesDir().getPath() + "/decrypt/";
				message = FileUtils.unzip(zipPath, destdirPath, true, new UnzipCallback());
			} else {
				File dir = new File(dirPath);
				dir.mkdirs();
				message = FileUtils.unzip(zipPath, dirPath, false, new UnzipCallback());
			}
			Logger.debug(tag, "unzipThread unZipEx message:", message);
		}
	}

	/**
	 * Receives the state of the decompression
	 */
	public class UnzipCallback implements UnzipListener {
		/**
		 * Callbacks here may run off the UI thread, so results reach the screen only through
		 * handler messages.
		 */
		@Override
		public void start() {
		}

		@Override
		public void onProgress(int totaSize, int currentBytes) {
		}

		@Override
		public void onError(int errorCode, Throwable e) {
			// Marks this extraction as failed for onComplete and posts message 9 for the toast.
			unzipSuccess = false;
			String error = "";
			if (context != null) {
				error = context.getString(R.string.onlineprogramming_unzip_error) + ":";
			}
			handler.sendEmptyMessage(9);
		}

		@Override
		public void onComplete() {
			// On a first-pass success, DecryptThread lists the extracted files in its constructor
			// on this thread, before "/down/" is deleted, and then decrypts them on a new thread.
			// On a second-pass success the files directory is cleared and message 7 finishes the
			// flow. A failure posts message 6, which shows state 17.
			try {
				if (unzipSuccess) {
					Logger.info(tag, "");
					String fpath = context.getFilesDir().getPath() + "";
					Logger.debug(tag, "unzip success fpath:", fpath);
					handler.sendEmptyMessage(5);
					if (!secondUnzip) {
						new Thread(new DecryptThread(fpath)).start();
						deleteFilesIn(context, "/down/");
					} else {
						Logger.info(tag, "second unzip success!");
						deleteFilesIn(context, "");
						handler.sendEmptyMessage(7);
					}
				} else {
					Logger.info(tag, "");
					handler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decrypt the thread
	 */
	public class DecryptThread implements Runnable {
		/**
		 * Snapshot of the extracted files, taken when the thread is constructed; later changes to
		 * the folder are not seen.
		 */
		public File[] files;

		public DecryptThread(String zipPath) {
			File file = new File(zipPath);
			files = file.listFiles();
		}

		@Override
		public void run() {
			// A null listing posts no message, so the dialog stays on the decrypt screen.
			if (files != null) {
				String destdirPath = context.getFilesDir() + "/decrypt/";
				File decdir = new File(destdirPath);
				decdir.mkdirs();
				String decryptoutPath = "";
				boolean isALLFileSignPass = true;
				boolean isALLFilesDecryptPass = true;
				// On the DNA path, a file without a signature file next to it is skipped and
				// changes neither flag; a failed signature counts as a failed decrypt. Other
				// products decrypt each file using the file id from downloadInfo.
				for (File f : files) {
					String fullFileName = f.getPath();
					String fileName = f.getName();
					decryptoutPath = destdirPath + fileName;
					boolean decryptSuccess;
					if ((AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType)) && needAuth) {
						if (!fileName.endsWith("")) {
							continue;
						}
						String signFile = fullFileName + "";
						if (!new File(signFile).exists()) {
							Log.e(tag, "decrypt sign file not exit! file path=" + fullFileName);
							continue;
						}
						// Verify the signature before decrypting
						boolean isSignPass = VerifySignUtil.verifySignature(fullFileName, signFile);
						Log.d(tag, "mas filename=" + fileName + " isSignPass=" + isSignPass);
						if (isSignPass) {
							decryptSuccess = DecryptUtils.decryptFile(fullFileName, destdirPath, fileName, DecryptUtils.toKey(DecryptUtils.decode("")), "");
						} else {
							Log.e(tag, "decrypt verify sign fail! file path=" + fullFileName);
							decryptSuccess = false;
						}
						isALLFileSignPass = isALLFileSignPass && isSignPass;
					} else {
						decryptSuccess = DecryptUtils.decryptFile(fullFileName, decryptoutPath, downloadInfo.getFileid());
					}
					Logger.debug(tag, "fileName=", fileName, " DecryptThread decryptSuccess:", decryptSuccess);
					isALLFilesDecryptPass = isALLFilesDecryptPass && decryptSuccess;
				}
				// Report whether all signatures passed
				if ((AppUtils.isDnaProduct(context) || "".equalsIgnoreCase(productType)) && needAuth) {
					// The DNA path reports the signature result through the download success (2)
					// or failure (3) notification.
					handler.sendEmptyMessage(isALLFileSignPass ? 2 : 3);
				}
				Log.d(tag, "Mas isALLFileSignPass=" + isALLFileSignPass + " isALLFilesDecryptPass=" + isALLFilesDecryptPass);
				// A decrypted zip file needs a second extraction
				if (isALLFilesDecryptPass) {
					// decryptoutPath holds the output of the last file in the loop, so only that
					// file's suffix decides whether a second extraction is queued. For example, a
					// last output of ".../decrypt/pkg.zip" sets secondUnzip and extracts it into
					// "/decrypt/".
					String suffix = toSimpleName(decryptoutPath);
					if (suffix.equalsIgnoreCase("zip") || suffix.equalsIgnoreCase("")) {
						secondUnzip = true;
						filePath = decryptoutPath;
						// Queued on the single-thread executor, so it runs after the first
						// UnzipThread, which is still inside its onComplete, has returned.
						executor.execute(new UnzipThread(decryptoutPath));
					} else {
						deleteFilesIn(context, "");
						// Both results are posted one second late and then show state 5 (message
						// 7) or state 18 (message 8).
						handler.sendEmptyMessageDelayed(7, 1000);
					}
				} else {
					handler.sendEmptyMessageDelayed(8, 1000);
				}
			}

		}
	}

	/**
	 * Handles request 503. A "200" reply with a bec_value stores it, sends it to the session
	 * prefixed with "00", and dismisses at once rather than after a delay. A "200" reply without
	 * the value shows state 26, other codes go through handleErrorCode, and a null reply shows
	 * state 14.
	 */
	public final void handleConfigureInfo(Object object) {
		if (object != null) {
			String response = (String) object;
			String code = JsonUtils2.getValue(response, "code");
			String errMsg = JsonUtils2.getValue(response, "message");
			Logger.debug(tag, "dealConfigureInfo code=", code, " msg=", errMsg);
			if (StringUtils.isEmpty(code)) {
				Logger.error(tag, "dealConfigureInfo code is null");
				showState(14);
				return;
			}

			if (code.equals("200")) {
				String body = JsonUtils2.getValue(response, "body");
				String beccode = "";
				if (!StringUtils.isEmpty(body)) {
					beccode = JsonUtils2.getValue(body, "bec_value");
				}
				if (!StringUtils.isEmpty(beccode)) {
					BecInfo becInfo = new BecInfo();
					becInfo.setBecinfo(beccode);
					this.becInfo = becInfo;
					// Send "00" + BEC information
					diagnoseHelper.sendCommand("86", "00" + becInfo.getBecinfo(), 3);
					dialog.dismiss();
				} else {
					showState(26);
				}
			} else {
				handleErrorCode(code, errMsg);
			}
		} else {
			showState(14);
		}
	}
}

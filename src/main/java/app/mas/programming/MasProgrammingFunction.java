/*
 * Runs the online programming server calls for ECU flashing on a background task and routes each
 * outcome by request code. The public request methods store their arguments in fields and then
 * call request with a code. doInBackground reads those fields to call MasAction, and onSuccess or
 * onFailure either passes the result to the ResultCallback or handles it here. A flash report is
 * uploaded when a network is available and is written to a local file when there is none or the
 * upload does not return code 200. Registration and authorization binding chain into each other
 * through the bindAuthCode field, which requestBindAuth sets.
 */
package app.mas.programming;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.userinfo.BaseAsyncTask;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.client.activity.diagnose.programming.callback.ResultCallback;
import app.core.client.module.mas.model.FileRequestParam;
import app.core.client.module.mas.model.FlashReport;
import app.mas.action.MasAction;
import app.config.PermissionUtils;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.ui.dialog.DialogUtils;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.core.client.utils.JsonUtils2;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.data.json.JsonParser;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MasProgrammingFunction extends BaseAsyncTask {

	/**
	 * 文件列表请求码
	 */
	private static final int REQ_REQUEST_FILELIST_CODE = 500;
	/**
	 * becinfo 请求码
	 */
	private static final int REQ_REQUEST_BECINFO_CODE = 503;
	/**
	 * ECU状态通知请求码
	 */
	private static final int REQ_NOTIFY_REQUEST_STATE_CODE = 501;
	/**
	 * 刷写报告上传请求码
	 */
	private static final int REQ_UPLOAD_PROGRAMMING_RESULT = 502;
	/**
	 * 注册请求码
	 */
	private static final int REQ_REGISTER_CODE = 505;
	/**
	 * 绑定授权码请求码
	 */
	private static final int REQ_BIND_AUTH_CODE = 504;
	/**
	 * Holds the authorization-code dialog while it is open; each dialog button dismisses it and
	 * clears this field, and showDownloadDialog replaces it.
	 */
	public ProgrammingDialog dialog = null;
	public ResultCallback callback;
	public FileRequestParam fileInfo;
	public String ecuId;
	public int ecuType;
	public String ecuFileName;
	public long fileSize;
	/**
	 * uploadReport sets report from the parsed JSON, and reportJson holds its serialized form for
	 * saveEcuReport when the upload cannot complete.
	 */
	public FlashReport report;
	public String reportJson;
	public PreferenceStore prefs;
	public String serialNo;
	public String reportPrefix;
	public DiagnoseSession statusReporter;
	/**
	 * becInfo and fileList are filled by the same AreaCodes lookup; when either is empty, its
	 * request returns null without contacting the server.
	 */
	public String becInfo;
	public String fileList;
	/**
	 * Used by the bind request, including the one that onSuccess starts after a successful
	 * registration.
	 */
	public String bindAuthCode;

	/**
	 * @param context
	 * @param callback 结果回调
	 * @param reportPrefix 报告文件名前缀
	 */
	public MasProgrammingFunction(Context context, ResultCallback callback, String reportPrefix) {
		super(context);
		this.callback = callback;
		this.reportPrefix = reportPrefix;
		prefs = PreferenceStore.getInstance(this.context);
		statusReporter = DiagnoseSession.getInstance();
		serialNo = PreferenceStore.getInstance(this.context).getString("serialNo", "");
		// A custom build keys the lookup by reportPrefix, and every other build keys it by the
		// device type.
		if(AppUtils.isCustomBuild()) {
			becInfo = AreaCodes.getInstance(this.context).getVersion(serialNo, this.reportPrefix);
			fileList = AreaCodes.getInstance(this.context).getVersion(serialNo, this.reportPrefix);
		}
		else {
			becInfo = AreaCodes.getInstance(this.context).getVersion(serialNo, DeviceUtil.getDeviceType(context));
			fileList = AreaCodes.getInstance(this.context).getVersion(serialNo, DeviceUtil.getDeviceType(context));
		}
	}

	@Override
	public Object doInBackground(int requestCode)
			throws ServiceException {
		Object result = null;
		switch (requestCode) {
		// 获取文件列表
		case REQ_REQUEST_FILELIST_CODE:
			result = null;
			// An empty fileList skips the server call and leaves result null.
			if(StringUtils.isEmpty(fileList)) {
				break;
			}
			try {
				// The file-list and becinfo cases make the same requestFile call with fileInfo;
				// they differ only in which field gates them and in the request code the result
				// comes back under.
				result = MasAction.getInstance(context).requestFile(fileInfo);
			}
			catch (Exception e) {
				Logger.error("MasProgrammingFunction", "doInBackground REQ_REQUEST_FILELIST_CODE Exception=", e.toString());
				e.printStackTrace();
			}
			break;
		// 获取 becinfo 文件
		case REQ_REQUEST_BECINFO_CODE:
			result = null;
			if(StringUtils.isEmpty(becInfo)) {
				break;
			}
			try {
				result = MasAction.getInstance(context).requestFile(fileInfo);
			}
			catch (Exception e) {
				Logger.error("MasProgrammingFunction", "doInBackground REQ_REQUEST_BECINFO_CODE Exception=", e.toString());
				e.printStackTrace();
			}
			break;
		// 通知服务器ECU刷写返回状态
		case REQ_NOTIFY_REQUEST_STATE_CODE:
			try {
				// Uses the fields set by requestNotifyState; on an exception, the base class's
				// doInBackground supplies the result instead.
				return MasAction.getInstance(context).downloadMonitor(ecuId, ecuType, ecuFileName, fileSize, fileInfo);
			}
			catch (Exception e) {
				Logger.error("MasProgrammingFunction", "doInBackground REQ_NOTIFY_REQUEST_STATE_CODE Exception=", e.toString());
				e.printStackTrace();
			}
			return super.doInBackground(requestCode);
			//上传刷写报告
		case REQ_UPLOAD_PROGRAMMING_RESULT:
			try {
				return MasAction.getInstance(context).uploadFlashResult(report);
			}
			catch (Exception e) {
				Logger.error("MasProgrammingFunction", "doInBackground REQ_UPLOAD_PROGRAMMING_RESULT Exception=", e.toString());
				e.printStackTrace();
			}
			return super.doInBackground(requestCode);
		//绑定授权码，出错时继续执行注册
		case REQ_BIND_AUTH_CODE:
			try {
				return MasAction.getInstance(context).bindAuthorization(bindAuthCode);
			}
			catch (Exception e) {
				Logger.error("MasProgrammingFunction", "doInBackground REQ_BIND_AUTH_CODE Exception=", e.toString());
				e.printStackTrace();
			}
			//注册
		case REQ_REGISTER_CODE:
			try {
				String serialNo = PreferenceStore.getInstance(context).getString("serialNo", "");
				String username = PreferenceStore.getInstance(context).getString("login_username", "");
				return MasAction.getInstance(context).registerDevice(serialNo, username, "", "", "");
			}
			catch (Exception e) {
				Logger.error("MasProgrammingFunction", "doInBackground REQ_REGISTER_CODE Exception=", e.toString());
				e.printStackTrace();
			}
			return super.doInBackground(requestCode);
		default:
			return super.doInBackground(requestCode);
		}
		return result;
	}
	
	public void requestBindAuth(String bindAuthCode) {
		this.bindAuthCode = bindAuthCode;
		request(REQ_BIND_AUTH_CODE);
	}
	
	public void requestNotifyState(String ecuId, int ecuType, String ecuFileName, long fileSize, FileRequestParam fileInfo) {
		this.ecuId = ecuId;
		this.ecuType = ecuType;
		this.ecuFileName = ecuFileName;
		this.fileSize = fileSize;
		this.fileInfo = fileInfo;
		request(REQ_NOTIFY_REQUEST_STATE_CODE);
	}
	
	public void requestBecInfo(FileRequestParam fileInfo) {
		this.fileInfo = fileInfo;
		request(REQ_REQUEST_BECINFO_CODE);
	}
	
	public void requestFileList(FileRequestParam fileInfo) {
		this.fileInfo = fileInfo;
		request(REQ_REQUEST_FILELIST_CODE);
	}
	
	@Override
	public void onFailure(int requestCode, int state, Object data) {
		Logger.info("MasProgrammingFunction", "onFailure requestCode:", requestCode, " state:", state);
		switch (requestCode) {
		case REQ_REQUEST_FILELIST_CODE:
		case REQ_NOTIFY_REQUEST_STATE_CODE:
		case REQ_REQUEST_BECINFO_CODE:
		case REQ_BIND_AUTH_CODE:
			// Failures for these codes reach the callback with whatever data was supplied;
			// REQ_REGISTER_CODE has no case here, so a failed registration is only logged.
			callback.onResult(data, requestCode);
			break;
		case REQ_UPLOAD_PROGRAMMING_RESULT:
			//上传报告失败就先存本地
			saveEcuReport(reportJson);
			// The same command with "01" follows every upload outcome except a code of 200, which
			// sends "00" instead.
			statusReporter.sendCommand("72", "01", 3);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSuccess(int requestCode, Object data) {
		Logger.info("MasProgrammingFunction", "onSuccess requestCode:", requestCode);
		switch (requestCode) {
		case REQ_REQUEST_FILELIST_CODE:
		case REQ_NOTIFY_REQUEST_STATE_CODE:
		case REQ_REQUEST_BECINFO_CODE:
		case REQ_BIND_AUTH_CODE:
			if(null != callback) {
				callback.onResult(data, requestCode);
			}
			break;
		case REQ_UPLOAD_PROGRAMMING_RESULT:
			if(data != null) {
				// The upload response is read as a JSON string, and only a "code" of "200" counts
				// as success.
				String uploadInfo = (String)data;
				String codeStr = JsonUtils2.getValue(uploadInfo, "code");
				String msgStr = JsonUtils2.getValue(uploadInfo, "message");
				Logger.debug("MasProgrammingFunction", "REQ_UPLOAD_PROGRAMMING_RESULT  code:", codeStr, " msg:", msgStr);
				if (!StringUtils.isEmpty(codeStr) && codeStr.equals("200")) {
					// On success, the broadcast is sent and the break skips both the local save
					// and the "01" command.
					Intent intentUpload = new Intent("upload_mas_ecu_report");
					context.sendBroadcast(intentUpload);
					statusReporter.sendCommand("72", "00", 3);
					if (AppUtils.shouldShowToast(context)) {
						ToastUtils.showToast(context, R.string.report_show_upload_succeed);
					}
					break;
				}
				//上传报告未成功就先存本地
				saveEcuReport(reportJson);
			}
			// Reached when the response is null or its code is not 200; a null response is not
			// saved locally.
			statusReporter.sendCommand("72", "01", 3);
			break;
		case REQ_REGISTER_CODE:
			//注册成功后，绑定授权码
			if (data != null) {
				String codeStr = JsonUtils2.getValue((String) data, "code");
				if (!StringUtils.isEmpty(codeStr) && codeStr.equals("200") && !TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("serialNo"))) {
					request(REQ_BIND_AUTH_CODE);
					break;
				} else {
					onFailure(REQ_BIND_AUTH_CODE, 0, null);
				}
			}
		default:
			break;
		}
	}

	/**
	 * 上传刷写报告
	 * @param data
	 */
	public void uploadReport(String data) {
		try {
			if(!StringUtils.isEmpty(data)) {
				report = JsonParser.getInstance().fromJson(data, FlashReport.class);
				if(null != report) {
					// Stamps the parsed report with the Android ID, the stored serial number as
					// device ID, and a file ID from preferences before it is serialized.
					String androidid = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
					String deviceid = prefs.getString("serialNo", "");
					report.setAndroidid(androidid);
					report.setDeviceid(deviceid);
					report.setFileid(PreferenceStore.getInstance(context).getString("",""));
				}
			}
			else {
				report = null;
				Logger.error("MasProgrammingFunction", "uploadReport data is null");
			}
			if(null != report) {
				reportJson = JsonParser.getInstance().toJson(report);
			}
			else {
				reportJson = "";
			}

		}
		catch (Exception e) {
			Logger.error("MasProgrammingFunction", "uploadReport exception:", e.toString());
			e.printStackTrace();
		}
		// Upload is attempted whenever a network is available, whatever the parse produced;
		// saveEcuReport ignores an empty reportJson in either branch.
		if(NetworkUtils.isNetworkAvailable(context)) {
			//先上传，上传失败才存在本地
			request(REQ_UPLOAD_PROGRAMMING_RESULT);
		}
		else {
			//无网络直接存本地
			saveEcuReport(reportJson);
		}
	}

	//保存ECU报告
	public final void saveEcuReport(String json) {
		//数据为空不保存
		if(StringUtils.isEmpty(json)) {
			return;
		}
		// Reports go in a folder named after the serial number under the auto-flash path; mkdirs
		// also creates any missing parent folders.
		String savePath = FileUtils.getAutoFlashPath() + prefs.getString("serialNo", "");
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Date date = new Date(System.currentTimeMillis());
		String dateStr = new SimpleDateFormat("").format(date);
		// The name joins reportPrefix and the formatted time; FileOutputStream truncates an
		// existing file, so a second save under the same name replaces the first.
		String fileName = reportPrefix + "_" + dateStr + ".txt";
		DataOutputStream dos = null;
		try {
			File file = new File(savePath, fileName);
			file.createNewFile();
			dos = new DataOutputStream(new FileOutputStream(file));
			// writeUTF stores a two-byte length followed by modified UTF-8, so readers need
			// readUTF; JSON longer than 65535 encoded bytes throws UTFDataFormatException before
			// anything is written, which is logged and leaves the created file empty.
			dos.writeUTF(json);
		}
		catch (Exception e) {
			Logger.error("MasProgrammingFunction", "saveECUReport exception:", e.toString());
			e.printStackTrace();
		}
		finally {
			if(dos != null) {
				try {
					dos.close();
				}
				catch (IOException e) {
					Logger.error("MasProgrammingFunction", "saveECUReport IOException:", e.toString());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示绑定授权码对话框
	 */
	public ProgrammingDialog showDownloadDialog() {
		dialog = new ProgrammingDialog(context) {

			@Override
			public void onConfirmClick(String code) {
				// Confirming dismisses the dialog, shows progress and sends the entered code as a
				// bind request, whose result returns through onSuccess or onFailure.
				if(MasProgrammingFunction.this.dialog != null) {
					MasProgrammingFunction.this.dialog.dismiss();
					MasProgrammingFunction.this.dialog = null;
				}
				if(!DialogUtils.isProgressShowing()) {
					DialogUtils.showProgressDialog(MasProgrammingFunction.this.context);
				}
				MasProgrammingFunction.this.requestBindAuth(code);
			}

			@Override
			public void onCancelClick() {
				if(MasProgrammingFunction.this.callback != null) {
					// Cancelling reports a null result under REQ_BIND_AUTH_CODE, the same shape
					// the callback receives for a failed registration response.
					MasProgrammingFunction.this.callback.onResult(null, REQ_BIND_AUTH_CODE);
				}
				if(MasProgrammingFunction.this.dialog != null) {
					MasProgrammingFunction.this.dialog.dismiss();
					MasProgrammingFunction.this.dialog = null;
				}
			}
		};
		// Without login permission, only a toast appears, but the unshown dialog is still kept in
		// the field and returned.
		if(PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
			dialog.show();
		}
		else {
			ToastUtils.showToast(context, R.string.onlineprograming_tip_downfile_and_login);
		}
		return dialog;
	}
}

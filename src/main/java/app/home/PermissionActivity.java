/*
 * Adds runtime permission requests to the gesture activity and reports each outcome through one
 * stored PermissionCallback. checkAndRequest drops permissions already held, asks the system only
 * for the rest, and stores the request code and callback. onRequestPermissionsResult then reports
 * granted, denied or never-ask-again for that code. showPermissionDeniedDialog lists permissions
 * and can open this app's system settings page under request code 199; onActivityResult runs the
 * check again on the last denied list when that page returns. Below API 23 every request reports
 * granted at once.
 */
package app.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.util.AppNameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionActivity extends GestureActivity {

	/**
	 * Code of the request in flight; results that carry any other code go to super.
	 */
	public int requestCode;
	public PermissionCallback callback;
	/**
	 * Rebuilt by each matching result and checked again after returning from the settings page.
	 */
	public List<String> deniedPermissions;

	/**
	 * 请求权限
	 */
	public void requestPermissions(int requestCode, PermissionCallback callback, String... permissions) {
		List<String> permissionList = null;
		if(permissions != null && permissions.length > 0) {
			// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList below,
			// because checkAndRequest removes granted entries through its iterator.
			permissionList = Arrays.asList(permissions);
		}
		checkAndRequest(requestCode, callback, permissionList == null || permissionList.isEmpty() ? null : new ArrayList<String>(permissionList));
	}

	/**
	 * 检查权限，如果有已申请的权限则直接回调
	 */
	public final void checkAndRequest(int requestCode, PermissionCallback callback, List<String> permissionList) {
		// Below API 23 permissions are granted at install time, so control falls through to the
		// granted callback.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(permissionList == null || permissionList.isEmpty()) {
				// 没有需要申请的权限，直接回调允许
				if(callback != null) {
					callback.onGranted(requestCode);
				}
				return;
			}
			// Entries are removed from the caller's list in place, leaving only the permissions
			// still missing.
			Iterator<String> iterator = permissionList.iterator();
			while(iterator.hasNext()) {
				String permission = iterator.next();
				if(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
					iterator.remove();
				}
			}
			// The request code and callback are stored only when a system request starts; when
			// every permission is already held, the stored values stay as they were.
			if(!permissionList.isEmpty()) {
				// 有未被申请的权限，则去申请
				this.requestCode = requestCode;
				this.callback = callback;
				// 发起请求
				ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), requestCode);
				return;
			}
		}
		if(callback != null) {
			// 低版本直接回调允许，或高版本没有需要申请的权限，直接回调允许
			callback.onGranted(requestCode);
		}
	}

	/**
	 * 显示权限申请失败对话框
	 */
	public void showPermissionDeniedDialog(String... deniedPermissions) {
		// Names are joined with newlines and no newline follows the last one; an empty array gives
		// an empty list in the dialog.
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < deniedPermissions.length; i++) {
			if (i != deniedPermissions.length - 1) {
				stringBuffer.append(deniedPermissions[i]).append("\n");
			} else {
				stringBuffer.append(deniedPermissions[i]);
			}
		}
		// The dialog cannot be cancelled by the back key or by a touch outside it, so the user
		// leaves it through its two buttons.
		new MaterialDialog.Builder(this)
				.backgroundColor(getResources().getColor(android.R.color.white))
				.titleColor(getResources().getColor(android.R.color.black))
				.contentColor(getResources().getColor(android.R.color.black))
				.title(getResources().getString(R.string.permission_setting))
				.content(getResources().getString(R.string.permission_str1)
						+ AppNameUtils.getAppName(this)
						+ getResources().getString(R.string.permission_str2)
						+ "\n" + stringBuffer.toString())
				.negativeText(getResources().getString(R.string.cancel))
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// Cancel reports onCancel to the stored callback, if one is set.
						if(getCallback(PermissionActivity.this) != null) {
							getCallback(PermissionActivity.this).onCancel();
						}
					}
				})
				.positiveText(getResources().getString(R.string.home_setting_text))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						// 打开应用详情设置界面
						Intent intentCleanApp = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intentCleanApp.setData(Uri.fromParts("package",  PermissionActivity.this.getPackageName(), null));
						// Code 199 is matched in onActivityResult, which checks the permissions
						// again when the settings page returns.
						startActivityForResult(intentCleanApp, 199);
					}
				}).cancelable(false).canceledOnTouchOutside(false).show();
	}

	public static PermissionCallback getCallback(PermissionActivity activity) {
		return activity.callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The window goes fullscreen when the application is set to hide the status bar.
	    if (!GDApplication.isStatusBarShown()) {
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the request this activity stored is handled here.
		if(requestCode == this.requestCode) {
			int size = grantResults.length;
			deniedPermissions = new ArrayList<String>();
			// 需要提示用户去设置界面打开权限的列表
			List<String> needSetUserPermissions = new ArrayList<String>();
			// permissions and grantResults are read by the same index. An empty result reports
			// onDenied.
			for(int i = 0; i < size; i++) {
				String permission = permissions[i];
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permission);
					if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
						// 请求被拒绝，但不需要解释（选择了下次不再询问）
						needSetUserPermissions.add(permission);
					}
				}
			}
			// An empty result, as when a request is cancelled, counts as denied but never as
			// never-ask-again, since that branch needs size > 0. Example: with two denied
			// permissions, one still showing a rationale, needSetUserPermissions holds 1 against 2
			// denied, so onDenied is called; with neither showing a rationale, onNeverAskAgain is
			// called.
			if(!deniedPermissions.isEmpty() || size == 0) {
				// 有被拒绝的权限
				if(size > 0 && needSetUserPermissions.size() == deniedPermissions.size()) {
					// 全部都是不需要解释的权限
					if(callback != null) {
						callback.onNeverAskAgain(requestCode);
					}
				} else {
					if(callback != null) {
						callback.onDenied(requestCode);
					}
				}
			} else {
				// 没有被拒绝的权限，允许
				if(callback != null) {
					callback.onGranted(requestCode);
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Uses the stored code and callback. If no permission result has arrived yet,
		// deniedPermissions is null and checkAndRequest reports onGranted.
		if (requestCode == 199) {
			// 跳转回来重新检查权限
			checkAndRequest(this.requestCode, callback, deniedPermissions);
		}
	}

	/**
	 * For each completed request exactly one of onGranted, onDenied or onNeverAskAgain is called;
	 * onCancel comes only from the settings dialog.
	 */
	public interface PermissionCallback {

		/**
		 * 权限被拒绝，且其中有权限仍可再次询问
		 *
		 * @param requestCode 请求码
		 */
		void onDenied(int requestCode);

		/**
		 * 授予权限或权限已被允许
		 *
		 * @param requestCode 请求码
		 */
		void onGranted(int requestCode);

		/**
		 * 在权限设置对话框中点击了取消
		 */
		void onCancel();

		/**
		 * 被拒绝的权限全部选择了不再询问
		 */
		void onNeverAskAgain(int requestCode);
	}
}

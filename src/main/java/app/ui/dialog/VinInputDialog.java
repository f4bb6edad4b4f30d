/*
 * Lets the user type a licence plate number of up to 8 characters on an in-dialog keyboard, with a
 * dropdown of earlier entries, or start a scan instead. Only the constructor with a title wires
 * the views; the one-argument constructor just inflates the layout. showButtons() adds confirm and
 * cancel and shows the dialog. Confirm checks the text, moves it to the front of the history,
 * saves the list and hands the text to onPlateConfirmed(). Subclasses decide what scanning,
 * confirming and cancelling do.
 */
package app.ui.dialog;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.VinDropdownEditText;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import app.core.pro.activity.keyboard.KeyboardHelper2;
import app.util.StringUtils;
import app.util.AppUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;

/**
 * VIN码输入对话框类
 */
public abstract class VinInputDialog extends BaseDialog {
	public VinDropdownEditText vinEdit;
	public Context hostContext;
	public View contentView = null;
	public LinearLayout keyboardContainer;
	public KeyboardHelper2 keyboardHelper;
	public ImageView scanButton;
	/**
	 * The most recent entry comes first. loadPlateHistory() may replace this list object with the
	 * stored one.
	 */
	public ArrayList<String> plateHistory = new ArrayList<String>();

	public VinInputDialog(Context context) {
		super(context);
		this.hostContext = context;
		contentView = (LayoutInflater.from(context)).inflate(R.layout.layout_dialog_input_vin, null);
	}

	public VinInputDialog(Context context, String title) {
		this(context);
		this.hostContext = context;
		// Must run before setHistoryList(), because loading replaces the list object the dropdown
		// would otherwise hold.
		loadPlateHistory();
		vinEdit = (VinDropdownEditText) contentView.findViewById(R.id.edit_vin_input);
		vinEdit.setListTextSize(26);
		vinEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		scanButton = (ImageView) contentView.findViewById(R.id.image_scan_vin);
		// Hides the whole scan row when the scanner package is not installed.
		if (!AppUtils.isAppInstalled(context, "com.renvenix.x431pro.scanner")) {
			((View) scanButton.getParent()).setVisibility(View.GONE);
		}
		keyboardContainer = (LinearLayout) contentView.findViewById(R.id.view_input_keyboard);
		keyboardContainer.setVisibility(View.VISIBLE);
		keyboardHelper = new KeyboardHelper2(vinEdit, (KeyboardView)contentView.findViewById(R.id.keyboard_view), false);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The subclass hears the scan request before the dialog closes.
				onScanClicked();
				dismiss();
			}
		});
		vinEdit.setView(vinEdit);
		vinEdit.setHistoryList(plateHistory, true);
		setTitleText(title);
	}

	/**
	 * For a diagnosis page whose next step needs a signed-in user: the callback hears 0 once the
	 * user is signed in (at once when already), 1 when the sign-in was left.
	 */
	public static void registerActionCallback(com.renvenix.x431pro.activity.diagnose.DiagnoseActivity host,
			final app.core.diag.feature.ui.callback.ActionCallback callback) {
		host.checkUserLogin(host, new com.renvenix.x431pro.activity.diagnose.DiagnoseActivity.LoginCallback() {
			@Override
			public void onLoginSuccess(Object obj) {
				callback.onResult(0);
			}

			@Override
			public void onLoginSkip(Object obj) {
				callback.onResult(1);
			}
		});
	}

	@Override
	public View createCustomView() {
		return contentView;
	}

	public abstract void onScanClicked();

	public abstract void onPlateConfirmed(String code);

	public abstract void onCancelClicked();

	public void dismissSilently() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void showButtons(boolean needTitleText, int cancelResId) {
		setPositiveButton(R.string.btn_confirm, needTitleText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String vin = vinEdit.getText().toString();
				// Empty or invalid input shows a toast and returns, so the dialog stays open for
				// correction.
				if (StringUtils.isEmpty(vin)) {
					ToastUtils.showToast(hostContext, hostContext.getString(R.string.not_empty, hostContext.getString(R.string.print_license_plate_number_txt)));
					return;
				} else if (!StringUtils.isPlateNumber(vin)) {
					ToastUtils.showToast(hostContext, hostContext.getString(R.string.input_plate_number_tip));
					return;
				}
				// 存储vin码历史记录
				if (!plateHistory.contains(vin)) {
					// With history [A, B], confirming B gives [B, A] and confirming C gives [C, A,
					// B]. The whole list is then serialized under plate_list, and a failed write
					// is only logged.
					plateHistory.add(0, vin);
					try {
						PreferenceStore.getInstance(hostContext).putString("plate_list", StringUtils.objectToString(plateHistory));
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					plateHistory.remove(vin);
					plateHistory.add(0, vin);
					try {
						PreferenceStore.getInstance(hostContext).putString("plate_list", StringUtils.objectToString(plateHistory));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				onPlateConfirmed(vin);
				dismiss();
			}
		});
		setNegativeButton(cancelResId, needTitleText, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onCancelClicked();
				dismiss();
			}
		});
		// A tap outside no longer closes the dialog, so the buttons close it.
		setCanceledOnTouchOutside(false);
		show();
	}

	public final void loadPlateHistory() {
		// 读取vin码列表
		String listStr = PreferenceStore.getInstance(hostContext).getString("plate_list");
		// An absent or empty value leaves the list as it is. A failed read is logged and also
		// leaves the current list.
		if (listStr != null && !listStr.equals("")) {
			try {
				plateHistory = (ArrayList<String>) StringUtils.stringToObject(listStr);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

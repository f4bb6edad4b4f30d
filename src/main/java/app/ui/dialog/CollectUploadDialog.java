/*
 * Shows a dialog that gathers the user's name and mobile number, plus system and function names in
 * diagnose mode, then zips a collected data file and uploads it. The constructor loads the file's
 * vehicle info through HttpRequester with REQUEST_LOAD. The work for each request code runs in
 * doInBackground, and its result comes back to onSuccess or onFailure under the same code. An
 * upload click validates input, checks the network and requests REQUEST_ZIP; a zip that exists on
 * disk leads to REQUEST_UPLOAD. The static systemNames list is shared by every instance and is
 * cleared when an upload succeeds, when a failure is saved, or when the user confirms exit.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ListDropDownEditText;

import app.diagnose.session.CollectFileUtil;
import app.diagnose.session.CollectFileUtil.CollectFileInfo;

import app.core.common.prefs.PreferenceStore;
import app.common.http.HttpRequester;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.main.feature.net.response.UploadResponse;
import com.diag.app.logic.collect.request.UploadRequest;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.core.pro.util.PathUtils;
import app.util.StringUtils;
import app.core.main.util.FileUtils;
import com.diag.app.utils.io.ZipUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectUploadDialog extends BaseDialog implements View.OnClickListener,
        NetworkCallback {

    /**
     * Request codes go through requestData to HttpRequester and come back into the switches in
     * doInBackground, onSuccess and onFailure, so the three values must stay distinct.
     */
    public final int REQUEST_UPLOAD = 0x1290;
    public final int REQUEST_ZIP = 0x1291;
    public final int REQUEST_LOAD = 0x1292;
    /**
     * Being static, names added through addSystemName before the dialog is built stay until they
     * are cleared. The diagnose-mode system dropdown is bound to this same list, and validateInput
     * indexes into it by the dropdown's selected position.
     */
    public static ArrayList<String> systemNames = new ArrayList<String>();
    /**
     * Filled from the resource array only in diagnose mode. validateInput reads the chosen
     * function by the dropdown position.
     */
    public ArrayList<String> functionNames = new ArrayList<String>();
    public Context context;
    public HttpRequester requester;
    public PreferenceStore configStore;
    public boolean busy = false;
    /**
     * Preference keys for the last name and mobile. The values are saved once both pass validation
     * and are restored into the edit fields when the dialog is built.
     */
    public final String nameKey = "collect_input_name_info_key";
    public final String mobileKey = "collect_input_mobile_info_key";
    public final View contentView;
    public ClearEditText nameEdit;
    public ClearEditText mobileEdit;
    public TextView vehicleInfoView;
    public ListDropDownEditText systemNameEdit;
    public ListDropDownEditText functionNameEdit;
    public Button uploadButton;
    public TextView exitButton;
    public boolean diagnoseMode;
    /**
     * Path of the collected data file. REQUEST_LOAD parses it, a confirmed exit deletes it, and on
     * failure its ".dat" part is replaced to name the sidecar text file.
     */
    public String fileName;
    /**
     * Together with the next three fields, filled by validateInput, then sent in the upload Bundle
     * or written to the failure sidecar.
     */
    public String userName;
    public String userMobile;
    public String systemName;
    public String functionName;
    public ConfirmDialog3 tipDialog;
    /**
     * Stays null until REQUEST_LOAD returns. Zipping and uploading both read from it.
     */
    public CollectFileInfo fileInfo;
    public int collectSubType = -1;
    /**
     * Set only after a zip succeeds, so it stays null when zipping throws.
     */
    private String zipPath;

    public static ArrayList getSystemNames() {
        return systemNames;
    }

    public static void clearSystemNames() {
        systemNames.clear();
    }

    /**
     * Skips duplicates: adding "ABS" twice leaves one entry.
     */
    public static void addSystemName(String systemName) {
        if (!systemNames.contains(systemName)) {
            systemNames.add(systemName);
        }
    }

    public CollectUploadDialog(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.requester = HttpRequester.getInstance(context);
        configStore = PreferenceStore.getInstance(context);
        setTitle(R.string.data_collection_upload);
        // Diagnose mode only when dataCollectSubType is 1; a value of 0 or a missing key gives the
        // plain mode.
        diagnoseMode = args.getInt("dataCollectSubType", 0) == 1;

        fileName = args.getString("data_collect_file_name");
        collectSubType = args.getInt("dataCollectSubType", 0);
        Logger.info("jdoe", "是否数据采集对话框mLogName：" + fileName + " 采集类型:" + collectSubType);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_input_collect_log_info, null);
        // The dropdowns are looked up only in diagnose mode, so otherwise they stay null.
        // validateInput returns before it touches them when diagnoseMode is false.
        if (diagnoseMode) {
            contentView.findViewById(R.id.view_diagnose_info).setVisibility(
                    View.VISIBLE);
            systemNameEdit = (ListDropDownEditText) contentView.findViewById(R.id.edit_system_name);
            functionNameEdit = (ListDropDownEditText) contentView
                    .findViewById(R.id.edit_function_name);
            systemNameEdit.setView(systemNameEdit);
            functionNameEdit.setView(functionNameEdit);
            systemNameEdit.setEnabled(true);
            functionNameEdit.setEnabled(true);
            systemNameEdit.setList(systemNames);
            String[] itemNames = context.getResources().getStringArray(
                    R.array.data_collect_function_item_array);
            for (String name : itemNames) {
                functionNames.add(name);
            }
            functionNameEdit.setList(functionNames);
        }
        vehicleInfoView = (TextView) contentView.findViewById(R.id.tv_log_vehicle_info);
        exitButton = (TextView) contentView.findViewById(R.id.btn_exit_upload);
        uploadButton = (Button) contentView.findViewById(R.id.btn_start_upload);
        uploadButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        nameEdit = (ClearEditText) contentView.findViewById(R.id.edit_collect_name);
        mobileEdit = (ClearEditText) contentView.findViewById(R.id.edit_collect_mobile);
        nameEdit.setText(configStore.getString(nameKey, ""));
        mobileEdit.setText(configStore.getString(mobileKey, ""));
        // Loads file info in the background with no progress shown. The result reaches
        // showVehicleInfo, which fills the text or closes the dialog.
        requestData(REQUEST_LOAD, false);
        // The dialog cannot be cancelled, so the only way out is the upload flow or the exit
        // confirmation.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View createCustomView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_upload:
                submitUpload();
                break;
            case R.id.btn_exit_upload:
                showExitConfirm();
                break;
        }
        // Runs after the button handling for every click, including the upload and exit buttons.
        super.onClick(v);
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        switch (requestCode) {
            case REQUEST_UPLOAD:
                Bundle b = new Bundle();
                b.putString("userName", this.userName);
                b.putString("userMoblie", this.userMobile);
                b.putString("systemName", this.systemName);
                b.putString("functionName", this.functionName);
                b.putInt("dataCollectSubType", this.collectSubType);
                return new UploadRequest(context).uploadFile(fileInfo, b);
            case REQUEST_ZIP:
                zipLogFile();
                // onSuccess does not read this Boolean. It checks zipPath and whether the file
                // exists instead.
                return zipPath != null;
            case REQUEST_LOAD:
                return CollectFileInfo.fromFile(new File(fileName));
        }
        return null;
    }

    /**
     * The zip name is deviceSN + vehicleSoftname + a 14-digit yyyyMMddHHmmss stamp + ".zip".
     * Exceptions are swallowed, which leaves zipFilePath and zipPath unset so REQUEST_ZIP reports
     * false.
     */
    public final void zipLogFile() {
        // Reset first, so a zip path from an earlier successful attempt is not reused if this
        // attempt throws.
        zipPath = null;
        try {
            // The fixed locale keeps the stamp's digits independent of the device locale.
            final String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
                    .format(new Date(fileInfo.getCreateDate()));
            final String logFile = PathUtils.getCollectZipPath() + "/"
                    + fileInfo.getDeviceSN() + fileInfo.getVehicleSoftname() + date + ".zip";
            ZipUtil.zip(fileInfo.getFullFilePath(), logFile);
            fileInfo.setZipFilePath(logFile);
            zipPath = logFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * null or "" gives "--", and "X" gives "X".
     */
    public final String valueOrDash(String value) {
        return StringUtils.isEmpty(value) ? "--" : value;
    }

    /**
     * Checks run in order: name, mobile present, phone format, then system and function in
     * diagnose mode. The first failure sets errorMessage, which is shown as a toast, and the
     * method returns false. Name and mobile are stored before the diagnose checks, so they persist
     * even if those checks fail.
     */
    public final boolean validateInput() {
        String errorMessage;
        userName = nameEdit.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            // Removes the colon from the label, so a label such as "Name:" joins the "can not be
            // null" text without it.
            errorMessage = context
                    .getString(R.string.data_collection_user_name)
                    .replace(":", "")
                    + context.getString(R.string.content_can_not_null);
        } else {
            userMobile = mobileEdit.getText().toString();
            if (StringUtils.isEmpty(userMobile)) {
                errorMessage = context
                        .getString(R.string.register_hint_phone)
                        + context.getString(R.string.content_can_not_null);
            } else if (!StringUtils.isPhoneNumber(userMobile)) {
                errorMessage = context.getString(R.string.mine_bind_phone_error);
            } else {
                configStore.putString(nameKey, userName);
                configStore.putString(mobileKey, userMobile);
                if (!diagnoseMode) {
                    return true;
                }
                // If known system names exist, the user must pick one; a position of -1 means
                // nothing is selected. If the list is empty, the free text is taken as typed, even
                // when empty.
                if (systemNames.size() > 0) {
                    if (systemNameEdit.getSelectItemPostion() == -1) {
                        errorMessage = context.getString(R.string.data_collection_system_name_tip);
                    } else {
                        systemName = systemNames.get(systemNameEdit.getSelectItemPostion());
                        if (functionNames.size() > 0) {
                            if (functionNameEdit.getSelectItemPostion() == -1) {
                                errorMessage = context
                                        .getString(R.string.data_collection_function_name_tip);
                            } else {
                                functionName = functionNames.get(functionNameEdit
                                        .getSelectItemPostion());
                                return true;
                            }
                        } else {
                            // Function names, when the list is empty, are also taken as free text
                            // with no emptiness check.
                            functionName = functionNameEdit.getText().toString();
                            return true;
                        }
                    }
                } else {
                    systemName = systemNameEdit.getText().toString();
                    if (functionNames.size() > 0) {
                        if (functionNameEdit.getSelectItemPostion() == -1) {
                            errorMessage = context
                                    .getString(R.string.data_collection_function_name_tip);
                        } else {
                            functionName = functionNames.get(functionNameEdit.getSelectItemPostion());
                            return true;
                        }
                    } else {
                        functionName = functionNameEdit.getText().toString();
                        return true;
                    }
                }
            }
        }
        NToast.shortToast(context, errorMessage);
        return false;
    }

    /**
     * Builds one line of brand, then model and year unless simple vehicle info is on, then VIN,
     * separated by two spaces, with "--" for missing values. A null fileInfo closes the dialog
     * instead.
     */
    public final void showVehicleInfo() {
        if (fileInfo != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(getContext().getString(R.string.my_customer_car_brand));
            builder.append(valueOrDash(fileInfo.getVehicleSoftname()));
            builder.append("  ");
            if (!AppUtils.isSimpleVehicleInfo(getContext())) {
                builder.append(getContext().getString(R.string.my_customer_car_model));
                builder.append(valueOrDash(fileInfo.getModel()));
                builder.append("  ");
                builder.append(getContext().getString(R.string.my_customer_car_year));
                builder.append(valueOrDash(fileInfo.getYear()));
                builder.append("  ");
            }
            builder.append(getContext().getString(R.string.my_customer_car_vin));
            builder.append(valueOrDash(fileInfo.getVIN()));
            vehicleInfoView.setText(builder.toString());
        } else {
            closeDialog();
        }
    }

    /**
     * The show flag is passed to HttpRequester, and the results return to this dialog's callbacks.
     */
    public void requestData(int method, boolean show) {
        requester.request(method, show, this);
    }

    /**
     * Every failed upload ends here, including the no-network case. The inputs are written as JSON
     * beside the data file, so "/d/log1.dat" becomes "/d/log1_fun.txt" in diagnose mode or
     * "/d/log1_study.txt" otherwise. The data file is kept, the toast puts the reason before the
     * failure tip, the shared names are cleared, and the dialog closes.
     */
    public final void saveAndShowFailure(String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("userName", this.userName);
            json.put("userMoblie", this.userMobile);
            json.put("systemName", this.systemName);
            json.put("functionName", this.functionName);
            json.put("dataCollectSubType", this.collectSubType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileUtils.writeFile(json.toString(), fileName.replace(".dat", diagnoseMode ? "_fun.txt" : "_study.txt"));
        NToast.longToast(context, reason + context.getString(
                R.string.data_collection_upload_failed_tip,
                context.getString(R.string.data_manager)));
        systemNames.clear();
        dismiss();
    }

    public final void showExitConfirm() {
        // Avoids stacking a second confirmation when exit is pressed again while one is open.
        if (tipDialog != null && tipDialog.isShowing()) return;
        tipDialog = new ConfirmDialog3(context, R.string.drop_collect_upload_trip);
        tipDialog.applyButtonTheme(2);
        tipDialog.setNegativeButton(R.string.no, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        tipDialog.dismiss();
                    }
                });
        tipDialog.setPositiveButton(R.string.yes, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Confirming exit discards the collection: it clears the shared names,
                        // deletes the data file and closes both dialogs.
                        tipDialog.dismiss();
                        getSystemNames().clear();
                        FileUtils.deleteFile(fileName);
                        dismiss();
                    }
                });
        tipDialog.show();
    }

    /**
     * With no network, nothing is zipped, and the failure is saved at once with the
     * network-unavailable text plus ",". Otherwise zipping starts in the background under a
     * loading dialog, and onSuccess continues the flow.
     */
    public final void submitUpload() {
        if (!validateInput())
            return;

        if (NetworkUtils.isNetworkAvailable(context)) {
            requestData(REQUEST_ZIP, false);
            SimpleLoadingDialog.showDefault(context);
            return;
        }
        saveAndShowFailure(context.getString(R.string.common_network_unavailable) + ",");
    }

    @Override
    public void onSuccess(int responseCode, Object returnObj) {
        switch (responseCode) {
            case REQUEST_ZIP:
                SimpleLoadingDialog.dismissDialog(context);
                Logger.info("jdoe", "日志压缩成功");
                // zipPath is null when zipLogFile threw, which this treats the same as a missing
                // file.
                File file = zipPath == null ? null : new File(zipPath);
                // The zip file itself must exist.
                if (file == null || !file.exists()) {
                    NToast.shortToast(context,
                            R.string.diagnosticLog_create_file_err, Gravity.CENTER);
                } else {
                    // Upload is requested only once the zip exists, with the requester's progress
                    // shown.
                    requestData(REQUEST_UPLOAD, true);
                    SimpleLoadingDialog.showDefault(context);
                }
                break;
            case REQUEST_UPLOAD:
                final UploadResponse response = (UploadResponse) returnObj;
                // Only code 10000 counts as success. A null response gives an empty reason; any
                // other code gives the server message plus ",".
                if (response == null || 10000 != response.getCode()) {
                    SimpleLoadingDialog.dismissDialog(context);
                    // Deletes the collect zip location that zipLogFile wrote the archive under.
                    FileUtils.deleteFile(PathUtils.getCollectZipPath());
                    saveAndShowFailure(response == null ? "" : response.getMsg() + ",");
                } else {
                    // On success, both the source data file and the zip location are deleted, and
                    // no sidecar is written.
                    FileUtils.deleteFile(fileInfo.getFullFilePath());
                    SimpleLoadingDialog.dismissDialog(context);
                    FileUtils.deleteFile(PathUtils.getCollectZipPath());
                    NToast.shortToast(context,
                            R.string.collection_data_upload_success);
                    SimpleLoadingDialog.dismissDialog(context);
                    systemNames.clear();
                    dismiss();
                }
                break;
            case REQUEST_LOAD:
                // fileInfo may be null here, and showVehicleInfo then closes the dialog.
                fileInfo = (CollectFileInfo) returnObj;
                showVehicleInfo();
                break;
        }
    }

    @Override
    public void onFailure(int responseCode, int errorCode, Object returnObj) {
        // Only a failed upload saves metadata and closes. A failed zip or load just hides the
        // loading dialog and leaves this dialog open.
        switch (responseCode) {
            case REQUEST_UPLOAD:
                SimpleLoadingDialog.dismissDialog(context);
                FileUtils.deleteFile(PathUtils.getCollectZipPath());
                saveAndShowFailure("");
                break;
            default:
                SimpleLoadingDialog.dismissDialog(context);
        }
    }
}

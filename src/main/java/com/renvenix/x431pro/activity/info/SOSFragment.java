/*
 * Sends a help request built from the device serial number and the problem text the user typed.
 * onActivityCreated binds the views and reads the serial from the bundle. A confirm tap shows a
 * progress dialog and calls request, whose background work runs in doInBackground. The outcome
 * returns to onSuccess or onFailure, and both dismiss the dialog. A success code shows a toast and
 * pops the fragment, and any other outcome maps the response code to a message in
 * showRequestError.
 */
package com.renvenix.x431pro.activity.info;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import modules.app.pro.service.help.request.SerialRequest;
import app.core.diagnose.service.base.BaseResponse;
import app.ui.dialog.DialogUtils;

public class SOSFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * One id routes this single call through onClick, doInBackground and onSuccess.
     */
    private final static int REQUEST_CODE = 3068;

    public EditText userProblemEdit;

    public String serialNo;

    public TextView confirmButton;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before the serial is loaded, and both happen before any tap can reach
        // doInBackground, which reads userProblemEdit.
        bindViews();
        loadSerialNo();
    }

    public final void bindViews() {
        userProblemEdit = (EditText) mContentView.findViewById(R.id.et_user_problem);
        confirmButton = (TextView) mContentView.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    public final void loadSerialNo() {
        // getBundle() is preferred, and fragment arguments are used only when it returns null; the
        // serial is read under key "serialNo".
        Bundle bundle = getBundle();
        if (bundle == null) {
            bundle = getArguments();
        }
        serialNo = bundle.getString("serialNo");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.instant_help);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            DialogUtils.showProgressDialog(mContext);
            // The progress dialog is closed only in onSuccess or onFailure, so each request must
            // end in one of them.
            request(REQUEST_CODE);
        }
    }

    @Override
    public Object doInBackground(int methodId) throws ServiceException {
        switch (methodId) {
            case REQUEST_CODE:
                SerialRequest serialRequest = new SerialRequest(mContext);
                // The text is read from the field when the request runs, so empty input is sent as
                // an empty string.
                return serialRequest.sendHelpRequest(serialNo, userProblemEdit.getText().toString());
            default:
                break;
        }
        return super.doInBackground(methodId);
    }

    @Override
    public void onFailure(int methodId, int errorCode, Object result) {
        // Results can arrive after the fragment is detached; in that case the UI work is skipped,
        // dialog dismissal included.
        if (!isAdded()) {
            return;
        }
        DialogUtils.dismissProgressDialog(mContext);
        super.onFailure(methodId, errorCode, result);
    }

    @Override
    public void onSuccess(int methodId, Object result) {
        if (!isAdded()) {
            return;
        }
        DialogUtils.dismissProgressDialog(mContext);
        BaseResponse response = null;

        switch (methodId) {
            case REQUEST_CODE:
                // A null result and a non-success code both reach showRequestError; a null result
                // leaves response null, which yields the generic message.
                if (result != null) {
                    response = (BaseResponse) result;
                    int code = response.getCode();
                    if (isSuccess(code)) {
                        ToastUtils.showToast(mContext, R.string.send_sucess);
                        popBackStack();
                    } else {
                        showRequestError(response);
                    }
                } else {
                    showRequestError(response);
                }
                break;
        }
        super.onSuccess(methodId, result);
    }

    public final void showRequestError(BaseResponse response) {
        if (response == null) {
            ToastUtils.showToast(mContext,
                    R.string.get_identify_code_fail_prompt_110003);
            return;
        }
        int code = response.getCode();
        int resStrId;
        // Listed codes map to specific messages, e.g. 402 shows serial_invalid; any unlisted code,
        // like a null response, shows the generic failure text.
        switch (code) {
            case 405:
                resStrId = R.string.connector_product_notexists;
                break;
            case 656:
                resStrId = R.string.mine_pin_card_status_0;
                break;
            case 402:
                resStrId = R.string.serial_invalid;
                break;
            case 657:
                resStrId = R.string.get_sub_company_failure;
                break;
            case 663:
                resStrId = R.string.get_email_address_failure;
                break;
            case 400:
                resStrId = R.string.send_email_faulure;
                break;
            case 1:
                resStrId = R.string.feedback_error_tips_658;
                break;
            case 653:
                resStrId = R.string.cy_error_code_tips_662;
                break;
            default:
                resStrId = R.string.get_identify_code_fail_prompt_110003;
                break;
        }
        ToastUtils.showToast(mContext, resStrId);
    }
}

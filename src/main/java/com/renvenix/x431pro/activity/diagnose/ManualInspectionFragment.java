/*
 * Last step of the emission inspection: it shows the stored license plate and uploads the stored
 * inspection record when the user taps submit. The tap disables the button and calls request;
 * doInBackground builds and posts the upload, and onSuccess or onFailure turn the button back on
 * and tell the user the result.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.core.diagnose.service.base.BaseResponse;
import e.i.t.e.FcaTokenResult;

/**
 * Last step of the emission inspection: shows the plate and sends the inspection record kept by
 * the earlier steps to the inspection station.
 */
public class ManualInspectionFragment extends BaseFragment {

    public static final int REQUEST_SUBMIT = 1;
    public static final String ACTION_KEY = "emission_inspection_action";
    /**
     * Fallback upload address, used when the action lookup for ACTION_KEY gives an empty string.
     */
    public static final String DEFAULT_URL = "https://service.example/v2/emission/inspection/upload";

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manual_inspection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.manual_inspection);
        ((TextView) mContentView.findViewById(R.id.tv_inspection_plate))
                .setText(PreferenceStore.getInstance(mContext).getString("vehicle_license_plate", ""));
        mContentView.findViewById(R.id.btn_submit_inspection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second tap from sending the record twice while the
                // upload is still running.
                v.setEnabled(false);
                request(REQUEST_SUBMIT);
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        BaseService service = new BaseService(mContext);
        String url = service.getActionUrl(ACTION_KEY);
        RequestParams params = new RequestParams();
        // The record is the JSON held by FcaTokenResult; with no record an empty JSON object "{}"
        // is sent.
        String record = FcaTokenResult.getInstance().getJson();
        params.put("data", record == null ? "{}" : record);
        // The stored "examination" number goes along as a string, "0" when it was never saved.
        params.put("examination", String.valueOf(PreferenceStore.getInstance(mContext).getInt("examination", 0)));
        return service.fromJson(service.httpManager.post(url.isEmpty() ? DEFAULT_URL : url, params), BaseResponse.class);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The reply can arrive after the fragment was removed, so nothing touches the view then.
        if (!isAdded()) {
            return;
        }
        mContentView.findViewById(R.id.btn_submit_inspection).setEnabled(true);
        if (result instanceof BaseResponse && ((BaseResponse) result).isSuccess()) {
            ToastUtils.showToast(mContext, R.string.manual_inspection_sent);
            // Only a BaseResponse that reports success closes this step; any other result keeps
            // the page so the user can send again.
            popBackStack();
        } else {
            ToastUtils.showToast(mContext, R.string.manual_inspection_failed);
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // When the fragment is no longer added, the failure is dropped entirely, including the
        // base handling.
        if (isAdded()) {
            mContentView.findViewById(R.id.btn_submit_inspection).setEnabled(true);
            super.onFailure(requestCode, errorCode, result);
        }
    }
}

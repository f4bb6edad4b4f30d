/*
 * Lets the user edit a sub-account's remark and end date and send both to the server. The
 * constructor inflates the layout, fills it from the given UserInfo through bindViews and shows
 * both dialog buttons. Tapping the date text or icon opens a date picker that writes the chosen
 * day back into subUser. Confirm copies the remark into subUser and starts request 2103061, which
 * HttpRequester runs through doInBackground before calling onSuccess or onFailure here. On success
 * the dialog closes and, if a Handler was set, sends it message 2009231.
 */
package app.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.Calendar;

import app.core.main.feature.user.api.RegisterApi;
import app.base.main.network.data.bean.UserInfo;
import app.core.diagnose.service.base.BaseResponse;
import app.utils.Utils;
import app.core.common.net.exception.ServiceException;
import app.common.http.HttpRequester;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.util.ToastUtils;

/**
 * 功能：显示编辑子账号备注信息弹框
 */
public class SubUserEditDialog extends BaseDialog implements NetworkCallback {

    public View rootView;
    public TextView subUserNameView;
    public EditText remarkEdit;
    public TextView endDateView;
    public ImageView endDateIcon;

    public UserInfo subUser;
    public DatePickerDialog datePicker;
    public RegisterApi subUserApi;
    public Context context;
    public Handler resultHandler;

    public SubUserEditDialog(Context context, UserInfo subUser) {
        super(context);
        this.context = context;
        this.subUser = subUser;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_modify_sub_user_info, null);

        setTitle(R.string.tip_txt);
        bindViews();
        subUserApi = new RegisterApi(this.context);
        getPositiveButton().setVisibility(View.VISIBLE);
        getNegativeButton().setVisibility(View.VISIBLE);
        getNegativeButton().setText(R.string.cancel);
        getPositiveButton().setText(R.string.common_confirm);
        applyButtonTheme(2);
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    /**
     * Must run after rootView is inflated. It registers this dialog as the click listener for both
     * date views, and onClick routes those clicks to the picker.
     */
    public final void bindViews() {
        subUserNameView = (TextView) rootView.findViewById(R.id.tv_sub_user_name);
        endDateView = (TextView) rootView.findViewById(R.id.tv_end_date);
        endDateView.setOnClickListener(this);
        endDateIcon = (ImageView) rootView.findViewById(R.id.iv_end_date);
        endDateIcon.setOnClickListener(this);
        subUserNameView.setText(subUser.getSubName());
        // An end time of zero or less leaves the date text as laid out. A valid sub-account shows
        // the date in the theme's normal text colour, otherwise in grey_01.
        if (subUser.getEndTime() > 0) {
            endDateView.setText(Utils.formatTime(subUser.getEndTime(), "yyyy-MM-dd"));
        }
        endDateView.setTextColor(subUser.isValid() ?
                Utils.getAttrColor(context, R.attr.setting_normal_text_color) : context.getResources().getColor(R.color.grey_01));

        remarkEdit = rootView.findViewById(R.id.et_remark_name);
        if (!TextUtils.isEmpty(subUser.getMainName())) {
            remarkEdit.setText(subUser.getMainName());
        }

    }

    public final void saveRemark() {
        // Writes the remark into subUser before the request, so the object keeps the new name even
        // if the update later fails.
        subUser.setMainName(remarkEdit.getText().toString());
        startRequest(2103061);
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        Object obj = null;
        switch (requestCode) {
            case 2103061: {
                obj = subUserApi.updateSubUser(subUser.getSubCc(), subUser.getEndTime(), subUser.getId(), subUser.getMainName());
                break;
            }

            default:
                break;
        }
        return obj;
    }

    public final void startRequest(int code) {
        HttpRequester.getInstance(context).request(code, true, this);
    }

    public void showEndDatePicker() {
        // Only the first call's Calendar is used. The picker and its listener are built once and
        // keep it, so the initial date shown is one year after that first call.
        final Calendar selectedDate = Calendar.getInstance();

        final Calendar min = Calendar.getInstance();
        final Calendar max = Calendar.getInstance();
        // The allowed range is recomputed on each show, from now to three years ahead.
        max.add(Calendar.YEAR, 3);

        if (datePicker == null) {
            datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Stores the chosen day at 23:58; seconds and milliseconds come from when the
                    // Calendar was created.
                    selectedDate.set(year, monthOfYear, dayOfMonth, 23, 58);
                    subUser.setEndTime(selectedDate.getTimeInMillis());
                    endDateView.setText(Utils.formatTime(selectedDate.getTimeInMillis() , "yyyy-MM-dd"));
                }
            }, selectedDate.get(Calendar.YEAR) + 1,
                    selectedDate.get(Calendar.MONTH),
                    selectedDate.get(Calendar.DAY_OF_MONTH));
        }
        datePicker.getDatePicker().setMaxDate(max.getTimeInMillis());
        datePicker.getDatePicker().setMinDate(min.getTimeInMillis());
        datePicker.show();
    }

    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onClick(View v) {
        // Handles the button ids here instead of calling super.onClick: button1 saves, and button2
        // closes without saving.
        switch (v.getId()) {
            case R.id.iv_end_date:
            case R.id.tv_end_date:
                showEndDatePicker();
                break;
            case R.id.button1:
                saveRemark();
                break;
            case R.id.button2:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object msg) {
        // Results that arrive after the dialog has closed are dropped, including the progress
        // dismissal.
        if (!isShowing()){
            return;
        }
        DialogUtils.dismissProgressDialog(context);

        // -999 and -200 show the network-error toast and -400 shows the unavailable toast; any
        // other code shows nothing.
        switch (errorCode) {
            case -999: {
                if (context != null) {
                    ToastUtils.showToast(context, R.string.common_network_error);
                }
                break;
            }
            case -200: {
                if (context != null) {
                    ToastUtils.showToast(context, R.string.common_network_error);
                }
                break;
            }
            case -400: {
                if (context != null) {
                    ToastUtils.showToast(context, context.getString(R.string.common_network_unavailable));
                }
                break;
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (!isShowing()){
            return;
        }
        DialogUtils.dismissProgressDialog(context);
        switch (requestCode) {
            case 2103061: {
                // A null result does nothing, and a failed response keeps the dialog open so the
                // user can retry.
                if (result != null) {
                    boolean isSuccess = ((BaseResponse) result).isSuccess();
                    if (isSuccess) {
                        dismiss();
                        if (resultHandler != null) {
                            resultHandler.sendEmptyMessage(2009231);
                        }
                    } else {
                        ToastUtils.showToast(context, R.string.modify_sub_user_failure);
                    }
                }
                break;
            }
        }
    }
}

/*
 * Shows a dialog that lists the chosen parts, asks for a contact name, a phone number and a
 * validity period, and publishes them through FittingsApi.releaseParts. onCreate inflates one row
 * per PartItem and starts a background thread that fetches the account's mobile number to prefill
 * the phone field. The publish button validates the input and shows a progress dialog. The
 * callback then either closes this dialog on success or leaves it open with an error toast.
 */
package fittings.release;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.main.feature.user.api.RegisterApi;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ReleaseFittingsDialog extends BaseDialog {
    /**
     * Inflated in createCustomView and used in onCreate for every view lookup, so it must be set
     * before onCreate reads it.
     */
    public View contentView;
    public TextView tv_brand, tv_model, tv_year;
    public LinearLayout ll_fittings_list;
    public EditText et_name, et_phone;
    public RadioGroup rg_time;

    public String model;
    public String year;
    public String brand;
    public String fault_code;
    /**
     * Taken from the constructor's modules argument and sent as the module field of the release
     * request.
     */
    public String module;
    /**
     * The same list reference is rendered in onCreate and passed to releaseParts. onCreate
     * iterates it, so it must be non-null, which showReleaseDialog checks.
     */
    public List<PartsGroup.PartItem> list = null;

    public ReleaseFittingsDialog(Activity activity, String brand, String model, String year, String fault_code, String modules, List<PartsGroup.PartItem> list) {
        super(activity);
        this.brand = brand;
        this.model = model;
        this.year = year;
        this.fault_code = fault_code;
        this.module = modules;
        this.list = list;
    }

    /**
     * Prefixes the message and hands it to FittingsApi.log, whose body is empty.
     */
    public static void logDialog(String msg) {
        FittingsApi.log("ReleaseFittingsReqDialog---" + msg);
    }

    /**
     * Static forwarders called from the anonymous inner classes; each only delegates to the
     * matching member of the given dialog.
     */
    public static Activity activityOf(ReleaseFittingsDialog dialog) {
        return dialog.resolveActivity();
    }

    public static void onPublishClick(ReleaseFittingsDialog dialog) {
        dialog.publish();
    }

    public static EditText getPhoneEdit(ReleaseFittingsDialog dialog) {
        return dialog.et_phone;
    }

    /**
     * Does nothing when activity or list is null; an empty list still opens the dialog, with no
     * rows.
     */
    public static void showReleaseDialog(Activity activity, String brand, String model, String year, String fault_code, String modules, List<PartsGroup.PartItem> list) {
        logDialog("start---activity=" + activity + ", brand=" + brand + ", model=" + model + ", year=" + year + ", faultCode=" + fault_code + ", system=" + modules + ", list=" + list);
        if (activity != null && list != null) {
            ReleaseFittingsDialog dialog = new ReleaseFittingsDialog(activity, brand, model, year, fault_code, modules, list);
            dialog.show();
        }
    }

    @Override
    public View createCustomView() {
        contentView = View.inflate(this.getContext(), R.layout.release_fittings_req, null);
        return contentView;
    }

    /**
     * Unwraps a ContextWrapper once and casts its base context to Activity, and a context that is
     * not a ContextWrapper yields null. releaseParts uses the result for its runOnUiThread calls,
     * and so does the phone prefill thread.
     */
    public final Activity resolveActivity() {
        Context context;
        if (getContext() instanceof ContextWrapper) {
            context = ((ContextWrapper) getContext()).getBaseContext();
        } else if (getContext() instanceof Activity) {
            context = getContext();
        } else {
            return null;
        }
        return (Activity) context;
    }

    public final void publish() {
        logDialog("release()");
        // Input is trimmed, so a name of only spaces counts as empty and stops publishing with a
        // toast; the name is checked before the phone.
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getContext(), R.string.please_input_name);
            return;
        }
        String mobile = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(getContext(), R.string.please_input_phone);
            return;
        }
        // Validity in days as text. It is "1" unless another period button is checked; for
        // example, rb_7_days gives "7", which becomes valid_date in the request.
        String time = "1";
        switch (rg_time.getCheckedRadioButtonId()) {
            case R.id.rb_2_days:
                time = "2";
                break;
            case R.id.rb_7_days:
                time = "7";
                break;
            case R.id.rb_30_days:
                time = "30";
                break;
            default:
                break;
        }
        // The progress dialog is dismissed in both callbacks, which FittingsApi delivers on the UI
        // thread.
        DialogUtils.showProgressDialog(getContext());
        FittingsApi.releaseParts(resolveActivity(), FittingsApi.getVin(), fault_code, module, name, mobile, time, list, new FittingsApi.Callback() {
            @Override
            public void onSuccess() {
                DialogUtils.dismissProgressDialog(getContext());
                // Only success closes this dialog; on failure it stays open, so the user can
                // publish again with the same input.
                dismiss();
                ToastUtils.showToast(getContext(), R.string.release_success);
            }

            @Override
            public void onFailure(String error) {
                DialogUtils.dismissProgressDialog(getContext());
                ToastUtils.showToast(getContext(), getContext().getString(R.string.release_failure) + "\n" + error);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.release_fittings_req);

        setPositiveButton(R.string.btn_publish, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick(ReleaseFittingsDialog.this);
            }
        });
        setNegativeButton(R.string.btn_canlce, true, null);

        // These lookups rely on contentView having been inflated by createCustomView, and each id
        // must exist in release_fittings_req.
        tv_brand = (TextView) contentView.findViewById(R.id.tv_brand);
        tv_model = (TextView) contentView.findViewById(R.id.tv_model);
        tv_year = (TextView) contentView.findViewById(R.id.tv_year);
        ll_fittings_list = (LinearLayout) contentView.findViewById(R.id.ll_fittings_list);
        et_name = (EditText) contentView.findViewById(R.id.et_name);
        et_phone = (EditText) contentView.findViewById(R.id.et_phone);
        rg_time = (RadioGroup) contentView.findViewById(R.id.rg_period);

        tv_brand.setText(getContext().getString(R.string.brand__, brand));
        tv_model.setText(getContext().getString(R.string.model__, model));
        tv_year.setText(getContext().getString(R.string.year__, year));

        // Adds one item_fittings_info row per PartItem, in list order; Glide loads each icon
        // string into its row's image asynchronously.
        for (final PartsGroup.PartItem item : list) {
            View itemView = View.inflate(getContext(), R.layout.item_fittings_info, null);

            Glide.with(getContext()).load(item.getIcon()).into((ImageView) itemView.findViewById(R.id.img));
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(getContext().getString(R.string.fittings_name__, item.getSname()));
            ((TextView) itemView.findViewById(R.id.tv_no)).setText(getContext().getString(R.string.fittings_no__, item.getOe()));
            ((TextView) itemView.findViewById(R.id.tv_price)).setText("¥" + item.getPrice());

            ll_fittings_list.addView(itemView);
        }

        // Prefill the phone field with the account's mobile number
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getUserInfo runs synchronously on this background thread. Any exception,
                // including a null anywhere in the getData and getMobile chain, is printed and the
                // phone field is left as it is.
                try {
                    final String phone = new RegisterApi(getContext()).getUserInfo(LocaleUtils.getLanguage(), null).getData().getMobile();
                    if (!TextUtils.isEmpty(phone)) {
                        activityOf(ReleaseFittingsDialog.this).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Fills the phone only while the dialog is still showing and the
                                // field is still empty, so anything the user typed in the meantime
                                // is kept.
                                if (isShowing() && TextUtils.isEmpty(getPhoneEdit(ReleaseFittingsDialog.this).getText())) {
                                    getPhoneEdit(ReleaseFittingsDialog.this).setText(phone);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

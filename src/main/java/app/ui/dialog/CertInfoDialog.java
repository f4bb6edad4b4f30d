/*
 * Shows a modal form that collects one contact value (phone or email, depending on region) and a
 * locale, and writes them into the stored device certificate record. The constructor inflates the
 * layout and prefills it from the stored record through initCertViews. It also registers on the
 * activity event bus, so the locale chosen in the country picker activity comes back through
 * onEvent and setLocale. The save button reloads the record, validates only the visible contact
 * field, copies in the locale codes, saves and dismisses. A validation failure shows a toast and
 * leaves the dialog open, and the bus registration is dropped when the dialog leaves the window.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.mine.CountryLocalActivity;
import com.renvenix.x431pro.widget.ClearEditText;

import java.util.Locale;

import app.cert.online.CertDataUtils;
import e.i.v.f.o0.certmodel.DeviceCertData;
import app.util.AppUtils;
import app.util.StringUtils;
import app.core.common.util.ToastUtils;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;
import app.core.event.type.ActivityEvent;

public class CertInfoDialog extends BaseDialog implements EventListener {
    
    private View rootView = null;
    private ClearEditText phoneInput;
    private ClearEditText emailInput;

    private TextView phoneTitle;
    private TextView emailTitle;
    private TextView languageText;
    private TextView areaText;
    private Context context;

    /**
     * The locale whose country and language get saved. It starts as the stored record's locale and
     * is replaced by each picker result. initCertViews and openCountryPicker both dereference it,
     * so the stored record must supply a non-null locale.
     */
    private Locale selectedLocale;
    
    public CertInfoDialog(final Context context) {
        super(context);
        this.context = context;
        setTitle(R.string.complete_user_info_title);
        // Inflated with no parent and returned by createCustomView, so it must exist before
        // initCertViews looks up views inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_input_cert_info, null);
        
        getPositiveButton().setText(R.string.print_save_txt);
        // The dialog itself is the listener, and onClick treats R.id.button1 as the save case.
        getPositiveButton().setOnClickListener(this);
        getPositiveButton().setVisibility(View.VISIBLE);
        
        initCertViews();
        // Back and outside taps are both blocked, so within this class only a successful save
        // dismisses the form.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Subscribes to the single event type that onEvent checks for; the matching unregister
        // happens in onDetachedFromWindow.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[] { 10066329 });

    }

    public void initCertViews() {
        phoneTitle = rootView.findViewById(R.id.tv_phone_title);
        phoneInput = rootView.findViewById(R.id.et_phone);
        emailTitle = rootView.findViewById(R.id.tv_email_title);
        emailInput = rootView.findViewById(R.id.et_email);
        languageText = rootView.findViewById(R.id.tv_language);
        areaText = rootView.findViewById(R.id.tv_area);

        // Only non-empty stored values are copied in, so a blank stored phone or email never
        // overwrites the field's current text.
        DeviceCertData certData = CertDataUtils.loadCertData();
        if (!TextUtils.isEmpty(certData.getPhone())) {
            phoneInput.setText(certData.getPhone());
        }

        if (!TextUtils.isEmpty(certData.getEmail())) {
            emailInput.setText(certData.getEmail());
        }

        // Exactly one contact field stays visible. saveCertInfo decides what to validate by this
        // visibility, so the hidden field is neither checked nor overwritten.
        if (AppUtils.isPhoneRegion(context)) {
            emailTitle.setVisibility(View.GONE);
            emailInput.setVisibility(View.GONE);
        } else {
            phoneTitle.setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
        }


        // The language label shows the system default locale, while the area label below shows the
        // stored locale's country.
        Locale defaultLocale = Locale.getDefault(); 
        if (!TextUtils.isEmpty(defaultLocale.getDisplayLanguage())) {
            languageText.setText(defaultLocale.getDisplayLanguage());
        } 
        selectedLocale = certData.getLocale();
        if (!TextUtils.isEmpty(selectedLocale.getDisplayCountry())) {
            areaText.setText(selectedLocale.getDisplayCountry());
        }

        areaText.setOnClickListener(this);

    }

    /**
     * Receives the picker result from onEvent. If the display country is empty, the label keeps
     * its old text even though the locale itself is replaced.
     */
    private void setLocale(Locale locale) {
        selectedLocale = locale;
        if (!TextUtils.isEmpty(selectedLocale.getDisplayCountry())) {
            areaText.setText(selectedLocale.getDisplayCountry());
        }
    }


    @Override
    public View createCustomView() {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts from a fresh load, so record fields that this form does not edit are saved back
     * unchanged.
     */
    private void saveCertInfo() {
        DeviceCertData certData = CertDataUtils.loadCertData();
        // Example: in a phone region with an empty input, the first toast shows and nothing is
        // saved. With a valid number the phone is set, and the email branch is skipped because
        // that field is GONE.
        if (phoneInput.getVisibility() == View.VISIBLE) {
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(context, R.string.mine_et_mobile_phone_Prompt);
                return;
            } else if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showToast(context, R.string.mine_bind_phone_error);
                return;
            } else {
                certData.setPhone(phone);
            }
        }
        if (emailInput.getVisibility() == View.VISIBLE) {
            String email = emailInput.getText().toString();
            if (TextUtils.isEmpty(email)) {
                ToastUtils.showToast(context, R.string.mine_et_email_prompt);
                return;
            }
            else if (!StringUtils.isEmail(email)) {
                ToastUtils.showToast(context, R.string.mine_bind_email_error);
                return;
            } else {
                certData.setEmail(email);
            }
        }
        // Stores the locale's ISO codes; for example, a US English locale gives area code "US" and
        // language code "en".
        if (selectedLocale != null) {
            certData.setAreaCode(selectedLocale.getCountry());

            certData.setLanCode(selectedLocale.getLanguage());
        }
        CertDataUtils.saveCertData(certData);
        dismiss();
    }

    /**
     * Passes the current country code as "area_code". The picker's answer arrives later over the
     * event bus, not as an activity result.
     */
    private void openCountryPicker() {
        Intent intent = new Intent(context, CountryLocalActivity.class);
        intent.putExtra("area_code", selectedLocale.getCountry());
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before they can save twice or open two pickers.
        if( StringUtils.isFastClick() ) return;
        switch (v.getId()) {
            case R.id.button1:
                saveCertInfo();
                break;
            case R.id.tv_area:
                openCountryPicker();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /** Saved and closed, or left with its activity: the bus lets it go. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance(ActivityEvent.class).unregister(this);
    }

    @Override
    public void onEvent(Object sender, int eventType, Object... paramVarArgs) {
        // Only the registered event type is handled, and the first extra argument is cast to the
        // chosen Locale.
        if (eventType == 10066329 && paramVarArgs != null) {
            setLocale((Locale) paramVarArgs[0]);
        }
    }
}

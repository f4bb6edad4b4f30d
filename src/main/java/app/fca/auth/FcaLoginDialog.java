/*
 * Builds a login dialog that cannot be cancelled and collects an account, a password and, when the
 * caller passes region 3, a region picked from two list items. The constructor inflates the layout
 * and wires the registration and forgot-password links to open URLs with a VIEW intent. It also
 * wires both help controls to open a PDF guide and restores the last picked region from
 * preferences. Callers must call setUrls before a link is tapped and may prefill the fields with
 * fillCredentials. They check validateInput before reading getAccount, getPassword and getRegion.
 */
package app.fca.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.BaseDialog;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.info.PdfSearchActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ListDropDownEditText;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.ui.DropDownView;

import java.io.File;
import java.util.ArrayList;

/**
 * FCA账号在线登录Dialog
 *
 */
public class FcaLoginDialog extends BaseDialog {
    private Context context;
    private View rootView;
    private final String guideFileName = "AutoAuth_Guide_WebPortal.pdf";
    private String forgotUrl;
    private String registUrl;
    private String savedAccount;
    private String savedPassword;
    private String extraInfo = "";

    private ClearEditText accountEdit;
    private ClearEditText passwordEdit;
    private TextView registText;
    private TextView helpText;
    private TextView forgotPasswordText;
    /**
     * Region number: 1 for the first list item, 2 for the second, and 3 for none chosen yet, which
     * validateInput rejects.
     */
    private int region;
    private ListDropDownEditText regionSelect;
    private ArrayList<String> regionList;

    /**
     * A regionFromConfig of 3 shows the picker and takes the region from the stored preference;
     * any other value is used as the region directly and hides the picker.
     */
    public FcaLoginDialog(Context context, int regionFromConfig) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_fca_login_dialog, null);

        // helpButton comes from the base dialog; it is made visible here and, like helpText, opens
        // the guide file.
        helpButton.setVisibility(View.VISIBLE);
        accountEdit = (ClearEditText) rootView.findViewById(R.id.edit_fca_account);
        passwordEdit = (ClearEditText) rootView.findViewById(R.id.edit_fca_password);
        registText = (TextView) rootView.findViewById(R.id.tv_fca_regist);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.tv_fca_password);
        helpText = (TextView) rootView.findViewById(R.id.btn_fca_help);

        setTitle(R.string.fca_login_title);
        //Dialog不可在被该窗口覆盖的区域Touch或点击后取消
        setCanceledOnTouchOutside(false);
        //Dialog不可通过点击返回键取消
        setCancelable(false);

        // registUrl and forgotUrl are read at click time, not now, so setUrls may run after
        // construction but must run before a tap; until then they are null.
        registText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl(registUrl);
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(forgotUrl);
            }
        });

        //添加下划线
        registText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registText.getPaint().setAntiAlias(true);//抗锯齿
        forgotPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordText.getPaint().setAntiAlias(true);//抗锯齿
        helpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpText.getPaint().setAntiAlias(true);//抗锯齿


        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuideFile(guideFileName);
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuideFile(guideFileName);
            }
        });


        regionSelect = (ListDropDownEditText) rootView.findViewById(R.id.edit_select_region);
        if (regionFromConfig == 3) {
            // The stored value defaults to 3, so a first-time user must pick a region before
            // validateInput passes.
            region = PreferenceStore.getInstance(this.context).getInt("NISSAN_SGW_region", 3);
            regionList = new ArrayList<>();
            regionList.add(context.getString(R.string.diagnose_europe_title));
            regionList.add(context.getString(R.string.region_america));
            regionSelect.setView(regionSelect);
            regionSelect.setList(regionList);
            regionSelect.setVisibility(View.VISIBLE);
            regionSelect.setSelectItemCallBack(new DropDownView.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position, String value) {
                    Logger.info("devtag", "选择了第:" + regionSelect.getSelectItemPostion() + " position" + position + " value:" + value);
                    // List positions start at 0 while regions start at 1: choosing the second item
                    // (position 1) stores region 2 at once, before the dialog is confirmed.
                    region = position + 1;
                    PreferenceStore.getInstance(context).putInt("NISSAN_SGW_region", region);
                }
            });
            // Preselects the saved item, so a saved 2 selects position 1; with 3 nothing is
            // preselected.
            if (region != 3) {
                regionSelect.setSelectItemPostion(region - 1);
            }
        }else {
            region = regionFromConfig;
            regionSelect.setVisibility(View.GONE);
        }

        // The base title set above is hidden here; the layout's own sub-title view is shown
        // instead.
        setTitleVisible(false);
        rootView.findViewById(R.id.view_sub_title).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.image_autoauth_icon).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view_registration).setVisibility(View.VISIBLE);
        // Only the mail-to row is hidden; the account, password and registration views are forced
        // visible whatever the layout's defaults.
        rootView.findViewById(R.id.view_mail_to).setVisibility(View.GONE);
        accountEdit.setVisibility(View.VISIBLE);
        passwordEdit.setVisibility(View.VISIBLE);

    }

    /**
     * Keeps the passed values and prefills the two input fields; the third argument is only
     * stored.
     */
    public void fillCredentials(String account, String password, String accessToken) {
        savedAccount = account;
        savedPassword = password;
        extraInfo = accessToken;
        accountEdit.setText(account);
        passwordEdit.setText(password);
    }

    /**
     * Expects at least two entries: index 0 is the registration link, index 1 the forgot-password
     * link.
     */
    public void setUrls(String[] urls) {
        registUrl = urls[0];
        forgotUrl = urls[1];
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    /**
     * Does nothing, with no message, when the network is unavailable; otherwise starts a VIEW
     * intent on the parsed URL with the dialog's context.
     */
    private void openUrl(String url) {
        if(!NetworkUtils.isNetworkAvailable(context)){
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        context.startActivity(intent);
    }


    /**
     * Checks in order account, password, region; the first failing check shows its toast and
     * returns false, so at most one message appears.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(accountEdit.getText().toString())) {
            ToastUtils.showToast(context, R.string.login_input_username);
            return false;
        }
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            ToastUtils.showToast(context, R.string.login_input_password);
            return false;
        }
        if (region == 3) {
            // Builds the message by inserting the region label, with any colon removed, into the
            // not_empty template.
            ToastUtils.showToast(context, context.getString(R.string.not_empty, context.getString(R.string.region).replace(":", "")));
            return false;
        }
        return true;
    }

    /**
     * Looks for the guide directly under the app's root path; when it is absent, only a toast is
     * shown.
     */
    private void openGuideFile(String fileName) {
        File file = new File(FileUtils.getRootPath(), fileName);
        if (!file.exists()) {
            ToastUtils.showToast(context, context.getString(R.string.file_unexists));
            return;
        }

        String path = file.getAbsolutePath();
        Intent intent = new Intent(context, PdfSearchActivity.class);

        // The viewer gets the absolute path plus fixed options: an empty remote report URL, no
        // extra button and the home control hidden.
        intent.putExtra("file_path", path);
        intent.putExtra("docType", 5);
        intent.putExtra("remoteReportURL", "");
        intent.putExtra("isShowBtn", false);
        intent.putExtra("is_hide_home", true);

        context.startActivity(intent);
    }

    /**
     * Returns 3 when the picker is shown and nothing has been chosen or stored.
     */
    public int getRegion() {
        return region;
    }

    /**
     * Reads the current field text, so edits made after fillCredentials are returned rather than
     * the prefilled value.
     */
    public String getAccount() {
        return accountEdit.getText().toString();
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }
}

/*
 * Implements a login dialog with three modes held in loginMode: 0 shows only a region dropdown,
 * while 1 and 2 show account and password fields with different help PDFs, links, titles and
 * hints. The starting mode comes from the "FCA_region" preference. The dropdown is built only in
 * mode 0 and switches modes through the show*Mode methods, each of which sets every mode-dependent
 * field and view visibility. Callers supply link strings through setAccountDefaults and prefill
 * values through updateAccountInfo, which re-applies the current mode. They then read
 * getLoginMode, validateLogin and the input getters, because nothing here stores the result.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.info.PdfSearchActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ListDropDownEditText;

import java.io.File;
import java.util.ArrayList;

import app.ui.DropDownView;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.util.StringUtils;

public class FcaLoginDialog extends BaseDialog {
    private ListDropDownEditText regionSelector;
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private TextView registerButton;
    private TextView forgotButton;
    private ImageView mailToButton;
    private TextView messageTip;
    private TextView helpButton2;
    private TextView mailToMessage;
    private String mailToAddress;
    private int loginMode; // 0: region select; 1: autoauth; 2: FCA
    private View rootView;
    private Context appContext;
    private ArrayList<String> regionList;

    /**
     * Per-mode link strings from setAccountDefaults; the pair for the active mode is copied into
     * loginAccount and loginPassword when that mode is shown.
     */
    private String autoAuthUser;
    private String autoAuthPassword;
    private String fcaUser;
    private String fcaPassword;
    /**
     * The strings the register and forgot links open as URLs. They stay null until a mode 1 or 2
     * view is applied after setAccountDefaults has run.
     */
    private String loginAccount;
    private String loginPassword;
    /**
     * Prefill values from updateAccountInfo. The first pair fills the fields in mode 1 and the
     * saved pair fills them in mode 2, so switching modes swaps the field text.
     */
    private String inputAccount;
    private String inputPassword;
    private String savedAccount;
    private String savedPassword;
    private String currentPdfName;
    private final String autoAuthPdfName = "AutoAuth_Guide_WebPortal.pdf";
    private final String europeFcaPdfName = "europe-fca.pdf";
    /**
     * Appended after "SN:" in the tip text set by mode 1; it stays empty until updateAccountInfo
     * supplies it.
     */
    private String serialNumber = "";
    /**
     * When false, the America entry is omitted and every later dropdown position shifts down by
     * one; the selection switch below maps positions accordingly.
     */
    private boolean americaEnabled = true;

    public FcaLoginDialog(Context context) {
        super(context);
        appContext = context;
        // A stored 0, or no stored value at all, means no region is known yet, so the dropdown is
        // built below.
        loginMode = PreferenceStore.getInstance(appContext).getInt("FCA_region", 0);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_fca_login_dialog, null);
        // helpButton is inherited. Its final visibility is set by whichever mode refreshMode
        // applies at the end of the constructor.
        helpButton.setVisibility(View.VISIBLE);
        accountInput = rootView.findViewById(R.id.edit_fca_account);
        passwordInput = rootView.findViewById(R.id.edit_fca_password);
        registerButton = (TextView) rootView.findViewById(R.id.tv_fca_regist);
        forgotButton = (TextView) rootView.findViewById(R.id.tv_fca_password);
        mailToButton = (ImageView) rootView.findViewById(R.id.btn_mail_to);
        messageTip = (TextView) rootView.findViewById(R.id.tv_fca_message_tip);
        helpButton2 = (TextView) rootView.findViewById(R.id.btn_fca_help);
        mailToMessage = (TextView) rootView.findViewById(R.id.tv_mail_to_message);
        setTitle(R.string.fca_login_title);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The lambdas read the field at click time, so they use whatever string the current mode
        // copied in, not the null value present now.
        registerButton.setOnClickListener(v -> openBrowser(loginAccount));

        forgotButton.setOnClickListener(v -> openBrowser(loginPassword));

        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
        // switched back on afterwards.
        registerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerButton.getPaint().setAntiAlias(true);
        forgotButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotButton.getPaint().setAntiAlias(true);

        helpButton2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpButton2.getPaint().setAntiAlias(true);

        // Both help controls open the current mode's PDF name, which is the empty string in mode
        // 0.
        helpButton.setOnClickListener(v -> openPdf(currentPdfName));
        helpButton2.setOnClickListener(v -> openPdf(currentPdfName));

        regionSelector = rootView.findViewById(R.id.edit_select_region);
        // The dropdown is configured only when the dialog opens in mode 0. checkRegionSelected
        // consults it only while loginMode is 0.
        if (loginMode == 0) {
            regionList = new ArrayList<>();
            if( americaEnabled ) {
                regionList.add(context.getString(R.string.region_america));
            }
            regionList.add(context.getString(R.string.diagnose_europe_title));
            regionList.add(context.getString(R.string.other_name));
            regionSelector.setView(regionSelector);
            regionSelector.setList(regionList);
            regionSelector.setVisibility(View.VISIBLE);
            regionSelector.setSelectItemCallBack(new DropDownView.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position, String name) {
                    // Positions follow the list built above. With America enabled, 0 goes to mode
                    // 1, 1 goes to mode 2, and 2 ("other") goes back to mode 0. Without it, the
                    // list has two entries: 0 goes to mode 2 and 1 ("other") goes to mode 0.
                    switch (position) {
                        case 0:
                            if( !americaEnabled ) {
                                showFcaLoginMode();
                                break;
                            }
                            showAutoAuthMode();
                            break;
                        case 1:
                            if( !americaEnabled ) {
                                showRegionSelectMode();
                                break;
                            }
                            showFcaLoginMode();
                            break;
                        case 2:
                            showRegionSelectMode();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Uses the address passed to updateAccountInfo, which is null before that call.
        mailToButton.setOnClickListener(v -> {
            StringUtils.sendEmail(appContext, new String[] { mailToAddress }, appContext.getString(R.string.fca_email_subject));
        });

        // Makes the views match the starting loginMode before any caller data has arrived.
        refreshMode();
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    public String getAccountText() {
        return accountInput.getText().toString();
    }

    public String getPasswordText() {
        return passwordInput.getText().toString();
    }

    public int getLoginMode() {
        return loginMode;
    }

    /**
     * Does nothing without a network; otherwise it hands the string to whatever app handles
     * ACTION_VIEW for that URI.
     */
    private void openBrowser(String url) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        appContext.startActivity(intent);
    }

    /**
     * In mode 2 the title, tip and mail-to row are shown, the sub-title, icon and registration
     * links are hidden, and the fields are filled from the saved pair.
     */
    private void showFcaLoginMode() {
        currentPdfName = europeFcaPdfName;
        loginMode = 2;
        loginAccount = fcaUser;
        loginPassword = fcaPassword;
        helpButton.setVisibility(View.GONE);
        accountInput.setText(savedAccount);
        passwordInput.setText(savedPassword);
        setTitleVisible(true);
        messageTip.setVisibility(View.VISIBLE);
        messageTip.setText(R.string.fca_login_message_tip);
        rootView.findViewById(R.id.view_sub_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.image_autoauth_icon).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_registration).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_mail_to).setVisibility(View.VISIBLE);
        accountInput.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
    }

    /**
     * In mode 0 the account field is INVISIBLE rather than GONE, so it keeps its layout space
     * while the password field collapses.
     */
    private void showRegionSelectMode() {
        loginMode = 0;
        currentPdfName = "";
        helpButton.setVisibility(View.GONE);
        setTitleVisible(true);
        messageTip.setVisibility(View.GONE);
        rootView.findViewById(R.id.view_sub_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.image_autoauth_icon).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_registration).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_mail_to).setVisibility(View.GONE);
        accountInput.setVisibility(View.INVISIBLE);
        passwordInput.setVisibility(View.GONE);
    }

    /**
     * Re-applies the view state for the current loginMode; a value outside 0 to 2 changes nothing.
     */
    private void refreshMode() {
        switch (loginMode) {
            case 0:
                showRegionSelectMode();
                break;
            case 1:
                showAutoAuthMode();
                break;
            case 2:
                showFcaLoginMode();
                break;
            default:
                break;
        }
    }

    /**
     * In mode 1 the dialog title is hidden in favour of the sub-title and icon, the registration
     * links are shown, and the fields are filled from the first prefill pair.
     */
    private void showAutoAuthMode() {
        helpButton.setVisibility(View.VISIBLE);
        currentPdfName = autoAuthPdfName;
        loginMode = 1;
        loginAccount = autoAuthUser;
        loginPassword = autoAuthPassword;
        accountInput.setText(inputAccount);
        passwordInput.setText(inputPassword);
        setTitleVisible(false);
        messageTip.setVisibility(View.GONE);
        messageTip.setText("SN:" + serialNumber);
        rootView.findViewById(R.id.view_sub_title).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.image_autoauth_icon).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view_registration).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view_mail_to).setVisibility(View.GONE);
        accountInput.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
    }

    /**
     * In mode 0 a dropdown choice is required, and -1 means nothing has been picked. Picking
     * "other" keeps mode 0 but gives a non-negative position, so the check passes. The toast
     * strips colons from the region label before inserting it.
     */
    private boolean checkRegionSelected() {
        if (loginMode == 0 && regionSelector.getSelectItemPostion() == -1) {
            ToastUtils.showToast(appContext, appContext.getString(R.string.not_empty, appContext.getString(R.string.region).replace(":", "")));
            return false;
        }
        return true;
    }

    /**
     * The checks run in order: region first, then mode 0 passes with no credentials; otherwise the
     * account, then the password, must be non-empty. Only the first failure is toasted.
     */
    public boolean validateLogin() {
        if (!checkRegionSelected()) {
            return false;
        }
        if (getLoginMode() == 0) {
            return true;
        }
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
            ToastUtils.showToast(appContext, R.string.login_input_username);
            return false;
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            ToastUtils.showToast(appContext, R.string.login_input_password);
            return false;
        }
        return true;
    }

    /**
     * Resolves the name to a file path through FileUtils and opens it in the in-app PDF viewer
     * with fixed extras; if the file is missing, it only shows a toast.
     */
    private void openPdf(String name) {
        File file = new File(FileUtils.getAssetPdfPath(appContext, name, false));
        if (!file.exists()) {
            ToastUtils.showToast(appContext, appContext.getString(R.string.file_unexists));
            return;
        }
        Intent intent = new Intent(appContext, PdfSearchActivity.class);
        intent.putExtra("file_path", file.getAbsolutePath());
        intent.putExtra("docType", 5);
        intent.putExtra("remoteReportURL", "");
        intent.putExtra("isShowBtn", false);
        intent.putExtra("is_hide_home",true);
        appContext.startActivity(intent);
    }

    /**
     * Each array needs at least two elements: [0] feeds the register link and [1] the forgot link.
     * This does not refresh the mode, so it must run before updateAccountInfo or a dropdown switch
     * for the links to take effect.
     */
    public void setAccountDefaults(String[] autoAuth, String[] fca) {
        autoAuthUser = autoAuth[0];
        autoAuthPassword = autoAuth[1];
        fcaUser = fca[0];
        fcaPassword = fca[1];
    }

    public void updateAccountInfo(String autoAuthUser, String autoAuthPw, String sn, String fcaUser, String fcaPw, String mailTo) {
        inputAccount = autoAuthUser;
        inputPassword = autoAuthPw;
        savedAccount = fcaUser;
        savedPassword = fcaPw;
        serialNumber = sn;
        mailToAddress = mailTo;
        // The common mail text is chosen when the app-wide flag or the region rule asks for it, or
        // while still in mode 0; otherwise the second variant is used. It is set only here, not on
        // later mode switches.
        mailToMessage.setText((GDApplication.useCommonEmailTip() || loginMode == 0 || AppUtils.isCommonEmailRegion(appContext)) ? appContext.getString(R.string.fca_email_to_msg_common) : appContext.getString(R.string.fca_email_to_msg2));
        // Pushes the new prefill values, links and serial number into the views for the current
        // mode.
        refreshMode();
    }
}

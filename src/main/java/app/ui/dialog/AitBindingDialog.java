/*
 * Builds a two-tab binding dialog: one page collects a language, a 12-character serial number and
 * a verification code, and the other collects an account and password. Each page's button checks
 * its fields before handing them to the abstract onSnBind or onAccountBind. The constructor
 * inflates the root layout and both page layouts and loads the parallel language name and code
 * arrays. It then calls initTabs to place the pages in a ViewPager tied to the tab strip. In
 * single mode only the serial page is shown, with a plain title. After construction, fillForm can
 * prefill either page, and showDialog shows the dialog so that outside touches do not cancel it.
 */
package app.ui.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ListDropDownEditText;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import app.history.adapter.HistoryPagerAdapter;
import app.config.PermissionUtils;
import app.util.AppUtils;
import app.core.common.util.ToastUtils;
import app.util.StringUtils;
import app.utils.Utils;

import java.util.ArrayList;

/**
 *
 * AIT Binding Settings
 */
public abstract class AitBindingDialog extends BaseDialog implements
        ViewPager.OnPageChangeListener {
    /**
     * Holds the tab strip and the pager, and createCustomView returns it as the dialog body.
     */
    private View rootView = null;
    private View snView = null;
    private View accountView = null;

    // SN View
    private ListDropDownEditText languageSpinner;
    private ClearEditText snEdit;
    private ClearEditText codeEdit;
    private Button snBindButton;
    private ImageView snHelpButton;
    private ImageView codeHelpButton;
    /**
     * languageNames and languageCodes are parallel lists: the spinner shows the names, and the
     * selected position indexes the codes, so the two string arrays must match in order and
     * length.
     */
    private ArrayList<String> languageNames;
    private ArrayList<String> languageCodes;//language code

    // Account View
    private ClearEditText accountEdit;
    private ClearEditText passwordEdit;
    private Button accountBindButton;

    // tabs
    private ViewPager pager = null;
    private PagerSlidingTabStripMatco tabs;

    private HistoryPagerAdapter pagerAdapter = null;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private Context context;

    private BindingHelpDialog serialPopup;

    /**
     * Set by onPageSelected to the selected page index, where 0 is the serial page.
     */
    private int currentPage = 0;

    /**
     * When true, only the serial page is added to the pager and the tab strip is hidden.
     */
    private boolean singleMode = false;

    public AitBindingDialog(Context context, boolean isSingleMode) {
        super(context);
        this.context = context;
        this.singleMode = isSingleMode;
        // The bind buttons sit inside each page, so the dialog's own bottom buttons are hidden.
        hideBottomButtons();

        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_ait_binding, null);

        languageNames = new ArrayList<String>();
        languageCodes = new ArrayList<String>();

        snView = LayoutInflater.from(context).inflate(
                R.layout.layout_ait_sn_binding, null);
        snHelpButton = (ImageView) snView.findViewById(R.id.btn_help_sn);
        codeHelpButton = (ImageView) snView.findViewById(R.id.btn_help_code);
        languageSpinner = (ListDropDownEditText) snView.findViewById(R.id.edit_select_language);
        snEdit = (ClearEditText) snView.findViewById(R.id.edit_ait_sn);
        codeEdit = (ClearEditText) snView.findViewById(R.id.edit_verification_code);
        snBindButton = (Button) snView.findViewById(R.id.btn_binging_sn);

        languageSpinner.setView(languageSpinner);
        // Set language data
        String[] names = this.context.getResources().getStringArray(
                R.array.ait_language_array);
        if (names != null) {
            for (String name : names) {
                languageNames.add(name);
            }
        }

        String[] codes = this.context.getResources().getStringArray(
                R.array.ait_language_en_array);
        if (codes != null) {
            for (String string : codes) {
                languageCodes.add(string);
            }
        }
        // The spinner gets only the display names; the matching code is looked up by position when
        // the bind button is clicked.
        languageSpinner.setList(languageNames);
        accountView = LayoutInflater.from(context).inflate(
                R.layout.layout_ait_account_binding, null);
        accountEdit = (ClearEditText) accountView.findViewById(R.id.edit_account);
        passwordEdit = (ClearEditText) accountView.findViewById(R.id.edit_password);
        accountBindButton = (Button) accountView.findViewById(R.id.btn_binging_account);

        // Must run after both snView and accountView are inflated, because it adds them to the
        // pager.
        initTabs();

        // SN binding button clicked
        snBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Returns without action whenever StringUtils.isFastClick(2000L, 37170) reports
                // true, so a quick repeat tap does not send a second bind.
                if (StringUtils.isFastClick(2000L, 37170)) {
                    return;
                }
                // A value of -1 means no language is chosen; any other position picks the matching
                // code, e.g. position 2 sends languageCodes.get(2).
                int selectIndex = languageSpinner.getSelectItemPostion();
                if (selectIndex == -1) {
                    ToastUtils.showToast(context, R.string.ait_input_language_tip);
                    return;
                }
                String language = languageCodes.get(selectIndex);
                String sn = snEdit.getText().toString();
                // The serial must be exactly 12 characters: "ABC" or a 13-character entry shows
                // the tip and stops.
                if (TextUtils.isEmpty(sn) || sn.length() != 12) {
                    ToastUtils.showToast(context, R.string.ait_intput_sn_tip);
                    return;
                }
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(context, R.string.ait_input_verification_code_tip);
                    return;
                }
                // The permission check comes after all field checks, so field tips show first;
                // when hasPermission returns false, nothing is sent.
                if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                onSnBind(language, sn, code);
            }
        });
        // account binding button clicked
        accountBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Follows the same order as the serial page: account, then password, then
                // permission, and the first failure shows its tip and returns.
                String account = accountEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showToast(context, R.string.ait_input_account_tip);
                    return;
                }
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(context, R.string.ait_input_password_tip);
                    return;
                }
                if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                onAccountBind(account, password);
            }
        });

        // verification code input box question mark button clicked
        codeHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                /**
                 * 已经弹框，再次点击，先关闭
                 */
                if (serialPopup != null && serialPopup.isShowing()) {
                    serialPopup.dismiss();
                    serialPopup = null;
                }

                serialPopup = new BindingHelpDialog(context,
                        R.drawable.serial_number_code_detail_1);
                serialPopup.showDialog();
            }
        });

        // SN code input box question mark button clicked
        snHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                /**
                 * 已经弹框，再次点击，先关闭
                 */
                if (serialPopup != null && serialPopup.isShowing()) {
                    serialPopup.dismiss();
                    serialPopup = null;
                }

                serialPopup = new BindingHelpDialog(context,
                        R.drawable.serial_number_code_detail_1);
                serialPopup.showDialog();
            }
        });

    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    /**
     * Initialization tabs
     */
    private void initTabs() {
        // Rebuilds the page list with the serial page first, so index 0 is always the serial page.
        pageViews = new ArrayList<View>();
        pageViews.add(snView);

        tabs = (PagerSlidingTabStripMatco) rootView.findViewById(R.id.ait_binging_tabs);
        tabs.setShouldExpand(true);
        tabs.setOnPageChangeListener(this);
        tabs.setIsdividerPaddingShow(false);
        tabs.selectTab(0);
        tabs.setTextColor(Utils.getAttrColor(context, R.attr.matco_text_color));
        tabs.setIndicatorColor(Utils.getAttrColor(context, R.attr.matco_text_color));
        tabs.setIndicatorHeight(5);
        tabs.setTextSize(18);
        // In single mode only the serial number view is displayed
        if (!singleMode) {
            // With two pages, the tab labels name each page, so the dialog title is hidden.
            pageViews.add(accountView);
            setTitleVisible(false);
        } else {
            // The strip is hidden and unhooked from page events, and the dialog title names the
            // dialog instead.
            tabs.setVisibility(View.GONE);
            tabs.setOnPageChangeListener(null);
            setTitle(R.string.ait_binding);
        }
        // The adapter always receives both tab labels, even though in single mode only one page
        // exists.
        pagerAdapter = new HistoryPagerAdapter(pageViews,
                context.getString(R.string.ait_binding_by_serial),
                context.getString(R.string.ait_binding_by_account));
        pager = (ViewPager) rootView.findViewById(R.id.ait_pager);
        pager.setAdapter(pagerAdapter);
        // Bind tabs with pager
        tabs.setViewPager(pager);
        // Selects tab 0 again now that the strip is bound to the pager.
        tabs.selectTab(0);

    }

    /**
     * Called when the OK button of SN view is clicked
     */
    public abstract void onSnBind(String language, String sn, String code);

    /**
     * Called when the OK button of Account view is clicked
     */
    public abstract void onAccountBind(String account, String password);

    /**
     * Filling form
     */
    public void fillForm(String language, String sn, String code, String account,
            String password) {
        // Set language
        if (!TextUtils.isEmpty(language)) {
            // Searches linearly to map the language code back to its spinner position; an unknown
            // code leaves the current selection unchanged.
            int selectIndex = -1;
            for (int i = 0; i < languageCodes.size(); i++) {
                if (language.equals(languageCodes.get(i))) {
                    selectIndex = i;
                    break;
                }
            }
            if (selectIndex != -1) {
                languageSpinner.setSelectItemPostion(selectIndex);
            }
        }
        // Set SN
        if (!TextUtils.isEmpty(sn)) {
            // A null or empty argument leaves that field's text as it was, so a caller can prefill
            // just one page.
            snEdit.setText(sn);
        }
        // Set Code
        if (!TextUtils.isEmpty(code)) {
            codeEdit.setText(code);
        }
        // Set Account
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
        // Set Password
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
        }
    }

    /**
     * Displays the current dialog
     */
    public void showDialog() {
        // Touches outside the dialog do not dismiss it, so a stray tap does not lose the typed
        // fields.
        setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves focus to the pager child at the new position when one exists, then records the
        // position in currentPage.
        if (pager != null) {
            View view = pager.getChildAt(position);
            if (view != null) {
                view.requestFocus();
            }
        }
        currentPage = position;
    }

}

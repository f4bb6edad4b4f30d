package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.util.NetworkUtils;
import app.core.common.util.ToastUtils;

public abstract class UrlInputDialog extends BaseDialog {
    public EditText urlEdit;
    public View contentView = null;
    public TextView linkTextView;

    public UrlInputDialog(final Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.item_favourites_input_dialog, null);
        urlEdit = (EditText) contentView.findViewById(R.id.cet_input_url_name);
        // Puts the cursor after any text the layout already holds.
        urlEdit.setSelection(urlEdit.getText().length());
        linkTextView = (TextView) contentView.findViewById(R.id.tv_link_to_url);
        linkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlEdit.getText().toString();
                if (!TextUtils.isEmpty(url) && !url.equals("https://")) {
                    NetworkUtils.openUrl(context, url);
                } else {
                    ToastUtils.showToast(context, "URL" + context.getString(R.string.content_can_not_null));
                }
            }
        });

    }

    /**
     * A non-empty default URL replaces the field's text, with the cursor moved to its end; an
     * empty or null one keeps the layout's text.
     */
    public UrlInputDialog(final Context context, String title, String defaultUrl) {
        this(context);
        try {
            if (!TextUtils.isEmpty(defaultUrl)) {
                urlEdit.setText(defaultUrl);
                urlEdit.setSelection(defaultUrl.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitleText(title);
    }

    /**
     * 设置对话框按钮
     */
    public void setupButtons(final Context context, final String title, final String defaultUrl, boolean isEdit) {
        // Confirm calls `dismiss()` only after the URL passes the check, so an invalid entry keeps
        // the dialog open and shows a toast instead.
        setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = urlEdit.getText().toString();
                if (!TextUtils.isEmpty(url) && !url.equals("https://")) {
                    // The dialog closes before `onConfirmed` runs, and the keyboard is hidden
                    // afterwards using the field's window token.
                    dismiss();
                    onConfirmed(url);
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
                } else {
                    ToastUtils.showToast(context, "URL" + context.getString(R.string.content_can_not_null));
                }
            }
        });
        setNegativeButton(R.string.btn_canlce, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancelled(urlEdit.getText().toString());
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
            }
        });

        setCanceledOnTouchOutside(false);
        applyButtonTheme(2);
        // The dialog opens only here, after both buttons are in place.
        show();
    }

    /**
     * 返回真正的对话框内容
     */
    @Override
    public View createCustomView() {
        return contentView;
    }

    /**
     * 确认按钮回调
     */
    public abstract void onConfirmed(String url);

    /**
     * 取消按钮回调
     */
    public abstract void onCancelled(String editText);

}

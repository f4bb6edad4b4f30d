/*
 * Lets the user enter a maximum and a minimum number and, on confirm, hands both to whichever of
 * the text-list and graph fragments were attached with the setters. Each edit box is guarded by
 * NumberFilter and watched by a TextWatcher. The watcher parses the text into maxValue or
 * minValue, records success in maxValid or minValid, and enables confirm only when both values are
 * valid and max is not below min. dismiss() is gated by dismissAllowed, which the confirm and
 * cancel listeners and any key press set.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.fragment.GraphGridFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.TextListFragment;

import app.core.common.util.ToastUtils;

public class RangeSettingDialog extends BaseDialog {

    /**
     * 根view
     */
    public View rootView = null;

    /**
     * 最大值是否有效
     */
    public boolean maxValid = false;

    /**
     * 最小值是否有效
     */
    public boolean minValid = false;

    public double maxValue;
    public double minValue;

    public EditText maxEdit;
    public EditText minEdit;
    public Context context;
    public TextListFragment textListFragment = null;
    public GraphGridFragment graphFragment = null;
    public boolean dismissAllowed = false;
    /**
     * Accepts an optional minus sign, then an integer part of one to nine digits without a leading
     * zero or a single 0, then an optional point with at most two decimals. "-12.5" and "0."
     * match, while "012", "12.345" and an empty string do not. A lone "-" or a trailing "." also
     * match, so partial input can be typed.
     */
    public String numberPattern = "^([1-9]\\d{0,8}|(-|-[1-9]\\d{0,8})|-?0)(\\.|\\.\\d{0,2})?$";
    public InputFilter[] numberFilters = {new NumberFilter()};
    public Button confirmButton;

    /**
     * Builds the text the edit would produce by splicing the incoming characters into the current
     * content, and keeps the insertion only if the result matches numberPattern. Example: typing
     * "5" after "12.34" gives "12.345", which fails, so the keystroke is dropped. For deletions
     * source is empty, so returning "" or source gives the same result and deletions always go
     * through.
     */
    public class NumberFilter implements InputFilter {
        @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                             int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            if (builder.toString().matches(numberPattern)) {
                return source;
            } else {
                return "";
            }
        }
    }

    public RangeSettingDialog(Context context) {
        super(context);
        this.context = context;
        setTitle(R.string.btn_set_max_min);

        rootView =  LayoutInflater.from(context).inflate(R.layout.setting_max_min_value, null);
        maxEdit = rootView.findViewById(R.id.edit_setMaxValue);
        minEdit = rootView.findViewById(R.id.edit_setMinValue);
        maxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Parses the whole field. Text that the filter lets through but Double cannot
                // read, such as "-" or an emptied field, throws NumberFormatException, marks max
                // invalid and disables confirm.
                try {
                    maxValue = Double.parseDouble(maxEdit.getText().toString());
                    maxValid = true;
                    // The order is only compared once min has parsed too; until then the button
                    // keeps its state. Example: max 5 with min 10 disables it and shows the toast
                    // once for each attached fragment.
                    if (minValid) {
                        if (maxValue >= minValue) {
                            confirmButton.setEnabled(true);
                        } else {
                            if (textListFragment != null) {
                                ToastUtils.showToast(context,
                                        textListFragment.getResources().getString(R.string.settingMax_need_above_min_));
                            }
                            if (graphFragment != null) {
                                ToastUtils.showToast(context,
                                        graphFragment.getResources().getString(R.string.settingMax_need_above_min_));
                            }
                            confirmButton.setEnabled(false);
                        }
                    }
                } catch (NumberFormatException e) {
                    maxValid = false;
                    confirmButton.setEnabled(false);
                }
            }
        });
        maxEdit.setFilters(numberFilters);
        minEdit.setFilters(numberFilters);
        minEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Mirrors the max watcher; the check is still maxValue >= minValue, so equal
                    // values are accepted.
                    minValue = Double.parseDouble(minEdit.getText().toString());
                    minValid = true;
                    if (maxValid) {
                        if (maxValue >= minValue) {
                            confirmButton.setEnabled(true);
                        } else {
                            if (graphFragment != null) {
                                ToastUtils.showToast(context,
                                        graphFragment.getResources().getString(R.string.settingMax_need_above_min_));
                            }
                            if (textListFragment != null) {
                                ToastUtils.showToast(context,
                                        textListFragment.getResources().getString(R.string.settingMax_need_above_min_));
                            }
                            confirmButton.setEnabled(false);
                        }
                    }
                } catch (NumberFormatException e) {
                    minValid = false;
                    confirmButton.setEnabled(false);
                }
            }
        });

        setPositiveButton(R.string.common_confirm, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the last parsed values, which are the pair the watchers last
                        // found valid and ordered when they enabled this button.
                        if (graphFragment != null) {
                            graphFragment.setMaxMin(maxValue, minValue);
                        }
                        if (textListFragment != null) {
                            textListFragment.setMaxMin(maxValue, minValue);
                        }
                        // Opens the gate in dismiss(); the flag is never set back to false.
                        dismissAllowed = true;
                    }
                });
        setNegativeButton(R.string.common_cancel, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowed = true;
                    }
                });

        confirmButton = findViewById(R.id.button1);
        // Starts disabled; only the two watchers enable it.
        confirmButton.setEnabled(false);
    }

    @Override public View createCustomView() {
        return rootView;
    }

    @Override
    public void dismiss() {
        // Calls made before a button or a key has set dismissAllowed are ignored, so the dialog
        // stays open.
        if (dismissAllowed) {
            super.dismiss();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only Back, sets the flag before the default handling runs, so a Back press
        // can close the dialog.
        dismissAllowed = true;
        return super.onKeyDown(keyCode, event);
    }

    public void setTextListFragment(TextListFragment textListFragment) {
        this.textListFragment = textListFragment;
    }

    public void setGraphFragment(GraphGridFragment graphFragment) {
        this.graphFragment = graphFragment;
    }

    public void updateMaxText(double realLeft){
        this.maxValue = realLeft;
        // setText runs through NumberFilter and then the max watcher, which parses the shown text
        // back into maxValue and refreshes the confirm button.
        maxEdit.setText(realLeft+"");
        // Moves the cursor to the end so further typing appends.
        maxEdit.setSelection(maxEdit.getText().length());
    }
    public void updateMinText(double realRight){
        this.minValue = realRight;
        minEdit.setText(realRight+"");
        minEdit.setSelection(minEdit.getText().length());
    }
}

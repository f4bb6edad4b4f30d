/*
 * Shows a two-choice radio dialog whose choice is kept under the preference key
 * auto_download_select as 0 or 1. The constructor inflates the layout, attaches the radio listener
 * and checks the stored choice. Every change in the group is written to preferences at once; the
 * confirm button only hands the current value to the subclass's onOptionSelected and then closes
 * the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;

public abstract class AutoDownloadDialog extends BaseDialog {
    public View contentView = null;
    public Context context;
    /**
     * Holds 0 for the first radio button and 1 for the second, and is kept in step by
     * OptionChangeListener.
     */
    public int selectedOption = 0;  // 默认选第一个

    public RadioGroup radioGroup;
    public RadioButton option1Button;
    public RadioButton option2Button;

    public AutoDownloadDialog(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_select_auto_download, null);
        radioGroup = contentView.findViewById(R.id.radioGroup);
        // The listener is attached before check() below, so the initial check also runs it and
        // rewrites the preference; a stored value of 5, for example, checks the second button and
        // is saved back as 1.
        radioGroup.setOnCheckedChangeListener(new OptionChangeListener());
        option1Button = contentView.findViewById(R.id.btn_select_1);
        option2Button = contentView.findViewById(R.id.btn_select_2);

        selectedOption = PreferenceStore.getInstance(context).getInt("auto_download_select", 0);
        if(selectedOption == 0)
            radioGroup.check(R.id.btn_select_1);
        else
            radioGroup.check(R.id.btn_select_2);
        setTitle(R.string.common_title_tips);
    }

    @Override
    public View createCustomView() {
        return contentView;
    }

    public void showWithButtons(boolean isCurrentCar) {
        setPositiveButton(R.string.btn_confirm, isCurrentCar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the value last set by the radio listener; the preference was
                        // already written when the choice changed, not on confirm.
                        onOptionSelected(selectedOption);
                        dismiss();
                    }
                });
        setCanceledOnTouchOutside(false);
        show();
    }

    public abstract void onOptionSelected(int selectOption);

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public class OptionChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.btn_select_1:
                    selectedOption = 0;
                    PreferenceStore.getInstance(context).putInt("auto_download_select", selectedOption);
                    break;
                case R.id.btn_select_2:
                    selectedOption = 1;
                    PreferenceStore.getInstance(context).putInt("auto_download_select", selectedOption);
                    break;
            }
        }
    }
}

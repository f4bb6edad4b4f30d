package app.pro.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.ui.dialog.ConfirmDialog3;

/**
 * A tip with a "do not remind me again" box (option 1): a change of the box is handed to
 * onTipChanged, which the screen overrides to keep the choice.
 */
public class TipCheckDialog extends ConfirmDialog3 {

    public TipCheckDialog(Context context, String title, String content) {
        super(context, title, content, false);
    }

    @Override
    public View createCustomView() {
        CheckBox box = new CheckBox(getContext());
        box.setText(com.renvenix.x431.MAX3.R.string.tip_do_not_remind);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onTipChanged(1, isChecked);
            }
        });
        return box;
    }

    /** The option (1: do not remind again) was checked or unchecked. */
    public void onTipChanged(int optionId, boolean isChecked) {
    }

    public void setContentText(CharSequence text) {
        setMessage(text);
    }
}

/*
 * Builds its form in code with a minimum and a maximum decimal field, each prefilled, then four
 * battery-type radio buttons and a confirm button. Confirm trims both fields and does nothing
 * while either is empty. Otherwise it passes min, max and the type index to onValueSet and closes.
 * The subclass's onValueSet is the only way the values leave the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

/**
 * The reference range of a battery cell: its lowest and highest voltage and the battery type
 * (0 lithium, 1 ternary, 2 NiMH, 3 other). Confirming with both values set hands them to
 * onValueSet; the caller keeps them.
 */
public abstract class StandardValueDialog extends Dialog {
    private final EditText minView;
    private final EditText maxView;
    private final RadioGroup typeGroup;

    /**
     * Takes the maximum before the minimum, while the form shows the minimum field first.
     */
    public StandardValueDialog(Context context, String standardMax, String standardMin) {
        super(context);
        setTitle(R.string.reference_v);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not scaled by screen density.
        root.setPadding(30, 20, 30, 20);
        minView = field(context, root, R.string.min_v, standardMin);
        maxView = field(context, root, R.string.max_v, standardMax);
        typeGroup = new RadioGroup(context);
        int[] types = {R.string.v_lithium, R.string.v_ternary, R.string.v_nimh, R.string.other_name};
        for (int i = 0; i < types.length; i++) {
            RadioButton type = new RadioButton(context);
            type.setId(i + 1);
            type.setText(types[i]);
            typeGroup.addView(type);
        }
        // Lithium is preselected, so a button is checked at confirm and the type is never -1 from
        // an empty group.
        typeGroup.check(1);
        root.addView(typeGroup);
        Button confirm = new Button(context);
        confirm.setText(R.string.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String min = minView.getText().toString().trim();
                String max = maxView.getText().toString().trim();
                // An empty field leaves the dialog open with no message to the user.
                if (min.isEmpty() || max.isEmpty()) {
                    return;
                }
                onValueSet(min, max, typeGroup.getCheckedRadioButtonId() - 1);
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    private static EditText field(Context context, LinearLayout root, int label, String value) {
        TextView name = new TextView(context);
        name.setText(label);
        root.addView(name);
        EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // A null value shows as an empty field, which then blocks confirm until it is filled.
        edit.setText(value == null ? "" : value);
        root.addView(edit);
        return edit;
    }

    /** The range and battery type the user confirmed. */
    public abstract void onValueSet(String minValue, String maxValue, int type);

    public void showDialog(boolean cancelable) {
        // The cancelable flag decides whether the back key closes the dialog without calling
        // onValueSet.
        setCancelable(cancelable);
        show();
    }
}

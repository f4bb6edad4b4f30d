/*
 * Builds a dialog of stacked buttons in code and reports the index of the tapped button to a
 * listener set afterwards.
 */
package app.flash.ecuupdate;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;

/** Asks how to add a file: 0 take a photo, 1 choose a file, 2 cancel. */
public class ActionDialog extends Dialog {
    public interface ActionListener {
        void onAction(int action);
    }

    private ActionListener listener;

    public ActionDialog(Context context) {
        super(context);
        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.VERTICAL);
        int[] labels = {R.string.i11_take_photo, R.string.i11_choose_file, R.string.cancel};
        for (int i = 0; i < labels.length; i++) {
            // The loop index is the action code, so reordering the labels changes the codes
            // listeners get. It is copied to a final local for the lambda.
            final int action = i;
            Button button = new Button(context);
            button.setText(labels[i]);
            button.setOnClickListener(v -> {
                // Taps before setListener is called, or after it is given null, are ignored. No
                // button dismisses the dialog here.
                if (listener != null) {
                    listener.onAction(action);
                }
            });
            actions.addView(button);
        }
        setContentView(actions);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}

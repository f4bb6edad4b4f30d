package app.core.pro.activity.keyboard;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

/**
 * The VIN and plate keyboard of an input screen: the KeyboardView (keyboard_view) of the given
 * layout types into the edit field. Free text (longText) keeps the system keyboard as well.
 */
public class KeyboardHelper extends KeyboardHelper2 {

    public KeyboardHelper(EditText editText, View contentView, boolean longText) {
        super(editText, (KeyboardView) contentView.findViewById(R.id.keyboard_view), longText);
    }
}

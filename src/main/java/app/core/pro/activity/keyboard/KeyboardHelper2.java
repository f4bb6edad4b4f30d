/*
 * Listens to a KeyboardView loaded with the alphanumeric layout and turns its key codes into edits
 * at the field's cursor: delete, done or one typed character. Showing and hiding only switch the
 * view's visibility.
 */
package app.core.pro.activity.keyboard;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

/**
 * Types into an edit field from an on-screen keyboard of digits and capital letters (plates and
 * VINs), shown in the layout's KeyboardView.
 */
public class KeyboardHelper2 implements KeyboardView.OnKeyboardActionListener {

    public final EditText editText;
    public final KeyboardView keyboardView;

    public KeyboardHelper2(EditText editText, KeyboardView keyboardView) {
        this(editText, keyboardView, false);
    }

    /**
     * @param systemInput true to keep the system soft keyboard as well; false shows only this one
     */
    public KeyboardHelper2(EditText editText, KeyboardView keyboardView, boolean systemInput) {
        this.editText = editText;
        this.keyboardView = keyboardView;
        // False keeps the system keyboard from opening when the field takes focus.
        editText.setShowSoftInputOnFocus(systemInput);
        keyboardView.setKeyboard(new Keyboard(editText.getContext(), R.xml.g4_keyboard_alnum));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        // Both are -1 when the field has no cursor, which is why the insert below clamps them to
        // 0.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // With a selection, delete removes it; otherwise it removes the character before the
            // cursor, and it does nothing at the start.
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            // Fires the field's editor action with id 0, so its OnEditorActionListener runs.
            editText.onEditorAction(0);
        } else {
            // Any other code is taken as one character that replaces the selection; typing X with
            // the cursor after "AB" in "ABC" gives "ABXC".
            text.replace(Math.max(0, start), Math.max(0, end), String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        // Text keys append at the end, whatever the cursor position.
        editText.getText().append(text);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    public boolean isKeyboardShown() {
        // INVISIBLE also counts as not shown; hideKeyboard uses GONE, which frees the keyboard's
        // space in the layout.
        return keyboardView.getVisibility() == View.VISIBLE;
    }
}

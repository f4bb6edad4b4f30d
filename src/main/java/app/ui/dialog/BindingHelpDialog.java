package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the picture (a drawable) that tells where to find what a binding form asks for, such as
 * the serial number and verification code; a tap outside closes it.
 */
public class BindingHelpDialog extends Dialog {

    public BindingHelpDialog(Context context, int pictureResId) {
        super(context);
        ImageView picture = new ImageView(context);
        picture.setImageResource(pictureResId);
        picture.setAdjustViewBounds(true);
        setContentView(picture);
        setCanceledOnTouchOutside(true);
    }

    public void showDialog() {
        show();
    }
}

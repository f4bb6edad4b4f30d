/*
 * Shows a help image in a dialog without bottom buttons; the constructor inflates the view and
 * sets the image, and createCustomView hands that view to the base dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renvenix.x431.MAX3.R;

public class RoxieBindingHelpDialog extends BaseDialog {
    public View helpView = null;
    public ImageView helpImage;
    public Context context;
    public RoxieBindingHelpDialog(Context context,int layoutRes) {
        super(context);
        this.context=context;
        hideBottomButtons();
        helpView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_roxie_binding_help,null);
        helpImage=(ImageView) helpView.findViewById(R.id.image_help);
        // layoutRes goes to setImageResource, so it must name a drawable resource.
        helpImage.setImageResource(layoutRes);

    }
    public void showDialog(){
        show();
    }

    @Override
    public View createCustomView() {
        return helpView;
    }
}

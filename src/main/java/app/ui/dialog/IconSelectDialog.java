/*
 * Provides an abstract two-choice dialog: the two buttons in its layout call onIconSelected with 1
 * and 2 respectively, and each subclass decides what a choice does.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvenix.x431.MAX3.R;

public abstract class IconSelectDialog extends BaseDialog {

    View rootView = null;

    public IconSelectDialog(Context context) {
        super(context);
        setTitle(R.string.remote_dialog_title);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_select_icon_remote, null);
        rootView.findViewById(R.id.btn_select_1).setOnClickListener(v -> onIconSelected(1));
        rootView.findViewById(R.id.btn_select_2).setOnClickListener(v -> onIconSelected(2));
    }

    public abstract void onIconSelected(int which);

    @Override
    public View createCustomView() {
        return rootView;
    }
}

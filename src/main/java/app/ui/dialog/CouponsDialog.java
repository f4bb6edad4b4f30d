/*
 * Shows a message in a dialog with an OK button, which calls HomeMenuController's openMall, and a
 * close icon, and both of them dismiss it. The theme is set in the constructor, while the layout
 * is inflated and its views are wired in onCreate.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tpns.R;

import app.home.HomeMenuController;

public class CouponsDialog extends Dialog implements View.OnClickListener {
    public String message = "";

    public CouponsDialog(Context context, String message) {
        super(context);
        this.getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        this.message = message;
    }

    /**
     * Looks views up in the dialog's content, so it must run after setContentView, as onCreate
     * does.
     */
    public final void bindViews() {
        TextView tv_msgcontent = findViewById(R.id.content);
        Button ok = findViewById(com.renvenix.x431.MAX3.R.id.ok);
        tv_msgcontent.setText(message);
        ok.setOnClickListener(this);
        ImageView imageView = findViewById(com.renvenix.x431.MAX3.R.id.close);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.renvenix.x431.MAX3.R.id.ok:
                HomeMenuController.getInstance().openMall();
                dismiss();
                break;
            case com.renvenix.x431.MAX3.R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvenix.x431.MAX3.R.layout.layout_coupons);
        bindViews();
        // Clears the window background, leaving only what the layout itself draws.
        getWindow().setBackgroundDrawable(null);
    }
}

/*
 * Tells the user that printing failed, with the title and message taken from string resources, so
 * createCustomView supplies no custom body. The positive button starts MineModelActivity with the
 * WifiPrintSettingFragment class name under "fragmentName" and a title string under "title". The
 * neutral button's click handler is empty.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.setting.WifiPrintSettingFragment;

public class PrintFailureDialog extends BaseDialog {
    private Context context;

    public PrintFailureDialog(Context context) {
        super(context);
        this.context = context;
        setTitle(R.string.print_failure_dialog_title);
        setMessageRes(R.string.print_failure_dialog_content);
        setPositiveButton(R.string.print_launch_set_onestep_setbutton, true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the context stored by the constructor to build and start the
                        // Intent.
                        PrintFailureDialog.this.context.startActivity(new Intent(
                                PrintFailureDialog.this.context,
                                MineModelActivity.class)
                                .putExtra("fragmentName", WifiPrintSettingFragment.class.getName())
                                .putExtra("title", PrintFailureDialog.this.context.getString(R.string.a9_title_wifi_print_setting)));
                    }
                });
        setNeutralButton(R.string.reset_password_button_confirm, true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    @Override
    public View createCustomView() {
        return null;
    }

}

/*
 * Builds a vertical form in code with four single-line fields and an OK button. The constructor
 * fills each field with the given value. confirm() reads the fields back, writes them into shared
 * diagnosis state, dismisses the dialog, and only then notifies the handler if one is set. The
 * handler must therefore be set before the user confirms, or the result reaches no one.
 */
package vendor.platform.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.x431.MAX3.R;

import app.flash.ecuupdate.ActivityResultHandler;

/**
 * Asks for the vehicle of a page that has none (IM readiness): VIN, make, model and year, filled
 * with what is known. Confirming keeps them as the diagnosis' vehicle (DiagnoseInfo) and hands them
 * to the result handler (request REQUEST_CODE, extras "vin", "make", "model", "year").
 */
public class VehicleDialog extends Dialog {
    /**
     * Passed to the handler as the request code so that its onActivityResult can tell this
     * dialog's result from others.
     */
    public static final int REQUEST_CODE = 0x5644;
    private final EditText vinEdit;
    private final EditText makeEdit;
    private final EditText modelEdit;
    private final EditText yearEdit;
    /**
     * Optional; when it is null, confirming still updates DiagnoseInfo but reports to nobody.
     */
    private ActivityResultHandler handler;

    public VehicleDialog(Activity activity, String vin, String make, String model, String year) {
        super(activity);
        setTitle(R.string.vin_code);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels with the screen density; for example, a density of 2.0 gives 24
        // px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        vinEdit = field(layout, vin, "VIN");
        // This only asks the keyboard for capitals, because confirm() upper-cases the VIN in any
        // case.
        vinEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        makeEdit = field(layout, make, "Make");
        modelEdit = field(layout, model, "Model");
        yearEdit = field(layout, year, "Year");
        yearEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String value, String hint) {
        EditText edit = new EditText(getContext());
        edit.setHint(hint);
        // A null value becomes an empty field.
        edit.setText(value == null ? "" : value);
        edit.setSingleLine(true);
        layout.addView(edit);
        return edit;
    }

    public void setActivityResultHandler(ActivityResultHandler handler) {
        this.handler = handler;
    }

    private void confirm() {
        // Trimmed and upper-cased with Locale.ROOT, so the result does not depend on the device
        // language; for example, " wdb123 " becomes "WDB123".
        String vin = vinEdit.getText().toString().trim().toUpperCase(java.util.Locale.ROOT);
        // The VIN is written to both the static constant and DiagnoseInfo, so code that reads
        // either one sees the same value.
        DiagnoseConstants.VIN_CODE = vin;
        DiagnoseInfo.getInstance().setVin(vin);
        DiagnoseInfo.getInstance().setMake(makeEdit.getText().toString().trim());
        DiagnoseInfo.getInstance().setModel(modelEdit.getText().toString().trim());
        DiagnoseInfo.getInstance().setYear(yearEdit.getText().toString().trim());
        dismiss();
        if (handler != null) {
            // The extras are read back from DiagnoseInfo, so they carry the trimmed values that
            // were just stored.
            Intent data = new Intent().putExtra("vin", vin).putExtra("make", DiagnoseInfo.getInstance().getMake())
                    .putExtra("model", DiagnoseInfo.getInstance().getModel()).putExtra("year", DiagnoseInfo.getInstance().getYear());
            handler.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
        }
    }
}

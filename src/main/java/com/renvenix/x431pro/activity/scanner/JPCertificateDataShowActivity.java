/*
 * Shows the vehicle certificate from the "data" intent extra as a table of label/value pairs,
 * stores it with saveToLocalStorage, and lets the user start a diagnosis. The start button shows a
 * login tip dialog when the network is available but PermissionUtils reports no permission.
 * Otherwise it sets the start-diagnose flag on the ControlFragment instance, if there is one, and
 * finishes. Without the extra, only the button is set up and nothing is saved.
 */
package com.renvenix.x431pro.activity.scanner;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.util.NetworkUtils;
import app.config.PermissionUtils;
import app.util.AppUtils;
import base.app.diag.ui.ControlFragment;
import app.ui.dialog.ConfirmDialog3;
import base.app.diag.ui.scanner.CertificateData;
import app.core.common.util.Logger;

public class JPCertificateDataShowActivity extends BaseActivity {
    public TableLayout tableLayout;
    public Button startDiagButton;
    public CertificateData certificateData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_jpcerticicat_info);
        setTitle(R.string.car_info);
        tableLayout = findViewById(R.id.table);
        tableLayout.setStretchAllColumns(true);
        startDiagButton = findViewById(R.id.start_diag);
        startDiagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the dialog is skipped and the flow proceeds, so only an online
                // user without permission is blocked here.
                if (NetworkUtils.isNetworkAvailable(context) && !PermissionUtils.hasPermission(context)) {
                    new ConfirmDialog3(context, R.string.common_title_tips, R.string.g0_login_tip).show();
                } else {
                    ControlFragment controlFragment = ControlFragment.getInstance();
                    if (controlFragment != null) {
                        controlFragment.setStartDiagnose(true);
                    }
                    finish();
                }
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing bundle or extra leaves certificateData null, and the early return below
            // then skips both the table and the save.
            certificateData = (CertificateData) bundle.getSerializable("data");
            // The "test" extra is read only to log it.
            String energyType = bundle.getString("test");
            Logger.info("jsmith", "test data= " + energyType);
        }
        if (certificateData == null) {
            return;
        }
        // Each row holds two pairs in the order label, value, label, value, so the eight rows show
        // sixteen fields.
        String[][] table_data = new String[][]{
                {context.getResources().getString(R.string.key_produce_date), certificateData.getProduceDate(), context.getResources().getString(R.string.key_vin), certificateData.getVin()},
                {context.getResources().getString(R.string.key_make), certificateData.getMake(), context.getResources().getString(R.string.key_license_plate), certificateData.getLicensePlate()},
                {context.getResources().getString(R.string.key_module), certificateData.getModule(), context.getResources().getString(R.string.key_odo), certificateData.getOdo()},
                {context.getResources().getString(R.string.key_original_id), certificateData.getOriginalID(), context.getResources().getString(R.string.key_color), certificateData.getColor()},
                {context.getResources().getString(R.string.key_engine_id), certificateData.getEngineID(), context.getResources().getString(R.string.key_state), certificateData.getState()},
                {context.getResources().getString(R.string.key_module_id), certificateData.getModuleID(), context.getResources().getString(R.string.key_epipodium_weight), certificateData.getEpipodiumWeight()},
                {context.getResources().getString(R.string.key_function_id), certificateData.getFunctionID(), context.getResources().getString(R.string.key_rearAxle_weight), certificateData.getRearAxleWeight()},
                {context.getResources().getString(R.string.key_expire_date), certificateData.getExpireDate(), context.getResources().getString(R.string.key_fuel), certificateData.getFuel()},
        };
        // The bounds 8 and 4 are fixed to the array's shape; adding a row or column means changing
        // them too.
        for (int i = 0; i < 8; i++) {
            TableRow row = new TableRow(this);
            for (int j = 0; j < 4; j++) {
                TextView textView = new TextView(this);
                textView.setText(table_data[i][j]);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textView.setSingleLine(false);
                textView.setPadding(5, 0, 0, 5);
                textView.setTextAppearance(this, R.style.ListViewStyle_Item_TextView_menu);
                textView.setBackgroundResource(AppUtils.resolveAttrResourceId(this, R.attr.diagnoseItemBackground));
                // Zero width with the same 0.4 weight on every cell splits each row evenly among
                // its four cells, whatever the text length.
                TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);
                params.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(params);
                row.addView(textView);
            }
            tableLayout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

        // Runs only when data was present, after the table has been built.
        certificateData.saveToLocalStorage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back runs back handling and is reported as consumed; other keys keep their normal action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

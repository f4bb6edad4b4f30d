/*
 * Builds a simple page in code: a numeric mileage field above a confirm button. A tap on confirm
 * reads the page's arguments, records the trimmed mileage with the diagnosis controller, then asks
 * that controller to start the diagnostic software for the arguments' vin, autoCode and
 * diagnose_mode. The mileage update always comes before the start call.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.diagnose.session.DiagnoseController;

/**
 * The background diagnosis' start page (vehicle page, modes 50 and 60): the mileage is asked for,
 * kept as the vehicle's mileage, and the diagnosis of the page's "autoCode" package starts for its
 * "vin" in its "diagnose_mode".
 */
public class BackDiagnoseODOFragment extends BaseFragment {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels by the screen density; a density of 2.0 gives 32 px of
        // padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        final EditText mileage = new EditText(getActivity());
        mileage.setHint(R.string.diagB_mileage_hint);
        // The number input class gives a digits keyboard, but the field can still be left empty;
        // an empty string is then passed on as the mileage.
        mileage.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(mileage);
        Button start = new Button(getActivity());
        start.setText(R.string.btn_confirm);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's own arguments come first and the bundle from getBundle is the
                // fallback. With neither, the tap does nothing, so no mileage is stored either.
                Bundle args = getArguments() != null ? getArguments() : getBundle();
                if (args == null) {
                    return;
                }
                DiagnoseController.getInstance().updateMileage(mileage.getText().toString().trim());
                // A key missing from the bundle reaches the controller as null for the two strings
                // and 0 for the mode.
                DiagnoseController.getInstance().startDiagnoseSoft(getActivity(), args.getString("vin"),
                        args.getString("autoCode"), args.getInt("diagnose_mode"));
            }
        });
        layout.addView(start);
        return layout;
    }
}

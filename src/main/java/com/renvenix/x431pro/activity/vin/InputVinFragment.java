package com.renvenix.x431pro.activity.vin;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.Locale;

import app.core.common.util.ToastUtils;
import app.diagnose.session.DiagnoseController;
import app.util.AppUtils;

/**
 * Manual VIN entry of the pickers: the user types the 17 characters of the VIN; a valid VIN
 * starts the automatic search for the vehicle (DiagnoseController.startAutoSearchByVin), an
 * invalid one is refused with a notice.
 */
public class InputVinFragment extends BaseFragment {
    private EditText vinEdit;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_vin, container, false);
        vinEdit = (EditText) view.findViewById(R.id.edit_vin);
        vinEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(17)});
        Button confirm = (Button) view.findViewById(R.id.btn_vin_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVin(vinEdit.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.c2_input_vin);
    }

    /** Starts the search for the vehicle of a valid VIN; false (and a notice) for an invalid one. */
    public boolean submitVin(String text) {
        String vin = text == null ? "" : text.trim().toUpperCase(Locale.ROOT);
        if (!AppUtils.isValidVin(getActivity(), vin)) {
            ToastUtils.showToast(getActivity(), R.string.c2_vin_invalid);
            return false;
        }
        DiagnoseController.getInstance().startAutoSearchByVin(getActivity(), vin);
        return true;
    }
}

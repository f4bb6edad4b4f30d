package com.renvenix.x431pro.activity.setting.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the sale information of the device (the cloud's sale_info fields, one "name: value" line
 * each) under its serial number. The arguments are that bundle, with "serialNo" added.
 */
public class SaleInfoFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String serialNo = args.getString("serialNo", "");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sale_info_title)
                .setMessage(getString(R.string.sale_info_serial, serialNo) + "\n" + describe(args))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** The lines of the sale information, sorted by name; a note when there is none. */
    private String describe(Bundle args) {
        List<String> names = new ArrayList<String>(args.keySet());
        names.remove("serialNo");
        if (names.isEmpty()) {
            return getString(R.string.sale_info_none);
        }
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            Object value = args.get(name);
            text.append(name).append(": ").append(value == null ? "" : value).append('\n');
        }
        return text.toString().trim();
    }
}

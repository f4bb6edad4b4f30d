/*
 * Shows the account-type page, where a single button opens AddSubUserDialog. The page keeps no
 * state of its own and reads nothing back from the dialog.
 */
package com.renvenix.x431pro.activity.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.ui.dialog.AddSubUserDialog;

/**
 * The accounts of the device: the signed-in user adds a sub user to the account (AddSubUserDialog).
 */
public class UserTypeManagerFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_user_type_manager);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a9_fragment_user_type_manager, container, false);
        view.findViewById(R.id.btn_add_sub_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog bound to the hosting activity.
                new AddSubUserDialog(getActivity()).show();
            }
        });
        return view;
    }
}

/*
 * Shows the programmer's operation-info layout and opens its guide PDF when the guide button is
 * tapped.
 */
package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.help.pdf.HelpLauncher;

/** How to work with the X-431 PROG 3 programmer: the steps, and its operation guide (PDF). */
public class Xprog3OperationInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed unchanged to HelpLauncher.openPdf, together with the guide's title string.
     */
    public static final String GUIDE_PDF = "xprog3_operation_info_";

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xprog3_operation_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button's clicks go to this fragment's onClick, which checks the view id.
        mContentView.findViewById(R.id.btn_xprog3_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the guide button's id is handled; a click from any other view does nothing.
        if (v.getId() == R.id.btn_xprog3_guide) {
            HelpLauncher.openPdf(getActivity(), GUIDE_PDF, getString(R.string.xprog3_operation_info));
        }
    }
}

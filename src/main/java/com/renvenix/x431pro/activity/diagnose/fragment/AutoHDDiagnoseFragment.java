/*
 * Hosts a radar animation page inside a view pager and routes the start of diagnosis by the
 * inherited diagnoseMode. Mode 30 returns home, modes 50, 60 and 70 finish the controller with a
 * result, and any other mode opens the VIN input dialog. The pager is assigned in
 * onCreateFragmentView, so refreshLayout has to run after it. The step-result callbacks only check
 * attachment. showNextStep says automatic diagnosis is not supported and, once confirmed, restarts
 * the flow without delay.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.panelview.RadarView;

import app.caricon.ViewPagerAdapter;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseEvents;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.ui.dialog.ConfirmDialog3;

import java.util.ArrayList;

public class AutoHDDiagnoseFragment extends BaseAIDiagnoseFragment {

    public View contentView;

    public ViewPager viewPager = null;
    public ViewPagerAdapter pagerAdapter = null;


    public TextView messageTip;
    public RadarView radarView;

    @Override
    public void startDiagnose(boolean checkAvailable) {

        // Listeners and the stored bundle are cleared before any branch, so every path below
        // starts with none of them set.
        diagnoseSession.setAutoSearchListener(null);
        diagnoseSession.setMenuListener(null);
        DiagnoseController.getInstance().setBundle(null);
        // Mode 30 returns before resetDiagnoseState, so the controller state is left untouched on
        // that path.
        if (diagnoseMode == 30) {
            DiagnoseEvents.getInstance().returnToHome(getActivity());
            return;
        }

        DiagnoseController.getInstance().resetDiagnoseState();
        if (diagnoseMode == 50 || diagnoseMode == 60 || diagnoseMode == 70) {
            DiagnoseController.getInstance().finishWithResult(5, "");
        } else {
            // With checkAvailable true, the dialog opens 1000 ms later through a Handler bound to
            // the calling thread's Looper; with false, it opens at once.
            if (checkAvailable) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VinInputDialog.show(getActivity(), false);
                    }
                }, 1000);
            } else {
                VinInputDialog.show(getActivity(), false);
            }
        }
    }

    @Override
    public void refreshLayout() {
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_auto_hd_diagnose, null);
        messageTip = contentView.findViewById(R.id.tv_message_tip);
        // The radar view is found with an id from another module's R class and started before its
        // page is attached to the pager.
        radarView = contentView.findViewById(com.example.tpns.R.id.content);
        radarView.start();
        ArrayList<View> views = new ArrayList<>(1);
        views.add(contentView);
        pagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void showNextStep() {
        ConfirmDialog3 dialog = new ConfirmDialog3(getActivity(), R.string.dialog_title_default, R.string.not_support_auto_diagnose, false);
        dialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passing false restarts the flow with no delay before the VIN dialog.
                startDiagnose(false);
            }
        });
        dialog.show();
    }

    @Override
    public void showLoadingIndicator(boolean isSuccess) {

        // Apart from the attachment check, these step callbacks do nothing, so the tip and the
        // radar are this screen's only feedback.
        if (getActivity() == null || !isAdded()) {
            return;
        }
    }

    @Override
    public void setVinLoading(boolean isLoading) {

    }

    @Override
    public void notifyVinChanged(boolean isChanged) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
    }

    @Override
    public void inOrOutWindow(boolean visibility) {

        super.inOrOutWindow(visibility);
    }

    @Override
    public void showMessageTip(String msg) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (messageTip != null) {
            messageTip.setVisibility(View.VISIBLE);
            messageTip.setText(msg);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The shared DiagnoseSession is bound to the host activity on attach, before the
        // fragment's view exists.
        DiagnoseSession.getInstance().bindActivity(getActivity(), false);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.layout_viewpager, container, false);
        // viewPager stays null until this point, and refreshLayout dereferences it.
        viewPager = fragmentView.findViewById(R.id.pager);
        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

}

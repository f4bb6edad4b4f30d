package com.renvenix.x431pro.activity.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.module.history.model.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

import app.data.history.HistoryDataStore;
import app.diagnose.session.DiagnoseController;
import app.util.AppUtils;

/**
 * The history of one vehicle, opened from the diagnosis history: its recorded sessions on the
 * device, and a button that diagnoses it again. [licence] Diagnosing again needs the session's
 * vehicle software to be bought for the device (AppUtils.checkPurchaseStatus).
 */
public class HistoricalRecordsFragment extends BaseFragment {
    public VehicleInfo vehicle;
    public List<VehicleInfo> sessions = new ArrayList<>();

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historical_records, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vehicle = findVehicle();
        if (vehicle == null) {
            return;
        }
        ((TextView) mContentView.findViewById(R.id.tv_history_vehicle)).setText(
                vehicle.getShowPackageName(mContext, true, true) + "\n" + vehicle.getVin());
        String keyword = vehicle.getVin().isEmpty() ? vehicle.getVehicleUID() : vehicle.getVin();
        sessions = HistoryDataStore.getInstance(mContext).queryVehicles(keyword, vehicle.getSerialNo(), false,
                HistoryDataStore.MODE_KEYWORD);
        List<String> times = new ArrayList<>();
        for (VehicleInfo session : sessions) {
            times.add(session.getDiagTime() + "  " + session.getVehicleUID());
        }
        ((ListView) mContentView.findViewById(R.id.lv_history_sessions)).setAdapter(
                new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, times));
        mContentView.findViewById(R.id.btn_history_diagnose_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diagnoseAgain();
            }
        });
    }

    /** Starts the vehicle's software again, once the purchase check passes. */
    public void diagnoseAgain() {
        if (AppUtils.checkPurchaseStatus(mContext, vehicle, true) == AppUtils.PURCHASE_OK) {
            AppUtils.startInstalledSoftware((Activity) mContext, vehicle.getVehicleUID());
        }
    }

    /** The vehicle the history handed over: in this fragment's bundle, or kept by the diagnose controller. */
    private VehicleInfo findVehicle() {
        for (Bundle bundle : new Bundle[]{getArguments(), getBundle(), DiagnoseController.getInstance().getExtraBundle()}) {
            if (bundle != null && bundle.getParcelable("VehicleInfo") != null) {
                return bundle.getParcelable("VehicleInfo");
            }
        }
        return null;
    }
}

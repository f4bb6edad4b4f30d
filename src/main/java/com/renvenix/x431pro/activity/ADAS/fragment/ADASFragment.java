/*
 * Lists the installed vehicle software that supports ADAS for the serial number getSerialNo picks,
 * and runs a tapped one on the diagnose screen. The list is rebuilt on every resume. The softwares
 * list and the adapter's names are filled together, so one list position indexes both.
 */
package com.renvenix.x431pro.activity.ADAS.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.area.AreaCodes;
import app.util.AppUtils;
import common.lib.pro.utils.VehicleSeriesHelper;

/**
 * The ADAS calibration page: the installed vehicle software with ADAS functions for one kind of
 * vehicle (arguments "serialNo" and "adasType": 0 passenger cars, 1 commercial vehicles; without
 * them the kind VehicleSeriesHelper holds and its stored serial number). A tap runs the software on
 * the diagnose screen.
 */
public class ADASFragment extends BaseFragment {
    private final List<CarIconInfo> softwares = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adas, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_adas_soft);
        emptyView = (TextView) view.findViewById(R.id.tv_adas_empty);
        // The adapter starts empty; loadSoftwares fills it, and onResume calls that after the view
        // exists.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openSoftware(softwares.get(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes the list show the current query result every time the
        // page returns.
        loadSoftwares();
    }

    /** The serial number whose softwares the page lists. */
    public String getSerialNo() {
        Bundle args = getBundle();
        // A serial number passed in the arguments wins over every stored one.
        if (args != null && !TextUtils.isEmpty(args.getString("serialNo"))) {
            return args.getString("serialNo");
        }
        // adasType comes from the arguments when present, otherwise from the helper. Only 1
        // selects the commercial vehicle number; any other value selects the passenger car one.
        int type = args != null && args.containsKey("adasType") ? args.getInt("adasType") : VehicleSeriesHelper.getAdasType();
        String serialNo = PreferenceStore.getInstance(mContext).getString(type == 1 ? "heavydutySerialNo" : "carSerialNo", "");
        // An empty stored number falls back to the device's own serial number. For example, with
        // no arguments, type 1 and heavydutySerialNo unset, the result is the device number.
        return TextUtils.isEmpty(serialNo) ? AppUtils.getSerialNumber(mContext) : serialNo;
    }

    public void loadSoftwares() {
        softwares.clear();
        adapter.clear();
        for (CarIconInfo info : AreaCodes.getInstance(mContext).querySoftInfoMap(getSerialNo()).values()) {
            // Software without ADAS support is skipped, so it never appears in the list.
            if (info.isAdasSupported()) {
                softwares.add(info);
                // Each line is the localized name, two spaces, then the version number.
                adapter.add(info.getLocalizedName(mContext) + "  " + info.getVersionNo());
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when no software passed the filter.
        emptyView.setVisibility(softwares.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Runs the software on the diagnose screen. */
    public void openSoftware(CarIconInfo info) {
        Bundle soft = new Bundle();
        soft.putString("softpackageid", info.getSoftPackageId());
        soft.putString("carname", info.getName());
        // The serial number is worked out again at tap time, by the same rules as the list.
        soft.putString("serialNum", getSerialNo());
        Intent intent = new Intent();
        intent.putExtra("select_version", soft);
        AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class, intent);
    }

    /** The page takes no key of its own: back goes to the screen. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

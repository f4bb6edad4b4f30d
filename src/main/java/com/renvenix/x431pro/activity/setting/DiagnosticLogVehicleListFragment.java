package com.renvenix.x431pro.activity.setting;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.diagnose.session.CollectFileUtil;

/**
 * The one-key feedback's first page: the vehicles the collected diagnose logs are of (one line
 * per device serial and vehicle software, newest first). A tap opens the sending of that
 * vehicle's logs (SendDiagnosticLogActivity1).
 */
public class DiagnosticLogVehicleListFragment extends ListFragment {
    /** The logs of each line, "serial / software". */
    private final Map<String, ArrayList<CollectFileUtil.CollectFileInfo>> groups =
            new LinkedHashMap<String, ArrayList<CollectFileUtil.CollectFileInfo>>();

    @Override
    public void onResume() {
        super.onResume();
        groups.clear();
        for (CollectFileUtil.CollectFileInfo log : CollectFileUtil.getFiles(CollectFileUtil.TYPE_DIAGNOSE_LOG)) {
            String key = log.getDeviceSN() + " / " + log.getVehicleSoftname();
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<CollectFileUtil.CollectFileInfo>());
            }
            groups.get(key).add(log);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>(groups.keySet())));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        List<String> keys = new ArrayList<String>(groups.keySet());
        ArrayList<CollectFileUtil.CollectFileInfo> logs = groups.get(keys.get(position));
        Intent intent = new Intent(getActivity(), SendDiagnosticLogActivity1.class);
        intent.putExtra("ListFile", logs);
        intent.putExtra("serialNo", logs.get(0).getDeviceSN());
        intent.putExtra("softPackageId", logs.get(0).getVehicleSoftname());
        startActivity(intent);
    }
}

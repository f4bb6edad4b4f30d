package com.renvenix.x431pro.activity.setting;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.pro.util.PathUtils;

/**
 * The data collections kept on the device: the zips of collected diagnoses in the collection
 * folder, waiting to be uploaded. A long press deletes one.
 */
public class LocalDataCollectFileFragment extends ListFragment {
    private final List<File> zips = new ArrayList<File>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (zips.get(position).delete()) {
                    load();
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        zips.clear();
        List<String> names = new ArrayList<String>();
        File[] files = new File(PathUtils.getCollectZipPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".zip")) {
                    zips.add(file);
                    names.add(file.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}

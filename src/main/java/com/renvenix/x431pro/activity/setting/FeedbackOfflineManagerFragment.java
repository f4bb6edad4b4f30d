/*
 * Lists the .zip files of one folder by name and deletes a file on a long press, then rebuilds the
 * list. Subclasses choose the folder by overriding getFolder(). load() fills the file list and the
 * adapter's names together, so a list position indexes both.
 */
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
 * The feedback packed while the device was offline: the zips waiting in the feedback folder
 * until they are sent. A long press deletes one.
 */
public class FeedbackOfflineManagerFragment extends ListFragment {
    /**
     * Parallel to the adapter's names: the row at position i is zips.get(i).
     */
    private final List<File> zips = new ArrayList<File>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A failed delete leaves the list unchanged; the folder is read again only after a
                // successful delete.
                if (zips.get(position).delete()) {
                    load();
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    /** The folder whose zips the page lists. */
    protected String getFolder() {
        return PathUtils.getFeedbackPath();
    }

    private void load() {
        zips.clear();
        List<String> names = new ArrayList<String>();
        // listFiles() gives null when the folder is missing or cannot be read, and the list is
        // then empty. Rows keep the order that listFiles returns.
        File[] files = new File(getFolder()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders and other files are skipped. The suffix test is case-sensitive, so
                // "A.ZIP" is not listed.
                if (file.isFile() && file.getName().endsWith(".zip")) {
                    zips.add(file);
                    names.add(file.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}

/*
 * Lists the files of the data stream folder, newest first, with each row showing the name and the
 * modification time. load rebuilds the list on every resume. samples holds the files in row order,
 * so a tapped position maps to its file, which goes to the subclass's onSampleClick.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.core.pro.util.PathUtils;

/**
 * The sample data streams recorded on the tablet (the data stream folder): the files, newest
 * first, each with its time; what a tap does is the page's (onSampleClick).
 */
public abstract class SampleDSListFragment extends BaseFragment {
    public ListView listView;
    /**
     * Indexed by list position. load clears and refills it in the same order as the adapter's
     * rows, so the two always match.
     */
    public final List<File> samples = new ArrayList<File>();

    /** The sample was tapped. */
    public abstract void onSampleClick(File sample);

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up files added or deleted while the page was hidden.
        load();
    }

    /** Reads the folder again. */
    public void load() {
        samples.clear();
        File[] files = new File(PathUtils.getDataStreamPath()).listFiles();
        // listFiles returns null for a missing or unreadable folder, which leaves the list empty.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b with a sorts by modification time in descending order.
                    // Long.compare avoids the overflow a subtraction could cast badly.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Subfolders are dropped after sorting, so only plain files get rows.
                if (file.isFile()) {
                    samples.add(file);
                }
            }
        }
        List<String> rows = new ArrayList<String>();
        for (File file : samples) {
            // Each row is the file name, then a second line with the modification time to the
            // minute.
            rows.add(file.getName() + "\n" + DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSampleClick(samples.get(position));
            }
        });
    }
}

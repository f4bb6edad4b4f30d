/*
 * Shows the ECU flash files stored under the automatic-flashing folder, walked to any depth and
 * ordered newest first. The list row for each file shows its folder and name, its date and its
 * size. Tapping a row asks for confirmation and deletes that file. load fills the files list and
 * the adapter in the same order, and getView and the click handler both read files by row
 * position, so the two lists must always match.
 */
package com.renvenix.x431pro.activity.data.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.core.main.util.FileUtils;
import app.ui.dialog.ConfirmDialog;

/**
 * The ECU flash data kept on the tablet (the automatic-flashing folder, one folder per serial
 * number): each file with its size and date, newest first; a tap offers to delete it.
 */
public class ECUFlashDataFragment extends BaseFragment {
    public ListView listView;
    public TextView emptyText;
    /**
     * Its order equals the adapter's rows; every change goes through load.
     */
    public final List<File> files = new ArrayList<File>();
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ecu_flash_data, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) mContentView.findViewById(R.id.lv_flash_data);
        emptyText = (TextView) mContentView.findViewById(R.id.tv_flash_data_empty);
        // The adapter's own strings only give the row count; getView overwrites both lines from
        // the file at the same position.
        adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // For example, a file "a.bin" in folder "S1" shows "S1/a.bin", and under it the
                // date as "yyyy-MM-dd HH:mm", three spaces, then the formatted size.
                File file = files.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(file.getParentFile().getName() + "/" + file.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()) + "   "
                                + Formatter.formatFileSize(mContext, file.length()));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(files.get(position));
            }
        });
        // Runs last because load uses the adapter and emptyText set above.
        load();
    }

    /** Reads the files of the flash folder again. */
    public void load() {
        files.clear();
        // files is cleared first so a reload after a delete does not list files twice.
        collect(new File(FileUtils.getAutoFlashPath()), files);
        File[] sorted = files.toArray(new File[0]);
        // Compares b to a, so newer files come first; with times 200 and 100, the file at 200
        // leads. Long.compare avoids the overflow a subtraction could hit.
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        files.clear();
        files.addAll(Arrays.asList(sorted));
        // The adapter is rebuilt from the sorted list, so its rows line up with files again.
        adapter.clear();
        for (File file : files) {
            adapter.add(file.getName());
        }
        adapter.notifyDataSetChanged();
        // The empty text also shows when the flash folder does not exist, because collect then
        // adds nothing.
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks the tree depth-first and adds only plain files; folders are walked into but never
     * listed.
     */
    private static void collect(File dir, List<File> into) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing path, a non-folder or a read error; each case counts
        // as empty.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, into);
            } else {
                into.add(child);
            }
        }
    }

    private void confirmDelete(final File file) {
        new ConfirmDialog() {
            @Override
            public void onConfirm() {
                // The list reloads only when the delete succeeds; a failed delete leaves the list
                // as it was, with no message.
                if (file.delete()) {
                    load();
                }
            }
        }.show(mContext, getString(R.string.common_title_tips),
                getString(R.string.c1_flash_data_delete, file.getName()), true);
    }
}

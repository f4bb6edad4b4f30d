/*
 * Lists the simulation recordings not yet bound to a course and hands the one picked to
 * SimulateFileUploadActivity. onCreateFragmentView binds an ArrayAdapter to the shared recordings
 * list, registers a receiver for "show_simulate" and loads once. loadRecordings rebuilds that list
 * as the simulate folder's files minus the index file and the names the index already holds, so
 * each reload replaces the list rather than appending to it. The receiver registered in
 * onCreateFragmentView is unregistered in onDestroyView.
 */
package com.renvenix.x431pro.activity.eed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.data.json.JsonParser;
import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;
import common.core.app.logic.course.model.Course;
import common.core.app.logic.course.model.CourseList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The simulate-teaching "new course" page: the simulation recordings in the simulate folder that
 * no course of simulatejson.txt holds yet. The one picked goes to the upload page as a new
 * recording, to be explained (name, remark, owner) and uploaded, or given up and deleted; the
 * upload page's "show_simulate" broadcast refreshes the list.
 */
public class CourseExplanationFragment extends BaseFragment {

    /**
     * Index whose courses' filenames mark recordings already explained; the index file itself is
     * also kept out of the list.
     */
    public static final String INDEX_FILE = "simulatejson.txt";

    public ListView listView;
    public View emptyView;
    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    public final List<String> recordings = new ArrayList<String>();
    public ArrayAdapter<String> adapter;

    /**
     * Reloads the list on each "show_simulate" broadcast while the view exists.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecordings();
        }
    };

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_explanation, container, false);
        listView = (ListView) view.findViewById(R.id.list_simulate_recording);
        emptyView = view.findViewById(R.id.tv_no_simulate_recording);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, recordings);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                String filename = recordings.get(position);
                Intent intent = new Intent(getActivity(), SimulateFileUploadActivity.class);
                // The name is appended directly to getSimulatePath(), as in loadRecordings, so
                // both build the same path.
                intent.putExtra("simulatePath", PathUtils.getSimulatePath() + filename);
                intent.putExtra("simulateFile", filename);
                getActivity().startActivity(intent);
            }
        });
        getActivity().setTitle(R.string.new_course);
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("show_simulate"));
        loadRecordings();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    /** The files of the simulate folder that are neither the course index nor a course of it. */
    public final void loadRecordings() {
        // A missing index leaves this set empty, and a parse failure is only logged, so every
        // plain file except the index is then listed.
        Set<String> indexed = new HashSet<String>();
        File index = new File(PathUtils.getSimulatePath() + INDEX_FILE);
        if (index.exists()) {
            try {
                CourseList list = JsonParser.getInstance().parse(FileUtils.readFile(index.getPath()), CourseList.class);
                for (Course course : list.getCourses()) {
                    indexed.add(course.getFilename());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        recordings.clear();
        // File.list() returns null when the folder is absent or unreadable, which leaves the list
        // empty and shows the empty view.
        String[] names = new File(PathUtils.getSimulatePath()).list();
        if (names != null) {
            // Sorting by name keeps the order the same between reloads, for example a.sim before
            // b.sim whatever order the file system returns.
            Arrays.sort(names);
            for (String name : names) {
                if (!INDEX_FILE.equals(name) && !indexed.contains(name)
                        && new File(PathUtils.getSimulatePath() + name).isFile()) {
                    recordings.add(name);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty-state view shows only while no recording is listed.
        emptyView.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

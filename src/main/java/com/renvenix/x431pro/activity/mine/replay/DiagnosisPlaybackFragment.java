package com.renvenix.x431pro.activity.mine.replay;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a recorded diagnosis back: the records of the file of the arguments' "report_name", one
 * line each, under the title "report_title". isRunning holds while the playback is on screen.
 */
public class DiagnosisPlaybackFragment extends Fragment {
    /** Whether a playback is on screen (its host then leaves on back instead of going back a page). */
    public static boolean isRunning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (args.getString("report_title") != null) {
            getActivity().setTitle(args.getString("report_title"));
        }
        List<String> records = new ArrayList<String>();
        String path = args.getString("report_name");
        if (path != null) {
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    records.add(line);
                }
            } catch (IOException e) {
                records.clear();
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, records));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    public void onPause() {
        isRunning = false;
        super.onPause();
    }
}

package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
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
import java.util.List;

import app.core.main.util.FileUtils;

/**
 * The app logs collected on the tablet (personal centre's and settings' row): the files of the log folder
 * (FileUtils.getLogDir: the Golo_*.txt the app writes when it exits, the programming logs), newest first;
 * a tapped one shows its text.
 */
public class AppLogCollectManagerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public TextView contentText;
    public final List<File> logs = new ArrayList<>();

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_app_log_collect_manager);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_app_log, container, false);
        listView = (ListView) view.findViewById(R.id.lv_app_log);
        contentText = (TextView) view.findViewById(R.id.tv_app_log_content);
        File[] files = files();
        if (files != null) {
            logs.addAll(Arrays.asList(files));
            logs.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        List<String> names = new ArrayList<>();
        for (File log : logs) {
            names.add(log.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        return view;
    }

    /** The files the page lists. */
    public File[] files() {
        return new File(FileUtils.getLogDir()).listFiles(File::isFile);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        contentText.setText(FileUtils.readFile(logs.get(position).getPath()));
    }
}

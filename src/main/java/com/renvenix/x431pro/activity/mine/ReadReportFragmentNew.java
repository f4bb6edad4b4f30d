/*
 * Shows a text file's contents in a scrollable, selectable text view and sets the page title from
 * the arguments. The file is read once the activity is created, using the arguments or
 * BaseFragment's bundle.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;

import app.core.main.util.FileUtils;

/**
 * A report kept as text (not a PDF): the file of "report_name" shown as it is, under the title of
 * "title".
 */
public class ReadReportFragmentNew extends BaseFragment {
    public TextView contentView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        contentView = new TextView(getActivity());
        // Raw pixels, not dp.
        contentView.setPadding(24, 24, 24, 24);
        contentView.setTextIsSelectable(true);
        scroll.addView(contentView);
        return scroll;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : getBundle();
        // With neither a bundle nor arguments, the page stays empty and keeps its default title.
        if (args == null) {
            return;
        }
        if (args.getString("title") != null) {
            setTitle(args.getString("title"));
        }
        String path = args.getString("report_name");
        // A missing path or an unreadable file both leave the view empty.
        String text = path == null ? null : FileUtils.readFile(path);
        contentView.setText(text == null ? "" : text);
    }
}

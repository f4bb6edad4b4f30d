/*
 * Lists the files directly inside the screenshot folder under the app's root path and shows the
 * picture for a tapped name on the same page. The names are collected once, when the view is
 * created, so screenshots saved while the page is open appear only after the page is rebuilt. If
 * the folder is missing or cannot be read, listFiles gives null, so the list stays empty and the
 * empty-text view shows.
 */
package com.renvenix.x431pro.activity.setting.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.main.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The screenshots the program saved (BaseActivity.startScreenShot, root/screenshot), newest first;
 * a tap shows the picture.
 */
public class ScreenShotFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_screen_shot);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a9_fragment_screen_shot, container, false);
        File[] files = new File(FileUtils.getSubPath(FileUtils.getRootPath(), "screenshot")).listFiles();
        final List<String> names = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // Subfolders and anything else that is not a plain file are left out, so every row
                // names an image file.
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        // Names are sorted in reverse string order, so "b.png" comes before "a.png". The adapter
        // and the click handler share this one list, so a row position always gives the same name.
        Collections.sort(names, Collections.reverseOrder());
        final ImageView picture = (ImageView) view.findViewById(R.id.iv_screenshot);
        ListView list = (ListView) view.findViewById(R.id.lv_screenshot);
        list.setEmptyView(view.findViewById(R.id.tv_screenshot_empty));
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // decodeFile returns null for a file it cannot read as an image, and a null bitmap
                // simply clears the picture.
                picture.setImageBitmap(BitmapFactory.decodeFile(
                        FileUtils.getSubPath(FileUtils.getRootPath(), "screenshot") + names.get(position)));
            }
        });
        return view;
    }
}

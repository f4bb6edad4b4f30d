package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.mine.work.PicPreviewFragment;

import java.io.File;

import app.core.pro.util.PathUtils;

/**
 * The picture reports (personal centre's report row in picture-report mode): the .png and .jpg reports of
 * the report folder, newest first; a tapped one opens in the picture preview (PicPreviewFragment,
 * "file_path"), which prints it.
 */
public class ReportPicPagersFragment extends AppLogCollectManagerFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_report_pic_pagers);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateFragmentView(inflater, container, savedInstanceState);
        contentText.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public File[] files() {
        return new File(PathUtils.getReportDir()).listFiles((dir, name) -> name.endsWith(".png") || name.endsWith(".jpg"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putString("file_path", logs.get(position).getPath());
        replaceFragment(PicPreviewFragment.class.getName(), args, 1);
    }
}

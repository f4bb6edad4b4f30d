/*
 * Lists locally cached reports and lets the user upload or delete the checked ones through two
 * bottom menu buttons. onActivityCreated creates the ReportManager and builds the list and
 * adapter. loadReports then reads the cache and switches between the list and an empty-state tip.
 * Item taps toggle a report's check state in the adapter. rightBottomClickEvent collects the
 * checked files and either uploads them (index 0) or deletes them (index 1), reloading the list
 * afterwards.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.util.ToastUtils;
import app.core.pro.logic.adapter.mine.ReportAdapter;
import app.core.pro.logic.report.ReportManager;
import app.core.pro.model.report.bean.CacheReport;
import e.diag.app.task.request.ActivateTaskListener;
import app.util.NetworkUtils;
import app.core.main.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalCacheReportFragment extends BaseFragment {

    public ListView listView;
    public ReportAdapter adapter;
    /**
     * Replaced by each loadReports call; getCheckedFiles reads the isCheck flags from whichever
     * list is current.
     */
    public List<CacheReport> reportList = new ArrayList<CacheReport>();

    public View progressLayout;

    public ReportManager reportUploader;
    public View contentLayout;
    public View noRecordTip;

    /**
     * 检测已经选择需要删除或者上传的文件
     */
    public List<File> getCheckedFiles() {
        List<File> files = new ArrayList<File>();
        for (CacheReport report : reportList) {
            if (report.isCheck()) {
                files.add(new File(report.getPath()));
            }
        }
        return files;
    }

    public final void initViews() {
        setTitle("缓存报告");

        // Menu order fixes the indices handled in rightBottomClickEvent: 0 uploads, 1 deletes.
        resetBottomRightMenu(new int[] { R.string.upload_report, R.string.btn_del});

        listView = (ListView)mContentView.findViewById(R.id.lv_cache_report);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tap only toggles the report's selection; nothing is opened.
                adapter.toggleItem(position);
            }
        });
        progressLayout = mContentView.findViewById(R.id.progress_layout);

        adapter = new ReportAdapter(mContext, reportList);
        listView.setAdapter(adapter);
        contentLayout = mContentView.findViewById(R.id.content_view);
        noRecordTip = mContentView.findViewById(R.id.view_no_record_tip);
    }

    /**
     * Runs after setup, after each upload result and after deletion. When the cache is empty the
     * adapter keeps its old data, but the content view is hidden so those rows are not shown.
     */
    public final void loadReports() {
        reportList = ReportManager.loadCacheReports();
        if (reportList.isEmpty()) {
            noRecordTip.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            adapter.setData(reportList);
            noRecordTip.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reportUploader = new ReportManager();
        initViews();
        loadReports();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_cache_report, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void rightBottomClickEvent(int index, View view) {
        List<File> files = getCheckedFiles();
        // Both actions need at least one checked report.
        if (files == null || files.isEmpty()) {
            ToastUtils.showToast(mContext, "请选择一份报告");
            return;
        }
        if (index == 0) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, R.string.network);
                return;
            }
            // The upload runs through a callback; the progress layout is shown right after it
            // starts and hidden by either result.
            reportUploader.uploadReports(mContext, files, new ActivateTaskListener() {
                @Override
                public void onFailure(int errorCode) {
                    // The isAdded check keeps the toast and view calls from running after the
                    // fragment has been removed.
                    if (isAdded()) {
                        ToastUtils.showToast(mContext, "报告上传失败");
                        progressLayout.setVisibility(View.GONE);
                        loadReports();
                    }
                }

                @Override
                public void onSuccess(Bundle data) {
                    if (isAdded()) {
                        ToastUtils.showToast(mContext, "报告上传成功");
                        progressLayout.setVisibility(View.GONE);
                        loadReports();
                    }
                }
            });
            progressLayout.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            // Files are deleted from last to first, then the list is reloaded from the cache so
            // the removed reports disappear.
            for (int i = files.size() - 1; i >= 0; i--) {
                FileUtils.deleteFile(files.get(i).getPath());
            }
            loadReports();
        }
    }
}

/*
 * Shows the feedback history for one serial number, loading it through the shared FeedbackManager
 * and getting results back through the FeedbackCallback methods. The fragment adds itself as a
 * listener in onActivityCreated and removes itself in onDetach. Between those two points, becoming
 * visible, resuming or pulling to refresh each asks for a sync and then calls loadFeedbackHistory.
 * That method clears the list, checks the serial, login and network state, shows a progress dialog
 * and requests the history. onFeedbackLoaded or onFeedbackFailed then dismisses the dialog and
 * ends the pull-to-refresh state.
 */
package com.renvenix.x431pro.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.onlineSupport.OnlineSupportActivity;
import com.renvenix.x431pro.widget.card.LcBorderLinearLayout;
import com.renvenix.x431pro.widget.pulltorefresh.PullToRefreshListView;

import app.core.common.util.ToastUtils;
import lib.diag.module.feedback.adapter.ProcessBean;
import lib.diag.module.feedback.manager.FeedbackCallback;
import lib.diag.module.feedback.manager.FeedbackManager;
import app.config.PermissionUtils;
import lib.common.app.backup.SerialConstants;
import lib.diag.model.feedback.entity.FeedbackRecord;
import app.core.pro.utils.db.manager.DaoManager;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.AppUtils;
import app.core.pro.widget.refresh.PullToRefreshView;
import app.ui.dialog.DialogUtils;

import java.util.List;

/**
 * One key feedback history fragment.
 */
public class OneKeyFeedbackHistoryFragment extends BaseFragment implements FeedbackCallback {
    /**
     * 通用一键反馈code
     */
    public final int failureCode = 2104;
    //历史记录
    public List<FeedbackRecord> feedbackHistory;
    public PullToRefreshListView historyListView;
    public ProcessBean historyAdapter;

    //序列号
    public String feedbackType;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_onekey_feedback_history, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the view exists, when historyListView is not yet
        // assigned by initViews; in that case nothing happens here and onResume does the load
        // instead.
        if (isVisibleToUser && mContentView != null) {
            historyListView.requestFocus();
            FeedbackManager.getInstance(mContext).requestSync(true);
            loadFeedbackHistory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        FeedbackManager.getInstance(mContext).addListener(this);
    }

    @Override
    public void onDetach() {
        FeedbackManager.getInstance(mContext).removeListener(this);
        super.onDetach();
    }

    /**
     * （通用）加载历史记录
     */
    public final void loadFeedbackHistory() {
        Activity activity = getActivity();
        // The serial number comes from the hosting activity; under any other host feedbackType
        // keeps its previous value.
        if (activity instanceof FeedbackActivity) {
            feedbackType = ((FeedbackActivity) activity).getSerialNo();
        } else if (activity instanceof OnlineSupportActivity) {
            feedbackType = ((OnlineSupportActivity) activity).getSerialNo();
        }
        // The adapter is emptied before the checks, so an early return leaves an empty list rather
        // than stale records.
        feedbackHistory = null;
        historyAdapter.setData(null);
        historyAdapter.notifyDataSetChanged();
        if (StringUtils.isEmpty(feedbackType)) {
            historyListView.onRefreshComplete();
            return;
        }
        //检查序列号
        if (AppUtils.isPhone(mContext) ? (!SerialConstants.isSerialValid(mContext) || !NetworkUtils.isNetworkAvailable(mContext)) : !(PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN) && NetworkUtils.isNetworkAvailable(mContext))) {
            historyListView.onRefreshComplete();
            return;
        }
        // Both callbacks dismiss this dialog, whether the request succeeds or fails.
        DialogUtils.showProgressDialog(mContext);
        FeedbackManager.getInstance(mContext).requestSerialHistory(feedbackType);
    }

    public final void initViews() {
        // On pads the card border is removed and 10 is set as the top and bottom margin.
        if (NetworkUtils.isPad()) {
            LcBorderLinearLayout ll = (LcBorderLinearLayout) mContentView.findViewById(R.id.ll_feedback_history);
            ll.setStrokeWidth(0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
            params.setMargins(0, 10, 0, 10);
        }
        historyListView = ((PullToRefreshListView) mContentView.findViewById(R.id.lv_onekey_feedback_history));
        historyAdapter = new ProcessBean(getActivity());
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the index into feedbackHistory, so position 1
                // opens record 0.
                FeedbackRecord item = feedbackHistory.get(position - 1);
                // The record is marked read and written through the DAO only when its stored read
                // state differs from its current state, which avoids a database write on every
                // click.
                if (item.getReaded() != item.getCurrentState()) {
                    item.setReaded(item.getCurrentState());
                    DaoManager.getInstance(mContext).getDaoSession().getFeedbackRecordDao().update(item);
                }
                Intent intent = new Intent(mContext, DiagLogHistoryDetailActivity.class);
                intent.putExtra("diagLogHistoryInfo", item);
                mContext.startActivity(intent);
                // Pending items are cleared one second after the detail screen is started.
                historyListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FeedbackManager.getInstance(mContext).clearPending();
                    }
                }, 1000);
            }
        });
        historyListView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshView<ListView> refreshView) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    FeedbackManager.getInstance(mContext).requestSync(true);
                    loadFeedbackHistory();
                } else {
                    // With no network, a toast is shown and the refresh is ended after one second
                    // rather than at once.
                    historyListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(mContext, R.string.network);
                            historyListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setBottomMenuVisibility(false);
        historyListView.requestFocus();
        //若current fragment 则加载数据
        if (getUserVisibleHint()) {
            FeedbackManager.getInstance(mContext).requestSync(true);
            loadFeedbackHistory();
        }
    }

    @Override
    public void onFeedbackFailed(int code, int reason, String msg) {
        DialogUtils.dismissProgressDialog(mContext);
        // If the view is not shown, only the dialog is dismissed and the refresh state is left as
        // it is.
        if (mContentView == null || !mContentView.isShown()) {
            return;
        }
        // Code -100 is passed on to onFailure with failureCode (2104). Any other code shows msg as
        // a toast, and only when msg is not empty.
        if (-100 == code) {
            onFailure(failureCode, reason, msg);
        } else if(!StringUtils.isEmpty(msg)) {
            ToastUtils.showToast(mContext, msg);
        }
        historyListView.onRefreshComplete();
    }

    /**
     * 历史记录加载成功
     */
    @Override
    public void onFeedbackLoaded(List<FeedbackRecord> records) {
        DialogUtils.dismissProgressDialog(mContext);
        feedbackHistory = records;
        historyAdapter.setData(feedbackHistory);
        historyAdapter.notifyDataSetChanged();
        // The list scrolls to the first record whose read state is below its current state. For
        // example, with records of (read 2, state 2) and (read 1, state 3), the selection becomes
        // 1.
        for (int i = 0; i < feedbackHistory.size(); i++) {
            FeedbackRecord record = feedbackHistory.get(i);
            if (record.getReaded() < record.getCurrentState()) {
                historyListView.setSelection(i);
                break;
            }
        }
        historyListView.onRefreshComplete();
    }
}

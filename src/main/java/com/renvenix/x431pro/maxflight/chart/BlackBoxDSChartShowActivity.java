/*
 * Turns the rows of BlackboxDatastreamShowFragment.dsDataList into replay data and shows them in a
 * DataStreamReplayFragment. loadChartData converts each DsBean row into BasicDataStreamBean values
 * and prepares them through PinResponse.prepareReplayData on an IO thread. It then opens the
 * fragment on the main thread with a bundle that describes the row sizes. Separately, the handler
 * appends the row at currentIndex, one value per column, to the dsGroups series and pushes them to
 * chartAdapter. onDestroy disposes the replay subscription and releases the chart adapter.
 */
package com.renvenix.x431pro.maxflight.chart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.mine.replay.DataStreamReplayFragment;
import com.renvenix.x431pro.maxflight.BlackBoxDatastreamShowActivity;
import com.renvenix.x431pro.maxflight.BlackboxDatastreamShowFragment;
import com.renvenix.x431pro.maxflight.model.DsBean;

import core.common.blackbox.module.chart.BlackBoxChartAdapter;
import core.common.blackbox.util.PinResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BlackBoxDSChartShowActivity extends BaseActivity {
    /**
     * One series per data column, where index i holds every value appended for column i; it must
     * be non-null before message 0 arrives while chartAdapter is set.
     */
    public List<List<DsBean>> dsGroups;

    public boolean chartReady = false;
    public String pendingTitle = "";
    public BlackBoxChartAdapter chartAdapter;
    private Disposable replayDisposable;

    /**
     * Row of dsDataList to append next; values past the last row are clamped to it by the handler.
     */
    public long currentIndex = 0;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://更新图形数据
                    if (chartAdapter != null) {
                        if (BlackboxDatastreamShowFragment.dsDataList == null || BlackboxDatastreamShowFragment.dsDataList.isEmpty()) {
                            // While the shared list is null or empty, nothing is appended and the
                            // chart is not updated.
                            return;
                        }
                        // With 5 rows and currentIndex 7, needWriteIndex is 4, so the last row is
                        // written again.
                        int needWriteIndex = (int) ((currentIndex >= BlackboxDatastreamShowFragment.dsDataList.size() ? BlackboxDatastreamShowFragment.dsDataList.size() - 1
                                : currentIndex));
                        // One value is appended per column of the first row that the selected row
                        // also has. A column with no list yet gets a new one placed at its position.
                        for (int i = 0; i < BlackboxDatastreamShowFragment.dsDataList.get(0).size()
                                && i < BlackboxDatastreamShowFragment.dsDataList.get(needWriteIndex).size(); i++) {
                            if (i < dsGroups.size() && (dsGroups.get(i) != null)) {
                                dsGroups.get(i).add(BlackboxDatastreamShowFragment.dsDataList.get(needWriteIndex).get(i));
                            } else {
                                List<DsBean> tempList = new ArrayList<>();
                                tempList.add(BlackboxDatastreamShowFragment.dsDataList.get(needWriteIndex).get(i));
                                if (i < dsGroups.size()) {
                                    dsGroups.set(i, tempList);
                                } else {
                                    // Each earlier index already exists by this point, so this add
                                    // always lands at the end of dsGroups.
                                    dsGroups.add(i, tempList);
                                }
                            }
                        }
                        // All series go to the adapter together with the unclamped currentIndex.
                        chartAdapter.modifyDataSetPane(dsGroups, currentIndex);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back navigation from this screen returns to BlackBoxDatastreamShowActivity.
        setLastActivityClass(BlackBoxDatastreamShowActivity.class);
        setContentView(R.layout.fragment_blackbox_datastream_chart_show);
        View chartContainer = findViewById(R.id.layout_fragment_contanier);
        chartContainer.setVisibility(View.VISIBLE);
        // Only the fragment container is shown, and the custom combine area is hidden.
        findViewById(R.id.rl_customCombine).setVisibility(View.GONE);
        loadChartData();
    }

    public final void loadChartData() {
        List<List<DsBean>> listsDsBean = new ArrayList<>();
        // Only the outer list is copied; the row lists are the same objects held by the fragment's
        // static list.
        listsDsBean.addAll(BlackboxDatastreamShowFragment.dsDataList);
        ArrayList<ArrayList<BasicDataStreamBean>> maxDataStreamHistoryData = new ArrayList<>();

        int maxdriveData_item_count = 0;
        for (List<DsBean> dsBeans : listsDsBean) {
            if (dsBeans == null) {
                continue;
            }
            // Tracks the widest row, so rows of 3, 5 and 4 beans give 5.
            if (maxdriveData_item_count < dsBeans.size()) {
                maxdriveData_item_count = dsBeans.size();
            }
            ArrayList<BasicDataStreamBean> result = new ArrayList<>();
            for (DsBean bean : dsBeans) {
                BasicDataStreamBean newMaxdriveData = new BasicDataStreamBean();
                newMaxdriveData.setId(bean.getDsMM3Pid());
                newMaxdriveData.setTitle(bean.getName());
                newMaxdriveData.setValue(bean.getValue());
                newMaxdriveData.setUnit(bean.getUnit());
                // The time is stored in its string form.
                newMaxdriveData.setTime(bean.getTime() + "");

                String converValue0 = bean.getConverValue(0);
                String converValue1 = bean.getConverValue(1);
                newMaxdriveData.setConversionUnit(bean.getConverUnit(0), 0);
                newMaxdriveData.setConversionUnit(bean.getConverUnit(1), 1);
                newMaxdriveData.setConversionValue(converValue0, 0);
                newMaxdriveData.setConversionValue(converValue1, 1);
                // The string conversion values are always set. Each double is set only if its
                // value is numeric.
                try {
                    newMaxdriveData.setConversionDoubleValue(Double.valueOf(converValue0), 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    newMaxdriveData.setConversionDoubleValue(Double.valueOf(converValue1), 1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                result.add(newMaxdriveData);
            }
            maxDataStreamHistoryData.add(result);
        }

        Bundle bundle = new Bundle();
        // DataStreamCount is the size of the first non-null row, so at least one non-null row is
        // required; iMaxdriveDataCount carries the widest row.
        bundle.putInt("DataStreamCount", maxDataStreamHistoryData.get(0).size());
        bundle.putString("DataStreamShow_Type", "");
        bundle.putBoolean("isMaxdriveData", true);
        bundle.putInt("iMaxdriveDataCount", maxdriveData_item_count);
        bundle.putString("ReportPath", "");
        bundle.putString("report_title", getString(R.string.maxflight));

        // Preparation runs on an IO thread, and the result is delivered on the main thread, where
        // the fragment can be shown.
        PinResponse.prepareReplayData(context, maxDataStreamHistoryData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the stack trace is printed, and no fragment is shown.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The fragment is shown whatever boolean arrives, using the bundle built
                        // above.
                        showFragment(DataStreamReplayFragment.class.getName(), bundle);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose it, which stops a late onNext from showing
                        // a fragment on a destroyed activity.
                        replayDisposable = d;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (replayDisposable != null) {
            replayDisposable.dispose();
        }
        // The adapter is released only if one was set.
        if (chartAdapter != null) {
            chartAdapter.release();
        }
    }
}

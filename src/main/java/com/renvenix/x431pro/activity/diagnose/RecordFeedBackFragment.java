/*
 * Shows the user's learning feedback and the replies to it as one text row per item, reloading
 * from the cloud each time the page resumes. The raw items are kept in feedbackList for
 * getFeedbackList, and their text rows go into a string adapter.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.common.util.ToastUtils;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import lib.core.app.network.bulletin.model.LearnFeedbackList;
import velrevo.service.FuncStatusApi;

/** The "my feedback" tab of the learning feedback: the user's feedback and the answers, from the cloud. */
public class RecordFeedBackFragment extends BaseFragment {
    /**
     * Holds the items of the last successful answer; it is replaced as a whole on each load.
     */
    private final List<LearnFeedbackList.Item> feedbackList = new ArrayList<LearnFeedbackList.Item>();
    /**
     * Built in onCreateFragmentView; it stays null until the view exists, which onNext checks.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume keeps new replies visible after the user comes back to the tab.
        load();
    }

    /** The feedback shown (empty until the cloud answered). */
    public List<LearnFeedbackList.Item> getFeedbackList() {
        return feedbackList;
    }

    private void load() {
        // The request runs on an io thread, and the answer is handled on the main thread where the
        // adapter may be changed.
        new FuncStatusApi(getActivity()).getLearnFeedbackList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LearnFeedbackList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LearnFeedbackList answer) {
                        // Only code 10000 counts as success; other codes leave both the list and
                        // the rows as they were.
                        if (answer.getCode() != 10000 || adapter == null) {
                            return;
                        }
                        feedbackList.clear();
                        feedbackList.addAll(answer.getData());
                        adapter.clear();
                        for (LearnFeedbackList.Item item : feedbackList) {
                            // A row is the time, two spaces and the content, e.g. time "t",
                            // content "c" and reply "r" give "t  c", then a new line with "> r";
                            // with no time the row starts at the content.
                            String line = (item.getTime() == null ? "" : item.getTime() + "  ") + item.getContent();
                            // An empty or missing reply adds no second line.
                            if (item.getReply() != null && !item.getReply().isEmpty()) {
                                line += "\n> " + item.getReply();
                            }
                            adapter.add(line);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failure the old rows stay; the toast is shown only while the
                        // fragment is still attached.
                        if (getActivity() != null) {
                            ToastUtils.showToast(getActivity(), R.string.load_data_failed);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}

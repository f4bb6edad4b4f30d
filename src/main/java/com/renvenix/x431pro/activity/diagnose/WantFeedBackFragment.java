/*
 * Lets the user write a learning feedback text and send it to the cloud. The send button trims the
 * text and passes it to send, which refuses empty text, submits it off the main thread and reports
 * the result with a toast.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.util.ToastUtils;
import app.core.diagnose.service.base.BaseResponse;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import velrevo.service.FuncStatusApi;

/** The "give feedback" tab of the learning feedback: the user writes a text and sends it to the cloud. */
public class WantFeedBackFragment extends BaseFragment {
    /**
     * The text field of the inflated layout; it is read when the user taps send and cleared after
     * a successful send.
     */
    private EditText contentEdit;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.c2_learn_feedback_want, container, false);
        contentEdit = (EditText) view.findViewById(R.id.edit_feedback);
        Button send = (Button) view.findViewById(R.id.btn_feedback_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a field holding only spaces counts as empty.
                send(contentEdit.getText().toString().trim());
            }
        });
        return view;
    }

    /** Sends the text (an empty one is refused); the user is told whether the cloud took it. */
    public void send(String content) {
        if (content.isEmpty()) {
            ToastUtils.showToast(getActivity(), R.string.c2_feedback_empty);
            return;
        }
        // The submit runs on an io thread, and the reply is handled on the main thread so the
        // field can be changed.
        new FuncStatusApi(getActivity()).submitLearnFeedback(content)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // The reply can arrive after the fragment was removed, and then it is
                        // ignored.
                        if (getActivity() == null) {
                            return;
                        }
                        // Code 10000 means the cloud took the text; the field is cleared only
                        // then, so after any failure the user can send the same text again.
                        if (response.getCode() == 10000) {
                            contentEdit.setText("");
                            ToastUtils.showToast(getActivity(), R.string.c2_feedback_sent);
                        } else {
                            ToastUtils.showToast(getActivity(), R.string.c2_feedback_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or service errors also keep the text and show the failed toast,
                        // but only while the fragment is still attached.
                        if (getActivity() != null) {
                            ToastUtils.showToast(getActivity(), R.string.c2_feedback_failed);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}

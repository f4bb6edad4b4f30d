/*
 * Data-manager tab that holds the feedback history list in a child container, plus a button that
 * opens FeedbackActivity to write new feedback.
 */
package com.renvenix.x431pro.activity.data.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;
import com.renvenix.x431pro.activity.setting.OneKeyFeedbackHistoryFragment;

/**
 * The feedback tab of the data manager: the history of the feedback sent, and the button that
 * opens the feedback centre to send a new one.
 */
public class FeedBackFragmentManage extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_manage, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContentView.findViewById(R.id.btn_feedback_new).setOnClickListener(this);
        // The child fragment manager restores its fragments when the page is recreated. The
        // history is added only when the container is still empty, so a second copy is not stacked
        // on top.
        if (getChildFragmentManager().findFragmentById(R.id.layout_feedback_history) == null) {
            Fragment history = Fragment.instantiate(mContext, OneKeyFeedbackHistoryFragment.class.getName());
            getChildFragmentManager().beginTransaction().add(R.id.layout_feedback_history, history).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The null check skips the tap if the fragment is no longer attached.
        if (v.getId() == R.id.btn_feedback_new && getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
        }
    }
}

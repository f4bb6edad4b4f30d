/*
 * Builds the friend request page from the "user_id" argument, with a remark field and a send
 * button. A tap runs the add-friend call off the main thread and toasts the outcome. On success it
 * asks the host screen to refresh.
 */
package com.renvenix.im.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.common.util.ToastUtils;
import app.core.main.feature.user.api.RegisterApi;
import lib.common.im.listener.FragmentHost;

/**
 * The friend request to a chat user (argument "user_id"): the remark to give the friend, sent to
 * the cloud's friend service; the host screen shows its lists again when it was taken.
 */
public class VerificationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String userId = getArguments() == null ? null : getArguments().getString("user_id");
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView id = new TextView(getActivity());
        id.setText(userId);
        page.addView(id);
        final EditText remark = new EditText(getActivity());
        remark.setHint(R.string.im_friend_remark);
        page.addView(remark);
        Button send = new Button(getActivity());
        send.setText(R.string.im_add_friend);
        // Without a user id there is nobody to ask, so the button cannot be pressed.
        send.setEnabled(userId != null);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the remark are dropped before it is sent.
                request(userId, remark.getText().toString().trim());
            }
        });
        page.addView(send);
        return page;
    }

    private void request(final String userId, final String remark) {
        // The activity is read once here and used by both the background step and the result step
        // of the task.
        final android.app.Activity activity = getActivity();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    app.core.diagnose.service.base.BaseResponse answer = new RegisterApi(activity).addFriend(userId, remark);
                    // Only an answer with code 0 counts as added. A null answer is a failure, and
                    // so is any exception thrown by the call.
                    return answer != null && answer.getCode() == 0;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean added) {
                ToastUtils.showToast(activity, added ? R.string.im_friend_added : R.string.im_friend_add_failed);
                // The host's lists are refreshed only after a successful request, and only when
                // the host can refresh.
                if (added && activity instanceof FragmentHost) {
                    ((FragmentHost) activity).refresh();
                }
            }
        }.execute();
    }
}

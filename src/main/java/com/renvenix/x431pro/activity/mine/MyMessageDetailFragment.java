/*
 * Setup shows the title argument and starts the LOAD request only when a detailId is present. The
 * background step fetches every message published for the stored serial number in the current
 * locale's language and scans it for that id. onSuccess fills in the views or shows not-found.
 * onFailure also shows not-found. Arguments are resolved the same way during setup and in the
 * background, through arguments().
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.Locale;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.diagnostic.push.ws.MessagePushClient;
import app.main.pro.diagnostic.push.model.PushMessage;
import app.main.pro.diagnostic.push.model.PushMessageListResponse;

/**
 * One message the vendor published for this device (the "detailId" argument; "title" is shown
 * while it loads): it is looked up among the messages the push service holds for the device's
 * serial number in the tablet's language, and its title, publishing time and text are shown.
 */
public class MyMessageDetailFragment extends BaseFragment {
    /**
     * This is the only request code; doInBackground answers null to any other.
     */
    private static final int LOAD = 1;

    public TextView titleText;
    public TextView timeText;
    public TextView contentText;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_message_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleText = (TextView) mContentView.findViewById(R.id.tv_message_title);
        timeText = (TextView) mContentView.findViewById(R.id.tv_message_time);
        contentText = (TextView) mContentView.findViewById(R.id.tv_message_content);
        Bundle args = arguments();
        titleText.setText(args == null ? "" : args.getString("title", ""));
        // A missing or empty detailId skips the request entirely and shows not-found straight
        // away.
        if (args != null && !TextUtils.isEmpty(args.getString("detailId"))) {
            contentText.setText(R.string.c1_message_loading);
            request(LOAD);
        } else {
            contentText.setText(R.string.c1_message_not_found);
        }
    }

    /**
     * Fragment arguments win, and getBundle is used only when there are none.
     */
    private Bundle arguments() {
        return getArguments() != null ? getArguments() : getBundle();
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        if (requestCode != LOAD) {
            return null;
        }
        String serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        PushMessageListResponse response = new MessagePushClient(mContext)
                .getAllPublishMessages(serialNo, Locale.getDefault().getLanguage());
        // This is non-null here because LOAD is started only after the same lookup found a
        // non-empty id.
        String detailId = arguments().getString("detailId");
        if (response != null && response.getMessage() != null) {
            for (PushMessage message : response.getMessage()) {
                // The first message with an equal id is returned. Calling equals on detailId means
                // a message with a null id simply doesn't match.
                if (detailId.equals(message.getId())) {
                    return message;
                }
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Results are ignored until the views are bound in onActivityCreated.
        if (requestCode != LOAD || contentText == null) {
            return;
        }
        // A null result, meaning the response was empty or had no matching id, shows not-found.
        if (!(result instanceof PushMessage)) {
            contentText.setText(R.string.c1_message_not_found);
            return;
        }
        PushMessage message = (PushMessage) result;
        // The server title replaces the argument title only when it is non-empty. The time and
        // text become empty strings when null.
        if (!TextUtils.isEmpty(message.getTitle())) {
            titleText.setText(message.getTitle());
        }
        timeText.setText(message.getPublishTime() == null ? "" : message.getPublishTime());
        contentText.setText(message.getContent() == null ? "" : message.getContent());
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // The base handling runs first, then the text shows not-found instead of the loading
        // message.
        super.onFailure(requestCode, errorCode, result);
        if (contentText != null) {
            contentText.setText(R.string.c1_message_not_found);
        }
    }
}

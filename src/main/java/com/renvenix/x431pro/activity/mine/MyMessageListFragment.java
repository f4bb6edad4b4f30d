/*
 * After the activity is created, this starts one LOAD request. It fetches every message published
 * for the stored serial number in the locale's language. onSuccess replaces the shared messages
 * list and builds a title adapter in the same order, so a row position indexes messages directly.
 * The empty view shows when nothing came back. A tap opens MessageDetailActivity, which looks the
 * message up again by its id.
 */
package com.renvenix.x431pro.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.MessageDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.diagnostic.push.ws.MessagePushClient;
import app.main.pro.diagnostic.push.model.PushMessage;
import app.main.pro.diagnostic.push.model.PushMessageListResponse;

/**
 * The messages the vendor published for this device (personal centre's news row): those the push service
 * holds for the serial number in the tablet's language, by title. A tapped one opens MessageDetailActivity
 * with its "title" and "detailId", as the home's message banner does.
 */
public class MyMessageListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final int LOAD = 1;

    public ListView listView;
    public View emptyView;
    /**
     * Row order in the adapter mirrors this list, and onItemClick depends on that to map a
     * position to a message.
     */
    public final List<PushMessage> messages = new ArrayList<>();

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_my_message_list);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_message_list, container, false);
        listView = (ListView) view.findViewById(R.id.lv_message);
        emptyView = view.findViewById(R.id.tv_message_empty);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is loaded once per activity creation; nothing here reloads it later.
        request(LOAD);
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        // The request code is ignored; every request fetches the full published list.
        return new MessagePushClient(mContext).getAllPublishMessages(
                PreferenceStore.getInstance(mContext).getString("serialNo"), Locale.getDefault().getLanguage());
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        PushMessageListResponse response = (PushMessageListResponse) result;
        // The list is cleared first, so a repeated load replaces the old messages instead of
        // appending to them.
        messages.clear();
        if (response != null && response.getMessage() != null) {
            messages.addAll(response.getMessage());
        }
        // Titles are collected in the same order as messages, one for each, so row n shows the
        // title of messages.get(n).
        List<String> titles = new ArrayList<>();
        for (PushMessage message : messages) {
            titles.add(message.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, titles));
        // This covers both a null response and an empty list. Either way the list is left with an
        // empty adapter and the empty view is shown.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into messages because the adapter was built from it in the
        // same order.
        PushMessage message = messages.get(position);
        Intent intent = new Intent(mContext, MessageDetailActivity.class);
        intent.putExtra("title", message.getTitle());
        // The detail page receives only the title and the id, not the content. It fetches the
        // message again and matches it by this id.
        intent.putExtra("detailId", message.getId());
        mContext.startActivity(intent);
    }
}

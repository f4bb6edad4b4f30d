package com.renvenix.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.chat.ChatManager;
import message.model.ChatMessage;
import message.model.ChatRoom;

/**
 * The chat with one user or group (the room of the arguments' "ChatRoom"; the customer-service
 * agent when "isCust"): the messages written in it and a line to write the next one, sent through
 * the chat service.
 */
public class ProMessageFragment extends BaseFragment {
    /** The text message type of the chat service. */
    public static final int MESSAGE_TYPE_TEXT = 1;
    /** Whether a chat page is on screen. */
    public static boolean isShowing;
    /** Whether the chat was opened to share something (a report) rather than from the lists. */
    public static boolean isShareMode;
    /** Whether the next chat page shows again the messages kept for its room. */
    public static boolean restoreState = true;
    /** The messages written in each room (room id), kept while the app runs. */
    private static final Map<String, List<String>> KEPT = new HashMap<String, List<String>>();

    private ChatRoom room;
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getBundle() != null ? getBundle() : getArguments();
        room = args == null ? null : (ChatRoom) args.getParcelable("ChatRoom");
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(room == null ? getString(R.string.new_im_share_fail) : room.getName());
        page.addView(title);
        List<String> messages = new ArrayList<String>();
        if (room != null) {
            if (!restoreState || !KEPT.containsKey(room.getRoomId())) {
                KEPT.put(room.getRoomId(), new ArrayList<String>());
            }
            messages = KEPT.get(room.getRoomId());
        }
        restoreState = true;
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, messages);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(getActivity());
        send.setText(R.string.im_send);
        send.setEnabled(room != null);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(input.getText().toString().trim());
            }
        });
        bar.addView(send);
        page.addView(bar);
        return page;
    }

    /** Sends the text to the room and shows it in the chat. */
    public void send(String text) {
        if (room == null || text.isEmpty()) {
            return;
        }
        ChatMessage message = room.createMessage(MESSAGE_TYPE_TEXT);
        message.setContent(text);
        ChatManager.getInstance(getActivity()).sendMessage(message);
        adapter.add(text);
        input.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    public void onPause() {
        isShowing = false;
        super.onPause();
    }
}

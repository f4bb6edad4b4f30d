/*
 * Lists the user's friends from the chat manager and opens a single chat with the tapped one. The
 * names and the friends are filled in the same order, so a list position picks the friend
 * directly.
 */
package com.renvenix.im.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import base.app.diag.api.friend.model.EcuInfo;
import im.chat.ChatConstants;
import lib.common.im.listener.FragmentNavigator;
import lib.core.chat.ChatManager;
import message.model.ChatRoom;

/**
 * The chats of the user: one line per friend (remark, else nick name); a tap opens the chat with
 * that friend in the right pane of the chat screen.
 */
public class MessageListFragment extends ListFragment {
    private final List<EcuInfo> friends = new ArrayList<EcuInfo>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared before refilling, so a second activity creation does not list the friends twice.
        friends.clear();
        friends.addAll(ChatManager.getInstance(getActivity()).getFriendList());
        List<String> names = new ArrayList<String>();
        for (EcuInfo friend : friends) {
            names.add(nameOf(friend));
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * Falls back to the nick name when the remark is null or empty; for example, remark "" with
     * nick name "n1" gives "n1". The new-friend list uses this too.
     */
    static String nameOf(EcuInfo friend) {
        String remark = friend.getRemark();
        return remark != null && !remark.isEmpty() ? remark : friend.getNick_name();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        EcuInfo friend = friends.get(position);
        Bundle args = new Bundle();
        args.putParcelable("ChatRoom", new ChatRoom(friend.getUser_id(), nameOf(friend), ChatConstants.RoomType.single));
        // Makes the chat page show the messages kept for this room again instead of starting with
        // an empty list.
        ProMessageFragment.restoreState = true;
        // On a screen that cannot add a right-hand page, the tap does nothing.
        if (getActivity() instanceof FragmentNavigator) {
            ((FragmentNavigator) getActivity()).addRightFragment(ProMessageFragment.class.getName(), args);
        }
    }
}

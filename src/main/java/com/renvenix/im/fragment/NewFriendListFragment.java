/*
 * Lists the user's friends with the same names as the chat list. A tap opens the friend's detail
 * page with the friend's id, display name and a flag that hides the add-friend button.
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
import lib.common.im.listener.FragmentNavigator;
import lib.core.chat.ChatManager;

/**
 * The user's friends, to look one up: a tap shows the friend's details (UserDetailFragment) in
 * the right pane of the chat screen.
 */
public class NewFriendListFragment extends ListFragment {
    private final List<EcuInfo> friends = new ArrayList<EcuInfo>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared before refilling, so a repeated activity creation lists each friend once and
        // positions stay aligned with the list lines.
        friends.clear();
        friends.addAll(ChatManager.getInstance(getActivity()).getFriendList());
        List<String> names = new ArrayList<String>();
        for (EcuInfo friend : friends) {
            names.add(MessageListFragment.nameOf(friend));
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        EcuInfo friend = friends.get(position);
        Bundle args = new Bundle();
        args.putString("target_id", friend.getUser_id());
        args.putString("target_name", MessageListFragment.nameOf(friend));
        // Marks the user as a friend already, so the detail page offers no friend request.
        args.putBoolean("isFriend", true);
        if (getActivity() instanceof FragmentNavigator) {
            ((FragmentNavigator) getActivity()).addRightFragment(UserDetailFragment.class.getName(), args);
        }
    }
}

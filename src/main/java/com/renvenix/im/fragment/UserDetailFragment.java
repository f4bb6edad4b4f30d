/*
 * Builds the user detail page in code from its arguments: the name and the id, a button that opens
 * the chat with this user, and an add-friend button that opens the friend request page. The
 * add-friend button shows only when isFriend is not true. Both buttons hand their page to the
 * host's right pane through open.
 */
package com.renvenix.im.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import im.chat.ChatConstants;
import lib.common.im.listener.FragmentNavigator;
import message.model.ChatRoom;

/**
 * A chat user's details (arguments "target_id", "target_name", "isFriend"), with the chat with
 * the user and, for one who is not a friend yet, the friend request (VerificationFragment) a tap
 * away.
 */
public class UserDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments an empty bundle is used, so the name and the id read as null instead
        // of failing.
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(getActivity());
        name.setText(args.getString("target_name"));
        page.addView(name);
        TextView id = new TextView(getActivity());
        id.setText(args.getString("target_id"));
        page.addView(id);
        Button chat = new Button(getActivity());
        chat.setText(R.string.im_send);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle chatArgs = new Bundle();
                // The room is built from the same id and name shown above, as a single chat.
                chatArgs.putParcelable("ChatRoom", new ChatRoom(args.getString("target_id"),
                        args.getString("target_name"), ChatConstants.RoomType.single));
                open(ProMessageFragment.class.getName(), chatArgs);
            }
        });
        page.addView(chat);
        Button add = new Button(getActivity());
        add.setText(R.string.im_add_friend);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle request = new Bundle();
                request.putString("user_id", args.getString("target_id"));
                open(VerificationFragment.class.getName(), request);
            }
        });
        // A missing isFriend reads as false, so the button shows unless the caller marked the user
        // as a friend.
        add.setVisibility(args.getBoolean("isFriend") ? View.GONE : View.VISIBLE);
        page.addView(add);
        return page;
    }

    private void open(String fragmentName, Bundle args) {
        // When the host screen cannot add a right-hand page, the tap is ignored.
        if (getActivity() instanceof FragmentNavigator) {
            ((FragmentNavigator) getActivity()).addRightFragment(fragmentName, args);
        }
    }
}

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
 * A chat user's details (arguments "user_id", "nick_name", "remark"), with the chat with the
 * user and the friend request (VerificationFragment) a tap away.
 */
public class UserDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(getActivity());
        String remark = args.getString("remark");
        name.setText(remark != null && !remark.isEmpty() ? remark : args.getString("nick_name"));
        page.addView(name);
        TextView id = new TextView(getActivity());
        id.setText(args.getString("user_id"));
        page.addView(id);
        Button chat = new Button(getActivity());
        chat.setText(R.string.im_send);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle chatArgs = new Bundle();
                chatArgs.putParcelable("ChatRoom", new ChatRoom(args.getString("user_id"),
                        args.getString("nick_name"), ChatConstants.RoomType.single));
                open(ProMessageFragment.class.getName(), chatArgs);
            }
        });
        page.addView(chat);
        Button add = new Button(getActivity());
        add.setText(R.string.im_add_friend);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(VerificationFragment.class.getName(), args);
            }
        });
        page.addView(add);
        return page;
    }

    private void open(String fragmentName, Bundle args) {
        if (getActivity() instanceof FragmentNavigator) {
            ((FragmentNavigator) getActivity()).addRightFragment(fragmentName, args);
        }
    }
}

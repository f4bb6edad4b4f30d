/*
 * Holds one list of EcuInfo rows. setData or setLocalData replaces the whole list and clears the
 * tinted row each time, while markAdded edits rows in place. getView reuses the contact row layout
 * without letter headers and wires two taps per row: the avatar to contactClickListener and the
 * action button to handler.
 */
package app.core.pro.module.im.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import app.core.pro.module.im.helper.EcuInfo;
import app.core.pro.module.im.listener.ContactClickListener;
import app.core.pro.network.friend.model.SearchUser;

/**
 * The rows of the contact search: the contacts that match what is typed, or the users the server
 * found (the signed-in user left out). A row's button asks the handler (message 0, arg1 = row)
 * to start a chat for remote help; tapping the picture asks for the user's details.
 */
public class SearchResultAdapter extends BaseAdapter {
    public final Activity activity;
    public final Handler handler;
    public List<EcuInfo> rows = new ArrayList<>();
    public ContactClickListener contactClickListener;
    public int selectedPosition = -1;

    public SearchResultAdapter(Activity activity, List<EcuInfo> rows, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        if (rows != null) {
            // Copied, so later changes to the caller's list are not shown.
            this.rows = new ArrayList<>(rows);
        }
    }

    public void setContactClickListener(ContactClickListener listener) {
        this.contactClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /** The server's users as rows, without the signed-in user. */
    public void setData(List<?> users, String currentUserId) {
        rows = new ArrayList<>();
        if (users != null) {
            for (Object item : users) {
                // Items that are already EcuInfo are kept as given; items of any other type except
                // SearchUser are dropped.
                if (item instanceof EcuInfo) {
                    rows.add((EcuInfo) item);
                } else if (item instanceof SearchUser) {
                    SearchUser user = (SearchUser) item;
                    // Users with no id are dropped along with the signed-in user. A null
                    // currentUserId drops only the users without an id.
                    if (user.getUser_id() == null || user.getUser_id().equals(currentUserId)) {
                        continue;
                    }
                    // The nickname is shown when it is present, else the user name: nickname ""
                    // and user name "tech01" shows "tech01".
                    String name = user.getNick_name() != null && !user.getNick_name().isEmpty()
                            ? user.getNick_name() : user.getUser_name();
                    rows.add(new EcuInfo(user.getUser_id(), name, user.getFace_thumb(), user.isFriend()));
                }
            }
        }
        // Cleared because the old position would now point at a different row.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** The contacts that match what is typed. */
    public void setLocalData(List<EcuInfo> matches) {
        rows = matches == null ? new ArrayList<EcuInfo>() : new ArrayList<>(matches);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** The user of this id is now a contact. */
    public void markAdded(String userId) {
        for (EcuInfo row : rows) {
            // Marks every row with this id, not only the first; a null userId matches no row.
            if (row.getUserID() != null && row.getUserID().equals(userId)) {
                row.setFriend(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_im_contact, parent, false);
        final EcuInfo row = rows.get(position);
        // Search rows are not grouped by letter, so the header view of the shared layout stays
        // hidden.
        view.findViewById(R.id.tv_contact_letter).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_contact_name)).setText(row.getName());
        view.setBackgroundColor(position == selectedPosition ? Color.parseColor("#331E88E5") : Color.TRANSPARENT);
        view.findViewById(R.id.iv_contact_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactClickListener != null) {
                    // Passes the row's own isFriend, which markAdded may have set to true.
                    contactClickListener.onUserClick(row.getName(), row.getUserID(), row.isFriend());
                }
            }
        });
        Button action = (Button) view.findViewById(R.id.btn_contact_action);
        // Hidden when no handler was given, so the click below runs only when handler is set.
        action.setVisibility(handler == null ? View.GONE : View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = handler.obtainMessage(0);
                // arg1 carries the row index captured at this bind, and the message code is 0.
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        return view;
    }
}

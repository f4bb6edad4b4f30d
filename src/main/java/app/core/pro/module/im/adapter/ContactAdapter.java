/*
 * Keeps a private sorted copy of the contacts and draws each one with a letter header on the first
 * row of its letter group, so getView depends on the order setData leaves. letterOf is the single
 * grouping rule: the comparator, the headers, getPositionForSection and getSectionForPosition all
 * use it, with letters passed as char codes. selectedPosition only tints a row; avatar taps go to
 * contactClickListener.
 */
package app.core.pro.module.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.pro.module.im.listener.ContactClickListener;
import app.core.pro.network.friend.model.FriendInfo;

/**
 * The contact list, sorted by the first letter of the shown name (other first characters under
 * "#"), with the picked row marked. Tapping a contact's picture asks for its details.
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    public final Context context;
    public List<FriendInfo> data = new ArrayList<>();
    public ContactClickListener contactClickListener;
    public boolean editable;
    public int listMode;
    /**
     * -1 means no row is tinted, since positions start at 0.
     */
    public int selectedPosition = -1;

    public ContactAdapter(Context context, List<FriendInfo> data, ContactClickListener listener) {
        this.context = context;
        this.contactClickListener = listener;
        if (data != null) {
            // A null list skips setData, which leaves the empty list and listMode 0.
            setData(data, 0);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setContactClickListener(ContactClickListener listener) {
        this.contactClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /** The contacts to list, in letter order. */
    public void setData(List<FriendInfo> friends, int listMode) {
        this.listMode = listMode;
        // Copied, so sorting never reorders the caller's list, and the caller's later changes show
        // only after another setData.
        data = friends == null ? new ArrayList<FriendInfo>() : new ArrayList<>(friends);
        Collections.sort(data, new Comparator<FriendInfo>() {
            @Override
            public int compare(FriendInfo a, FriendInfo b) {
                int byLetter = Character.compare(letterOf(a), letterOf(b));
                // '#' (35) sorts before 'A' (65), so "bob", "Alice" and "3D" come out as 3D,
                // Alice, bob. Within one letter, names are compared ignoring case.
                return byLetter != 0 ? byLetter : a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
            }
        });
        notifyDataSetChanged();
    }

    public List<FriendInfo> getData() {
        return data;
    }

    /** The section letter of a contact: the upper-case first letter of its name, or '#'. */
    public static char letterOf(FriendInfo friend) {
        String name = friend.getDisplayName();
        // Upper-casing before the range test puts "alice" under 'A'. A letter outside A to Z, such
        // as 'é', falls to '#', and so does an empty name.
        char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? first : '#';
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /** The first row of this letter, or -1 when no contact has it. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < data.size(); i++) {
            // The section is read as a char code and upper-cased, so both 99 ('c') and 67 ('C')
            // find the first 'C' row by a linear scan.
            if (letterOf(data.get(i)) == Character.toUpperCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code, for example 66 for a 'B' row, which getPositionForSection accepts
        // back.
        return letterOf(data.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_im_contact, parent, false);
        final FriendInfo friend = data.get(position);
        TextView letter = (TextView) view.findViewById(R.id.tv_contact_letter);
        // Shows the header only where the letter changes from the row above. This works only
        // because data is sorted by letterOf.
        boolean firstOfLetter = position == 0 || letterOf(data.get(position - 1)) != letterOf(friend);
        letter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        letter.setText(String.valueOf(letterOf(friend)));
        ((TextView) view.findViewById(R.id.tv_contact_name)).setText(friend.getDisplayName());
        // The picked row gets a translucent tint. Every other row is set back to transparent
        // because row views are reused.
        view.setBackgroundColor(position == selectedPosition ? Color.parseColor("#331E88E5") : Color.TRANSPARENT);
        view.findViewById(R.id.iv_contact_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactClickListener != null) {
                    // Passes true as the third argument for every row, whereas SearchResultAdapter
                    // passes each row's own isFriend.
                    contactClickListener.onUserClick(friend.getDisplayName(), friend.getUserID(), true);
                }
            }
        });
        // The shared row layout has an action button, which contact rows never show.
        view.findViewById(R.id.btn_contact_action).setVisibility(View.GONE);
        return view;
    }

}

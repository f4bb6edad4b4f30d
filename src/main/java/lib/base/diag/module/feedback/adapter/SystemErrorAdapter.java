/*
 * Lists error kinds as check boxes whose ticks are kept in the caller's selected list, which the
 * adapter changes in place. getSelected hands back that same list.
 */
package lib.base.diag.module.feedback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

/** The kinds of system error a feedback can name, each with a tick box; the ticked go into the selected list. */
public class SystemErrorAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;
    private final List<String> selected;

    public SystemErrorAdapter(Context context, List<String> items, List<String> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    public List<String> getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        // A null items list shows nothing. getItem and getView still expect a non-null list, since
        // they run only for counted rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is a bare CheckBox, reused when the recycled view is one.
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        final String item = items.get(position);
        // The old listener is removed before setChecked. Otherwise restoring a recycled box's
        // state would fire the previous item's listener and add or remove the wrong entry.
        box.setOnCheckedChangeListener(null);
        box.setText(item);
        box.setChecked(selected.contains(item));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check stops a repeated tick from adding a second copy of the
                    // item.
                    if (!selected.contains(item)) {
                        selected.add(item);
                    }
                } else {
                    selected.remove(item);
                }
            }
        });
        return box;
    }
}

/*
 * Binds MenuItem rows into a RecyclerView, one inflated layout per row, and writes each title into
 * the first TextView the row holds. The adapter also listens for tab changes: onTabChanged stores
 * the new tab id and rebinds every row, and onBindViewHolder marks the row whose item id matches
 * it as selected. Taps go, with the bound MenuItem, to the BottomMenuCallback if one is set. The
 * item list is held as given, not copied, so the caller's edits show at the next rebind.
 */
package app.core.main.activity.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.base.main.common.BaseManager;
import app.core.main.activity.menu.callback.BottomMenuCallback;
import app.core.main.activity.menu.model.MenuItem;

/**
 * The function menu on the left of a page: one row per shown item; the item whose id is the
 * current tab (BaseManager) is shown selected, and a tap goes to the callback.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseManager.OnTabChangedListener {
    private final Context context;
    private final List<MenuItem> items;
    /**
     * The default is a platform row that is itself a TextView. Only onCreateViewHolder reads this
     * field, so setItemLayout must be called before rows are created to take effect.
     */
    private int itemLayout = android.R.layout.simple_list_item_1;
    private BottomMenuCallback listener;
    /**
     * Stays -1 until the first tab change, so no row is selected unless an item uses id -1.
     */
    private int selectedId = -1;

    public MenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    /** The row layout; its first TextView (or the row itself) shows the title. */
    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public void setItemClickListener(BottomMenuCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onTabChanged(int tabId) {
        selectedId = tabId;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuItem item = items.get(position);
        View row = holder.itemView;
        TextView title = row instanceof TextView ? (TextView) row : findText(row);
        if (title != null) {
            title.setText(item.getTitle());
        }
        row.setVisibility(item.getVisibility());
        // Besides setting visibility, the height drops to 0 for a hidden item. An INVISIBLE row
        // would otherwise keep its space, so it collapses too; a VISIBLE item gets WRAP_CONTENT.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                item.getVisibility() == View.VISIBLE ? ViewGroup.LayoutParams.WRAP_CONTENT : 0));
        row.setSelected(item.getItemId() == selectedId);
        // The listener is set again on each bind, so a recycled row reports the item now bound to
        // it, not the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBottomMenuItemClick(item);
                }
            }
        });
    }

    /**
     * Searches depth-first: a child that is a TextView wins, else its subtree is searched before
     * the next sibling. Returns null when the row holds no TextView.
     */
    private static TextView findText(View row) {
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = group.getChildAt(i) instanceof TextView ? (TextView) group.getChildAt(i) : findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Lists the ADAS configurations of one serial number as checkbox tiles in a RecyclerView. setData
 * keeps the serial number and a new list holding the same item objects, so a tap that ticks a tile
 * also changes the caller's item. Each bind writes the tick and the new-version mark from the
 * item, then attaches a click handler. That handler stores the checkbox state back into the item
 * and passes the current adapter position to the item-click listener.
 */
package core.common.module.activity.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import core.common.module.utils.adas.AdasConfigItem;

/**
 * The configurations of a VCI's ADAS kit as tiles to tick; a tile is marked when a newer version
 * of its files is out. A tap toggles the tick and tells the item-click listener.
 */
public class AdasProductAdapter extends RecyclerView.Adapter<AdasProductAdapter.ViewHolder> {
    private String serialNo;
    /**
     * Its own list, but the items in it are the caller's objects, so setChecked in a click shows
     * up in the caller's items too.
     */
    private ArrayList<AdasConfigItem> items = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public AdasProductAdapter(String serialNo, List<AdasConfigItem> items) {
        setData(serialNo, items);
    }

    public void setData(String serialNo, List<AdasConfigItem> items) {
        this.serialNo = serialNo;
        // A null list shows no tiles.
        this.items = items == null ? new ArrayList<AdasConfigItem>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public String getSerialNo() {
        return serialNo;
    }

    /** The configurations shown, with their ticks. */
    public ArrayList<AdasConfigItem> getItems() {
        // Returns the live list, so the ticks set by taps are already in it.
        return items;
    }

    /** All configurations shown (to keep them with their ticks). */
    public List<AdasConfigItem> getAllItems() {
        // Returns the same live list as getItems.
        return items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView newVersionText;

        ViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.a9_cb_adas_config);
            newVersionText = (TextView) view.findViewById(R.id.a9_tv_adas_new_version);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.a9_item_adas_config, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AdasConfigItem item = items.get(position);
        // Removes the handler of the item this holder showed before, so a recycled tile cannot
        // tick the wrong item.
        holder.checkBox.setOnClickListener(null);
        // Falls back to the alias when the item has no name.
        holder.checkBox.setText(item.getName() == null ? item.getAliasValue() : item.getName());
        holder.checkBox.setChecked(item.isChecked());
        holder.newVersionText.setVisibility(item.isHasNewVersion() ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after the click has toggled the box, so it copies the new tick into the
                // item.
                item.setChecked(holder.checkBox.isChecked());
                if (onItemClickListener != null) {
                    // Takes the position at click time, not at bind time, so it stays right if
                    // rows moved since binding; it is passed as both position and id, with no
                    // AdapterView.
                    int at = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(null, holder.itemView, at, at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

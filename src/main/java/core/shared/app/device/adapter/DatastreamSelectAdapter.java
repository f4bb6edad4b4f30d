/*
 * Shows each DsBean as one full-width check box labelled with its name and writes every tick
 * change straight back into that bean, so the beans themselves hold the selection. selectAll and
 * unselectAll set every bean and redraw the list. getSelectedNames reads the ticked names back out
 * of the same beans.
 */
package core.shared.app.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvenix.x431pro.maxflight.model.DsBean;

import java.util.ArrayList;
import java.util.List;

/** The recorded data streams with a tick box each, for picking which to show. */
public class DatastreamSelectAdapter extends RecyclerView.Adapter<DatastreamSelectAdapter.Holder> {
    public final Context context;
    public final List<DsBean> items;

    public static class Holder extends RecyclerView.ViewHolder {
        public final CheckBox box;

        public Holder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }

    public DatastreamSelectAdapter(Context context, List<DsBean> items) {
        this.context = context;
        // A null list becomes an empty one, so the count and the loops work with no items.
        this.items = items == null ? new ArrayList<DsBean>() : items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(context);
        // Converts 10 dp to pixels; with a density of 2.0 the padding is 20 px on each side.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DsBean item = items.get(position);
        // A recycled box still holds the listener of its previous bean, so it is removed before
        // setChecked. Otherwise the new state would be written into the wrong item.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(item.getName());
        holder.box.setChecked(item.isCheck());
        holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setCheck(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void selectAll() {
        setAll(true);
    }

    public void unselectAll() {
        setAll(false);
    }

    private void setAll(boolean check) {
        for (DsBean item : items) {
            item.setCheck(check);
        }
        // Beans are changed directly rather than through the boxes, so every row is rebound to
        // show the new states.
        notifyDataSetChanged();
    }

    /** The names of the ticked streams, in list order. */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for (DsBean item : items) {
            if (item.isCheck()) {
                names.add(item.getName());
            }
        }
        return names;
    }
}

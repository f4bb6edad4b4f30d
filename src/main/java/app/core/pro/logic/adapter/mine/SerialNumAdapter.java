/*
 * Shows each string of the serials list in its own row. When editable, each row's remove view
 * calls the OnItemClickListener with the row's current position. The adapter only reports the tap
 * and does not remove anything itself, so the listener must change the list and notify the
 * adapter.
 */
package app.core.pro.logic.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The serial numbers a device certificate covers, one row each. In the edit form each row has a
 * remove button that tells the item-click listener.
 */
public class SerialNumAdapter extends RecyclerView.Adapter<SerialNumAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference, with an empty list in place of null, so removals the listener makes on
     * the caller's list show after a notify call.
     */
    private final List<String> serials;
    private final boolean editable;
    private AdapterView.OnItemClickListener onItemClickListener;

    public SerialNumAdapter(Context context, List<String> serials, boolean editable) {
        this.context = context;
        this.serials = serials == null ? new ArrayList<String>() : serials;
        this.editable = editable;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView serialText;
        final TextView removeText;

        ViewHolder(View view) {
            super(view);
            serialText = (TextView) view.findViewById(R.id.a9_tv_cert_serial);
            removeText = (TextView) view.findViewById(R.id.a9_tv_cert_serial_remove);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.a9_item_cert_serial, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.serialText.setText(serials.get(position));
        holder.removeText.setVisibility(editable ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind because the holder may have been reused for another
        // row.
        holder.removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Read at click time rather than using the bound position, since earlier
                    // removals shift rows. RecyclerView gives -1 (NO_POSITION) while the row is
                    // being removed or laid out. The same value is passed as both position and id,
                    // with no AdapterView parent.
                    int at = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(null, holder.itemView, at, at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return serials.size();
    }
}

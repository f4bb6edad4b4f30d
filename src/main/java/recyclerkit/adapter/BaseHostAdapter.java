package recyclerkit.adapter;

import android.support.v7.widget.RecyclerView;

import recyclerkit.AdapterHost;

/**
 * A RecyclerView adapter that is one block of a RecyclerView shared by several adapters; its
 * host says how the block is laid out.
 */
public abstract class BaseHostAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** How this adapter's block is laid out. */
    public abstract AdapterHost getHost();
}

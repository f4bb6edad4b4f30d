/*
 * Joins sub-adapters into one RecyclerView adapter: a global position is mapped to a sub-adapter
 * and a local position by summing item counts in order, and that sub-adapter's LayoutHelper gives
 * the item's span.
 */
package com.alibaba.android.vlayout;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for vlayout's DelegateAdapter (vlayout is not served): one RecyclerView adapter made of
 * sub-adapters shown one after the other, each laid out by its own {@link LayoutHelper} through the
 * {@link VirtualLayoutManager}'s span lookup. View types of the sub-adapters are kept apart.
 */
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A section of a {@link DelegateAdapter}. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager mLayoutManager;
    private final List<Adapter> mAdapters = new ArrayList<>();
    private final List<LayoutHelper> mHelpers = new ArrayList<>();
    /** global view type -> {adapter index, local view type} */
    private final List<int[]> mTypes = new ArrayList<>();
    private final Map<Long, Integer> mTypeIndex = new HashMap<>();
    /**
     * Every change a sub-adapter reports, ranged or not, redraws the whole list here, whereas
     * vlayout shifts the range by the sub-adapter's start and forwards it.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    /**
     * hasConsistItemType is ignored: the view types of different sub-adapters always stay apart,
     * while in vlayout true lets equal types share view holders.
     */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        mLayoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int[] found = locate(position);
                    if (found == null) {
                        return VirtualLayoutManager.TOTAL_SPANS;
                    }
                    LayoutHelper helper = mHelpers.get(found[0]);
                    return helper == null ? VirtualLayoutManager.TOTAL_SPANS
                            : helper.getSpanSize(found[1], VirtualLayoutManager.TOTAL_SPANS);
                }
            });
        }
    }

    public void addAdapter(Adapter adapter) {
        if (adapter == null) {
            return;
        }
        mAdapters.add(adapter);
        mHelpers.add(adapter.onCreateLayoutHelper());
        adapter.registerAdapterDataObserver(mObserver);
        notifyDataSetChanged();
    }

    public int getAdaptersCount() {
        return mAdapters.size();
    }

    public Adapter findAdapterByIndex(int index) {
        return index < 0 || index >= mAdapters.size() ? null : mAdapters.get(index);
    }

    public void clear() {
        for (Adapter adapter : mAdapters) {
            adapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapters.clear();
        mHelpers.clear();
        notifyDataSetChanged();
    }

    /** {adapter index, position within it} of a global position, or null. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < mAdapters.size(); i++) {
            int count = mAdapters.get(i).getItemCount();
            if (position < start + count) {
                return new int[]{i, position - start};
            }
            start += count;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (Adapter adapter : mAdapters) {
            total += adapter.getItemCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] found = locate(position);
        int local = mAdapters.get(found[0]).getItemViewType(found[1]);
        long key = ((long) found[0] << 32) | (local & 0xffffffffL);
        Integer type = mTypeIndex.get(key);
        if (type == null) {
            type = mTypes.size();
            mTypes.add(new int[]{found[0], local});
            mTypeIndex.put(key, type);
        }
        return type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] type = mTypes.get(viewType);
        return mAdapters.get(type[0]).onCreateViewHolder(parent, type[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] found = locate(position);
        mAdapters.get(found[0]).onBindViewHolder(holder, found[1]);
    }
}

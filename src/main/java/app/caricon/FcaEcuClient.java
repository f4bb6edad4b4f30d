package app.caricon;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the report-section list adapters: rows are ItemViewHolders that the subclass creates
 * and binds.
 */
public abstract class FcaEcuClient extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows carry no shared state, so there is nothing to bind here; subclasses bind their views.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Binds each EcuInfoList of the list to a row that shows its file name, progress and state text,
 * and wires one button per row to the Listener according to the state captured at bind time. The
 * list is held by reference, and rows only redraw when setData or a notify method runs.
 */
package core.base.app.module.upgrade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import core.base.app.business.upgrade.model.EcuInfoList;

/**
 * The files of an ADAS configuration download, one row each: name, progress, state and a button
 * that fits the state (stop while waiting or downloading, start again once stopped or failed).
 */
public class NavAdapter extends RecyclerView.Adapter<NavAdapter.ViewHolder> {

    /** What the row buttons ask for, by file name. */
    public interface Listener {
        void onDownload(String fileName);

        void onCancel(String fileName);

        void remove(String fileName);
    }

    private final Context context;
    private List<EcuInfoList> items = new ArrayList<>();
    private Listener listener;

    public NavAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(List<EcuInfoList> items) {
        // Null becomes an empty list so getItemCount and onBindViewHolder never see null; a given
        // list is kept, not copied.
        this.items = items == null ? new ArrayList<EcuInfoList>() : items;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView stateText;
        final ProgressBar progressBar;
        final Button actionButton;

        ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.a9_tv_file_name);
            stateText = (TextView) view.findViewById(R.id.a9_tv_file_state);
            progressBar = (ProgressBar) view.findViewById(R.id.a9_pb_file);
            actionButton = (Button) view.findViewById(R.id.a9_btn_file_action);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, as RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.a9_item_adas_download, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EcuInfoList item = items.get(position);
        holder.nameText.setText(item.getFileName());
        holder.progressBar.setProgress(item.getProgress());
        holder.stateText.setText(stateText(item.getState()));
        final int state = item.getState();
        // The button is disabled in states 2, 4 and 6 (downloaded, done, unzipping), where the row
        // has nothing to start or stop.
        holder.actionButton.setEnabled(state != 2 && state != 4 && state != 6);
        // Reads stop in states 0 and 1 and start in every other state, including 3 failed, 5 unzip
        // failed, 7 no room, 10 stopped and unknown codes.
        holder.actionButton.setText(state == 0 || state == 1 ? R.string.a9_download_stop : R.string.a9_download_start);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one set after binding still receives
                // clicks.
                if (listener == null) {
                    return;
                }
                // The branch uses the state from binding: a waiting file (0) goes to onCancel, a
                // running one (1) to remove, and any other enabled state to onDownload.
                if (state == 0) {
                    listener.onCancel(item.getFileName());
                } else if (state == 1) {
                    listener.remove(item.getFileName());
                } else {
                    listener.onDownload(item.getFileName());
                }
            }
        });
    }

    private static int stateText(int state) {
        switch (state) {
            case 0:
                return R.string.a9_download_waiting;
            case 1:
                return R.string.a9_download_running;
            case 2:
            // States 2 and 6 share the unzipping text; 3, 5, 7 and any unlisted code fall to the
            // failed text.
            case 6:
                return R.string.a9_download_unzipping;
            case 4:
                return R.string.a9_download_done;
            case 10:
                return R.string.a9_download_stopped;
            default:
                return R.string.a9_download_failed;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Feeds a list view with FeedbackRecord rows. setData copies the given records into the adapter's
 * own list, and getView builds or reuses a vertical LinearLayout of three TextViews and fills them
 * from the record at that position. setData does not call notifyDataSetChanged, so the list shows
 * new data only once the caller does.
 */
package lib.diag.module.feedback.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import lib.diag.model.feedback.entity.FeedbackRecord;

/**
 * The rows of the feedback history: time and vehicle, the question, and the state (sent, being
 * handled, answered); an unread record (its state moved past what the user saw) shows in bold.
 */
public class ProcessBean extends BaseAdapter {
    private final Activity activity;
    /**
     * Owned by the adapter, so later changes to the caller's list do not show until setData is
     * called again.
     */
    private final List<FeedbackRecord> records = new ArrayList<FeedbackRecord>();

    public ProcessBean(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<FeedbackRecord> data) {
        records.clear();
        // A null list leaves the adapter empty.
        if (data != null) {
            records.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public FeedbackRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Only a LinearLayout built below is reused; its three children sit at fixed indices: 0
        // title, 1 question, 2 state.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12 dp in pixels; a density of 2.0 gives 24 px on each side.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(activity));
            row.addView(new TextView(activity));
            row.addView(new TextView(activity));
        }
        FeedbackRecord record = records.get(position);
        // For example, readed 1 and currentState 2 is unread and bold, while readed 2 and
        // currentState 2 is plain.
        boolean unread = record.getReaded() < record.getCurrentState();
        TextView title = (TextView) row.getChildAt(0);
        title.setText(text(record.getTime()) + "  " + text(record.getVehicle()));
        // Both typefaces are set every time, because a recycled row may still be bold from another
        // record.
        title.setTypeface(unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        ((TextView) row.getChildAt(1)).setText(text(record.getContent()));
        ((TextView) row.getChildAt(2)).setText(stateText(record.getCurrentState()));
        return row;
    }

    private String stateText(int state) {
        // Any state of 2 or above reads answered, 1 reads being handled, and anything else,
        // including negatives, reads sent.
        int res = state >= 2 ? R.string.feedback_state_answered : state == 1 ? R.string.feedback_state_handling
                : R.string.feedback_state_sent;
        return activity.getString(res);
    }

    private static String text(String value) {
        // A null field shows as empty text instead of "null" in the joined title.
        return value == null ? "" : value;
    }
}

/*
 * Backs a grid with its own copy of the check items. setData copies the list and asks the grid to
 * redraw, and getView draws each item as a centred TextView. setStatusColors should be called
 * before the grid draws. Until then the three colour fields are 0, which is a fully transparent
 * colour.
 */
package e.i.v.a.v.d.d;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import app.diagnose.report.form.FcaEcuClient;

/**
 * The technician's own check items in a grid: each shows what was checked and its result, in the
 * colour of its status.
 */
public class CustomCheckAdapter extends BaseAdapter {
    public final Activity activity;
    public List<FcaEcuClient> items = new ArrayList<>();
    public int normalColor;
    public int warningColor;
    public int dangerColor;

    public CustomCheckAdapter(Activity activity, List<FcaEcuClient> items) {
        this.activity = activity;
        setData(items);
    }

    public void setStatusColors(int normalColor, int warningColor, int dangerColor) {
        this.normalColor = normalColor;
        this.warningColor = warningColor;
        this.dangerColor = dangerColor;
    }

    public void setData(List<FcaEcuClient> items) {
        // Because the list is copied, later changes to the caller's list don't show until setData
        // runs again. Null gives an empty list, so getCount returns 0.
        this.items = items == null ? new ArrayList<FcaEcuClient>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FcaEcuClient getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView, the only kind this adapter
        // creates.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Converts 10 dp to pixels. At density 2.0 this is 20 px; the cast truncates, so 1.33
        // gives 13.
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        FcaEcuClient item = getItem(position);
        // An unset result leaves the second line blank.
        String result = item.getResult_option() == null ? "" : item.getResult_option();
        view.setText(item.getInspection_sub_item() + "\n" + result);
        // The importance id is compared with three string resource ids to pick the colour.
        int status = item.getImportance_id();
        if (status == R.string.status_normal) {
            view.setTextColor(normalColor);
        } else if (status == R.string.status_suggest_deal) {
            view.setTextColor(warningColor);
        } else if (status == R.string.status_deal) {
            view.setTextColor(dangerColor);
        }
        return view;
    }
}

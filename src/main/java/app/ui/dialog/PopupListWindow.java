package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A list of texts that drops down from an anchor view; tapping a row reports it to the item click
 * listener and closes the list.
 */
public class PopupListWindow extends PopupWindow {

    public final Context context;
    public AdapterView.OnItemClickListener itemClickListener;

    public PopupListWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setPopupWidth(int width) {
        setWidth(width);
    }

    public void setPopupHeight(int height) {
        setHeight(height);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Shows the items below (or above) the anchor.
     *
     * @param visibleRows rows shown before the list scrolls; 0 shows all
     * @param below       true to drop down below the anchor, false to open above it
     * @param maxLines    lines of text per row; 0 for no limit
     */
    public void showList(View anchor, List<String> items, int visibleRows, boolean below, final int maxLines) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (maxLines > 0) {
                    view.setMaxLines(maxLines);
                }
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(listView);
        int rowHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        int rows = visibleRows > 0 ? Math.min(visibleRows, items.size()) : items.size();
        setHeight(rows * rowHeight);
        if (getWidth() <= 0) {
            setWidth(anchor.getWidth());
        }
        showAsDropDown(anchor, 0, below ? 0 : -(anchor.getHeight() + rows * rowHeight));
    }
}

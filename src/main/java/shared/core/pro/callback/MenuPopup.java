package shared.core.pro.callback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The menu that drops from the left button of the Matco title bar: one row per entry; a tap runs
 * the entry and closes the menu.
 */
public class MenuPopup {

    /** Opens the menu (the left title button's tap). */
    public interface PopupListener {
        void onOpen();
    }

    private final PopupWindow window;
    private final LinearLayout list;
    private final Context context;

    public MenuPopup(Context context) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void addEntry(int titleResId, final Runnable action) {
        TextView row = new TextView(context);
        row.setText(titleResId);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                action.run();
            }
        });
        list.addView(row);
    }

    public void show(View parent) {
        window.showAtLocation(parent, Gravity.TOP | Gravity.START, 0, 0);
    }
}

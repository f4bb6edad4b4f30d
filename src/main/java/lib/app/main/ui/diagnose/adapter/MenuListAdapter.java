/*
 * Shows a menu through an index map: shown holds positions into menuList, and getItem, getItemId
 * and taps all go through it to the original item. The filter rebuilds that map from the
 * translated titles and swaps it in, and the tap callback always gets the index in the whole menu,
 * not the row. The setters only store values, and getView reads translation and wideMode each time
 * it draws a row.
 */
package lib.app.main.ui.diagnose.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicMenuBean;

import java.util.ArrayList;
import java.util.List;

import app.core.main.activity.diagnose.session.DiagnoseSession;
import lib.app.main.data.bean.translate.MenuTranslation;

/**
 * The items of a menu the vehicle software shows, filtered by the search text and shown in their
 * translation when one is set. A tap reports the item's index in the whole menu.
 */
public class MenuListAdapter extends BaseAdapter implements Filterable {

    /** Gets the taps on menu items. */
    public interface EcuInfo {
        void onMenuItemClick(int position);
    }

    /**
     * The list is not copied, so adding or removing items in it without rerunning the filter
     * leaves shown out of step, and getItem may then fail or return the wrong item.
     */
    private final List<BasicMenuBean> menuList;
    /**
     * Starts as every index from 0 to n-1 in order, so before any filtering row i shows item i.
     */
    private List<Integer> shown = new ArrayList<>();
    private final Activity activity;
    private DiagnoseSession diagnoseSession;
    private MenuTranslation translation;
    private EcuInfo itemClickListener;
    private int firstItem;
    private int firstItemForDiag;
    private String menuType;
    private boolean wideMode;

    public MenuListAdapter(List<BasicMenuBean> menuList, Activity activity) {
        this.menuList = menuList;
        this.activity = activity;
        for (int i = 0; i < menuList.size(); i++) {
            shown.add(i);
        }
    }

    public void setDiagnoseSession(DiagnoseSession diagnoseSession) {
        this.diagnoseSession = diagnoseSession;
    }

    public DiagnoseSession getDiagnoseSession() {
        return diagnoseSession;
    }

    public void setTranslation(MenuTranslation translation) {
        this.translation = translation;
    }

    public void setItemClickListener(EcuInfo listener) {
        this.itemClickListener = listener;
    }

    public void setFirstItem(int firstItem) {
        this.firstItem = firstItem;
    }

    public void setFirstItemForDiag(int firstItemForDiag) {
        this.firstItemForDiag = firstItemForDiag;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuType() {
        return menuType;
    }

    /** Wide mode (full screen) shows a taller row. */
    public void setWideMode(boolean wideMode) {
        this.wideMode = wideMode;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public BasicMenuBean getItem(int position) {
        return menuList.get(shown.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole menu, so it stays the same when filtering moves rows.
        // With shown [2, 5], row 0 has id 2.
        return shown.get(position);
    }

    public String getTitle(BasicMenuBean bean) {
        String title = bean.getTitle() == null ? "" : bean.getTitle();
        // A null title becomes "" before translation, so it shows "" unless the translation map
        // has an entry for "".
        return translation == null ? title : translation.translate(title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(getTitle(getItem(position)));
        // The minimum height is given in dp and scaled by density. At density 2.0 a wide row is at
        // least 128 px and a normal one 96 px.
        text.setMinHeight((int) ((wideMode ? 64 : 48) * activity.getResources().getDisplayMetrics().density));
        // The index is captured on every bind, so a recycled row reports the item it shows now,
        // not the one it showed before.
        final int index = shown.get(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(index);
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null or blank query keeps every item. Otherwise the match is a
                // case-insensitive substring test on the shown, translated title, so "abs" finds
                // "ABS System".
                String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                List<Integer> result = new ArrayList<>();
                for (int i = 0; i < menuList.size(); i++) {
                    if (key.isEmpty() || getTitle(menuList.get(i)).toLowerCase().contains(key)) {
                        result.add(i);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Each filter run builds a new list, so the list being shown is replaced as a
                // whole and never changed while it is in use.
                shown = (List<Integer>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

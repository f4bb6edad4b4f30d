/*
 * Fills both lists once, in the constructor, from the home page activity that MainActivity's local
 * activity manager hosts. The grid shows homeItems first and otherItems after them, so getItem,
 * getView and toggleItem all treat any position below homeItems.size() as a home tile. toggleItem
 * moves one tile between the lists, rebuilding it as the type each list holds (DiagnosePagerBinder
 * for the others, HomeItemBuilder for the home), redraws the grid, and saves both lists once the
 * home is full. getView reads editMode to show or hide each tile's action marker.
 */
package lib.shared.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.main.feature.item.DiagnosePagerBinder;
import app.core.main.model.menu.MenuItemBase;
import app.core.main.util.FileUtils;
import app.core.pro.widget.HomeItemBuilder;
import lib.common.app.backup.SerialConstants;

/**
 * The home customisation grid: the home page's tiles, then the other tiles. In edit mode a tap
 * moves a tile off the home page or onto it (the home holds as many tiles as it had at the start,
 * 15 or 14); a full home's layout is stored the way the home reads it (config files "home" and
 * "other", entry names joined by ";") and the home is marked for a refresh.
 */
public class CustomGridAdapter extends BaseAdapter {

    public final Context context;
    public final List<MenuItemBase> homeItems = new ArrayList<MenuItemBase>();
    public final List<MenuItemBase> otherItems = new ArrayList<MenuItemBase>();
    public final int homeCapacity;
    public boolean editMode;

    public CustomGridAdapter(Context context) {
        this.context = context;
        // Only an activity whose parent is MainActivity fills the lists; otherwise both stay empty
        // and the capacity is 14.
        Activity parent = context instanceof Activity ? ((Activity) context).getParent() : null;
        if (parent instanceof MainActivity) {
            Activity home = ((MainActivity) parent).getLocalActivityManager()
                    .getActivity(HomePageActivityNew.class.getSimpleName());
            if (home instanceof HomePageActivityNew) {
                homeItems.addAll(((HomePageActivityNew) home).getHomeGridItems());
                otherItems.addAll(((HomePageActivityNew) home).getHomeMenuItems());
            }
        }
        // For example, 15 home tiles give a capacity of 15, while 14, 10 or 0 give 14.
        homeCapacity = homeItems.size() == 15 ? 15 : 14;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Redraws so that the action markers appear or hide.
        notifyDataSetChanged();
    }

    /** In edit mode: a home tile goes to the others, another tile onto a home that has room. */
    public void toggleItem(int position) {
        if (!editMode) {
            return;
        }
        // For example, with 14 home tiles, position 3 is home index 3 and position 16 is
        // otherItems index 2.
        if (position < homeItems.size()) {
            MenuItemBase item = homeItems.remove(position);
            // A tile with a link keeps its title, link, tag and icon URL; a tile without one keeps
            // only its name and icon resources.
            DiagnosePagerBinder other = !TextUtils.isEmpty(item.getLink())
                    ? new DiagnosePagerBinder(item.getNameResId(), item.getTitle(), item.getLink(), item.getTag(), item.getIconUrl(), 0, true)
                    : new DiagnosePagerBinder(item.getNameResId(), item.getIconResId());
            otherItems.add(other);
        } else {
            // When the home is full, the user gets a toast and nothing moves.
            if (homeItems.size() >= homeCapacity) {
                Toast.makeText(context, R.string.home_and_other_customize_add_tips, Toast.LENGTH_SHORT).show();
                return;
            }
            MenuItemBase item = otherItems.remove(position - homeItems.size());
            HomeItemBuilder tile = new HomeItemBuilder(context, item.getNameResId(), item.getIconResId());
            tile.setTitle(item.getTitle());
            tile.setTag(item.getTag());
            tile.setLink(item.getLink());
            tile.setIconUrl(item.getIconUrl());
            homeItems.add(tile);
        }
        notifyDataSetChanged();
        // Writes only when the home is exactly full, so removing a tile changes nothing on disk
        // until a tile is added back.
        if (homeItems.size() == homeCapacity) {
            String dir = FileUtils.getConfigPath(context);
            // Creates the config directory so that both writes have a place to go.
            new File(dir).mkdirs();
            SerialConstants.writeValue(entryNames(homeItems).getBytes(), dir, "home");
            SerialConstants.writeValue(entryNames(otherItems).getBytes(), dir, "other");
            // Tells the home page to reload its tiles from the files just written.
            PreferenceStore.getInstance(context).putBoolean("is_need_refresh_home", true);
        }
    }

    private String entryNames(List<MenuItemBase> items) {
        StringBuilder names = new StringBuilder();
        for (MenuItemBase item : items) {
            if (names.length() > 0) {
                names.append(';');
            }
            // Uses the name resource's entry name, or the icon's when the name id is 0; three
            // tiles give "a;b;c".
            names.append(context.getResources().getResourceEntryName(
                    item.getNameResId() == 0 ? item.getIconResId() : item.getNameResId()));
        }
        return names.toString();
    }

    @Override
    public int getCount() {
        return homeItems.size() + otherItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position < homeItems.size() ? homeItems.get(position) : otherItems.get(position - homeItems.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is reused, since every tile uses one layout with the same three views.
        View tile = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.a9_item_customize_tile, parent, false);
        MenuItemBase item = (MenuItemBase) getItem(position);
        ImageView icon = (ImageView) tile.findViewById(R.id.a9_iv_tile_icon);
        TextView title = (TextView) tile.findViewById(R.id.a9_tv_tile_title);
        TextView action = (TextView) tile.findViewById(R.id.a9_tv_tile_action);
        icon.setImageResource(item.getIconResId());
        title.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle()
                : item.getNameResId() != 0 ? context.getString(item.getNameResId()) : "");
        // A minus sign (U+2212) marks removal on home tiles, and a plus marks adding on the
        // others.
        action.setText(position < homeItems.size() ? "\u2212" : "+");
        action.setVisibility(editMode ? View.VISIBLE : View.GONE);
        return tile;
    }
}

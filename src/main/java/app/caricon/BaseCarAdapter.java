package app.caricon;

import android.app.Fragment;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.main.util.caricon.CarIconInfo;

/**
 * The grid of vehicle softwares of a picker's page under the name the picker pages use: it is the
 * tree's {@link CarIconAdapter} (same tiles, same list, same layout work). The page hands it its list
 * (setData, showSoftList) and the search text (filter).
 */
public class BaseCarAdapter extends CarIconAdapter {
    /** The area the list was shown for (showSoftList). */
    protected String areaId;
    /** Tiles that only show the software (no taps). */
    protected boolean displayOnly;

    public BaseCarAdapter(Context context) {
        super(context);
    }

    /** host: the page (a Fragment) the grid belongs to. */
    public BaseCarAdapter(Context context, Object host, int layoutRes) {
        super(context, host instanceof Fragment ? (Fragment) host : null, layoutRes);
    }

    /** heavyduty: the page's heavy-duty form (selection boxes on selectable devices). */
    public BaseCarAdapter(Context context, Object host, boolean heavyduty, int layoutRes) {
        super(context, host instanceof Fragment ? (Fragment) host : null, heavyduty, layoutRes, null);
    }

    public void setData(List<CarIconInfo> list) {
        setItems(list == null ? new ArrayList<CarIconInfo>() : list);
    }

    public List<CarIconInfo> getData() {
        return items;
    }

    public void setDisplayOnly(boolean displayOnly) {
        this.displayOnly = displayOnly;
    }

    /** Shows the list of the area and redraws. */
    public void showSoftList(List<CarIconInfo> list, String areaId) {
        this.areaId = areaId;
        setItemsAndRefresh(list == null ? new ArrayList<CarIconInfo>() : list);
    }

    /** Shows the softwares of the list whose name holds the keyword; an empty keyword shows all. */
    public void filter(List<CarIconInfo> list, String keyword) {
        filterItems(list, keyword);
    }

    @Override
    public boolean isEnabled(int position) {
        return !displayOnly;
    }

    /** The first car ticked on the grid; null when none is. */
    public CarIconInfo getSelected() {
        if (items != null) {
            for (CarIconInfo item : items) {
                if (item != null && item.isChecked()) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The page's heavy-duty form (selection boxes on selectable devices). */
    public void setHeavyDutyMode(boolean heavyduty) {
        this.heavydutySerialNo = heavyduty;
    }
}

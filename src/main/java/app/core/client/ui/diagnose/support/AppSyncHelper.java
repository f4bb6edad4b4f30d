package app.core.client.ui.diagnose.support;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.caricon.CarIconInfo;

/**
 * Keeps the screens in step with the user's devices and cars: tells them that the devices
 * changed (a VCI was activated), so that they read the serial numbers again, and keeps the car
 * list's commonly used cars (package ids per serial number, preference "commonly_used_SERIAL",
 * comma separated, in the order they were added).
 */
public class AppSyncHelper {
    public static final String ACTION_REFRESH = "need_refresh_upgradefragment";
    private final Context context;

    private AppSyncHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppSyncHelper getInstance(Context context) {
        return new AppSyncHelper(context);
    }

    public void refresh() {
        context.sendBroadcast(new Intent(ACTION_REFRESH));
    }

    private String serialOf(CarIconInfo item) {
        String serialNo = item.getSerialNo();
        return serialNo == null || serialNo.isEmpty() ? PreferenceStore.getInstance(context).getString("serialNo") : serialNo;
    }

    /** The package ids of the serial number's commonly used cars. */
    public List<String> getCommonlyUsed(String serialNo) {
        String stored = PreferenceStore.getInstance(context).getString("commonly_used_" + serialNo);
        List<String> ids = new ArrayList<String>();
        if (stored != null && !stored.isEmpty()) {
            ids.addAll(Arrays.asList(stored.split(",")));
        }
        return ids;
    }

    private void save(String serialNo, List<String> ids) {
        StringBuilder stored = new StringBuilder();
        for (String id : ids) {
            if (stored.length() > 0) {
                stored.append(',');
            }
            stored.append(id);
        }
        PreferenceStore.getInstance(context).putString("commonly_used_" + serialNo, stored.toString());
    }

    /** Whether the car is among the commonly used ones. */
    public boolean contains(CarIconInfo item) {
        return item != null && item.getSoftPackageId() != null
                && getCommonlyUsed(serialOf(item)).contains(item.getSoftPackageId());
    }

    /** Adds the car to the commonly used ones (once). The add and remove tiles are not cars. */
    public void add(CarIconInfo item) {
        if (item == null || item.getSoftPackageId() == null || item.getSoftPackageId().startsWith("Commonly_used_")) {
            return;
        }
        String serialNo = serialOf(item);
        List<String> ids = getCommonlyUsed(serialNo);
        if (!ids.contains(item.getSoftPackageId())) {
            ids.add(item.getSoftPackageId());
            save(serialNo, ids);
        }
    }

    /** Takes the car off the commonly used ones. */
    public void remove(CarIconInfo item) {
        if (item == null || item.getSoftPackageId() == null) {
            return;
        }
        String serialNo = serialOf(item);
        List<String> ids = getCommonlyUsed(serialNo);
        if (ids.remove(item.getSoftPackageId())) {
            save(serialNo, ids);
        }
    }
}

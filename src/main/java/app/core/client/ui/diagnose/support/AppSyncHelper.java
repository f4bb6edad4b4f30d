package app.core.client.ui.diagnose.support;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import android.util.SparseArray;

import app.core.pro.utils.area.AreaCodes;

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

    public AppSyncHelper(Context context) {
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

    // ---- the car lists of the vehicle pickers, by tab key: 1 the VIN page, 2 all cars of the car
    // serial number, 4 the commonly used ones, 14 the heavy-duty cars of the heavy-duty serial
    // number. Tab modes: 0 normal, 1 learning, 3 playback, 4 commonly used.

    public static final int TAB_VIN = 1;
    public static final int TAB_ALL = 2;
    public static final int TAB_COMMON = 4;
    public static final int TAB_HEAVY_DUTY = 14;
    /** Sent when the car lists were built again. */
    public static final String ACTION_SOFTS_ADDED = "softs_added";

    /** The tab keys a picker shows in the mode. */
    public Set<Integer> getIndexSet(int mode) {
        Set<Integer> keys = new TreeSet<Integer>();
        if (mode == 4) {
            keys.add(TAB_COMMON);
            return keys;
        }
        keys.add(TAB_ALL);
        if (mode == 0) {
            if (app.util.AppUtils.hasVinFeature(context)) {
                keys.add(TAB_VIN);
            }
            keys.add(TAB_COMMON);
            if (!PreferenceStore.getInstance(context).getString("heavydutySerialNo").isEmpty()) {
                keys.add(TAB_HEAVY_DUTY);
            }
        }
        return keys;
    }

    /** The tab keys of the anti-theft picker in the mode (all cars, or the commonly used ones). */
    public Set<Integer> getGuardIndexSet(int mode) {
        Set<Integer> keys = new TreeSet<Integer>();
        keys.add(mode == 4 ? TAB_COMMON : TAB_ALL);
        return keys;
    }

    /** The tab key chosen last in the mode (all cars when none was). */
    public int getSelectTab(int mode) {
        return PreferenceStore.getInstance(context).getInt("select_tab_" + mode, TAB_ALL);
    }

    public void saveSelectTab(int mode, int key) {
        PreferenceStore.getInstance(context).putInt("select_tab_" + mode, key);
    }

    /** The BMS tab key chosen last. */
    public int getBmsSelect() {
        return PreferenceStore.getInstance(context).getInt("bms_select", 0);
    }

    public void saveBmsSelect(int key) {
        PreferenceStore.getInstance(context).putInt("bms_select", key);
    }

    /**
     * The car lists by tab key for the serial numbers in use, built when there are none
     * (MainActivity.carIconSoftMap); online lists every car the device may use, offline only
     * the downloaded ones.
     */
    public SparseArray<List<CarIconInfo>> getSoftMap(boolean online) {
        SparseArray<List<CarIconInfo>> map = com.renvenix.x431pro.activity.MainActivity.carIconSoftMap;
        if (map == null) {
            map = buildSoftMap(!online);
            com.renvenix.x431pro.activity.MainActivity.carIconSoftMap = map;
        }
        return map;
    }

    /** Builds the car lists again (every car the device may use) and tells the pickers. */
    public void refreshSoft() {
        com.renvenix.x431pro.activity.MainActivity.carIconSoftMap = buildSoftMap(false);
        context.sendBroadcast(new Intent(ACTION_SOFTS_ADDED));
    }

    /** Builds the car lists again from what is downloaded (offline) and tells the pickers. */
    public void refreshAllSoft() {
        com.renvenix.x431pro.activity.MainActivity.carIconSoftMap = buildSoftMap(true);
        context.sendBroadcast(new Intent(ACTION_SOFTS_ADDED));
    }

    private SparseArray<List<CarIconInfo>> buildSoftMap(boolean installedOnly) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        AreaCodes areaCodes = AreaCodes.getInstance(context);
        String carSerialNo = prefs.getString("carSerialNo");
        String heavyDutySerialNo = prefs.getString("heavydutySerialNo");
        SparseArray<List<CarIconInfo>> map = new SparseArray<List<CarIconInfo>>();
        List<CarIconInfo> cars = areaCodes.queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.AREA_DEFAULT, carSerialNo, installedOnly);
        map.put(TAB_ALL, cars);
        List<CarIconInfo> common = new ArrayList<CarIconInfo>();
        List<String> commonIds = getCommonlyUsed(carSerialNo);
        for (CarIconInfo car : cars) {
            if (commonIds.contains(car.getSoftPackageId())) {
                common.add(car);
            }
        }
        map.put(TAB_COMMON, common);
        if (!heavyDutySerialNo.isEmpty()) {
            map.put(TAB_HEAVY_DUTY, areaCodes.queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.HEAVY_DUTY_AREA_ID,
                    heavyDutySerialNo, installedOnly));
        }
        return map;
    }

    // ---- the vehicle picker's loads: one screen at a time registers its SyncCallback (it outlives
    // getInstance()), and each load builds the car lists and hands them to it on the main thread.

    /** Hears the car lists by tab key once a load built them. */
    public interface SyncCallback {
        void onDataLoaded(SparseArray<List<CarIconInfo>> iconItems);

        void onPageChanged(int tabIndex);
    }

    /** A listener of a single load that the vehicle picker keeps; it declares no calls. */
    public interface LoadCallback {
    }

    /** A cached load result that the vehicle picker keeps; the picker reads none of it. */
    public static class CacheEntry {
    }

    /** The load cache the vehicle picker keeps; the picker reads none of it. */
    public static class SyncCache {
    }

    private static SyncCallback syncCallback;

    /** The screen that hears the loads from now on; null detaches it. */
    public static synchronized void registerCallback(SyncCallback callback) {
        syncCallback = callback;
    }

    private void deliver(SparseArray<List<CarIconInfo>> map) {
        com.renvenix.x431pro.activity.MainActivity.carIconSoftMap = map;
        notifyRegistered(map);
    }

    /** Hands the lists to the screen registered with registerCallback (on the main thread). */
    private static void notifyRegistered(SparseArray<List<CarIconInfo>> map) {
        SyncCallback callback;
        synchronized (AppSyncHelper.class) {
            callback = syncCallback;
        }
        if (callback == null) {
            return;
        }
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            callback.onDataLoaded(map);
        } else {
            final SyncCallback target = callback;
            final SparseArray<List<CarIconInfo>> lists = map;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onDataLoaded(lists);
                }
            });
        }
    }

    /** Builds the car lists of every car the devices may use and hands them to the screen. */
    public void loadOnline() {
        deliver(buildSoftMap(false));
    }

    /** The heavy-duty tab is shown: its list is built with the others. */
    public void loadOnlineHeavyduty() {
        deliver(buildSoftMap(false));
    }

    /** Builds the car lists of what is downloaded and hands them to the screen. */
    public void loadOffline() {
        deliver(buildSoftMap(true));
    }

    public void onHeavydutyTabChanged(int key) {
        PreferenceStore.getInstance(context).putInt("select_heavyduty_tab", key);
    }

    // ---- loading the car lists for a picker that waits for them (the Matco pickers): the lists
    // are built off the main thread and handed to the registered callback on the main thread.

    /** ActivityEvent sent when the car lists were built the first time (initCarIcons). */
    public static final int EVENT_CARS_SYNCED = 146;
    /** The picker holding this helper, which gets the lists this helper loads (null: none). */
    private SyncCallback dataCallback;

    /** The picker that gets the lists this helper loads; null detaches it. */
    public void setDataCallback(SyncCallback callback) {
        dataCallback = callback;
    }
    private static volatile boolean loading;

    /** True while the car lists are being built. */
    public boolean isLoading() {
        return loading;
    }

    /** Whether the tab keys to refresh name the tab. */
    public static boolean containsType(Set<Integer> types, int type) {
        return types != null && types.contains(type);
    }

    /**
     * Builds the car lists the first time (the car icon store is then marked as filled) and sends
     * EVENT_CARS_SYNCED, on which the pickers load them.
     */
    public void initCarIcons() {
        load(true, false);
    }

    /** Hands the car lists built last (built now when there are none) to the picker. */
    public void loadCarIcons() {
        load(false, true);
    }

    /** Builds the car lists again (the software changed) and hands them to the picker. */
    public void reloadCarIcons() {
        load(true, true);
    }

    /** The serial number in use changed: its car lists are built and handed to the picker. */
    public void refreshForSerialNo() {
        load(true, true);
    }

    /** Software was added during a remote pick: the lists are built again for the remote peer's pick. */
    public void loadRemoteSofts() {
        load(true, true);
    }

    /** Software was added: the lists are built again and handed to the picker. */
    public void loadAddedSofts() {
        load(true, true);
    }

    private void load(final boolean rebuild, final boolean deliver) {
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<List<CarIconInfo>> map = com.renvenix.x431pro.activity.MainActivity.carIconSoftMap;
                try {
                    if (rebuild || map == null) {
                        map = buildSoftMap(app.util.AppUtils.isOfflineMode(context));
                        com.renvenix.x431pro.activity.MainActivity.carIconSoftMap = map;
                        PreferenceStore.getInstance(context).putBoolean(app.core.base.config.PublicUrls.KEY_CAR_ICON_CACHED, true);
                    }
                } finally {
                    loading = false;
                }
                final SparseArray<List<CarIconInfo>> result = map;
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!deliver) {
                            app.core.event.bus.EventBus.getInstance(app.core.event.type.ActivityEvent.class).post(EVENT_CARS_SYNCED);
                        } else if (dataCallback != null) {
                            dataCallback.onDataLoaded(copyOf(result));
                        } else {
                            // a screen that registered for the loads (the software clear page) gets its own copy
                            notifyRegistered(copyOf(result));
                        }
                    }
                });
            }
        }, "AppSyncHelper").start();
    }

    /** A copy of the lists, which the picker may filter and sort without touching the ones kept. */
    private static SparseArray<List<CarIconInfo>> copyOf(SparseArray<List<CarIconInfo>> map) {
        SparseArray<List<CarIconInfo>> copy = new SparseArray<List<CarIconInfo>>();
        for (int i = 0; map != null && i < map.size(); i++) {
            copy.put(map.keyAt(i), map.valueAt(i) == null ? null : new ArrayList<CarIconInfo>(map.valueAt(i)));
        }
        return copy;
    }

    /** What the picker asked the cloud's device (learning simulation or playback) for. */
    public static class ConnectParams {
        /** The picker tab (the kind of recording) the device was asked for. */
        public int tabIndex;
        /** The software to open on it ("" for the device's own choice). */
        public String softPackageId = "";
    }

    /**
     * Starts the diagnosis on the cloud's device (a learning simulation or a playback) for the
     * serial number: the diagnosis host opens with the device under "select_version".
     */
    public void startDiagnose(String serialNo, ConnectParams params, lib.core.app.data.device.DiagDevice device) {
        android.os.Bundle selection = new android.os.Bundle();
        selection.putString("serialNum", serialNo);
        if (params != null) {
            selection.putString("softpackageid", params.softPackageId);
            selection.putInt("dataType", params.tabIndex);
        }
        if (device != null) {
            selection.putString("deviceSerialNo", device.getSerialNo());
            selection.putString("deviceName", device.getDeviceName());
            selection.putBoolean("simulate", device.isSimulate());
        }
        Intent intent = new Intent(context, com.renvenix.x431pro.activity.diagnose.DiagnoseActivity.class);
        intent.putExtra("select_version", selection);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

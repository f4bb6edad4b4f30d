package app.core.pro.utils.area;

import android.content.Context;

import app.core.main.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.LicenseRecord;

/**
 * The vehicle software installed for a device: each package lives in
 * root/serialNo/DIAGNOSTIC/VEHICLES/softPackageId/, one folder per version (V10.20, V10.31...).
 */
public class AreaCodes {
    private static AreaCodes instance;

    private Context appContext;

    public static synchronized AreaCodes getInstance(Context context) {
        if (instance == null) {
            instance = new AreaCodes();
        }
        if (context != null) {
            instance.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /** The newest installed version of the package, or "" when none is installed. */
    public String getVersion(String serialNo, String softPackageId) {
        File[] versions = new File(FileUtils.joinPath(FileUtils.getRootPath(), serialNo, "DIAGNOSTIC", "VEHICLES",
                softPackageId)).listFiles();
        String newest = "";
        if (versions != null) {
            for (File version : versions) {
                String name = version.getName();
                if (version.isDirectory() && name.matches("[Vv]\\d+(\\.\\d+)*") && compareVersions(name, newest) > 0) {
                    newest = name;
                }
            }
        }
        return newest;
    }

    /** Compares versions such as V10.2 and V10.11 number by number; "" is older than any. */
    private static int compareVersions(String a, String b) {
        if (b.isEmpty()) {
            return a.isEmpty() ? 0 : 1;
        }
        String[] left = a.substring(1).split("\\.");
        String[] right = b.substring(1).split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? Long.parseLong(left[i]) : 0;
            long r = i < right.length ? Long.parseLong(right[i]) : 0;
            if (l != r) {
                return Long.compare(l, r);
            }
        }
        return 0;
    }

    /** The area id of North America in the cloud's software areas. */
    public static final String NORTH_AMERICA_ID = "NA";

    /** The area id of heavy-duty vehicle software. */
    public static final String HEAVY_DUTY_AREA_ID = "HD";

    /**
     * The vehicle types of the pickers' tabs (CarIconInfo.getByType()): CAR_TYPE_ALL takes every
     * type, CAR_TYPE_ICON the softwares that have an icon.
     */
    public static final String CAR_TYPE_ALL = "ALL";
    public static final String CAR_TYPE_ICON = "ICON";
    public static final String CAR_TYPE_PASSENGER = "PASSENGER";
    public static final String CAR_TYPE_MECHANICS = "MECHANICS";
    public static final String CAR_TYPE_TRUCK = "TRUCK";

    /** No area asked: the softwares of every area. */
    public static final String AREA_DEFAULT = "";

    /** The package areas a package edition opens on pager pages 2 to 5 (E, D, B, C in that order). */
    public static final String AREA_CODE_B = "B";
    public static final String AREA_CODE_C = "C";
    public static final String AREA_CODE_D = "D";
    public static final String AREA_CODE_E = "E";

    /**
     * Set while the picker was entered for the web anti-theft job (the "guard_theft" argument); the
     * cached lists belong to one mode, so the pickers drop them when it flips.
     */
    public static boolean isWebGuardTheft;

    private String carSerialNo;
    private String heavyDutySerialNo;

    /** The serial numbers of the car and heavy-duty connectors the lists are for. */
    public void refreshSerialNumbers(String carSerialNo, String heavyDutySerialNo, boolean notify) {
        this.carSerialNo = carSerialNo;
        this.heavyDutySerialNo = heavyDutySerialNo;
    }

    private static File vehiclesDir(String serialNo) {
        return new File(FileUtils.joinPath(FileUtils.getRootPath(), serialNo, "DIAGNOSTIC", "VEHICLES"));
    }

    /** The vehicle softwares installed for the serial number, by package id. */
    public Map<String, CarIconInfo> querySoftInfoMap(String serialNo) {
        Map<String, CarIconInfo> map = new LinkedHashMap<String, CarIconInfo>();
        File[] packages = vehiclesDir(serialNo).listFiles();
        if (packages != null) {
            for (File dir : packages) {
                String version = getVersion(serialNo, dir.getName());
                if (dir.isDirectory() && !version.isEmpty()) {
                    CarIconInfo info = new CarIconInfo();
                    info.setSerialNo(serialNo);
                    info.setSoftPackageId(dir.getName());
                    info.setName(dir.getName());
                    info.setVersionNo(version);
                    info.setSoftDir(dir.getPath());
                    // the area of a software without a CAR_ICON record: heavy duty under the
                    // heavy-duty serial number, else none in particular
                    info.setAreaId(serialNo.equals(heavyDutySerialNo) ? HEAVY_DUTY_AREA_ID : AREA_DEFAULT);
                    map.put(dir.getName(), info);
                }
            }
        }
        return map;
    }

    /** The licence files (LICENSE.DAT) of the installed versions of the package. */
    public List<LicenseRecord> queryLicenses(String serialNo, String softPackageId) {
        List<LicenseRecord> records = new ArrayList<LicenseRecord>();
        File[] versions = new File(vehiclesDir(serialNo), softPackageId).listFiles();
        if (versions != null) {
            for (File version : versions) {
                if (new File(version, "LICENSE.DAT").exists()) {
                    LicenseRecord record = new LicenseRecord();
                    record.setSerialNo(serialNo);
                    record.setSoftPackageId(softPackageId);
                    record.setVersion(version.getName());
                    record.setVersionNo(version.getName());
                    records.add(record);
                }
            }
        }
        return records;
    }

    /** Deletes the licence file of the record's version. */
    public boolean deleteLicense(LicenseRecord record) {
        File file = new File(new File(new File(vehiclesDir(record.getSerialNo()), record.getSoftPackageId()),
                record.getVersion()), "LICENSE.DAT");
        return !file.exists() || file.delete();
    }

    /**
     * The newest installed version of the package that has the language (a folder or file named
     * after it in the version, such as EN or ZH_CN); the newest of all when none says so.
     */
    public String getVersionByLanguage(String serialNo, String softPackageId, String language) {
        File[] versions = new File(vehiclesDir(serialNo), softPackageId).listFiles();
        String newest = "";
        if (versions != null && language != null) {
            for (File version : versions) {
                if (version.isDirectory() && version.getName().matches("[Vv]\\d+(\\.\\d+)*")
                        && new File(version, language.toUpperCase()).exists() && compareVersions(version.getName(), newest) > 0) {
                    newest = version.getName();
                }
            }
        }
        return newest.isEmpty() ? getVersion(serialNo, softPackageId) : newest;
    }

    /** The newest version folder (V10.20...) in the package folder, "" when it has none. */
    public static String getVersionByPath(String packagePath) {
        File[] versions = packagePath == null ? null : new File(packagePath).listFiles();
        String newest = "";
        if (versions != null) {
            for (File version : versions) {
                if (version.isDirectory() && version.getName().matches("[Vv]\\d+(\\.\\d+)*")
                        && compareVersions(version.getName(), newest) > 0) {
                    newest = version.getName();
                }
            }
        }
        return newest;
    }

    /**
     * The version of the package found in its folder (packagePath, the package's own folder such
     * as .../VEHICLES/DEMO): its newest version folder, "" when it holds none.
     */
    public static String readVersionInfo(String packagePath, String softPackageId) {
        return getVersionByPath(packagePath);
    }

    /** The version number of the package folder (see readVersionInfo). */
    public String readVersionNo(String packagePath, String softPackageId) {
        return readVersionInfo(packagePath, softPackageId);
    }

    /**
     * Records the package as installed for the serial number (the car icon table): its version
     * (the last part of versionPath, which is the version folder) and its folder, in the area
     * when one is given. An existing record of the package is updated.
     */
    public void saveCarVersion(String serialNo, String softPackageId, String versionPath, String areaId) {
        if (appContext == null || versionPath == null) {
            return;
        }
        File versionDir = new File(versionPath);
        com.renvenix.x431pro.utils.db.CarIconDao dao =
                app.core.pro.utils.db.manager.DaoManager.getInstance(appContext).getDaoSession().getCarIconDao();
        CarIconInfo info = dao.findCarIcon(serialNo, softPackageId, areaId);
        if (info == null) {
            info = new CarIconInfo();
            info.setSerialNo(serialNo);
            info.setSoftPackageId(softPackageId);
            info.setName(softPackageId);
            info.setAreaId(areaId);
        }
        info.setVersionNo(versionDir.getName());
        info.setSoftDir(versionDir.getParent());
        dao.insertOrReplace(info);
    }

    /** The version folders (V10.20...) in the package folder, newest first; empty when it has none. */
    public static List<String> listVersions(String packagePath) {
        List<String> versions = new ArrayList<String>();
        File[] dirs = packagePath == null ? null : new File(packagePath).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && dir.getName().matches("[Vv]\\d+(\\.\\d+)*")) {
                    versions.add(dir.getName());
                }
            }
        }
        java.util.Collections.sort(versions, new java.util.Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return compareVersions(b, a);
            }
        });
        return versions;
    }

    /**
     * The software of the package for the serial number. Never null: when no version is installed
     * the record has no version (isDownloaded() is false). Its names come from the CAR_ICON table
     * where the package has a record there.
     */
    public CarIconInfo getCarIconInfo(String serialNo, String softPackageId) {
        CarIconInfo info = serialNo == null ? null : querySoftInfoMap(serialNo).get(softPackageId);
        if (info == null) {
            info = new CarIconInfo();
            info.setSerialNo(serialNo);
            info.setSoftPackageId(softPackageId);
            info.setName(softPackageId);
            if (serialNo != null) {
                info.setSoftDir(new File(vehiclesDir(serialNo), String.valueOf(softPackageId)).getPath());
            }
        }
        CarIconInfo record = null;
        if (appContext != null && serialNo != null && softPackageId != null) {
            try {
                record = app.core.pro.utils.db.manager.DaoManager.getInstance(appContext).getDaoSession()
                        .getCarIconDao().findCarIcon(serialNo, softPackageId, null);
            } catch (RuntimeException e) {
                record = null;
            }
        }
        if (record != null) {
            if (record.getName() != null && !record.getName().isEmpty()) {
                info.setName(record.getName());
            }
            info.setNameZh(record.getNameZh());
            info.setAreaId(record.getAreaId());
            info.setId(record.getId());
        }
        return info;
    }

    /**
     * The software of the package for the device in use: under the car serial number, else under
     * the heavy-duty one where it is installed there. Never null (see getCarIconInfo(String, String)).
     */
    public CarIconInfo getCarIconInfo(String softPackageId) {
        String serialNo = carSerialNo;
        if ((serialNo == null || serialNo.isEmpty()) && appContext != null) {
            serialNo = app.core.common.prefs.PreferenceStore.getInstance(appContext).getString("serialNo");
        }
        CarIconInfo info = getCarIconInfo(serialNo, softPackageId);
        if (!info.isDownloaded() && heavyDutySerialNo != null && !heavyDutySerialNo.isEmpty()
                && !heavyDutySerialNo.equals(serialNo)) {
            CarIconInfo heavyDuty = getCarIconInfo(heavyDutySerialNo, softPackageId);
            if (heavyDuty.isDownloaded()) {
                return heavyDuty;
            }
        }
        return info;
    }

    /** The name of the package's software in the language shown; the package id when it has none. */
    public String getSoftwareName(Context context, String softPackageId) {
        CarIconInfo info = getCarIconInfo(softPackageId);
        String name = context != null ? info.getLocalizedName(context) : info.getName();
        return name == null || name.isEmpty() ? softPackageId : name;
    }

    /**
     * [licence] The key of the package's limit file (the region and VCI limits of a sold
     * software), read by the licence natives; "" when there is none to read.
     */
    public static String readLimitKey(String packagePath, String softPackageId) {
        String key = com.ifoer.expedition.cto.CToJava.readLimitKey(packagePath, softPackageId);
        return key == null ? "" : key;
    }

    /** [licence] The package's limit file decrypted with its key: the serial numbers it allows; "" when none. */
    public static String decryptLimitFile(String packagePath, String key) {
        String text = com.ifoer.expedition.cto.CToJava.decryptLimitFile(packagePath, key);
        return text == null ? "" : text;
    }

    /** The file name of the software's native library (a .so) in its newest version folder; "" when it has none. */
    public String getLibraryName(String packagePath, String softPackageId) {
        String version = getVersionByPath(packagePath);
        String[] names = version.isEmpty() ? null : new File(packagePath, version).list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".so")) {
                    return version + File.separator + name;
                }
            }
        }
        return "";
    }

    /**
     * Loads the software's native library; false when it can not be loaded (the diagnostic core's
     * libraries do not load on this host).
     */
    public boolean loadLibrary(String serialNo, String softPackageId, String libraryPath, Runnable onLoaded) {
        try {
            System.load(libraryPath);
        } catch (UnsatisfiedLinkError | SecurityException e) {
            return false;
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
        return true;
    }

    /**
     * The vehicle softwares of the serial number for a picker tab: the CAR_ICON table's records
     * merged with what is installed on disk, of the type (CAR_TYPE_*) and area (AREA_DEFAULT for
     * all) asked; installedOnly leaves out what is not downloaded (offline or restricted mode).
     */
    public List<CarIconInfo> queryCarsByType(String carType, String areaId, String serialNo, boolean installedOnly) {
        Map<String, CarIconInfo> cars = new LinkedHashMap<String, CarIconInfo>();
        if (serialNo == null || serialNo.isEmpty()) {
            return new ArrayList<CarIconInfo>();
        }
        if (appContext != null) {
            try {
                for (CarIconInfo record : app.core.pro.utils.db.manager.DaoManager.getInstance(appContext)
                        .getDaoSession().getCarIconDao().queryCarIcons(serialNo)) {
                    cars.put(record.getSoftPackageId(), record);
                }
            } catch (RuntimeException e) {
                cars.clear();
            }
        }
        for (CarIconInfo installed : querySoftInfoMap(serialNo).values()) {
            CarIconInfo record = cars.get(installed.getSoftPackageId());
            if (record == null) {
                cars.put(installed.getSoftPackageId(), installed);
            } else {
                record.setVersionNo(installed.getVersionNo());
                record.setSoftDir(installed.getSoftDir());
            }
        }
        List<CarIconInfo> result = new ArrayList<CarIconInfo>();
        for (CarIconInfo car : filterByType(carType, new ArrayList<CarIconInfo>(cars.values()))) {
            boolean inArea = areaId == null || areaId.isEmpty() || areaId.equalsIgnoreCase(car.getAreaId());
            if (inArea && (!installedOnly || car.isDownloaded())) {
                car.setTopFlag(readTileValue("car_top_", car));
                car.setHideFlag(readHideFlag(serialNo, car.getSoftPackageId()));
                result.add(car);
            }
        }
        return result;
    }

    /** The cars of the list of the type (CAR_TYPE_*); CAR_TYPE_ICON keeps those with an icon. */
    public List<CarIconInfo> filterByType(String carType, List<CarIconInfo> cars) {
        List<CarIconInfo> result = new ArrayList<CarIconInfo>();
        if (cars == null) {
            return result;
        }
        for (CarIconInfo car : cars) {
            if (CAR_TYPE_ALL.equals(carType)
                    || (CAR_TYPE_ICON.equals(carType) && car.getIconPath() != null && !car.getIconPath().isEmpty())
                    || (carType != null && carType.equalsIgnoreCase(car.getByType()))) {
                result.add(car);
            }
        }
        return result;
    }

    /**
     * The library of the package's newest installed version for the serial number; null when the
     * software is not installed there.
     */
    public app.core.client.util.CarLibInfo getCarLibInfo(String serialNo, String softPackageId) {
        CarIconInfo info = getCarIconInfo(serialNo, softPackageId);
        if (!info.isDownloaded() || info.getSoftDir() == null) {
            return null;
        }
        app.core.client.util.CarLibInfo lib = new app.core.client.util.CarLibInfo();
        lib.setSerialNo(serialNo);
        lib.setSoftPackageId(softPackageId);
        lib.setVersionNo(info.getVersionNo());
        lib.setLib_path(new File(info.getSoftDir(), info.getVersionNo()).getPath());
        return lib;
    }

    /**
     * [licence] Whether the serial number may run the software: it is installed there, and a limit
     * file the package holds (read through the licence natives) names the serial number.
     */
    public boolean hasSoftPermission(String serialNo, String softPackageId) {
        CarIconInfo info = getCarIconInfo(serialNo, softPackageId);
        if (!info.isDownloaded() || info.getSoftDir() == null) {
            return false;
        }
        String key = readLimitKey(info.getSoftDir(), softPackageId);
        return key.isEmpty() || decryptLimitFile(info.getSoftDir(), key).contains(serialNo);
    }

    /**
     * [licence] The licence the installed software needs for the serial number: its newest
     * version and its folder ({version, path}); null when the software is not installed there.
     */
    public String[] getLicenseInfo(String serialNo, String softPackageId) {
        CarIconInfo info = getCarIconInfo(serialNo, softPackageId);
        if (!info.isDownloaded() || info.getSoftDir() == null) {
            return null;
        }
        return new String[]{info.getVersionNo(), info.getSoftDir()};
    }

    // ---- the vehicle pickers' records (CarIconFragmentForBms, Matco): the CAR_ICON record of a
    // package, its removal, and the use of a car (the commonly used ones, AppSyncHelper).

    /** The CAR_ICON record of the package for the serial number; null when it has none. */
    public CarIconInfo findCarIcon(String serialNo, String softPackageId) {
        if (appContext == null || serialNo == null || softPackageId == null) {
            return null;
        }
        try {
            return app.core.pro.utils.db.manager.DaoManager.getInstance(appContext).getDaoSession().getCarIconDao()
                    .findCarIcon(serialNo, softPackageId, null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Removes the CAR_ICON record of the package for the serial number (its files are removed apart). */
    public void deleteCarIcon(String serialNo, String softPackageId) {
        CarIconInfo record = findCarIcon(serialNo, softPackageId);
        if (record != null) {
            app.core.pro.utils.db.manager.DaoManager.getInstance(appContext).getDaoSession().getCarIconDao().delete(record);
        }
    }

    /**
     * Keeps the car's record (CAR_ICON) and its hide flag: the flag is a file named after the
     * package in the "hide" folder of the serial number's folder (1 hidden, 0 shown).
     */
    public void updateIconInfo(CarIconInfo info) {
        if (appContext == null || info == null) {
            return;
        }
        try {
            app.core.pro.utils.db.manager.DaoManager.getInstance(appContext).getDaoSession().getCarIconDao().insertOrReplace(info);
        } catch (RuntimeException e) {
            app.core.common.util.Logger.error("AreaCodes", "car record not kept: " + e);
        }
        writeHideFlag(info.getSerialNo(), info.getSoftPackageId(), info.getHideFlag() == null ? 0 : info.getHideFlag());
    }

    /**
     * Hides (1) or shows (0) a package that is not a car of its own (DEMO, EOBD2) for the serial
     * number in use, or for every serial number of the device when allSerials is true.
     */
    public void updateHideFlag(String softPackageId, int hideFlag, boolean allSerials) {
        if (appContext == null) {
            return;
        }
        if (allSerials) {
            for (app.core.pro.utils.db.SerialNumberEntity serial : app.core.pro.utils.db.manager.DaoManager.getInstance(appContext)
                    .getDaoSession().getSerialNumberDao().loadAll()) {
                writeHideFlag(serial.getSerialNo(), softPackageId, hideFlag);
            }
        } else {
            writeHideFlag(app.core.common.prefs.PreferenceStore.getInstance(appContext).getString("serialNo"), softPackageId, hideFlag);
        }
    }

    /** The hide flag kept for the package of the serial number (writeHideFlag): 1 hidden, 0 shown. */
    private int readHideFlag(String serialNo, String softPackageId) {
        if (appContext == null || softPackageId == null) {
            return 0;
        }
        String value = lib.common.app.backup.SerialConstants.readValue(
                app.core.main.util.FileUtils.getSerialNoPath(appContext, serialNo) + "hide", softPackageId).trim();
        return "1".equals(value) ? 1 : 0;
    }

    private void writeHideFlag(String serialNo, String softPackageId, int hideFlag) {
        if (serialNo == null || serialNo.isEmpty() || softPackageId == null) {
            return;
        }
        String folder = app.core.main.util.FileUtils.getSerialNoPath(appContext, serialNo) + "hide";
        new java.io.File(folder).mkdirs();
        lib.common.app.backup.SerialConstants.writeValue(String.valueOf(hideFlag).getBytes(), folder, softPackageId);
    }

    /**
     * Records that the car was opened (used true: it joins the commonly used cars of the serial
     * number) or takes it off them (used false).
     */
    public void recordUsage(CarIconInfo car, String serialNo, boolean used) {
        if (appContext == null || car == null) {
            return;
        }
        if (serialNo != null && !serialNo.isEmpty()) {
            car.setSerialNo(serialNo);
        }
        app.core.client.ui.diagnose.support.AppSyncHelper helper =
                app.core.client.ui.diagnose.support.AppSyncHelper.getInstance(appContext);
        if (used) {
            helper.add(car);
            writeTileValue("car_use_", car, car.getSerialNo(), getUseCount(car) + 1);
        } else {
            helper.remove(car);
        }
    }

    // ---- the pickers' order of the tiles: how often each software was opened and whether it is
    // put on top, kept in the settings per serial number and package.

    private int readTileValue(String kind, CarIconInfo item) {
        if (appContext == null || item == null) {
            return 0;
        }
        return app.core.common.prefs.PreferenceStore.getInstance(appContext)
                .getInt(kind + item.getSerialNo() + "_" + item.getSoftPackageId(), 0);
    }

    private void writeTileValue(String kind, CarIconInfo item, String serialNo, int value) {
        if (appContext != null && item != null) {
            app.core.common.prefs.PreferenceStore.getInstance(appContext)
                    .putInt(kind + serialNo + "_" + item.getSoftPackageId(), value);
        }
    }

    /** How often the software of the tile was opened (recordUsage). */
    public int getUseCount(CarIconInfo item) {
        return readTileValue("car_use_", item);
    }

    /** Keeps the tile's top flag (1: shown first) for its serial number. */
    public void updateCarIcon(CarIconInfo item) {
        if (item != null) {
            writeTileValue("car_top_", item, item.getSerialNo(), item.getTopFlag() == null ? 0 : item.getTopFlag());
        }
    }

    // ---- the commonly used cars as the picker's edit mode sets them (CarIconFragmentForBms)

    /** Keeps the car's record (CAR_ICON) of its serial number, written when it is not there. */
    public void addCarInfo(CarIconInfo car) {
        if (appContext == null || car == null || findCarIcon(car.getSerialNo(), car.getSoftPackageId()) != null) {
            return;
        }
        app.core.pro.utils.db.manager.DaoManager.getInstance(appContext).getDaoSession().getCarIconDao().insertOrReplace(car);
    }

    /**
     * The demo softwares (DEMO, EOBD2: the serial number is the package) have no record: their
     * commonly used mark is set here (common true joins, false leaves). The page is that of the
     * commonly used cars.
     */
    public void updateDemoCar(String serialNo, int page, boolean common) {
        if (appContext == null || serialNo == null) {
            return;
        }
        CarIconInfo demo = new CarIconInfo();
        demo.setSerialNo(serialNo);
        demo.setSoftPackageId(serialNo);
        updateCarState(demo, null, common ? 1 : 0);
    }

    /** State 1: the car is one of the commonly used ones of its serial number; 0: it is not. */
    public void updateCarState(CarIconInfo car, String byType, int state) {
        if (appContext == null || car == null) {
            return;
        }
        app.core.client.ui.diagnose.support.AppSyncHelper helper =
                app.core.client.ui.diagnose.support.AppSyncHelper.getInstance(appContext);
        if (state == 1) {
            helper.add(car);
        } else {
            helper.remove(car);
        }
    }
}

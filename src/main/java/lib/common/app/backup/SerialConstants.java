package lib.common.app.backup;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v4.provider.DocumentFile;

import com.renvenix.x431pro.activity.GDApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.common.app.model.storage.entity.FileInfo;
import app.cert.online.CarDownloadTask;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.ProgressDialog2;

/**
 * Values kept for the device's serial number, such as the licensed menu info that the licence
 * service sends: saved under the app's files, in the folder named by the store key, one file per
 * entry key.
 */
public class SerialConstants {

    /** Stored in place of a serial number when no device is in use. */
    public static final String EMPTY_SERIAL = "000000000000";

    /**
     * Downloads the car system software of the serial number that was paid for, through the diagnose
     * controller, showing its progress on the dialog. When it ends, message what goes to the handler
     * with a map of what failed (software id -> error code): empty when all went well; the caller
     * hands a non-empty map back on retry.
     */
    public static void downloadSoftware(boolean canCancel, int payType, String serialNo, Context context,
                                        final ProgressDialog2 dialog, final Handler handler, final int what,
                                        Map<String, Object> retryMap) {
        DiagnoseController.getInstance().startSoftDownloadWithCallback(context, serialNo, CarDownloadTask.SOFT_PACKAGE_ID,
                new DiagnoseCallback() {
                    @Override
                    public void onDownloadProgress(String softId, final int progress) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(progress);
                                dialog.setProgressText(progress + "%");
                            }
                        });
                    }

                    @Override
                    public void onDownloadFinished(String softId, int code) {
                        Map<String, Object> failed = new HashMap<>();
                        if (code != 0) {
                            failed.put(softId, code);
                        }
                        handler.obtainMessage(what, failed).sendToTarget();
                    }
                }, canCancel);
    }

    public static boolean saveMenuInfo(String menuInfo, String key, String storeKey) {
        return saveMenuInfoBytes(menuInfo == null ? new byte[0] : menuInfo.getBytes(StandardCharsets.UTF_8), key, storeKey);
    }

    public static boolean saveMenuInfoBytes(byte[] menuInfo, String key, String storeKey) {
        File dir = new File(GDApplication.getAppContext().getFilesDir(), storeKey);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(menuInfo == null ? new byte[0] : menuInfo);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The value kept under the key in the folder (one file per key; folders such as a device's
     * folder root/serialNo/), "" when there is none.
     */
    public static String readValue(String folder, String key) {
        File file = new File(folder, key);
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Keeps the value under the key in the folder (see readValue). */
    public static boolean writeValue(byte[] value, String folder, String key) {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try {
            java.nio.file.Files.write(new File(dir, key).toPath(), value);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    // ---- backup of the app's folders to a USB drive (a document tree the user picked)

    /** Bytes copied so far in this backup, out of the total the copy helpers are given. */
    private static long copyTotal;
    private static volatile boolean copyCancelled;
    /** The folders the backup screen offered last. */
    private static List<FileInfo> fileList = new ArrayList<>();

    public static void setCopyTotal(long total) {
        copyTotal = total;
    }

    public static void setCopyCancelled(boolean cancelled) {
        copyCancelled = cancelled;
    }

    public static void saveFileList(List<FileInfo> files) {
        fileList = new ArrayList<>(files);
    }

    public static List<FileInfo> getFileList() {
        return fileList;
    }

    public static long getFileSize(File file) {
        return file.isFile() ? file.length() : -1;
    }

    /** All bytes under the folder; -1 when it can't be listed. */
    public static long getDirectorySize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return -1;
        }
        long size = 0;
        for (File file : files) {
            long part = file.isDirectory() ? getDirectorySize(file) : file.length();
            if (part < 0) {
                return -1;
            }
            size += part;
        }
        return size;
    }

    /** The first removable drive that is mounted (a USB drive or SD card); null without one. */
    public static StorageVolume getStorageVolume(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return null;
        }
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager == null) {
            return null;
        }
        for (StorageVolume volume : manager.getStorageVolumes()) {
            if (volume.isRemovable() && !volume.isPrimary() && "mounted".equals(volume.getState())) {
                return volume;
            }
        }
        return null;
    }

    /** The folder of a mounted removable drive, "" without one (removableOnly false also takes the shared storage). */
    public static String getUsbPath(Context context, boolean removableOnly) {
        StorageVolume volume = getStorageVolume(context);
        if (volume != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && volume.getDirectory() != null) {
            return volume.getDirectory().getAbsolutePath();
        }
        return removableOnly ? "" : android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Copies the folder srcPath, under its name, into the tree (into destPath below the tree's
     * root when one is given). True when the copy stopped: cancelled or failed.
     */
    public static boolean copyDirectory(DocumentFile tree, String srcPath, String destPath, long total,
                                        EcuInfoList callback, Context context, String name) {
        DocumentFile parent = subFolder(tree, destPath);
        if (parent == null) {
            return true;
        }
        DocumentFile target = parent.findFile(name);
        if (target == null || !target.isDirectory()) {
            target = parent.createDirectory(name);
        }
        return target == null || copyInto(context, new File(srcPath), target, total, callback);
    }

    /** Copies the file srcPath into the tree (into destPath below its root). True when the copy stopped. */
    public static boolean copyFile(Context context, Uri treeUri, String srcPath, String destPath, long total,
                                   EcuInfoList callback) {
        DocumentFile parent = subFolder(DocumentFile.fromTreeUri(context, treeUri), destPath);
        return parent == null || copyOne(context, new File(srcPath), parent, total, callback);
    }

    private static DocumentFile subFolder(DocumentFile tree, String destPath) {
        DocumentFile dir = tree;
        if (dir == null || destPath == null) {
            return dir;
        }
        for (String part : destPath.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            DocumentFile next = dir.findFile(part);
            dir = next != null && next.isDirectory() ? next : dir.createDirectory(part);
            if (dir == null) {
                return null;
            }
        }
        return dir;
    }

    private static boolean copyInto(Context context, File dir, DocumentFile target, long total, EcuInfoList callback) {
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        for (File file : files) {
            if (copyCancelled) {
                return true;
            }
            if (file.isDirectory()) {
                DocumentFile sub = target.findFile(file.getName());
                if (sub == null || !sub.isDirectory()) {
                    sub = target.createDirectory(file.getName());
                }
                if (sub == null || copyInto(context, file, sub, total, callback)) {
                    return true;
                }
            } else if (copyOne(context, file, target, total, callback)) {
                return true;
            }
        }
        return false;
    }

    private static boolean copyOne(Context context, File file, DocumentFile parent, long total, EcuInfoList callback) {
        DocumentFile old = parent.findFile(file.getName());
        if (old != null) {
            old.delete();
        }
        DocumentFile target = parent.createFile("application/octet-stream", file.getName());
        if (target == null) {
            return true;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(target.getUri())) {
            if (out == null) {
                return true;
            }
            byte[] buffer = new byte[64 * 1024];
            int lastPercent = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (copyCancelled) {
                    return true;
                }
                out.write(buffer, 0, n);
                copyTotal += n;
                int percent = total > 0 ? (int) Math.min(99, copyTotal * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    callback.onProgress(percent);
                }
            }
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /** The device in use is a heavy-duty VCI (its serial number is one of the heavy-duty kinds). */
    public static boolean isHdDevice(android.content.Context context) {
        return app.util.AppUtils.isHeavyDutySerial(app.util.AppUtils.getSerialNo(context), context);
    }

    /** This build runs on the MD MAX3 tablet. */
    public static boolean isMax3Device(android.content.Context context) {
        return GDApplication.hasFeature("isMax3Device");
    }

    /** The purchase state of a car tile whose software is given by the edition rather than sold. */
    public static final String SPECIAL_STATE = "SPECIAL";

    /** The edition sells vehicle software from the car list (a cart on the tiles). */
    public static boolean isPurchaseEnabled() {
        return GDApplication.hasFeature("isPurchaseEnabled");
    }

    /**
     * Whether the tile's software is bought for the device: the catalogue hands out the download
     * of a software only once it is bought, so an installed software counts as bought.
     */
    public static boolean isPurchased(Context context, app.core.main.util.caricon.CarIconInfo item) {
        return item != null && item.isDownloaded();
    }

    /** Opens the shop of the device in use, where software is bought. */
    public static void openCart(Context context) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(context, "com.renvenix.x431pro.activity.shopping.ShoppingActivity");
        intent.putExtra("sn", app.util.AppUtils.getSerialNo(context));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The package id in a software path (root/serial/DIAGNOSTIC/VEHICLES/PACKAGE[/version]), upper
     * case; null when the path names no package.
     */
    public static String getSoftKey(String softPath) {
        if (softPath == null || softPath.isEmpty()) {
            return null;
        }
        String[] parts = softPath.replace('\\', '/').split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if ("VEHICLES".equalsIgnoreCase(parts[i]) && !parts[i + 1].isEmpty()) {
                return parts[i + 1].toUpperCase(java.util.Locale.US);
            }
        }
        return null;
    }

    // ---- order of the software tiles of a picker tab

    /** Told which order the user picked for the tiles: 0 alphabetical, 1 by region. */
    public interface OnSortListener {
        void onSort(int type);
    }

    /** Tiles with the top flag (1) come first; the order among the others is left to the caller. */
    private static int compareTop(app.core.main.util.caricon.CarIconInfo a, app.core.main.util.caricon.CarIconInfo b) {
        boolean topA = a.getTopFlag() != null && a.getTopFlag() == 1;
        boolean topB = b.getTopFlag() != null && b.getTopFlag() == 1;
        return topA == topB ? 0 : (topA ? -1 : 1);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** Sorts the tiles by their English name, ignoring case; top-flagged tiles stay first. */
    public static void sortAlphabetically(List<app.core.main.util.caricon.CarIconInfo> cars) {
        if (cars == null) {
            return;
        }
        java.util.Collections.sort(cars, (a, b) -> {
            int top = compareTop(a, b);
            return top != 0 ? top : nonNull(a.getName()).compareToIgnoreCase(nonNull(b.getName()));
        });
    }

    /**
     * Sorts the tiles by the name shown in the language of the screen, in that language's collation
     * order; top-flagged tiles stay first.
     */
    public static void sortAlphabetically(List<app.core.main.util.caricon.CarIconInfo> cars, Context context) {
        if (cars == null) {
            return;
        }
        if (context == null) {
            sortAlphabetically(cars);
            return;
        }
        final Context ctx = context;
        final java.text.Collator collator = java.text.Collator.getInstance(
                context.getResources().getConfiguration().getLocales().get(0));
        java.util.Collections.sort(cars, (a, b) -> {
            int top = compareTop(a, b);
            return top != 0 ? top : collator.compare(nonNull(a.getLocalizedName(ctx)), nonNull(b.getLocalizedName(ctx)));
        });
    }

    /** Sorts the tiles by area (region), then by English name within an area; top-flagged tiles stay first. */
    public static void sortByRegion(List<app.core.main.util.caricon.CarIconInfo> cars) {
        if (cars == null) {
            return;
        }
        java.util.Collections.sort(cars, (a, b) -> {
            int top = compareTop(a, b);
            if (top != 0) {
                return top;
            }
            int area = nonNull(a.getArea()).compareToIgnoreCase(nonNull(b.getArea()));
            return area != 0 ? area : nonNull(a.getName()).compareToIgnoreCase(nonNull(b.getName()));
        });
    }

    /** True when the serial number in use (setting "serialNo") is set and is not the empty serial. */
    public static boolean isSerialValid(android.content.Context context) {
        String serialNo = app.core.common.prefs.PreferenceStore.getInstance(context).getString("serialNo");
        return serialNo != null && !serialNo.trim().isEmpty() && !EMPTY_SERIAL.equals(serialNo);
    }
    /** The serial number of the demo software that ships with the app (no device needed). */
    public static final String DEMO_SERIAL_NO = "DEMO_SERIAL_NO";

    /** The type (CarIconInfo.getByType) of a tile that a highlighted list shows in the theme colour. */
    public static final String HIGHLIGHT_TYPE = "HIGHLIGHT";

    /**
     * Whether the licence of the device's car (kind 0) or heavy-duty (kind 1) software is in force:
     * the licence check of the public platform keeps its last answer in the serial number's folder
     * (car_expired / henvy_expired, "true" when in force). No answer kept means not in force.
     */
    public static boolean isLicenseValid(String serialNo, Context context, int kind) {
        if (serialNo == null || serialNo.isEmpty() || context == null) {
            return false;
        }
        String folder = app.core.main.util.FileUtils.getSerialNoPath(context, serialNo);
        return "true".equals(readValue(folder, kind == 1 ? "henvy_expired" : "car_expired").trim());
    }

    /**
     * The software that runs without a licence in force: only the demo packages, which diagnose
     * no vehicle (recorded data under the demo serial).
     */
    public static boolean isFreeSoft(String softPackageId) {
        return softPackageId != null && ("DEMO".equalsIgnoreCase(softPackageId) || "HD_DEMO".equalsIgnoreCase(softPackageId));
    }

    /** Sorts the tiles by how often they were opened (AreaCodes.recordUsage), most first; top-flagged tiles stay first. */
    public static void sortByUseCount(List<app.core.main.util.caricon.CarIconInfo> cars) {
        if (cars == null) {
            return;
        }
        final app.core.pro.utils.area.AreaCodes areaCodes = app.core.pro.utils.area.AreaCodes.getInstance(GDApplication.getAppContext());
        java.util.Collections.sort(cars, (a, b) -> {
            int top = compareTop(a, b);
            return top != 0 ? top : Integer.compare(areaCodes.getUseCount(b), areaCodes.getUseCount(a));
        });
    }

    /** Moves the top-flagged tiles to the front, keeping the order within both groups. */
    public static void sortPinnedFirst(List<app.core.main.util.caricon.CarIconInfo> cars) {
        if (cars != null) {
            java.util.Collections.sort(cars, SerialConstants::compareTop);
        }
    }

    /** The sort menu of a picker: a list of the options; the index picked goes to the listener. */
    public static void showSortDialog(android.app.Activity activity, int[] itemRes, OnSortListener listener) {
        showSortDialog(activity, itemRes, 0, listener);
    }

    /**
     * The sort menu of a picker for a long-pressed tile; with topFlag 1 (the tile is on top) the
     * option to put it on top is shown ticked.
     */
    public static void showSortDialog(android.app.Activity activity, int[] itemRes, int topFlag, final OnSortListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CharSequence[] items = new CharSequence[itemRes.length];
        for (int i = 0; i < itemRes.length; i++) {
            items[i] = activity.getString(itemRes[i]);
            if (topFlag == 1 && itemRes[i] == com.renvenix.x431.MAX3.R.string.pin_to_the_top) {
                items[i] = "\u2713 " + items[i];
            }
        }
        new android.app.AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            if (listener != null) {
                listener.onSort(which);
            }
        }).show();
    }
}

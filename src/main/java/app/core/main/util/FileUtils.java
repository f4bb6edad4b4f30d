package app.core.main.util;

import android.os.StatFs;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.utils.area.AreaCodes;
import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.main.helper.tools.UnzipListener;

/**
 * Files and the app's folders. Everything the app keeps on the shared storage lives under
 * getRootPath(): one folder per device serial number, downloads, logs and work files.
 */
public class FileUtils {
    public static final String VENDOR_DIR_NAME = "renvenix";
    /** The folder of this edition under the vendor folder. */
    public static String dataDirName = "MAX3";

    /** The shared storage root, such as /sdcard. */
    public static String getStorageRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's root folder on the shared storage (no trailing separator). */
    public static String getRootPath() {
        return joinPath(getStorageRootDir(), VENDOR_DIR_NAME, dataDirName);
    }

    /** The app's own files (use counts, login markers), with a trailing separator. */
    public static String getAppDataDir() {
        return getDataPath() + File.separator;
    }

    /** Where the logs are written, with a trailing separator. */
    public static String getLogDir() {
        return dir(joinPath(getRootPath(), "log")) + File.separator;
    }

    /** Where the settings files of the app are kept (one file per setting), with a trailing separator. */
    public static String getConfigPath(Context context) {
        return dir(joinPath(getRootPath(), "config")) + File.separator;
    }

    /**
     * The help document named by the prefix in the help folder (root/help), in the user's language
     * ("faq_" gives faq_de.pdf), else in English; "" when there is none. With mustExist false the
     * path of the language's document is given whether it is there or not.
     */
    public static String resolveFilePath(Context context, String prefix, boolean mustExist) {
        String dir = joinPath(getRootPath(), "help");
        String language = java.util.Locale.getDefault().getLanguage();
        File file = new File(dir, prefix + language + ".pdf");
        if (file.isFile() || !mustExist) {
            return file.getAbsolutePath();
        }
        File english = new File(dir, prefix + "en.pdf");
        return english.isFile() ? english.getAbsolutePath() : "";
    }

    /** The folder of one device: root/serialNo/ (with a trailing separator). */
    public static String getSerialNoPath(Context context, String serialNo) {
        return joinPath(getRootPath(), serialNo) + File.separator;
    }

    public static String getDataPath() {
        return dir(joinPath(getRootPath(), "data"));
    }

    public static String getDownloadDir() {
        return dir(joinPath(getRootPath(), "download"));
    }

    /** Where files are encrypted before they are uploaded. */
    public static String getEncryptedFileDir() {
        return dir(joinPath(getRootPath(), "encrypted"));
    }

    /** Where automatic flashing keeps its files, one folder per serial number appended to it. */
    public static String getAutoFlashPath() {
        return dir(joinPath(getRootPath(), "autoflash")) + File.separator;
    }

    /** The folder name under parent, made if missing, with a trailing separator. */
    public static String getSubPath(String parent, String name) {
        return dir(joinPath(parent, name)) + File.separator;
    }

    /** Joins the parts with single separators. */
    public static String joinPath(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != File.separatorChar) {
                sb.append(File.separatorChar);
            }
            sb.append(sb.length() > 0 && part.charAt(0) == File.separatorChar ? part.substring(1) : part);
        }
        return sb.toString();
    }

    /**
     * Renames the file within its folder; an existing file of the new name is replaced only when
     * overwrite. True when the file has the new name afterwards.
     */
    public static boolean renameFile(File file, String newName, boolean overwrite) {
        if (file == null || !file.exists() || newName == null || newName.isEmpty()) {
            return false;
        }
        File target = new File(file.getParentFile(), newName);
        if (target.exists()) {
            if (!overwrite || !target.delete()) {
                return false;
            }
        }
        return file.renameTo(target);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readFile(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String content, String path) {
        return writeFile(content, path, false);
    }

    /** Writes the text as UTF-8, making the folders it needs; true on success. */
    public static boolean writeFile(String content, String path, boolean append) {
        if (content == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** unzip's answer when all went well; otherwise it answers the error's message. */
    public static final String UNZIP_SUCCESS = "success";
    /** onError codes of unzip. */
    public static final int UNZIP_ERROR_IO = 1;
    public static final int UNZIP_ERROR_BAD_ENTRY = 2;

    /**
     * Unpacks the zip into the folder, on the calling thread, telling the listener how it goes.
     * With deleteZip the zip is deleted once it is unpacked. Entries may not leave the folder.
     */
    public static String unzip(String zipPath, String destDir, boolean deleteZip, UnzipListener listener) {
        if (listener != null) {
            listener.start();
        }
        File dest = new File(destDir);
        long started = System.currentTimeMillis();
        try (ZipFile zip = new ZipFile(zipPath)) {
            String destCanonical = dest.getCanonicalPath() + File.separator;
            int total = Math.max(zip.size(), 1);
            int done = 0;
            long bytes = 0;
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(destCanonical)) {
                    throw new ZipEntryException(entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            bytes += n;
                        }
                    }
                }
                done++;
                if (listener != null) {
                    long ms = Math.max(System.currentTimeMillis() - started, 1);
                    listener.onProgress(done * 100 / total, (int) (bytes / ms));
                }
            }
        } catch (ZipEntryException e) {
            if (listener != null) {
                listener.onError(UNZIP_ERROR_BAD_ENTRY, e);
            }
            return e.getMessage();
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(UNZIP_ERROR_IO, e);
            }
            return String.valueOf(e.getMessage());
        }
        if (deleteZip) {
            new File(zipPath).delete();
        }
        if (listener != null) {
            listener.onComplete();
        }
        return UNZIP_SUCCESS;
    }

    /** A zip entry whose path leads out of the folder it is unpacked into. */
    private static class ZipEntryException extends IOException {
        ZipEntryException(String name) {
            super("bad zip entry: " + name);
        }
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }

    /** How long a device link check waits for the link to be made (ms). */
    public static int getConnectParam() {
        return 3000;
    }

    /** Free space of the app's storage, in megabytes. */
    public static long getAvailableSpace() {
        File root = new File(getStorageRootDir());
        return new StatFs(root.getAbsolutePath()).getAvailableBytes() / (1024L * 1024L);
    }

    /**
     * The PDF manual of that name shipped in the app's assets (pdf/name.pdf), copied out to the
     * data folder so a viewer can open it; "" when the app has none. With overwrite, a copy made
     * before is replaced.
     */
    public static String getAssetPdfPath(Context context, String pdfName, boolean overwrite) {
        String fileName = pdfName.endsWith(".pdf") ? pdfName : pdfName + ".pdf";
        File target = new File(getDataPath(), fileName);
        if (target.isFile() && !overwrite) {
            return target.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open("pdf/" + fileName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    // ---- the function list of installed vehicle software

    private Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * The package (or packages, comma separated) the vehicle's ECU calls for, and the ECU's text:
     * the software's ECU AID table (ECUAID.txt in the package's folder of the device, lines
     * "VIN prefix=packages;ECU text") is read for the longest prefix of the VIN; without a match
     * the package stays and the text is "".
     */
    public String[] resolvePackages(String serialNo, String softPackageId, String vin) {
        String[] result = {softPackageId, ""};
        if (softPackageId == null || vin == null || vin.isEmpty()) {
            return result;
        }
        String table = readFile(joinPath(getSerialNoPath(context, serialNo), softPackageId, "ECUAID.txt"));
        int best = 0;
        for (String line : table == null ? new String[0] : table.split("\n")) {
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String prefix = line.substring(0, eq).trim();
            if (vin.startsWith(prefix) && prefix.length() > best) {
                best = prefix.length();
                String[] value = line.substring(eq + 1).split(";", 2);
                result[0] = value[0].trim();
                result[1] = value.length > 1 ? value[1].trim() : "";
            }
        }
        return result;
    }

    /**
     * Whether the newest installed version of the package, for the device in use, names the
     * function in its function parameter file (such as FunPara.so of AUTOSEARCH, which lists the
     * functions the package offers: VOLTAGE_BPS, HD_BPS, ...).
     */
    public boolean isFunctionSupported(String vin, String softPackageId, String paramFileName, String function) {
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        String version = AreaCodes.getInstance(context).getVersion(serialNo, softPackageId);
        if (version.isEmpty()) {
            return false;
        }
        byte[] data = readBytes(joinPath(getRootPath(), serialNo, "DIAGNOSTIC", "VEHICLES", softPackageId, version, paramFileName));
        return data != null && new String(data, StandardCharsets.ISO_8859_1).contains(function);
    }

    /** The names of the files and folders in the folder; empty when it has none. */
    public static java.util.List<String> listFiles(String path) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        String[] list = path == null ? null : new File(path).list();
        if (list != null) {
            java.util.Collections.addAll(names, list);
        }
        return names;
    }

    /** The licence file of a version of a vehicle software of the serial number. */
    public String getLicensePath(Context context, String serialNo, String softPackageId, String version) {
        return joinPath(getRootPath(), serialNo, "DIAGNOSTIC", "VEHICLES", softPackageId, version, "LICENSE.DAT");
    }

    /**
     * The library folder of a vehicle software as a session loads it: the lib path with "/"
     * separators and one "/" at its end; "" for none.
     */
    public static String getLibDir(String libPath) {
        if (libPath == null || libPath.trim().isEmpty()) {
            return "";
        }
        String dir = libPath.trim().replace('\\', '/').replaceAll("/+", "/");
        return dir.endsWith("/") ? dir : dir + "/";
    }

    /**
     * The package a smart diagnosis runs for the VIN on the device (serial number): {package id,
     * alias brand}; the alias is the installed software's name, "" when it is not installed.
     */
    public String[] resolvePackage(String serialNo, String softPackageId, String vin) {
        app.core.main.util.caricon.CarIconInfo info = app.core.pro.utils.area.AreaCodes.getInstance(context)
                .getCarIconInfo(serialNo, softPackageId);
        String alias = info.isDownloaded() && info.getName() != null && !info.getName().equals(softPackageId) ? info.getName() : "";
        return new String[]{softPackageId, alias};
    }
}

/*
 * Resolves identity values for online diagnostic requests: a persistent device id and the cc,
 * ccToken and vciSn values kept in preference files through PrefsProviderClient. getDeviceId tries
 * the "DiagnosticOnline" preferences, an encrypted file in the app's external files directory,
 * then one under a VehicleDiagnostic path, copying a hit into the stores tried before it; if all
 * miss it generates an id and writes both files. A stored id counts only if DatetimeDeviceIdUtil
 * accepts it for the current device model. The other three getters prefer the "SHARE_DATA" value
 * under an alias key and mirror it into "DiagnosticOnline".
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import app.prefs.provider.PrefsProviderClient;
import online.sdk.request.OnlineLogger;

import base.core.log.DiagnosticConfig;
import app.log.core.Logger;
import app.lib.util.FileUtil;
import base.core.util.StringUtil;
import app.logutil.LogFormatter;

import java.io.File;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DeviceIdManager {
    public static final Map<String, String> keyAliases;
    public static final Logger logger = DiagnosticConfig.getLogger(DeviceIdManager.class.getName());
    public static String[] reservedKeys = null;
    /**
     * Filled in the static block; getBlockedBridgeNames returns this same mutable set, so any
     * change a caller makes is seen by all later callers.
     */
    public static final Set<String> blockedBridgeNames = new HashSet<>();
    /**
     * Lazy cache for getDeviceModel; never reset once built.
     */
    public static String deviceModel = null;
    /**
     * Also the monitor getDeviceId holds while it searches for or creates an id, which serializes
     * its slow path.
     */
    public static final String logTag = "f.a.h.a";

    static {
        // Keys under which the vehicle app stores the same values in "SHARE_DATA"
        keyAliases = new ConcurrentHashMap<>(20);
        keyAliases.put("cc", "user_id");
        keyAliases.put("ccToken", "token");
        keyAliases.put("vciSn", "serialno");
        blockedBridgeNames.add("searchBoxJavaBridge_");
        blockedBridgeNames.add("accessibility");
        blockedBridgeNames.add("accessibilityTraversal");
    }

    /**
     * Builds a tag from the language and, when present, a dash and the country, e.g. language "en"
     * and country "US" give "en-US", while an empty country gives just "en". Any exception,
     * including no stored context, returns "".
     */
    public static String getLocaleString() {
        String localeString = "";
        try {
            String country;
            String language;
            // From API 24 the configuration holds a locale list and its first entry is used;
            // earlier versions expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale locale = AppContextHelper.getGlobalApplicationContext().getResources().getConfiguration().getLocales().get(0);
                language = StringUtil.trim(locale.getLanguage());
                country = StringUtil.trim(locale.getCountry());
                country = StringUtil.isEmpty(country) ? "" : "-" + country;
                localeString = language + country;
            } else {
                Locale locale2 = AppContextHelper.getGlobalApplicationContext().getResources().getConfiguration().locale;
                language = StringUtil.trim(locale2.getLanguage());
                country = StringUtil.trim(locale2.getCountry());
                country = StringUtil.isEmpty(country) ? "" : "-" + country;
                localeString = language + country;
            }
        } catch (Exception e) {
        }
        return localeString;
    }

    /**
     * The "SHARE_DATA" value under the alias wins when non-empty; otherwise the "DiagnosticOnline"
     * copy is returned as is. Example: "SHARE_DATA" has "42" and the copy has "7", so "42" is
     * stored into "DiagnosticOnline" and returned.
     */
    public static String getCc() {
        String ccAlias = keyAliases.get("cc");
        String cc = PrefsProviderClient.getString("SHARE_DATA", ccAlias);
        cc = StringUtil.trim(cc);
        String cc2 = PrefsProviderClient.getString("DiagnosticOnline", "cc");
        cc2 = StringUtil.trim(cc2);
        if (logger.isDebugEnabled()) {
            logger.debug("getCc: ccAlias=" + ccAlias + " valueFromShareData=" + cc + " valueFromDosShareData=" + cc2);
        }
        if (cc == null || "".equals(cc)) {
            return cc2;
        }
        if (!cc.equals(cc2)) {
            if (logger.isDebugEnabled()) {
                logger.debug("getCc: updateDiagnosticOnlineSharedData cc=" + cc);
            }
            PrefsProviderClient.put("DiagnosticOnline", "cc", cc);
            // A changed cc also runs getCcToken so its mirror, and if the token changed the stored
            // vciSn too, are brought up to date in the same call.
            getCcToken();
        }
        return cc;
    }

    /**
     * Same preference order as getCc. When the shared token differs from the copy, the copy is
     * replaced and the stored vciSn is reset to "", so getVciSn then returns the shared serial
     * number or an empty value.
     */
    public static String getCcToken() {
        String ccTokenAlias = keyAliases.get("ccToken");
        String ccToken = PrefsProviderClient.getString("SHARE_DATA", ccTokenAlias);
        ccToken = StringUtil.trim(ccToken);
        String ccToken2 = PrefsProviderClient.getString("DiagnosticOnline", "ccToken");
        ccToken2 = StringUtil.trim(ccToken2);
        if (logger.isDebugEnabled()) {
            logger.debug("getCcToken: ccTokenAlias=" + ccTokenAlias + " valueFromShareData=" + ccToken + " valueFromDosShareData=" + ccToken2);
        }
        if (ccToken == null || "".equals(ccToken)) {
            return ccToken2;
        }
        if (!ccToken.equals(ccToken2)) {
            if (logger.isDebugEnabled()) {
                logger.debug("getCcToken: updateDiagnosticOnlineSharedData ccToken=" + ccToken + ", vciSn To empty");
            }
            PrefsProviderClient.put("DiagnosticOnline", "ccToken", ccToken);
            PrefsProviderClient.put("DiagnosticOnline", "vciSn", "");
        }
        return ccToken;
    }

    /**
     * Looks the device id up in the shared preferences, the external storage and the vehicle directory,
     * and generates a new one if none of them holds a valid id.
     */
    public static String getDeviceId() {
        // Fast path without the lock, taken once an id has been stored in the preferences.
        String deviceId = getDeviceIdFromSharedPreferences();
        if (!StringUtil.isEmpty(deviceId)) {
            if (logger.isDebugEnabled()) {
                logger.debug("getDeviceId: getDeviceIdFromSharedPreferences 1 deviceId=" + deviceId);
            }
            return deviceId;
        }
        String newDeviceId;
        synchronized (logTag) {
            // Rechecked under the lock because another thread may have stored an id while this one
            // waited.
            String syncedDeviceId = getDeviceIdFromSharedPreferences();
            if (!StringUtil.isEmpty(syncedDeviceId)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getDeviceId: getDeviceIdFromSharedPreferences 2 deviceId=" + syncedDeviceId);
                }
                return syncedDeviceId;
            }
            String externalDeviceId = getDeviceIdFromExternalStorage();
            if (!StringUtil.isEmpty(externalDeviceId)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getDeviceId: getDeviceIdFromExternalStorage deviceId=" + externalDeviceId);
                }
                try {
                    // A failed copy into the preferences is logged but does not stop the external
                    // id from being returned.
                    PrefsProviderClient.put("DiagnosticOnline", "deviceId", externalDeviceId);
                } catch (Exception e) {
                    logger.error("getDeviceId: ExternalStorageToDiagnosticOnlineSharedData deviceId=" + externalDeviceId
                            + " Exception=" + LogFormatter.throwableToString(e));
                }
                return externalDeviceId;
            }
            // Next source is the file under the VehicleDiagnostic path; a hit is copied into the
            // preferences and into the app's own external file.
            newDeviceId = getDeviceIdFromDeviceStorage();
            if (!StringUtil.isEmpty(newDeviceId)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getDeviceId: getDeviceIdFromDeviceStorage deviceId=" + newDeviceId);
                }
                try {
                    PrefsProviderClient.put("DiagnosticOnline", "deviceId", newDeviceId);
                    saveDeviceIdToExternalStorage(newDeviceId);
                } catch (Exception e) {
                    logger.error("getDeviceId: DeviceStorageToDiagnosticOnlineSharedData deviceId=" + newDeviceId
                            + " Exception=" + LogFormatter.throwableToString(e));
                }
                return newDeviceId;
            }
            if (StringUtil.isEmpty(newDeviceId)) {
                // One more preferences check just before generating a new id.
                String sharedDeviceId = getDeviceIdFromSharedPreferences();
                if (!StringUtil.isEmpty(sharedDeviceId)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getDeviceId: DiagnosticOnlineSharedData synchronized deviceId=" + sharedDeviceId);
                    }
                    return sharedDeviceId;
                }
                // A generated id goes to both files but not to the preferences; the next call
                // finds it in the external file and copies it there.
                newDeviceId = DatetimeDeviceIdUtil.generateDeviceIdByLength(DiagnosticOnlineConfig.DEVICE_ID_SEED, getDeviceModel());
                if (!StringUtil.isEmpty(newDeviceId)) {
                    saveDeviceIdToExternalStorage(newDeviceId);
                    saveDeviceIdToVehicleDirectory(newDeviceId);
                }
            }
        }
        // Reached only when the generator returned empty; the literal "deviceId" is returned,
        // logged and reported, and is not saved anywhere, so the next call searches again.
        if (StringUtil.isEmpty(newDeviceId)) {
            newDeviceId = "deviceId";
            logger.error("getDeviceId: Default deviceId=" + "deviceId");
            OnlineLogger.logError("getDeviceId: Default deviceId=" + "deviceId");
        }
        return newDeviceId;
    }

    /**
     * The "../../" prefix is resolved against the app's external files directory, reaching two
     * levels above it before entering VehicleDiagnostic and the application id.
     */
    public static String getDeviceIdFromDeviceStorage() {
        return getDeviceIdFromExternalStorageCore("../../VehicleDiagnostic/" + AppContextHelper.getApplicationId() + "/");
    }

    public static String getDeviceIdFromExternalStorage() {
        return getDeviceIdFromExternalStorageCore(null);
    }

    /**
     * Reads and decrypts DiagnosticOnlineDeviceId.txt in the external files directory, or in
     * subDir beneath it. Returns null when storage is not mounted, no context or file exists, the
     * file is unreadable or empty, decryption fails, or the id is rejected for this device model.
     */
    public static String getDeviceIdFromExternalStorageCore(String subDir) {
        String deviceId = null;
        if (!isExternalStorageReadWrite()) {
            logger.error("getDeviceIdFromExternalStorageCore: isExternalStorageReadWrite=false");
            return null;
        }
        File externalFilesDir = getExternalFilesDir(null);
        String emptySubDir = "";
        // A non-empty subDir without a trailing slash gets one, e.g. "abc" becomes "abc/" so the
        // path is "abc/DiagnosticOnlineDeviceId.txt" rather than
        // "abcDiagnosticOnlineDeviceId.txt".
        if (!(subDir == null || "".equals(subDir) || subDir.endsWith("/"))) {
            subDir = subDir + "/";
        }
        // A null external directory yields a null file, which the next check treats as not found.
        File externalDeviceIdFile = externalFilesDir == null ? null : new File(externalFilesDir, (subDir != null ? subDir : emptySubDir) + "DiagnosticOnlineDeviceId.txt");
        if (externalDeviceIdFile == null || !externalDeviceIdFile.isFile()) {
            logger.error("getDeviceIdFromExternalStorageCore: FileNotFound externalDeviceIdFile=" + externalDeviceIdFile);
            return null;
        }
        int deviceIdCiphertextByteArrLength;
        byte[] deviceIdCiphertextByteArr = null;
        int deviceIdByteArrLength = -1;
        try {
            if (!externalDeviceIdFile.canRead()) {
                logger.error("getDeviceIdFromExternalStorageCore: canRead=false externalDeviceIdFile=" + externalDeviceIdFile);
                return null;
            }
            deviceIdCiphertextByteArr = FileUtil.readBytes(externalDeviceIdFile);
            deviceIdCiphertextByteArrLength = deviceIdCiphertextByteArr == null ? -1 : deviceIdCiphertextByteArr.length;
            if (deviceIdCiphertextByteArrLength <= 0) {
                logger.error("getDeviceIdFromExternalStorageCore: deviceIdCiphertextByteArrLength=" + deviceIdCiphertextByteArrLength);
                return null;
            }
        } catch (Exception e) {
            logger.error("getDeviceIdFromExternalStorageCore: ReadFile Exception", e);
            return null;
        }
        // An invalid id or a failed decryption removes the file
        boolean shouldDelete = false;
        try {
            byte[] deviceIdByteArr;
            if (deviceIdCiphertextByteArrLength >= 1) {
                // Decrypted with the key and IV bytes from DiagnosticOnlineConfig, the same ones
                // saveDeviceIdToExternalStorageCore encrypts with.
                deviceIdByteArr = DiagnosticOnlineConfig.decrypt(deviceIdCiphertextByteArr, DiagnosticOnlineConfig.SECRET_KEY, DiagnosticOnlineConfig.IV_BYTES);
            } else {
                deviceIdByteArr = null;
            }
            if (deviceIdByteArr != null) {
                deviceIdByteArrLength = deviceIdByteArr.length;
            }
            if (deviceIdByteArrLength < 1) {
                logger.error("getDeviceIdFromExternalStorageCore: deviceIdByteArrLength=" + deviceIdByteArrLength);
                return null;
            }
            deviceId = new String(deviceIdByteArr, StringUtil.charset);
            // Accepted only if DatetimeDeviceIdUtil recognises it for the current device model; a
            // rejected id marks the file for deletion.
            if (DatetimeDeviceIdUtil.isDatetimePrefixDeviceId(deviceId, getDeviceModel())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getDeviceIdFromExternalStorageCore: Success deviceId=" + deviceId);
                }
                return deviceId;
            }
            deviceId = null;
            logger.error("getDeviceIdFromExternalStorageCore: isDatetimePrefixDeviceId=false deviceId=" + deviceId);
            shouldDelete = true;
        } catch (Exception e2) {
            logger.error("getDeviceIdFromExternalStorageCore: decryptAes Exception", e2);
            // Only these cryptographic exception types mark the file for deletion; any other
            // exception leaves the file in place.
            if ((e2 instanceof IllegalBlockSizeException) || (e2 instanceof NoSuchAlgorithmException) || (e2 instanceof NoSuchPaddingException) || (e2 instanceof NoSuchProviderException) || (e2 instanceof InvalidAlgorithmParameterException) || (e2 instanceof BadPaddingException) || (e2 instanceof InvalidKeyException)) {
                shouldDelete = true;
            }
        }
        // Deletion is attempted for a rejected id or an undecryptable file, and its outcome is
        // ignored.
        if (shouldDelete) {
            try {
                externalDeviceIdFile.delete();
            } catch (Exception e3) {
            }
        }
        return deviceId;
    }

    /**
     * Returns the trimmed "deviceId" entry from "DiagnosticOnline" only when DatetimeDeviceIdUtil
     * accepts it for this model; otherwise the entry is removed and null returned, so a malformed
     * id is cleared on read. A Throwable is logged and reported through OnlineLogger.
     */
    public static String getDeviceIdFromSharedPreferences() {
        String deviceId = null;
        try {
            deviceId = StringUtil.trim(PrefsProviderClient.getString("DiagnosticOnline", "deviceId"));
            if (DatetimeDeviceIdUtil.isDatetimePrefixDeviceId(deviceId, getDeviceModel())) {
                return deviceId;
            }
            deviceId = null;
            PrefsProviderClient.remove("DiagnosticOnline", "deviceId");
            return null;
        } catch (Throwable e) {
            logger.error("getDeviceIdFromSharedPreferences", e);
            OnlineLogger.logError("getDeviceIdFromSharedPreferences: Throwable=" + LogFormatter.throwableToString(e));
        }
        return deviceId;
    }

    /**
     * Computed once from Build.BRAND and Build.MODEL joined by a space and trimmed, e.g. brand "b"
     * and model "m1" give "b m1". Device id generation and validation both receive this value.
     */
    public static String getDeviceModel() {
        if (deviceModel == null) {
            StringBuilder deviceModelBuilder = new StringBuilder(200);
            deviceModelBuilder.append(Build.BRAND).append(" ").append(Build.MODEL);
            deviceModel = deviceModelBuilder.toString().trim();
        }
        return deviceModel;
    }

    /**
     * Returns "" when getVciSn yields an empty serial, so the stored hardware id is only returned
     * alongside a known serial; read failures also return "".
     */
    public static String getDpuHardwareId() {
        String vciSn = getVciSn();
        if (StringUtil.isEmpty(vciSn)) {
            return "";
        }
        try {
            return StringUtil.trim(PrefsProviderClient.getString("DiagnosticOnline", "dpuHardwareId"));
        } catch (Throwable e) {
            logger.error(logTag + ".getDpuHardwareId: vciSn=" + vciSn, e);
            OnlineLogger.logError(logTag + ".getDpuHardwareId: vciSn=" + vciSn + " Throwable=" + LogFormatter.throwableToString(e));
            return "";
        }
    }

    public static File getExternalFilesDir(String type) {
        if (AppContextHelper.getGlobalApplicationContext() == null) {
            return null;
        }
        return AppContextHelper.getGlobalApplicationContext().getExternalFilesDir(type);
    }

    public static Set<String> getBlockedBridgeNames() {
        return blockedBridgeNames;
    }

    /**
     * Same preference order as getCc. setVciSn writes only the "DiagnosticOnline" copy, so a
     * non-empty "SHARE_DATA" serial overrides it on the next read and is written back over it.
     */
    public static String getVciSn() {
        String vciSnAlias = keyAliases.get("vciSn");
        String vciSn = PrefsProviderClient.getString("SHARE_DATA", vciSnAlias);
        vciSn = StringUtil.trim(vciSn);
        String vciSn2 = PrefsProviderClient.getString("DiagnosticOnline", "vciSn");
        vciSn2 = StringUtil.trim(vciSn2);
        if (logger.isDebugEnabled()) {
            logger.debug("getVciSn: vciSnAlias=" + vciSnAlias + " valueFromShareData=" + vciSn + " valueFromDosShareData=" + vciSn2);
        }
        if (vciSn == null || "".equals(vciSn)) {
            return vciSn2;
        }
        if (!vciSn.equals(vciSn2)) {
            if (logger.isDebugEnabled()) {
                logger.debug("getVciSn: updateDiagnosticOnlineSharedData vciSn=" + vciSn);
            }
            PrefsProviderClient.put("DiagnosticOnline", "vciSn", vciSn);
        }
        return vciSn;
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount gives false.
     */
    public static boolean isExternalStorageReadWrite() {
        String state = Environment.getExternalStorageState();
        return state != null && Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Any exception, including no stored context, is logged and gives false.
     */
    public static boolean isNetworkConnected() {
        boolean z = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextHelper.getGlobalApplicationContext().getSystemService("connectivity");
            NetworkInfo mActiveNetworkInfo;
            // From API 23 the active network counts as connected only with Wi-Fi, cellular,
            // Ethernet or Bluetooth transport; any other transport falls through to false. Earlier
            // versions use NetworkInfo.isConnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = cm.getActiveNetwork();
                if (activeNetwork == null) {
                    return false;
                }
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))) {
                    return true;
                }
            } else {
                mActiveNetworkInfo = cm.getActiveNetworkInfo();
                if (mActiveNetworkInfo == null) {
                    return false;
                }
                return mActiveNetworkInfo.isConnected();
            }
        } catch (Exception e) {
            logger.error("AndroidContextUtil.isNetworkConnected", e);
        }
        return z;
    }

    /**
     * Writes to the same VehicleDiagnostic path that getDeviceIdFromDeviceStorage reads.
     */
    public static boolean saveDeviceIdToVehicleDirectory(String deviceId) {
        return saveDeviceIdToExternalStorageCore("../../VehicleDiagnostic/" + AppContextHelper.getApplicationId() + "/", deviceId);
    }

    public static boolean saveDeviceIdToExternalStorage(String deviceId) {
        return saveDeviceIdToExternalStorageCore(null, deviceId);
    }

    /**
     * Returns true only when a non-empty ciphertext was written and the file exists afterwards. An
     * empty id, unmounted storage, no external directory, empty ciphertext or a missing file after
     * writing each throw inside the try; every Throwable is logged, only cryptographic types are
     * also reported through OnlineLogger, and false is returned.
     */
    public static boolean saveDeviceIdToExternalStorageCore(String subDir, String deviceId) {
        File externalDeviceIdFile = null;
        boolean isSaveDeviceIdToExternalStorageSuccess = false;
        try {
            if (StringUtil.isEmpty(deviceId)) {
                throw new IllegalArgumentException("deviceId=" + deviceId);
            } else if (isExternalStorageReadWrite()) {
                File externalFilesDir = getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    throw new RuntimeException("saveDeviceIdToExternalStorageCore: externalFilesDir=null");
                }
                String emptySubDir = "";
                // Same trailing-slash rule as the reader, so both resolve to the same file.
                if (!(subDir == null || "".equals(subDir) || subDir.endsWith("/"))) {
                    subDir = subDir + "/";
                }
                externalDeviceIdFile = new File(externalFilesDir, (subDir != null ? subDir : emptySubDir) + "DiagnosticOnlineDeviceId.txt");
                byte[] deviceIdByteArr = deviceId.getBytes(StringUtil.charset);
                byte[] deviceIdCiphertextByteArr = DiagnosticOnlineConfig.encrypt(deviceIdByteArr, DiagnosticOnlineConfig.SECRET_KEY, DiagnosticOnlineConfig.IV_BYTES);
                int deviceIdCiphertextByteArrLength = deviceIdCiphertextByteArr == null ? -1 : deviceIdCiphertextByteArr.length;
                // An empty ciphertext skips the write, and the check below then throws.
                if (deviceIdCiphertextByteArrLength > 0) {
                    FileUtil.writeBytes(externalDeviceIdFile, deviceIdCiphertextByteArr);
                }
                if (deviceIdCiphertextByteArrLength <= 0 || !externalDeviceIdFile.isFile()) {
                    StringBuilder builder = new StringBuilder(200);
                    builder.append("saveDeviceIdToExternalStorageCore: WriteToFileFail deviceId=").append(deviceId);
                    builder.append(" externalDeviceIdFile=").append(externalDeviceIdFile);
                    builder.append(" deviceIdCiphertextByteArrLength=").append(deviceIdCiphertextByteArrLength);
                    throw new RuntimeException(builder.toString());
                }
                isSaveDeviceIdToExternalStorageSuccess = true;
                if (logger.isDebugEnabled()) {
                    logger.debug("saveDeviceIdToExternalStorageCore: deviceId=" + deviceId + " externalDeviceIdFile=" + externalDeviceIdFile);
                }
            } else {
                throw new RuntimeException("saveDeviceIdToExternalStorageCore: isExternalStorageReadWrite=false");
            }
        } catch (Throwable e) {
            logger.error("saveDeviceIdToExternalStorageCore", e);
            if ((e instanceof IllegalBlockSizeException) || (e instanceof NoSuchAlgorithmException) || (e instanceof NoSuchPaddingException) || (e instanceof NoSuchProviderException) || (e instanceof InvalidAlgorithmParameterException) || (e instanceof BadPaddingException) || (e instanceof InvalidKeyException)) {
                OnlineLogger.logError("saveDeviceIdToExternalStorageCore: Exception=" + LogFormatter.throwableToString(e));
            }
        }
        return isSaveDeviceIdToExternalStorageSuccess;
    }

    /**
     * The string "null" in any letter case is stored as a null value. Debug logging reads both
     * preference files directly from the context, where "serialno" is the "SHARE_DATA" key that
     * keyAliases maps vciSn to.
     */
    public static void setVciSn(String vciSn) {
        if ("null".equalsIgnoreCase(vciSn)) {
            vciSn = null;
        }
        PrefsProviderClient.put("DiagnosticOnline", "vciSn", vciSn);
        if (logger.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder(1000);
            builder.append("setVciSn: vciSn=").append(vciSn);
            try {
                builder.append(" vciSnFromShareData=" + AppContextHelper.getGlobalApplicationContext().getSharedPreferences("SHARE_DATA", Context.MODE_PRIVATE).getString("serialno", null));
                builder.append(" vciSnFromDosShareData=" + AppContextHelper.getGlobalApplicationContext().getSharedPreferences("DiagnosticOnline", Context.MODE_PRIVATE).getString("vciSn", null));
            } catch (Exception e) {
                logger.error("setVciSn", e);
            }
            logger.debug(builder.toString());
        }
    }
}

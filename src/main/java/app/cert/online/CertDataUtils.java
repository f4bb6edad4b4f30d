/*
 * Keeps the device's online certificate as Gson JSON in a main file plus a backup copy, and
 * manages the RSA key pair that goes with a certificate request. getDevicePublicKey creates the
 * pair and stores it in preferences when either half is missing, and buildCertRequestJson sends
 * the public half together with device info. updateCertData then moves both halves into the
 * certificate data and clears them from preferences once the main file is written. loadCertData
 * restores whichever file is missing from the other in the background. Loading and writing are
 * synchronized on the class.
 */
package app.cert.online;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.renvenix.x431pro.activity.GDApplication;
import com.google.gson.Gson;

import app.core.common.prefs.PreferenceStore;
import e.i.v.f.o0.certmodel.DeviceCertData;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.StringUtils;
import app.diagnose.session.PadInfoCollector;
import app.core.main.util.file.FileIoUtils;
import app.core.main.util.thread.ThreadPoolManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CertDataUtils {
    public static String certPath = "";
    public static String backupCertPath = "";
    public static String backupDir = "backups";

    static {
        // Both paths end in online_certificate/cert.data: one under the root path, the other under
        // the backups folder of the storage root.
        certPath = FileUtils.joinPath(FileUtils.getRootPath(),
            "online_certificate") + File.separator + "cert.data";
        backupCertPath = FileUtils.joinPath(FileUtils.getStorageRootDir(),
            backupDir, "online_certificate") + File.separator + "cert.data";
    }

    public static void copyCertFile(final File source, final File target) {
        // The copy runs on the shared pool, so loadCertData returns before the restored file
        // exists, and a load right after may still read from the other file.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileIoUtils.copyFile(source, target);
            }
        });
    }

    /**
     * 获取诊断app自己的ceppk
     */
    public static String getDevicePublicKey(){
        PreferenceStore preferenceStore = PreferenceStore.getInstance(GDApplication.getInstance());
        String cppkRS = preferenceStore.getString("online_device_certificate_ceppk");
        String cpskRS = preferenceStore.getString("online_device_certificate_cepsk");

        // A new pair is made when either half is missing, so the two halves written together
        // always come from one generation.
        if (TextUtils.isEmpty(cppkRS) || TextUtils.isEmpty(cpskRS)){
            //生成密钥对
            KeyPairGenerator kpg;
            try {
                kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(2048, new SecureRandom());
                KeyPair keyPair = kpg.generateKeyPair();
                RSAPrivateKey privateKeyRSA = (RSAPrivateKey) keyPair
                    .getPrivate();
                RSAPublicKey publicKeyRSA = (RSAPublicKey) keyPair
                    .getPublic();
                // getEncoded gives the X.509 form of the public key and the PKCS#8 form of the
                // private key; both are stored as Base64 without line breaks.
                byte[] publicKeyBytes = publicKeyRSA.getEncoded();
                cppkRS = new String(Base64.encode(publicKeyBytes, Base64.NO_WRAP),
                    StandardCharsets.UTF_8);
                byte[] privateKeyBytes = privateKeyRSA.getEncoded();
                cpskRS = new String(Base64.encode(privateKeyBytes, Base64.NO_WRAP),
                    StandardCharsets.UTF_8);
                preferenceStore.putString("online_device_certificate_ceppk", cppkRS);
                preferenceStore.putString("online_device_certificate_cepsk", cpskRS);
            } catch (NoSuchAlgorithmException e){
                e.printStackTrace();
            }
        }
        // While both halves exist, the stored public key is returned unchanged, so repeated calls
        // before a certificate is saved reuse the same pair.
        return cppkRS;
    }

    /**
     * 从文件中读取证书实体类
     */
    public static synchronized DeviceCertData loadCertData(){
        DeviceCertData deviceCertData = null;
        String certInfo = "";
        File saveFile = new File(certPath);
        File backupFile = new File(backupCertPath);
        // The main file wins whenever it exists, even when its content is empty; the backup is
        // read only when the main file is absent.
        if (saveFile.exists()){
            certInfo = FileIoUtils.readFile(certPath);
            // Copies only from a non-empty main file and never overwrites an existing backup here,
            // so an existing backup keeps its older content.
            if (!TextUtils.isEmpty(certInfo) && !StringUtils.isNullString(certInfo) && !backupFile.exists()){ //备份文件不存在才需要进行复制
                copyCertFile(saveFile, backupFile);
            }
        } else if (backupFile.exists()){
            certInfo = FileIoUtils.readFile(backupCertPath);
            if (!TextUtils.isEmpty(certInfo) && !StringUtils.isNullString(certInfo)){ //主文件不存在才需要进行复制
                copyCertFile(backupFile, saveFile);
            }
        }
        try {
            // Gson returns null for empty text and malformed JSON is caught, so both cases end in
            // a new empty DeviceCertData and callers never get null.
            deviceCertData = new Gson().fromJson(certInfo, DeviceCertData.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (deviceCertData == null){
            deviceCertData = new DeviceCertData();
        }
        return deviceCertData;
    }

    /**
     * 获取软件中存储的相关信息
     * @param index 关键字值
     * @return 对应的值
     */
    public static String getSoftValueById( int index){
        // Asks the collector for a single index and returns the value of the first entry of the
        // result, or null when there is none.
        ArrayList<Integer> wanted = new ArrayList<>();
        wanted.add(index);
        HashMap<String, String> collectedInfo = PadInfoCollector.collectInfo(GDApplication.getInstance(), wanted);
        if (collectedInfo != null){
            Set<Map.Entry<String, String>> entries = collectedInfo.entrySet();
            for (Map.Entry<String, String> entry : entries){
                return entry.getValue();
            }
        }
        return null;
    }


    /**
     * 组装获取证书的请求体，先插入诊断相关信息，再插入联系人信息
     * @param ceppk     cep的pair
     * @return          组装好的json串
     */
    public static String  buildCertRequestJson(String ltSerialNumber, String ceppk, DeviceCertData deviceCertData){
        // Device info fields requested by collector index; what each index means is decided by
        // PadInfoCollector.
        ArrayList<Integer> wanted = new ArrayList<Integer>() {{
            addAll(Arrays.asList(1, 2, 3,
                    4, 5, 6,
                    7, 35, 65,
                    66, 68));
        }};
        HashMap<String, String> collectedInfo = PadInfoCollector.collectInfo(GDApplication.getInstance(), wanted);
        // These keys are added after collection, so they replace any collected entry with the same
        // name.
        collectedInfo.put("lt_sn", ltSerialNumber);
        collectedInfo.put("ceppk", ceppk);
        // The region decides whether the phone or the email goes in; only one of them is sent.
        if (AppUtils.isPhoneRegion(GDApplication.getInstance())){
            collectedInfo.put("phone", deviceCertData.getPhone());
        } else {
            collectedInfo.put("email", deviceCertData.getEmail());
        }
        collectedInfo.put("areaCode", deviceCertData.getAreaCode());

        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so a missing phone, email or area code
        // is simply absent from the JSON.
        for (Map.Entry<String, String> stringStringEntry : collectedInfo.entrySet()) {
            try {
                jsonObject.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 保存证书实体类到文件中
     */
    public static synchronized void saveCertData(DeviceCertData deviceCertData){
        writeCertData(deviceCertData);
    }

    private static synchronized boolean writeCertData(DeviceCertData deviceCertData){
        try {
            String deviceCertJson = new Gson().toJson(deviceCertData);
            // Only the main file's result is returned; a failed backup write is not reported.
            boolean saved = FileIoUtils.writeFile(deviceCertJson, certPath);
            FileIoUtils.writeFile(deviceCertJson, backupCertPath);
            return saved;
        } catch (Exception e){
            // Any exception, including one from Gson, is logged and reported as false.
            Log.e("CertDataUtils", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 更新证书实体类
     */
    public static void updateCertData(String sn, DeviceCertData deviceCertData, String cert){
        PreferenceStore preferenceStore = PreferenceStore.getInstance(GDApplication.getInstance());
        // Copies the pair made by getDevicePublicKey into the data, or empty strings when none is
        // stored.
        String cppk = preferenceStore.getString("online_device_certificate_ceppk", "");
        String cpsk = preferenceStore.getString("online_device_certificate_cepsk", "");
        deviceCertData.setCeppk(cppk);
        deviceCertData.setCepsk(cpsk);
        deviceCertData.setCertAppVersion("1.0");
        deviceCertData.setSaveTime(System.currentTimeMillis());
        // Without a certificate, the data object changes in memory only; nothing is written and
        // the pair stays in preferences.
        if (!TextUtils.isEmpty(cert)){
            deviceCertData.setCert(cert);
            // The pair is cleared only after the main file is written, so it stays available for a
            // retry when the write fails. The next getDevicePublicKey call after clearing makes a
            // new pair.
            if (writeCertData(deviceCertData)) {
                preferenceStore.putString("online_device_certificate_ceppk", "");
                preferenceStore.putString("online_device_certificate_cepsk", ""); //证书更新成功才删除密钥对
            }
        }
    }

    /**
     * 保存证书
     * @param cert 证书内容
     */
    public static void saveCertificate(String sn, String cert){
        // Loading the current data first keeps fields already saved, such as phone, email and area
        // code, alongside the new certificate.
        DeviceCertData deviceCertData = loadCertData();
        updateCertData(sn, deviceCertData, cert);
    }

}

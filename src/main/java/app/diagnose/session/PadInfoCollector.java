/*
 * Builds a string-to-string map of device, app, software, certificate and user fields for cloud
 * diagnosis, choosing fields by a caller-supplied list of integer codes. collectInfo reads the
 * location once, then writes one key per code, and any code it does not recognize becomes a key
 * "unknown:<code>" with an empty value. Several codes read the current software and serial from
 * the context only when it is a DiagnoseActivity, and otherwise fall back to stored preferences or
 * "". The static helpers read the hardware serial, Bluetooth address, build display string and
 * stored username list, and return "unknown" or "" when reading fails.
 */
package app.diagnose.session;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.bean.DeviceCertBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.cert.online.CertDataUtils;
import app.serial.ContextUtil;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.locale.LocaleUtils;
import app.core.device.DeviceManager;
import app.core.client.feature.location.gps.GpsLocator;
import e.i.v.f.o0.certmodel.DeviceCertData;
import app.core.client.feature.soft.bean.SoftFileInfo;
import app.util.AppNameUtils;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取信息工具类
 */
public class PadInfoCollector {

    /**
     * Reads Settings.Secure.ANDROID_ID through the context's content resolver. collectInfo sends
     * it as pad_ssaid inside pad_id.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * paRunInfos must be non-null. An empty list returns an empty map, but the location is still
     * queried. A code repeated in the list rewrites the same key, and the returned HashMap does
     * not keep the input order.
     */
    public static HashMap<String, String> collectInfo(Context context, ArrayList<Integer> paRunInfos) {
        String temp = "";
        HashMap<String, String> cloudDiagnoseInfo = new HashMap<>();
        GpsLocator locator = GpsLocator.getInstance(context);
        // Read once before the loop and shared by codes 4, 5 and 6. Indices 0, 1 and 2 go to
        // pad_lat, pad_lon and pad_gpst, so the array must have at least three entries whenever
        // those codes are requested.
        String[] locationInfo = locator.getLocationInfo();
        for (int i = 0; i < paRunInfos.size(); i++) {
            // Unboxes each element, so a null entry in the list throws NullPointerException.
            int key = (int) paRunInfos.get(i);
            switch (key) {
                /*********************ID */
                case 1:
                    // pad_id is a JSON array of one-key objects in a fixed order: pad_ssaid,
                    // pad_sn, sys_ver, bt_mac, imei. If a put throws, the catch keeps the entries
                    // already added and the partial array is still stored.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pad_ssaid", getAndroidId(context));
                        jsonArray.put(jsonObject);
                        JSONObject sn = new JSONObject();
                        sn.put("pad_sn", getSerialNumber());
                        jsonArray.put(sn);
                        JSONObject sysVersion = new JSONObject();
                        sysVersion.put("sys_ver", getDisplayVersion());
                        jsonArray.put(sysVersion);
                        JSONObject btMac = new JSONObject();
                        btMac.put("bt_mac", getBluetoothAddress());
                        jsonArray.put(btMac);
                        JSONObject imei = new JSONObject();
                        imei.put("imei", AppUtils.getImei(context));
                        jsonArray.put(imei);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    temp = jsonArray.toString();
                    cloudDiagnoseInfo.put("pad_id", temp);
                    break;
                case 2:

                    temp = Build.HARDWARE;

                    cloudDiagnoseInfo.put("pad_type", temp);
                    break;
                case 15:
                    //pad_pname
                    cloudDiagnoseInfo.put("pad_pname", Build.MODEL);
                    break;
                case 3:
                    // 地区
                    DeviceCertData certData = CertDataUtils.loadCertData();
                    // The area comes from the certificate's area code when one is loaded and
                    // non-empty, and from the locale country otherwise.
                    if (certData != null && !TextUtils.isEmpty(certData.getAreaCode())) {
                        temp = certData.getAreaCode();
                    } else {
                        temp = LocaleUtils.getCountry();
                    }
                    cloudDiagnoseInfo.put("pad_area", temp);
                    break;
                case 4:
                    temp = locationInfo[2];
                    if (!TextUtils.isEmpty(temp)) {
                        // pad_gpst is "0" when the third location entry equals "BD" ignoring case,
                        // "1" for any other non-empty value such as "gps", and "" when that entry
                        // is null or empty.
                        boolean isGps = !temp.equalsIgnoreCase("BD");
                        cloudDiagnoseInfo.put("pad_gpst", "" + (isGps ? 1 : 0));
                    } else {
                        cloudDiagnoseInfo.put("pad_gpst", "");
                    }
                    break;
                case 5:
                    cloudDiagnoseInfo.put("pad_lat", locationInfo[0]);
                    break;
                case 6:
                    cloudDiagnoseInfo.put("pad_lon", locationInfo[1]);
                    break;
                case 7:
                    temp = NetworkUtils.getNetworkType(context);
                    // An empty network type is read once more, and the second result is stored
                    // even if it is still empty.
                    if (TextUtils.isEmpty(temp)) {
                        temp = NetworkUtils.getNetworkType(context);
                    }
                    cloudDiagnoseInfo.put("pad_net", temp);
                    break;
                case 8:
                    temp = NetworkUtils.getMacAddress(context);
                    cloudDiagnoseInfo.put("pad_mac", temp);
                    break;
                case 9:
                    temp = NetworkUtils.getIpAddress();
                    // A null or empty IP is stored as "", so the key is always present for code 9.
                    if (TextUtils.isEmpty(temp)) {
                        cloudDiagnoseInfo.put("pad_netip", "");
                    } else {
                        cloudDiagnoseInfo.put("pad_netip", temp);
                    }
                    break;
                case 10:
                    // Looks up connection info for the serial number saved under serialNo and
                    // stores its IP as pad_comip.
                    temp = ContextUtil.getConnectInfo(context, PreferenceStore.getInstance(context).getString("serialNo")).getIp();
                    cloudDiagnoseInfo.put("pad_comip", temp);
                    break;
                case 11:
                    temp = Build.VERSION.RELEASE;
                    cloudDiagnoseInfo.put("pad_andver", temp);
                    break;
                /***************************** apk_info ***********************************************/
                case 31:
                    temp = AppUtils.getVersionName(context);
                    cloudDiagnoseInfo.put("apk_ver", temp);
                    break;
                case 32:
                    // Stored int preference with a default of 0, turned into a string, so an unset
                    // value is sent as "0".
                    temp = PreferenceStore.getInstance(context).getInt("Measuresion", 0) + "";
                    cloudDiagnoseInfo.put("apk_measure", temp);
                    break;
                case 33:
                    temp = AppNameUtils.getAppName(context);
                    cloudDiagnoseInfo.put("apk_name", temp);
                    break;
                case 34:
                    temp = DeviceManager.getInstance().getCommType() + "";
                    cloudDiagnoseInfo.put("comm_type", temp);
                    break;
                case 35:
                    temp = CertDataUtils.getDevicePublicKey();
                    cloudDiagnoseInfo.put("apk_pk", temp);
                    break;
                case 36:
                    // Sends the vehicle voltage held in the shared DiagnoseConstants field as it
                    // currently stands.
                    cloudDiagnoseInfo.put("apk_vol", DiagnoseConstants.CurrentVehicleVoltage);
                    break;
                /*********************** sw_info **********************************************/
                case 96:
                    // Software id and version come from the diagnosis activity's current soft
                    // info, which must be non-null here. Any other context gets "" for sw_id and
                    // sw_ver.
                    if (context instanceof DiagnoseActivity) {
                        SoftFileInfo fileInfo = ((DiagnoseActivity) context).getCurrentSoftInfo();
                        temp = AppUtils.getSoftwareId(context, fileInfo.getSerialNum(), fileInfo.getSoftPackageid());
                        cloudDiagnoseInfo.put("sw_id", temp);
                    } else {
                        cloudDiagnoseInfo.put("sw_id", "");
                    }
                    break;
                case 97:
                    if (context instanceof DiagnoseActivity) {
                        temp = ((DiagnoseActivity) context).getCurrentSoftInfo().getSoftVersion();
                        cloudDiagnoseInfo.put("sw_ver", temp);
                    } else {
                        cloudDiagnoseInfo.put("sw_ver", "");
                    }
                    break;
                case 98:
                    temp = DiagnoseConstants.DIAGNOSE_LANGUAGE;
                    cloudDiagnoseInfo.put("sw_lan", temp);
                    break;
                /***************************** cert_info **************************************/
                case 12: // 证书ID
                    // The certificate id is filled only when the context is a DiagnoseActivity,
                    // cert data loads, that data contains the current software's serial number,
                    // and it holds a cert bean. Any failed step leaves "".
                    String ceid = "";
                    if (context instanceof DiagnoseActivity) {
                        DeviceCertData deviceCertData = CertDataUtils.loadCertData();
                        String serialNo = ((DiagnoseActivity) context).getCurrentSoftInfo().getSerialNum();
                        if (deviceCertData != null && deviceCertData.containSerialNo(serialNo)) {
                            DeviceCertBean certBean = deviceCertData.getDeviceCertBean();
                            if (certBean != null) {
                                ceid = certBean.getCertId();
                            }
                        }
                    }
                    cloudDiagnoseInfo.put("pad_ceid", ceid);
                    break;
                case 13:// 证书SIGN
                    // Follows the same chain as code 12 but takes the certificate signature, so
                    // pad_ceid and pad_cesgn come from the same cert bean.
                    String cesgn = "";
                    if (context instanceof DiagnoseActivity) {
                        DeviceCertData deviceCertData = CertDataUtils.loadCertData();
                        String serialNo = ((DiagnoseActivity) context).getCurrentSoftInfo().getSerialNum();
                        if (deviceCertData != null && deviceCertData.containSerialNo(serialNo)) {
                            DeviceCertBean certBean = deviceCertData.getDeviceCertBean();
                            if (certBean != null) {
                                cesgn = certBean.getCertSign();
                            }
                        }
                    }
                    cloudDiagnoseInfo.put("pad_cesgn", cesgn);
                    break;
                /***************************** client_id *****************************************/
                case 64:
                    // Token and user id are read directly from preferences under "token" and
                    // "user_id".
                    temp = PreferenceStore.getInstance(context).getString("token");
                    cloudDiagnoseInfo.put("lt_token", temp);
                    break;// Token
                case 65:
                    temp = PreferenceStore.getInstance(context).getString("user_id");
                    cloudDiagnoseInfo.put("lt_cc", temp);
                    break; // 用户ID
                case 66: // 序列号
                    // Inside diagnosis, the serial comes from the current software. Elsewhere it
                    // falls back to the serial number saved in preferences.
                    if (context instanceof DiagnoseActivity) {
                        temp = ((DiagnoseActivity) context).getCurrentSoftInfo().getSerialNum();
                        cloudDiagnoseInfo.put("lt_sn", temp);
                    } else {
                        temp = PreferenceStore.getInstance(context).getString("serialNo");
                        cloudDiagnoseInfo.put("lt_sn", temp);
                    }
                    break;
                /***************************** 用户名 *****************************************/
                case 67:
                    temp = getUsernameList(context);
                    cloudDiagnoseInfo.put("user_name", temp);
                    break;
                /***************************** user_mailno ****************************************/
                case 68:
                    // user_mailno is [{"u_mail":email},{"u_num":phone}]. When no cert data loads,
                    // a newly constructed DeviceCertData is read instead, and a null or empty
                    // email or phone is sent as "".
                    JSONArray mailnoArray = new JSONArray();
                    JSONObject uMail = new JSONObject();
                    try {
                        String email = "";
                        String phone = "";
                        DeviceCertData certData_send = CertDataUtils.loadCertData();
                        if (certData_send == null) {
                            certData_send = new DeviceCertData();
                        }
                        if (!TextUtils.isEmpty(certData_send.getEmail())) {
                            email = certData_send.getEmail();
                        }
                        if (!TextUtils.isEmpty(certData_send.getPhone())) {
                            phone = certData_send.getPhone();
                        }
                        uMail.put("u_mail", email);
                        mailnoArray.put(uMail);

                        JSONObject uNum = new JSONObject();
                        uNum.put("u_num", phone);
                        mailnoArray.put(uNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    temp = mailnoArray.toString();
                    cloudDiagnoseInfo.put("user_mailno", temp);
                    break;
                case 69:
                    // user_cmzd is always a single space rather than an empty string.
                    cloudDiagnoseInfo.put("user_cmzd", " ");
                    break;
                default:
                    // 未识别的标识以空值上报
                    cloudDiagnoseInfo.put("unknown:" + key, "");
                    break;
            }
        }
        return cloudDiagnoseInfo;
    }

    /**
     * 获取蓝牙地址
     */
    public static String getBluetoothAddress() {
        // getDefaultAdapter returns null on a device without Bluetooth, so getAddress throws
        // NullPointerException, which is caught, leaving "unknown".
        String bluetoothMac = "unknown";
        try {
            bluetoothMac = BluetoothAdapter.getDefaultAdapter()
                    .getAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bluetoothMac;
    }

    /**
     * 获取设备序列号
     */
    public static String getSerialNumber() {
        String serialNumber = "unknown";
        try {
            // The path depends on SDK level. Android P and later call Build.getSerial. Levels 25
            // to 27 (SDK above N) read Build.SERIAL. Level 24 and below call
            // SystemProperties.get("ro.serialno") by reflection. Any exception, such as a
            // SecurityException from getSerial, leaves "unknown".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serialNumber = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                serialNumber = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method getHostName = c.getMethod("get", String.class);
                // get is static, so the receiver passed to invoke is ignored, and the call returns
                // the ro.serialno property as a String.
                serialNumber = (String) getHostName.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    /**
     * 获取设备Display Name
     */
    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    /**
     * 获取用户名
     */
    public static String getUsernameList(Context context) {
        // The preference holds a serialized ArrayList that StringUtils.stringToObject decodes. The
        // result is the list's toString form, for example "[a, b]". A missing or empty preference,
        // or a decoding error, gives "".
        String mUserNameList = PreferenceStore.getInstance(context).getString("username_list");
        String temp = "";
        if (mUserNameList != null && !mUserNameList.equals("")) {
            try {
                ArrayList<String> mArrayList = (ArrayList<String>) StringUtils
                        .stringToObject(mUserNameList);
                temp = mArrayList.toString();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }
}

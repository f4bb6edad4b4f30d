package app.diag.vehicle.service.report;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.utils.AndroidToLan;
import com.renvenix.x431.MAX3.R;
import com.iwall.cybersdk.CyberSDK;
import com.iwall.cybersdk.alg.ClientType;
import com.iwall.cybersdk.alg.HashAlgorithm;
import com.iwall.cybersdk.alg.KeyAlgorithm;
import com.iwall.cybersdk.csr.CSRInfo;
import com.iwall.cybersdk.csr.SubjectInfo;

import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.lib.crypto.PasswordUtil;
import app.core.common.util.SignUtil;
import app.base.main.network.http.BaseService;
import app.core.diag.data.convert.ResultFormatter;
import app.diag.vehicle.service.crypto.file.FileCipher;
import app.core.common.util.locale.LocaleUtils;
import app.core.main.util.FileUtils;
import app.core.diag.support.HttpClientFactory;
import app.util.NetworkUtils;
import app.core.common.util.Logger;
import app.vds.cdms.BaseResponse;
import app.core.main.model.soft.response.SoftInfo;
import app.core.main.util.ProcessRegistry;
import app.core.module.vds.cdms.PinResponse;
import app.core.module.vds.cdms.SoftUpdateTaskResponse;
import app.core.module.vds.cdms.XmlAddressResponse;
import app.vds.cdms.DetailEntry;
import app.vds.cdms.DownloadAddressResponse;
import app.vds.cdms.ErpUtils;
import app.vds.cdms.KeyInfo;
import app.vds.cdms.VehicleInfoResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * context, httpManager and fromJson are not declared here and are inherited. Every method blocks
 * on network I/O via execute() and must not run on a thread that has to stay responsive.
 */
public class ReportService extends BaseService implements ResultFormatter {
    public static final String TAG = "" + ReportService.class.getSimpleName();

    public ReportService(Context context) {
        super(context);
    }

    /**
     * 获取pin码
     */
    public PinResponse getPinCode(String vin) {
        // The vin argument is JSON text, not a bare VIN: three fields are read from it, including
        // "serialCode" and "dealerCode", and appended as name/value query pairs. Production and
        // test differ only in the base URL.
        String url = ServerConfig.isProductionEnv ?
                NetworkUtils.UrlBuilder.build(ServerConfig.pinCodeUrl,
                        "", ErpUtils.getJsonString(vin, ""),
                        "SerialCode", ErpUtils.getJsonString(vin, "serialCode"),
                        "DealerCode", ErpUtils.getJsonString(vin, "dealerCode")) :
                NetworkUtils.UrlBuilder.build(ServerConfig.pinCodeTestUrl,
                        "", ErpUtils.getJsonString(vin, ""),
                        "SerialCode", ErpUtils.getJsonString(vin, "serialCode"),
                        "DealerCode", ErpUtils.getJsonString(vin, "dealerCode"));
        Logger.getInstance(context).log(TAG, "getPinCode..result=" + vin, false);
        // The title must be set before getResponseObject runs, because the helper stores the
        // response body only in a bean whose title is non-empty.
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_PIN_CODE").setProcessTitle(context.getResources().getString(R.string.chery_report_process_get_pin_code));
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_PIN_CODE").setRequestParams(vin);
        //返回报文不展示
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_PIN_CODE").setNotNeedShowResponseBody(true);
        // The "GET_PIN_CODE" tag does two jobs: it picks the bean that receives the body, and
        // getResponseObject checks for it to keep the PIN response out of the log. The SSL client
        // is used only when ErpUtils.isOverseaTestSite is true.
        return (PinResponse) getResponseObject(url, PinResponse.class, true, true, "GET_PIN_CODE", ErpUtils.isOverseaTestSite(context));
    }

    /**
     * 注册到VDS
     */
    public BaseResponse registerToVds(String serialCode, String dealerCode) {
        // getToken does the login and saves the cookie that postForResponse then reads from
        // preferences, so it must run first. An empty cookie means the login failed, and the
        // method returns null without registering.
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // buildJson gets alternating name and value arguments, so the body carries SerialCode and
        // DealerCode fields.
        String postParam = ErpUtils.buildJson("SerialCode", serialCode,
                "DealerCode", dealerCode);
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REGISTER").setProcessTitle(context.getResources().getString(R.string.chery_report_process_register));
        // 请求参数
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REGISTER").setRequestParams(postParam);

        String registerUrl = ServerConfig.isProductionEnv ? ServerConfig.registerUrl : ServerConfig.registerTestUrl;
        Logger.getInstance(context).log(TAG, "registerToVds..params=" + postParam, false);
        // needCookie true with needToken false sends only the Cookie header, and the last argument
        // false selects the plain client, not the SSL one.
        return (BaseResponse) postForResponse(registerUrl, postParam, BaseResponse.class, true, false, "REGISTER", false);
    }

    /**
     * 注册到VDS（上传文件）
     */
    public BaseResponse registerToVdsNew(RegisterForm registerForm) {
        // As in registerToVds, the login must succeed first. Its cookie is read back from
        // preferences below for the multipart request.
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        String registerUrl = ServerConfig.isProductionEnv ? ServerConfig.registerNewUrl : ServerConfig.registerNewTestUrl;
        // Only the first path is uploaded. getFilePaths() must hold at least one entry, because
        // this read happens before the try block.
        String filePath = registerForm.getFilePaths().get(0);

        Logger.getInstance(context).log(TAG, "registerToVdsNew..params=" + registerForm.toString() + "--url=" + registerUrl, false);

        BaseResponse baseResponse = null;

        try {
            File file = new File(filePath);

            // If the file is missing, no request is sent and null is returned, the same result as
            // a network or parse failure.
            if (file.exists()) {
                // This is the cookie getToken has just stored; it is sent through a hand-built
                // Header because httpManager.post takes Apache Header objects.
                final String cookie = PreferenceStore.getInstance(context).getString("CHERY_TEST_COKIE");

                RequestParams requestParams = new RequestParams();
                requestParams.putFile("file", file);
                requestParams.put("SerialCode", registerForm.getSerialCode());
                requestParams.put("DealerCode", registerForm.getDealerCode());
                requestParams.put("Name", registerForm.getName());
                requestParams.put("Phone", registerForm.getPhone());

                // The anonymous Header only supplies a name and a value. getElements returns an
                // empty array, so any code that parses header elements sees none.
                Header[] headers = new Header[1];
                headers[0] = new Header() {

                    @Override
                    public String getValue() {
                        return cookie;
                    }

                    @Override
                    public String getName() {
                        return "Cookie";
                    }

                    @Override
                    public HeaderElement[] getElements() throws ParseException {
                        return new HeaderElement[0];
                    }
                };

                // httpManager.post sends the multipart form with the file and the four text
                // fields. Any exception in building, sending or parsing is caught, and the method
                // returns null.
                String body = httpManager.post(registerUrl, requestParams, headers);

                Logger.getInstance(context).log(TAG, "registerToVdsNew..response.." + "--body=" + body, false);
                baseResponse = fromJson(body, BaseResponse.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return baseResponse;
    }

    /**
     * 获取用于报告上传的密钥版本及密钥内容
     */
    public final boolean ensureReportKey(String... filePaths) {
        // Encrypted copies left from an earlier attempt are deleted first, so the retry in
        // postReport re-encrypts the files with the new key.
        deleteFiles(filePaths);
        String secretKey;
        //1、先判断客户端是否有密钥对，如果没有则生成，有则用原来密钥对
        String secretKeyPublic = PreferenceStore.getInstance(context).getString("report_secret_public_key");
        try {
            if (TextUtils.isEmpty(secretKeyPublic)) {
                // The key pair is kept inside CyberSDK under the fixed id "reportUserId" and pin
                // "reportPin". The same id and pin decrypt the key in this method and in
                // buildUploadBody.
                byte[] keyPair = CyberSDK.getInstance().generateKeypair(
                        "reportUserId",
                        "reportPin", KeyAlgorithm.SC_RSA_4096);
                secretKeyPublic = Base64.toBase64String(keyPair);
                PreferenceStore.getInstance(context).putString("report_secret_public_key", secretKeyPublic);
            }
        } catch (Exception npe) {
            npe.printStackTrace();
            Logger.getInstance(context).log(TAG, "dealWithKeyExpired 产生秘钥对异常=" + npe.getMessage(), false);
            return false;
        }
        // This catches the case where generation returned nothing usable, or where the preference
        // value was empty, without throwing.
        if (TextUtils.isEmpty(secretKeyPublic)) {
            Logger.getInstance(context).log(TAG, "dealWithKeyExpired 产生秘钥对异常", false);
            return false;
        }
        //URL编码公钥
        try {
            // Base64 text can contain '+', '/' and '='. Encoding keeps them intact in the query
            // string, for example "a+b=" becomes "a%2Bb%3D". If encoding failed, the raw value
            // would be sent.
            secretKeyPublic = URLEncoder.encode(secretKeyPublic, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = ServerConfig.isProductionEnv ?
                NetworkUtils.UrlBuilder.build(ServerConfig.reportKeyUrl, "", secretKeyPublic) :
                NetworkUtils.UrlBuilder.build(ServerConfig.reportKeyTestUrl, "", secretKeyPublic);
        // This is an authenticated GET over the SSL client. The empty tag means no process bean
        // records the response.
        KeyInfo keyInfo = (KeyInfo) getResponseObject(url, KeyInfo.class, true, true, "", true);
        // A code of "1" is success. Any other code, or a null response from a failed call, returns
        // false, and the stored key stays as it was.
        if (keyInfo != null && "1".equals(keyInfo.getCode())) {
            //密钥Key必须非空
            if (TextUtils.isEmpty(keyInfo.getKeyVer()) || TextUtils.isEmpty(keyInfo.getKeyValue())) {
                return false;
            }
            secretKey = keyInfo.getKeyValue();
            //密钥解密
            String userSecretKey = new String(CyberSDK.getInstance().priDecById("reportUserId", "reportPin",
                    Base64.decode(secretKey)));
            // The key is stored still encrypted, next to its version. buildUploadBody decrypts it
            // again each time it needs it, and uploadReport puts the version in the upload URL.
            PreferenceStore.getInstance(context).putString("secret_key_version_report", keyInfo.getKeyVer());
            PreferenceStore.getInstance(context).putString("secret_key_report", keyInfo.getKeyValue());
            return true;
        }
        return false;
    }

    /**
     * Only the copies in FileUtils.getEncryptedFileDir() with the same file name are deleted,
     * never the source files. A null or empty array does nothing, and a missing copy is skipped,
     * because File.delete just returns false.
     */
    public final void deleteFiles(String... filePaths) {
        if (filePaths != null && filePaths.length > 0) {
            for (int fileCount = 0; fileCount < filePaths.length; fileCount++) {
                // 删除加密后的文件
                File file = new File(filePaths[fileCount]);
                // The copy is found by name alone, the same rule buildUploadBody uses to create
                // it. Two sources with the same name in different folders therefore share one
                // copy.
                File encryptedFile = new File(FileUtils.getEncryptedFileDir() + "/" + file.getName());
                try {
                    encryptedFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 常用报告上传
     */
    public BaseResponse uploadReport(String params, boolean encryptFile, String... filePaths) {

        String realReportUrl;
        // In encrypted mode the stored key version is added as a query value so the server knows
        // which key encrypted the files. A missing version is sent as an empty value, unlike the
        // upgrade uploads, which fall back to a fixed version string.
        if (encryptFile) {

            String secretKeyVersion = PreferenceStore.getInstance(context).getString("secret_key_version_report");
            if(TextUtils.isEmpty(secretKeyVersion)){
                secretKeyVersion="";
            }
            realReportUrl = ServerConfig.isProductionEnv ?
                    NetworkUtils.UrlBuilder.build(ServerConfig.reportUploadUrl, "", secretKeyVersion) :
                    NetworkUtils.UrlBuilder.build(ServerConfig.reportUploadTestUrl, "", secretKeyVersion);
        } else {
            realReportUrl = ServerConfig.isProductionEnv ? ServerConfig.reportUploadUrl : ServerConfig.reportUploadTestUrl;
        }

        // isUpgradeResult is 1 so that, if the key expired, postReport rebuilds a report-upload
        // URL and not an upgrade-result URL.
        return postReport(params, realReportUrl, encryptFile, 1, filePaths);
    }

    /**
     * 刷写日志上传
     */
    public BaseResponse uploadUpgradeResult(String params, String filePath) {
        // With no file, or a path containing "COMMERCIAL", the result is posted as a plain JSON
        // body and no multipart upload is made.
        if (TextUtils.isEmpty(filePath) || filePath.contains("COMMERCIAL")) {
            return uploadUpgradeResultDirect(params);
        }

        // Whether the file is encrypted is not up to the caller here; it depends only on
        // ErpUtils.isOverseaTestSite, which also picks the SSL client inside postReport.
        boolean encryptFile = ErpUtils.isOverseaTestSite(context);
        BaseResponse baseResponse = null;

        try {
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setProcessTitle(context.getResources().getString(R.string.chery_report_process_upload_upgrade_result));
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setRequestParams(params);
            String realReportUrl;
            if (encryptFile) {
                String secretKeyVersion = PreferenceStore.getInstance(context).getString("secret_key_version_report");
                if (TextUtils.isEmpty(secretKeyVersion)) {
                    // If ensureReportKey has never stored a version, this fixed version string is
                    // used so the URL still carries a value.
                    secretKeyVersion = "V004-AES128-1687839278";
                }
                realReportUrl = ServerConfig.isProductionEnv ?
                        NetworkUtils.UrlBuilder.build(ServerConfig.upgradeResultUrl, "", secretKeyVersion) :
                        NetworkUtils.UrlBuilder.build(ServerConfig.upgradeResultTestUrl, "", secretKeyVersion);
            } else {
                realReportUrl = ServerConfig.isProductionEnv ? ServerConfig.upgradeResultUrl : ServerConfig.upgradeResultTestUrl;
            }

            // The 0 makes a key-expiry retry inside postReport rebuild the upgrade-result URL.
            baseResponse = postReport(params, realReportUrl, encryptFile, 0, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance(context).log(TAG, "刷写日志上传异常=" + e.toString(), false);
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setResponseBody(e.toString());
        }

        return baseResponse;
    }

    /**
     * 刷写日志上传
     */
    public BaseResponse uploadUpgradeResultDirect(String result) {
        // The result string is sent as the raw JSON body. Its validity is not checked here.
        String upgradeResultUrl = ServerConfig.isProductionEnv ? ServerConfig.upgradeResultUrl : ServerConfig.upgradeResultTestUrl;
        Logger.getInstance(context).log(TAG, "uploadUpgradeResult..result=" + result, false);

        // Cookie and token headers are both sent. The tag matches the one used by the file-upload
        // variants, so every path records its outcome in the same bean.
        return (BaseResponse) postForResponse(upgradeResultUrl, result, BaseResponse.class, true, true, "UPLOAD_UPGRADE_RESULT", ErpUtils.isOverseaTestSite(context));
    }

    /**
     * 刷写日志上传
     */
    public BaseResponse uploadUpgradeResultChecked(String result, boolean encryptFile, String filePath) {
        // This works like uploadUpgradeResult, except the caller decides whether the file is
        // encrypted, and a failure also removes encrypted copies.
        if (TextUtils.isEmpty(filePath) || filePath.contains("COMMERCIAL")) {
            return uploadUpgradeResultDirect(result);
        }

        BaseResponse uploadResponse = null;
        Logger.getInstance(context).log(TAG, "uploadUpgradeResult result:" + result, false);
        try {
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setProcessTitle(context.getResources().getString(R.string.chery_report_process_upload_upgrade_result));
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setRequestParams(result);

            String realReportUrl;
            if (encryptFile) {
                String secretKeyVersion = PreferenceStore.getInstance(context).getString("secret_key_version_report");
                if (TextUtils.isEmpty(secretKeyVersion)) {
                    secretKeyVersion = "V004-AES128-1687839278";
                }
                realReportUrl = ServerConfig.isProductionEnv ?
                        NetworkUtils.UrlBuilder.build(ServerConfig.upgradeResultUrl, "", secretKeyVersion) :
                        NetworkUtils.UrlBuilder.build(ServerConfig.upgradeResultTestUrl, "", secretKeyVersion);
            } else {
                realReportUrl = ServerConfig.isProductionEnv ? ServerConfig.upgradeResultUrl : ServerConfig.upgradeResultTestUrl;
            }
            uploadResponse = postReport(result, realReportUrl, encryptFile, 0, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            // postReport already deletes copies when it finishes normally. This catch covers
            // exceptions thrown before postReport is reached or outside it, so no encrypted copy
            // is left behind.
            if (encryptFile) {
                deleteFiles(filePath);
            }
            Logger.getInstance(context).log(TAG, "刷写日志上传异常=" + e.toString(), false);
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT").setResponseBody(e.toString());
        }
        return uploadResponse;
    }

    /**
     * 上传日志到VDS
     */
    public BaseResponse postReport(String params, String realReportUrl, boolean encryptFile, int isUpgradeResult, String... filePaths) {
        // The cookie and token are read fresh for each call, so a getToken that runs between calls
        // takes effect at once.
        String cookie = PreferenceStore.getInstance(context).getString("CHERY_TEST_COKIE");
        String token = PreferenceStore.getInstance(context).getString("CHERY_TEST_TOKEN");
        // Encrypted uploads go over the SSL client and plain uploads over the default client. The
        // same client is reused for the key-expiry retry.
        okhttp3.OkHttpClient httpClient = encryptFile ? HttpClientFactory.getInstance().getSslClient() : HttpClientFactory.getInstance().getClient();
        Logger.getInstance(context).log(TAG, "getPostResponse..params=" + params + "---url=" + realReportUrl, false);
        BaseResponse baseResponse = null;
        try {
            // The multipart body, with files encrypted if needed, is built before the request. Any
            // failure from here to the end of the retry lands in the catch, and null is returned.
            okhttp3.RequestBody requestBody = buildUploadBody(params, encryptFile, filePaths);
            okhttp3.Response response = httpClient.newCall(new okhttp3.Request.Builder()
                    .header("SecurityToken", token)
                    .header("Cookie", cookie)
                    .url(realReportUrl)
                    .post(requestBody)
                    .build()).execute();
            // The body is read before the status is checked, so the log line below shows the
            // server's text even for non-2xx replies. Those replies leave baseResponse null.
            String body = response.body().string();
            if (response.isSuccessful()) {
                //处理响应数据
                baseResponse = fromJson(body, BaseResponse.class);
                // On code "3" the retry goes ensureReportKey, then the new version from
                // preferences, then a new URL, then a new body. Building the body again
                // re-encrypts the files, because ensureReportKey first deletes the old copies.
                if (baseResponse != null && "3".equals(baseResponse.getCode())) {
                    //3的时候表示秘钥过期,需要重新获取报告上传秘钥，并重新提交一次请求
                    boolean isChange = ensureReportKey(filePaths);
                    if (isChange) {
                        String secretKeyVersion = PreferenceStore.getInstance(context).getString("secret_key_version_report");
                        if (TextUtils.isEmpty(secretKeyVersion)) {
                            secretKeyVersion = "V004-AES128-1687839278";
                        }
                        String reportUrl = "";
                        // isUpgradeResult 0:刷写日志上传 1：报告上传
                        if (isUpgradeResult == 0) {
                            reportUrl = ServerConfig.isProductionEnv ?
                                    NetworkUtils.UrlBuilder.build(ServerConfig.upgradeResultUrl, "", secretKeyVersion) :
                                    NetworkUtils.UrlBuilder.build(ServerConfig.upgradeResultTestUrl, "", secretKeyVersion);
                        } else {
                            reportUrl = ServerConfig.isProductionEnv ?
                                    NetworkUtils.UrlBuilder.build(ServerConfig.reportUploadUrl, "", secretKeyVersion) :
                                    NetworkUtils.UrlBuilder.build(ServerConfig.reportUploadTestUrl, "", secretKeyVersion);
                        }
                        response = httpClient.newCall(new okhttp3.Request.Builder()
                                .header("SecurityToken", token)
                                .header("Cookie", cookie)
                                .url(reportUrl)
                                .post(buildUploadBody(params, encryptFile, filePaths))
                                .build()).execute();
                        // If the retry is not successful, baseResponse still holds the first reply
                        // with code "3", and the caller gets that.
                        if (response.isSuccessful()) {
                            body = response.body().string();
                            baseResponse = fromJson(body, BaseResponse.class);
                        } else {
                            response.close();
                        }
                    }
                    // Reaching this point inside the code "3" branch with null means the retry
                    // succeeded but its body did not parse. A code "2" response then stands in so
                    // the caller never sees null. If ensureReportKey failed, the earlier code "3"
                    // reply is returned unchanged.
                    if (baseResponse == null) {
                        baseResponse = new BaseResponse();
                        baseResponse.setCode("2");
                    }
                }
            }
            // The log shows whichever response came last: the retry's if one was made, otherwise
            // the first.
            Logger.getInstance(context).log(TAG, "getPostResponse..response.." + response.isSuccessful() + "--body=" + body + "---code=" + response.code(), false);
        } catch (Exception e) {
            Logger.getInstance(context).log(TAG, "报告上传异常=" + e.toString(), false);
            // The flag becomes true only when the exception message contains "internal_error(80)".
            // Any other exception resets it to false, so it shows the most recent failure from any
            // helper that sets it.
            ServerConfig.certificateInvalid = !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("internal_error(80)");
            e.printStackTrace();
        }
        // Encrypted copies are removed after every upload attempt, whatever the outcome. The
        // original files are never touched.
        if (encryptFile) {
            deleteFiles(filePaths);
        }

        return baseResponse;
    }

    public final okhttp3.RequestBody buildUploadBody(String params, boolean encryptFile, String... filePaths) {
        okhttp3.RequestBody requestBody = null;
        // Every file part uses the generic binary media type, whether or not it is encrypted.
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/octet-stream");
        try {
            okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
            builder.setType(okhttp3.MultipartBody.FORM);
            // The "Records" text field always comes first and is sent even when no file exists.
            builder = builder.addFormDataPart("Records", params);
            // A null or empty path array gives a form with only "Records". Paths whose files do
            // not exist are skipped.
            if (filePaths != null && filePaths.length > 0) {
                // 如果是文件加密模式，则需要先把文件转成密文
                if (encryptFile) {
                    // The stored key is still encrypted under the device key pair, so it is
                    // decrypted here on every call. When no key is stored, an empty string goes to
                    // FileCipher.
                    String secretKey = PreferenceStore.getInstance(context).getString("secret_key_report");
                    // 加密用的密钥
                    String userSecretKey = TextUtils.isEmpty(secretKey) ? "" :
                            new String(CyberSDK.getInstance().priDecById("reportUserId", "reportPin",
                                    Base64.decode(secretKey)));
                    for (int fileCount = 0; fileCount < filePaths.length; fileCount++) {
                        File file = new File(filePaths[fileCount]);
                        if (file.exists()) {
                            Logger.getInstance(context).log(TAG, "getUploadFileRequestBody file=" + filePaths[fileCount], false);
                            // The encrypted copy keeps the source file's name so deleteFiles can
                            // find it later from the same path list.
                            File encryptedFile = new File(FileUtils.getEncryptedFileDir() + "/" + file.getName());
                            encryptedFile.createNewFile();
                            FileCipher.encrypt(file, encryptedFile, userSecretKey.getBytes());
                            // The part's filename is URL-encoded, so "report 1.xml" is sent as
                            // "report+1.xml" (URLEncoder turns spaces into '+').
                            String encodeFile = URLEncoder.encode(encryptedFile.getName(), "UTF-8");
                            // The field-name rule: a single path gives "file", and several paths
                            // give "File1", "File2", and so on by array index. For paths [a,
                            // missing, c], the parts are File1 and File3, with no File2.
                            if (filePaths.length > 1) {
                                //注意:上传文件Form表单name必须和服务端约定；
                                builder = builder.addFormDataPart("File" + (fileCount + 1), encodeFile,
                                        okhttp3.RequestBody.create(mediaType, encryptedFile));
                            } else {
                                //注意:上传文件Form表单name必须和服务端约定；
                                builder = builder.addFormDataPart("file", encodeFile,
                                        okhttp3.RequestBody.create(mediaType, encryptedFile));
                            }
                        }
                    }
                } else {
                    // 不需要加密用原文
                    for (int fileCount = 0; fileCount < filePaths.length; fileCount++) {
                        File file = new File(filePaths[fileCount]);
                        if (file.exists()) {
                            Logger.getInstance(context).log(TAG, "getUploadFileRequestBody file=" + filePaths[fileCount], false);
                            // Unencrypted parts send the original file directly. The same naming
                            // and skip rules apply as in the encrypted branch.
                            String encodeFile = URLEncoder.encode(file.getName(), "UTF-8");
                            if (filePaths.length > 1) {
                                //注意:上传文件Form表单name必须和服务端约定；
                                builder = builder.addFormDataPart("File" + (fileCount + 1), encodeFile,
                                        okhttp3.RequestBody.create(mediaType, file));
                            } else {
                                //注意:上传文件Form表单name必须和服务端约定；
                                builder = builder.addFormDataPart("file", encodeFile,
                                        okhttp3.RequestBody.create(mediaType, file));
                            }
                        }
                    }
                }

            }
            requestBody = builder.build();
        } catch (Exception e) {
            // Any exception, whether from encryption, file creation or the key, gives a null body.
            // Copies made so far are deleted, and the caller's request then fails.
            if (encryptFile) {
                deleteFiles(filePaths);
            }
            e.printStackTrace();
        }

        return requestBody;
    }

    /**
     * 获取token
     */
    public String getToken() {
        // The result is the session cookie, or "" when the login fails. Callers such as
        // registerToVds treat an empty value as not logged in.
        String cookie = "";
        okhttp3.OkHttpClient httpClient = HttpClientFactory.getInstance().getClient();
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        // ServerConfig.loginParams is the default login body. For the site where
        // ErpUtils.isOverseaTestSite is true, it is replaced by JSON built here from serverType (1
        // or 3, or any other value) and the environment. If decryption throws, the default body
        // stays.
        String params = ServerConfig.loginParams;
        if (ErpUtils.isOverseaTestSite(context)) {
            try {
                int serverType = ServerConfig.serverType;
                if (serverType == 1 || serverType == 3) {
                    String password = "";
                    if (ServerConfig.isProductionEnv) {
                        password = PasswordUtil.decrypt(
                                "", "");
                        params = "{" +
                                "\"enterpriseCode\":" + "\"qr\"," + "\"username\":" + "\"CDMSlogin\"," + "\"password\":" + "\"" + password + "\"}";
                    } else {
                        password = PasswordUtil.decrypt(
                                "", "");
                        params = "{" +
                                "\"enterpriseCode\":" + "\"QR\"," + "\"username\":" + "\"VDSlogin\"," + "\"password\":" + "\"" + password + "\"}";
                    }
                } else {
                    String password = "";
                    if (ServerConfig.isProductionEnv) {
                        password = PasswordUtil.decrypt(
                                "", "");
                        params = "{" +
                                "\"enterpriseCode\":" + "\"QR\"," + "\"username\":" + "\"VDSlogin\"," + "\"password\":" + "\"" + password + "\"}";
                    } else {
                        password = PasswordUtil.decrypt(
                                "", "");
                        params = "{" +
                                "\"enterpriseCode\":" + "\"QR\"," + "\"username\":" + "\"VDSlogin\"," + "\"password\":" + "\"" + password + "\"}";
                    }
                }
            } catch (Exception ignored) {

            }
        }
        // The login always goes over the plain client, even on the site that uses the SSL client
        // for other calls.
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(mediaType, params);
        String loginUrl = ServerConfig.isProductionEnv ?
                ServerConfig.loginUrl :
                ServerConfig.loginTestUrl;
        Logger.getInstance(context).log(TAG, "getToken..--url=" + loginUrl, false);
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(loginUrl)
                .post(requestBody)
                .build();
        okhttp3.Call call = httpClient.newCall(request);
        try {
            okhttp3.Response response = call.execute();
            if (response.isSuccessful()) {
                // The server may send several Set-Cookie headers. The first one containing
                // "AspNetCore.Cookies" is kept. If none contains it, the cookie stays "" and that
                // empty value is still stored below.
                List<String> cookies = response.headers().values("Set-Cookie");
                //登录接口返回多个cookies, 包含“AspNetCore.Cookies”的就是登录凭证
                if (cookies != null && cookies.size() > 0) {
                    for (String cookieValue : cookies) {
                        if (!TextUtils.isEmpty(cookieValue) && cookieValue.contains("AspNetCore.Cookies")) {
                            cookie = cookieValue;
                            break;
                        }
                    }
                } else {
                    cookie = response.header("Set-Cookie");
                }
                // Preferences are written only on a successful response. A failed login keeps the
                // old stored cookie but still returns "".
                PreferenceStore.getInstance(context).putString("CHERY_TEST_COKIE", cookie);
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }

    /**
     * 获取材料号
     */
    public String getMaterialCode(String params) {
        // params is JSON text. One field from it becomes the query value.
        String url =
                NetworkUtils.UrlBuilder.build((ServerConfig.isProductionEnv ?
                                ServerConfig.materialCodeUrl : ServerConfig.materialCodeTestUrl),
                        "", ErpUtils.getJsonString(params, ""));

        // The GET runs before the bean title is set and uses an empty tag, so the raw response is
        // not stored in the "GET_MATERIAL_CODE" bean.
        String result = getResponseString(url, true, true, "", true);
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_MATERIAL_CODE").setProcessTitle(context.getResources().getString(R.string.chery_report_process_get_vehicle_material_code));
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_MATERIAL_CODE").setRequestParams(params);
        // A null result (non-2xx or failure) and an empty result are both failures. A code other
        // than "1" is also a failure, and each returns "".
        if (!TextUtils.isEmpty(result)) {
            String code = ErpUtils.getJsonString(result, "code");
            if ("1".equals(code)) {
                // The success or failure label is written into the request-params slot, replacing
                // the params stored just above.
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_MATERIAL_CODE").setRequestParams(context.getResources().getString(R.string.chery_report_process_success));
                return ErpUtils.getJsonString(result, "materialCode");
            } else {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_MATERIAL_CODE").setRequestParams(context.getResources().getString(R.string.chery_report_process_failed));
                return "";
            }
        }
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_MATERIAL_CODE").setRequestParams(context.getResources().getString(R.string.chery_report_process_failed));
        return "";
    }

    //获取车辆平台信息和ECU信息接口
    public VehicleInfoResponse getPlatformAndEcu(String vin) {
        // The vin argument is posted as the raw JSON body, so it must already be JSON text. The
        // call always uses the SSL client with cookie and token.
        String getPlatFormAndEcu = ServerConfig.isProductionEnv ?
                ServerConfig.platformEcuUrl :
                ServerConfig.platformEcuTestUrl;
        return (VehicleInfoResponse) postForResponse(getPlatFormAndEcu, vin, VehicleInfoResponse.class, true, true, "", true);
    }

    /**
     * 出厂配置文件下载
     */
    public int downloadFactoryXml(String url, File file) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The target file is created before the request, so a failed download leaves an empty
            // file behind.
            if (!file.exists()) {
                file.createNewFile();
            }
            okhttp3.OkHttpClient httpClient = ErpUtils.isOverseaTestSite(context) ? HttpClientFactory.getInstance().getSslClient() : HttpClientFactory.getInstance().getClient();
            // The url argument is a relative path appended straight to the environment's file base
            // URL.
            String realUrl = (ServerConfig.isProductionEnv ? ServerConfig.filesUrl : ServerConfig.filesPath) + url;
            Logger.getInstance(context).log(TAG, "downloadFactoryProfileXML..url=" + realUrl, false);
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("DOWNLOAD_XML_FILE").setProcessTitle(context.getResources().getString(R.string.chery_report_process_download_xml_file));
            String cookie = PreferenceStore.getInstance(context).getString("CHERY_TEST_COKIE");
            String token = PreferenceStore.getInstance(context).getString("CHERY_TEST_TOKEN");
            okhttp3.Call httpCall = httpClient.newCall(new okhttp3.Request.Builder()
                    .header("Cookie", cookie)
                    .header("SecurityToken", token)
                    .url(realUrl)
                    .get()
                    .build());
            okhttp3.Response httpResponse = httpCall.execute();
            // The result is set to failed before the status is checked. Only a completed copy
            // replaces it with the success label.
            ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("DOWNLOAD_XML_FILE").setRequestResult(context.getResources().getString(R.string.chery_vds_download_failed));
            if (httpResponse.isSuccessful()) {
                // 输入流
                inputStream = httpResponse.body().byteStream();
                // 缓冲数组
                byte[] buffer = new byte[10240];
                int offset;
                fileOutputStream = new FileOutputStream(file);
                while ((offset = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, offset);
                }
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("DOWNLOAD_XML_FILE").setRequestResult(context.getResources().getString(R.string.chery_vds_download_succeed));
                // Returns 1 for success and 2 for every failure. Only IOException is caught; any
                // other exception propagates to the caller.
                return 1;
            }
            httpResponse.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.getInstance(context).log(TAG, "出厂配置文件下载失败", false);
        return 2;
    }

    /**
     * encryptFile only chooses the SSL client; nothing is encrypted here. The result is the parsed
     * object, or null for non-2xx replies and for failures.
     */
    public final Object postForResponse(String requestUrl, String params, Class cls, boolean needCookie, boolean needToken, String processTag, boolean encryptFile) {
        String cookie = PreferenceStore.getInstance(context).getString("CHERY_TEST_COKIE");
        String token = PreferenceStore.getInstance(context).getString("CHERY_TEST_TOKEN");
        okhttp3.OkHttpClient httpClient = encryptFile ? HttpClientFactory.getInstance().getSslClient() : HttpClientFactory.getInstance().getClient();
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        Logger.getInstance(context).log(TAG, "getPostResponse..params=" + params + "---url=" + requestUrl, false);
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(mediaType, params);

        okhttp3.Request request;
        // The header combinations: (false, false) sends none, (true, false) sends Cookie only, and
        // every other pair, including (false, true), sends both SecurityToken and Cookie.
        if (!needCookie && !needToken) {
            request = new okhttp3.Request.Builder()
                    .url(requestUrl)
                    .post(requestBody)
                    .build();
        } else if (needCookie && !needToken) {
            request = new okhttp3.Request.Builder()
                    .header("Cookie", cookie)
                    .url(requestUrl)
                    .post(requestBody)
                    .build();
        } else {
            request = new okhttp3.Request.Builder()
                    .header("SecurityToken", token)
                    .header("Cookie", cookie)
                    .url(requestUrl)
                    .post(requestBody)
                    .build();
        }
        Object object = null;
        try {
            okhttp3.Response response = httpClient.newCall(request).execute();
            String body = response.body().string();
            // 记录responseBody
            if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).setResponseBody(body);
            } else if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).setResponseBody(body);
            }
            Logger.getInstance(context).log(TAG, "getPostResponse..response.." + response.isSuccessful() + "--body=" + body + "---code=" + response.code(), false);
            if (response.isSuccessful()) {
                //处理响应数据
                object = fromJson(body, cls);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the exception message is stored as the request result of whichever bean
            // has a title, using the same routing as the response body.
            if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).setRequestResult("" + e.getMessage());
            } else if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).setRequestResult("" + e.getMessage());
            }
            Logger.getInstance(context).log(TAG, e.getMessage(), false);
            // As in postReport, the certificate flag shows only whether this latest failure
            // carried "internal_error(80)".
            ServerConfig.certificateInvalid = !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("internal_error(80)");
        }
        return object;
    }

    /**
     * 车辆里程获取
     */
    public String getVehicleMile(String vin) {
        // As in getMaterialCode, the GET runs before the bean is set up. Unlike getMaterialCode,
        // the outcome label here goes into the request-result slot, not the params slot.
        String url =
                NetworkUtils.UrlBuilder.build((ServerConfig.isProductionEnv ?
                                ServerConfig.vehicleMileUrl : ServerConfig.vehicleMileTestUrl),
                        "", ErpUtils.getJsonString(vin, ""));
        String result = getResponseString(url, true, true, "", true);
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE").setProcessTitle(context.getResources().getString(R.string.chery_report_process_get_vehicle_mile));
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE").setRequestParams(vin);
        // Null or empty bodies and codes other than "1" all return "". Only code "1" yields the
        // "mileage" field.
        if (!TextUtils.isEmpty(result)) {
            String code = ErpUtils.getJsonString(result, "code");
            if ("1".equals(code)) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE").setRequestResult(context.getResources().getString(R.string.chery_report_process_success));
                return ErpUtils.getJsonString(result, "mileage");
            } else {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE").setRequestResult(context.getResources().getString(R.string.chery_report_process_failed));
                return "";
            }
        }
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE").setRequestResult(context.getResources().getString(R.string.chery_report_process_failed));
        return "";
    }

    /**
     * 车辆里程校验pin获取
     */
    public String getVehicleMilePin(String params) {
        String url = null;
        String pinUrl = ServerConfig.isProductionEnv ? ServerConfig.vehicleMilePinUrl : ServerConfig.vehicleMilePinTestUrl;
        String vin = "";
        String randomNumber = "";
        try {
            // params must be a JSON object with both keys. If it is not valid JSON or a key is
            // missing, the exception is caught, the missing values stay "", and the request is
            // still sent.
            JSONObject jsonObject = new JSONObject(params);
            vin = jsonObject.getString("");
            randomNumber = jsonObject.getString("randomNumber");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both values go into the query string as name/value pairs after the base URL.
        url = NetworkUtils.UrlBuilder.build(pinUrl, "", vin, "randomNumber", randomNumber);
        Logger.getInstance(context).log(TAG, "getVehicleMilePin..vin=" + vin + "---randomNumber=" + randomNumber, false);
        String result = getResponseString(url, true, true, "", true);
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE_PIN").setProcessTitle(context.getResources().getString(R.string.chery_report_process_get_vehicle_mile_pin));
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE_PIN").setRequestParams(params);
        // The same rule as the other lookups: only code "1" returns the "pin" field, and the
        // outcome label replaces the stored params.
        if (!TextUtils.isEmpty(result)) {
            String code = ErpUtils.getJsonString(result, "code");
            if ("1".equals(code)) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE_PIN").setRequestParams(context.getResources().getString(R.string.chery_report_process_success));
                return ErpUtils.getJsonString(result, "pin");
            } else {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE_PIN").setRequestParams(context.getResources().getString(R.string.chery_report_process_failed));
                return "";
            }
        }
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_VEHICLE_MILE_PIN").setRequestParams(context.getResources().getString(R.string.chery_report_process_failed));
        return "";
    }

    public BaseResponse setVehicleMile(String result) {
        String checkUrl = ServerConfig.isProductionEnv ? ServerConfig.setVehicleMileUrl : ServerConfig.setVehicleMileTestUrl;
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("SET_VEHICLE_MILE").setProcessTitle(context.getResources().getString(R.string.chery_report_process_set_vehicle_mile));
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("SET_VEHICLE_MILE").setRequestParams(result);
        // The body is the caller's JSON string unchanged. The "SET_VEHICLE_MILE" bean gets its
        // title first, so the helper records the response there.
        return (BaseResponse) postForResponse(checkUrl, result, BaseResponse.class, true, true, "SET_VEHICLE_MILE", true);
    }

    public String getTvvConfigCode(String vin) {
        String url =
                NetworkUtils.UrlBuilder.build((ServerConfig.isProductionEnv ?
                                ServerConfig.tvvConfigUrl : ServerConfig.tvvConfigTestUrl),
                        "", ErpUtils.getJsonString(vin, ""));

        // Unlike the mileage lookups, the bean is set up before the GET. Even so, the GET passes
        // an empty tag and not "GET_TVV_CONFIG_CODE".
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_TVV_CONFIG_CODE").setProcessTitle(context.getResources().getString(R.string.chery_report_process_get_tvv_config_code));
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_TVV_CONFIG_CODE").setRequestParams(vin);
        String result = getResponseString(url, true, true, "", true);
        if (!TextUtils.isEmpty(result)) {
            String code = ErpUtils.getJsonString(result, "code");
            // Code "1" returns the "tvvConfig" field. Every other outcome returns "" and writes
            // the failed label into the params slot.
            if ("1".equals(code)) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_TVV_CONFIG_CODE").setRequestParams(context.getResources().getString(R.string.chery_report_process_success));
                return ErpUtils.getJsonString(result, "tvvConfig");
            } else {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_TVV_CONFIG_CODE").setRequestParams(context.getResources().getString(R.string.chery_report_process_failed));
                return "";
            }
        }
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("GET_TVV_CONFIG_CODE").setRequestParams(context.getResources().getString(R.string.chery_report_process_failed));
        return "";
    }

    public String getSignatureVccBdm(String params) {
        String vin = ErpUtils.getJsonString(params, "");
        // Prefixing "" turns the value into a String, so a missing requestType becomes the text
        // "null".
        String requestType = "" + ErpUtils.getJsonValue(params, "requestType");
        String tvvConfig = ErpUtils.getJsonString(params, "");


        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        // The defaults are RSA4096 with SHA256. keyTypeCdm goes into the request body, and
        // sigantureCdm goes only into the signed text.
        String sigantureCdm = "RSA4096_SHA256";
        String keyTypeCdm = "RSA4096";

        if ("".equalsIgnoreCase(tvvConfig)) {
            keyTypeCdm = "RSA4096";
            sigantureCdm = "RSA4096_SHA256";
        } else if ("".equalsIgnoreCase(tvvConfig)) {
            keyTypeCdm = "RSA3072";
            sigantureCdm = "RSA3072_SHA256";
        }

        String signCertString = "";
        Certificate signatureCertificate = null;
        try {
            // The certificate is read from CyberSDK under the fixed id "SignatureApkRsa3072". A
            // null certificate returns "", and an exception leaves signCertString empty, which the
            // next check turns into "".
            signatureCertificate = CyberSDK.getInstance().exportCertificate("SignatureApkRsa3072");
            if (signatureCertificate == null) {
                Logger.getInstance(context).log(TAG, "getSignatureVccBdm 导出证书失败", false);
                return "";
            }
            //证书的Base64编码
            signCertString = new String(Base64.encode(signatureCertificate.getEncoded()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(signCertString)) {
            Logger.getInstance(context).log(TAG, "getSignatureVccBdm 证书内容为空", false);
            return "";
        }
        // The signed text joins vin, serialNo, requestType, tvvConfig, the algorithm name and the
        // Base64 certificate with no separators, so the server must rebuild the same text in the
        // same order.
        String signatureString = vin + serialNo
                + requestType + tvvConfig
                + sigantureCdm + signCertString;
        //签名hex编码后再Base64编码
        String signatureDataCdms = Base64.toBase64String(Hex.toHexString(CyberSDK.getInstance().signById("SignatureApkRsa3072", "clientPass", HashAlgorithm.SC_SHA256_RSA_PSS,
                signatureString.getBytes())).getBytes());

        // The JSON body is built by string concatenation. Values are not escaped, so a quote
        // inside any field would break the body.
        String postParam = "" + vin + "\",\"applyType\":\""
                + requestType + "" + tvvConfig + "" + serialNo
                + "" + keyTypeCdm + "\",\"sha\":\"SHA256\",\"cert\":\"" + signCertString
                + "\",\"sign\":\"" + signatureDataCdms + "\"}";

        String url = ServerConfig.isProductionEnv ?
                ServerConfig.signatureUrl :
                ServerConfig.signatureTestUrl;
        // postForBody returns the raw body for 2xx replies and "" otherwise, and the "code" and
        // "data" fields are read from it.
        String result = postForBody(url, postParam, true, true, "", true);
        if (!TextUtils.isEmpty(result)) {
            String code = ErpUtils.getJsonString(result, "code");
            if ("1".equals(code)) {
                String randomNumber = ErpUtils.getJsonString(result, "data");
                if (!TextUtils.isEmpty(randomNumber)) {
                    // Success returns a new JSON object holding only the data value. Any failure
                    // returns "".
                    return "{\"data\":" + "\"" + randomNumber + "\"}";
                }
            }
        }
        return "";
    }

    /**
     * This matches postForResponse, including the header combinations and bean routing, but
     * returns the raw body. The result is "" for non-2xx replies and failures, never null.
     */
    public final String postForBody(String requestUrl, String params, boolean needCookie, boolean needToken, String processTag, boolean encryptFile) {
        String cookie = PreferenceStore.getInstance(context).getString("CHERY_TEST_COKIE");
        String token = PreferenceStore.getInstance(context).getString("CHERY_TEST_TOKEN");
        okhttp3.OkHttpClient httpClient = encryptFile ? HttpClientFactory.getInstance().getSslClient() : HttpClientFactory.getInstance().getClient();
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        Logger.getInstance(context).log(TAG, "getPostResponse..params=" + params + "---url=" + requestUrl, false);
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(mediaType, params);

        okhttp3.Request request;
        if (!needCookie && !needToken) {
            request = new okhttp3.Request.Builder()
                    .url(requestUrl)
                    .post(requestBody)
                    .build();
        } else if (needCookie && !needToken) {
            request = new okhttp3.Request.Builder()
                    .header("Cookie", cookie)
                    .url(requestUrl)
                    .post(requestBody)
                    .build();
        } else {
            request = new okhttp3.Request.Builder()
                    .header("SecurityToken", token)
                    .header("Cookie", cookie)
                    .url(requestUrl)
                    .post(requestBody)
                    .build();
        }
        String result = "";
        try {
            okhttp3.Response response = httpClient.newCall(request).execute();
            String body = response.body().string();
            // 记录responseBody
            if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).setResponseBody(body);
            } else if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).setResponseBody(body);
            }
            Logger.getInstance(context).log(TAG, "getPostResponse..response.." + response.isSuccessful() + "--body=" + body + "---code=" + response.code(), false);
            if (response.isSuccessful()) {
                //处理响应数据
                result = body;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).setRequestResult("" + e.getMessage());
            } else if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).setRequestResult("" + e.getMessage());
            }
            Logger.getInstance(context).log(TAG, e.getMessage(), false);
            ServerConfig.certificateInvalid = !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("internal_error(80)");
        }
        return result;
    }

    /**
     * GET请求并解析为对象
     */
    public final Object getResponseObject(String requestUrl, Class cls, boolean needCookie, boolean needToken, String processTag, boolean useSsl) {
        // This is the GET version of postForResponse, with the same header combinations. useSsl
        // only chooses the client. The result is the parsed object, or null.
        String cookie = PreferenceStore.getInstance(context).getString("CHERY_TEST_COKIE");
        String token = PreferenceStore.getInstance(context).getString("CHERY_TEST_TOKEN");
        okhttp3.OkHttpClient httpClient = useSsl ? HttpClientFactory.getInstance().getSslClient() : HttpClientFactory.getInstance().getClient();
        okhttp3.Request request;
        if (!needCookie && !needToken) {
            request = new okhttp3.Request.Builder()
                    .url(requestUrl)
                    .get()
                    .build();
        } else if (needCookie && !needToken) {
            request = new okhttp3.Request.Builder()
                    .header("Cookie", cookie)
                    .url(requestUrl)
                    .get()
                    .build();
        } else {
            request = new okhttp3.Request.Builder()
                    .header("Cookie", cookie)
                    .header("SecurityToken", token)
                    .url(requestUrl)
                    .get()
                    .build();
        }
        Logger.getInstance(context).log(TAG, "getGetResponse..url=" + requestUrl, false);
        Object object = null;
        try {
            okhttp3.Response response = httpClient.newCall(request).execute();
            String body = response.body().string();
            // 记录responseBody
            if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).setResponseBody(body);
            } else if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).setResponseBody(body);
            }
            // pin码的响应不写入日志
            if (!"GET_PIN_CODE".equals(processTag)) {
                Logger.getInstance(context).log(TAG, "getGetResponse..response.." + response.isSuccessful() + "---" + body, false);
            }
            if (response.isSuccessful()) {
                //处理响应数据
                object = fromJson(body, cls);
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).setRequestResult("" + e.getMessage());
            } else if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).setRequestResult("" + e.getMessage());
            }
            Logger.getInstance(context).log(TAG, e.getMessage(), false);
            ServerConfig.certificateInvalid = !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("internal_error(80)");
            e.printStackTrace();
        }
        return object;
    }

    /**
     * GET请求并返回响应内容
     */
    public final String getResponseString(String requestUrl, boolean needCookie, boolean needToken, String processTag, boolean useSsl) {
        // The return value is the body for 2xx replies and null for non-2xx replies. When the call
        // fails before the body is read, it stays null. Every body is logged here, the PIN
        // included.
        String cookie = PreferenceStore.getInstance(context).getString("CHERY_TEST_COKIE");
        String token = PreferenceStore.getInstance(context).getString("CHERY_TEST_TOKEN");
        okhttp3.OkHttpClient httpClient = useSsl ? HttpClientFactory.getInstance().getSslClient() : HttpClientFactory.getInstance().getClient();
        okhttp3.Request request;
        if (!needCookie && !needToken) {
            request = new okhttp3.Request.Builder()
                    .url(requestUrl)
                    .get()
                    .build();
        } else if (needCookie && !needToken) {
            request = new okhttp3.Request.Builder()
                    .header("Cookie", cookie)
                    .url(requestUrl)
                    .get()
                    .build();
        } else {
            request = new okhttp3.Request.Builder()
                    .header("Cookie", cookie)
                    .header("SecurityToken", token)
                    .url(requestUrl)
                    .get()
                    .build();
        }
        Logger.getInstance(context).log(TAG, "getGetResponse..url=" + requestUrl, false);
        String body = null;
        try {
            okhttp3.Response response = httpClient.newCall(request).execute();
            body = response.body().string();
            Logger.getInstance(context).log(TAG, "getGetResponse..response.." + response.isSuccessful() + "---" + body, false);
            // 记录responseBody
            if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).setResponseBody(body);
            } else if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).setResponseBody(body);
            }
            // Non-2xx replies return null even though their body was read and recorded, so callers
            // treat null and "" alike as failure.
            if (!response.isSuccessful()) {
                return null;
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean(processTag).setRequestResult("" + e.getMessage());
            } else if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).getProcessTitle())) {
                ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean(processTag).setRequestResult("" + e.getMessage());
            }
            Logger.getInstance(context).log(TAG, e.getMessage(), false);
            ServerConfig.certificateInvalid = !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("internal_error(80)");
            e.printStackTrace();
        }
        return body;
    }

    public BaseResponse uploadEcuInfo(String result) {
        String uploadEcuInfoUrl = ServerConfig.isProductionEnv ? ServerConfig.ecuInfoUrl : ServerConfig.ecuInfoTestUrl;
        Logger.getInstance(context).log(TAG, "" + result, false);
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setProcessTitle(context.getResources().getString(R.string.chery_report_process_upload_ecu_info));
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setRequestParams(result);
        try {
            // The "Detail" array is copied into EcuInfo objects only for the process view. The
            // upload below always sends the original result string.
            JSONArray detailArray = ErpUtils.getJsonArray(result, "Detail");
            EcuInfoList ecuInfoList = new EcuInfoList();
            List<EcuInfo> ecuInfos = new ArrayList<>();
            if (detailArray != null) {
                for (int j = 0; j < detailArray.length(); j++) {
                    EcuInfo ecuInfo = new EcuInfo();
                    // A missing key in any entry makes getString throw. The exception is caught,
                    // no list is attached to the bean, and the upload still runs.
                    ecuInfo.setEcu(detailArray.getJSONObject(j).getString(""));
                    ecuInfo.setAsm(detailArray.getJSONObject(j).getString(""));
                    ecuInfo.setCalPn(detailArray.getJSONObject(j).getString(""));
                    ecuInfo.setCalVer(detailArray.getJSONObject(j).getString(""));
                    ecuInfo.setHardWare1(detailArray.getJSONObject(j).getString("HardWare1"));
                    ecuInfo.setPartNumber(detailArray.getJSONObject(j).getString("PartNumber"));
                    ecuInfo.setSoftWare1(detailArray.getJSONObject(j).getString("SoftWare1"));
                    ecuInfo.setSupplierCode(detailArray.getJSONObject(j).getString("SupplierCode"));
                    ecuInfo.setSwPn(detailArray.getJSONObject(j).getString(""));
                    ecuInfos.add(ecuInfo);
                }
                ecuInfoList.setDetail(ecuInfos);
                // The parsed list is attached only when "Detail" exists and every entry parsed.
                ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPLOAD_ECU_INFO").setOntherInfo(ecuInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (BaseResponse) postForResponse(uploadEcuInfoUrl, result, BaseResponse.class, true, true, "UPLOAD_ECU_INFO", ErpUtils.isOverseaTestSite(context));
    }

    /**
     * 刷写后ECU信息上传
     */
    public BaseResponse uploadEcuInfoAfterFlash(String result) {
        // This parses like uploadEcuInfo but does not attach the list or set up a bean for its
        // tag, so the response is recorded only if a title for "UPLOAD_ECU_INFO_AFTER_FLASH" was
        // set before the call.
        String uploadEcuInfoUrl = ServerConfig.isProductionEnv ? ServerConfig.ecuInfoUrl : ServerConfig.ecuInfoTestUrl;
        Logger.getInstance(context).log(TAG, "" + result, false);
        try {
            JSONArray detailArray = ErpUtils.getJsonArray(result, "Detail");
            EcuInfoList ecuInfoList = new EcuInfoList();
            List<EcuInfo> ecuInfos = new ArrayList<>();
            if (detailArray != null) {
                for (int j = 0; j < detailArray.length(); j++) {
                    EcuInfo ecuInfo = new EcuInfo();
                    ecuInfo.setEcu(detailArray.getJSONObject(j).getString(""));
                    ecuInfo.setAsm(detailArray.getJSONObject(j).getString(""));
                    ecuInfo.setCalPn(detailArray.getJSONObject(j).getString(""));
                    ecuInfo.setCalVer(detailArray.getJSONObject(j).getString(""));
                    ecuInfo.setHardWare1(detailArray.getJSONObject(j).getString("HardWare1"));
                    ecuInfo.setPartNumber(detailArray.getJSONObject(j).getString("PartNumber"));
                    ecuInfo.setSoftWare1(detailArray.getJSONObject(j).getString("SoftWare1"));
                    ecuInfo.setSupplierCode(detailArray.getJSONObject(j).getString("SupplierCode"));
                    ecuInfo.setSwPn(detailArray.getJSONObject(j).getString(""));
                    ecuInfos.add(ecuInfo);
                }
                ecuInfoList.setDetail(ecuInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (BaseResponse) postForResponse(uploadEcuInfoUrl, result, BaseResponse.class, true, true, "UPLOAD_ECU_INFO_AFTER_FLASH", ErpUtils.isOverseaTestSite(context));
    }

    /**
     * 获取历史版本数据接口
     */
    public String getHistorySoftVersion(String result) {
        String url = ServerConfig.isProductionEnv ?
                ServerConfig.historyUrl : ServerConfig.historyPath;

        // The query string is built by hand: one field from result, then one field from each
        // "Detail" entry, with no URL encoding.
        String params = "" + ErpUtils.getJsonString(result, "");
        // result must contain a "Detail" array. The loop runs outside any try, so a null array
        // throws to the caller, while a bad entry is only skipped.
        JSONArray subAttrs = ErpUtils.getJsonArray(result,
                "Detail");
        for (int i = 0; i < subAttrs.length(); i++) {
            try {
                params += ("" + subAttrs.getJSONObject(i).getString(""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        url += "?" + params;
        Logger.getInstance(context).log(TAG, "getHistorySoftVersion..result=" + result, false);
        String postResultString = getResponseString(url, true, true, "GET_HISTORY_SOFT_VERSION", ErpUtils.isOverseaTestSite(context));
        // The raw body is returned only when it parses as a non-empty JSON array. An empty array,
        // a non-array body or a failed call all return "".
        if (!TextUtils.isEmpty(postResultString)) {
            JSONArray historyArray = ErpUtils.parseJsonArray(postResultString);
            if (historyArray != null && historyArray.length() > 0) {
                return postResultString;
            }
        }
        return "";
    }

    //获取刷写车辆ECU配置文件
    public XmlAddressResponse getXmlAppliesAddress(String info) {
        String url = ServerConfig.isProductionEnv ?
                NetworkUtils.UrlBuilder.build(ServerConfig.xmlAddressUrl, "", info) :
                NetworkUtils.UrlBuilder.build(ServerConfig.xmlAddressTestUrl, "", info);
        Logger.getInstance(context).log(TAG, "getXmlAppliesAddress..url=" + url, false);
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_XML_ADDRESS").setProcessTitle(context.getResources().getString(R.string.chery_report_process_request_xml_address));
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_XML_ADDRESS").setRequestParams(info);
        XmlAddressResponse xmlAddressResponse = (XmlAddressResponse) getResponseObject(url, XmlAddressResponse.class, true, true, "REQUEST_XML_ADDRESS", ErpUtils.isOverseaTestSite(context));
        // Both failure branches only log. A null or non-"1" response is still returned, so callers
        // must check it themselves.
        if (xmlAddressResponse == null) {
            Logger.getInstance(context).log(TAG, "服务器异常，获取出厂配置文件失败", false);
        } else if (!"1".equals(xmlAddressResponse.getCode())) {
            Logger.getInstance(context).log(TAG, "未获得出厂配置文件", false);
        } else {
            return xmlAddressResponse;
        }
        return xmlAddressResponse;
    }

    /**
     * 获取初始软件下载地址
     */
    public InitialSoftDownloadResponse getInitialSoftDownloadAddress(String result, String vin) {
        Logger.getInstance(context).log(TAG, "getInitialSoftDownloadAddress..vin.." + result + "" + vin, false);
        // The query carries one value taken from result and the vin under "QueryDetail".
        String url = ServerConfig.isProductionEnv ?
                NetworkUtils.UrlBuilder.build(ServerConfig.initialSoftDownloadUrl, "", result, "QueryDetail", vin) :
                NetworkUtils.UrlBuilder.build(ServerConfig.initialSoftDownloadTestUrl, "", result, "QueryDetail", vin);
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS").setProcessTitle(context.getResources().getString(R.string.chery_report_process_request_initial_soft_download_address));
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS").setRequestParams("" + result + "" + vin);
        return (InitialSoftDownloadResponse) getResponseObject(url, InitialSoftDownloadResponse.class, true, true, "REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS", ErpUtils.isOverseaTestSite(context));
    }

    /**
     * 获取软件升级任务
     */
    public SoftUpdateTaskResponse getSoftUpdateTask(String vin, String result) {

        // The body combines the VIN, the serial number stored in preferences, and result parsed as
        // a JSON array under "QueryDetail".
        String params = ErpUtils.buildJson("", vin,
                "SerialCode", PreferenceStore.getInstance(context).getString("serialNo"),
                "QueryDetail", ErpUtils.parseJsonArray(result));
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setProcessTitle(context.getResources().getString(R.string.chery_report_process_request_upgrade_task));
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setRequestParams(params);
        String falsePrevetntsUrl = ServerConfig.isProductionEnv ? ServerConfig.softUpdateTaskUrl : ServerConfig.softUpdateTaskTestUrl;
        Logger.getInstance(context).log(TAG, "getSoftUpdateTask..url.." + falsePrevetntsUrl + "---params=" + params, false);
        return (SoftUpdateTaskResponse) postForResponse(falsePrevetntsUrl, params, SoftUpdateTaskResponse.class, true, true, "REQUEST_UPGRADE_TASK", ErpUtils.isOverseaTestSite(context));
    }

    /**
     * 获取软件下载地址
     */
    public DownloadAddressResponse getSoftDownloadAddress(String result) {
        Logger.getInstance(context).log(TAG, "getSoftDownloadAddress..code.." + result, false);
        DownloadAddressResponse response = null;
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_SOFT_DOWNLOAD_ADDRESS").setProcessTitle(context.getResources().getString(R.string.chery_report_process_request_soft_download_address));
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_SOFT_DOWNLOAD_ADDRESS").setRequestParams(result);
        // On this site result may hold several codes joined by '|'. Each code gets its own GET,
        // and the "Detail" entries of every code-"1" reply are merged. "A|B" makes two requests
        // and merges what succeeded.
        if (ErpUtils.isOverseaTestSite(context)) {
            String[] codes = result.split("\\|");
            response = new DownloadAddressResponse();
            response.setSupportRsa156(true);
            List<DetailEntry> detailEntries = new ArrayList<>();
            for (int count = 0; count < codes.length; count++) {
                String url = ServerConfig.isProductionEnv ?
                        NetworkUtils.UrlBuilder.build(ServerConfig.softDownloadUrl, "Code", codes[count]) :
                        NetworkUtils.UrlBuilder.build(ServerConfig.softDownloadTestUrl, "Code", codes[count]);
                DownloadAddressResponse downloadAddressResponse = (DownloadAddressResponse) getResponseObject(url, DownloadAddressResponse.class, true, true, "REQUEST_SOFT_DOWNLOAD_ADDRESS", ErpUtils.isOverseaTestSite(context));
                if (downloadAddressResponse != null && "1".equals(downloadAddressResponse.getCode())) {
                    if (downloadAddressResponse.getDetail() != null && downloadAddressResponse.getDetail().size() > 0) {
                        detailEntries.addAll(downloadAddressResponse.getDetail());
                    }
                }
            }
            // The merged response is always marked code "1" with supportRsa156 set, even when
            // every request failed. In that case the detail list is empty.
            response.setDetail(detailEntries);
            response.setCode("1");
        } else {
            // Other sites send the whole result string as one "Code" value and return the server's
            // response as it is, or null.
            String url = ServerConfig.isProductionEnv ?
                    NetworkUtils.UrlBuilder.build(ServerConfig.softDownloadUrl, "Code", result) :
                    NetworkUtils.UrlBuilder.build(ServerConfig.softDownloadTestUrl, "Code", result);
            response = (DownloadAddressResponse) getResponseObject(url, DownloadAddressResponse.class, true, true, "REQUEST_SOFT_DOWNLOAD_ADDRESS", ErpUtils.isOverseaTestSite(context));
        }
        return response;
    }

    public SoftInfo getSoftInfo(String result) {

        String url = ServerConfig.isProductionEnv ? ServerConfig.diagInfoUrl :
                "https://diag.portal.example/rest/syscode/getDiagInfo.json";

        String uid = PreferenceStore.getInstance(context).getString("user_id");
        String token = PreferenceStore.getInstance(context).getString("token");
        String lang = String.valueOf(AndroidToLan.getLanId(LocaleUtils.getLanguage()));
        String otherLang = String.valueOf(AndroidToLan.getLanId(""));
        // The sign value is SignUtil.sign over the serial number joined with the stored login
        // token, with no separator. The query sends user id, serial number, language ids and that
        // sign.
        String sign = SignUtil.sign(result + token);
        url = NetworkUtils.UrlBuilder.build(url,
                "cc", uid,
                "serialNo", result,
                "", lang,
                "defaultLan", otherLang,
                "sign", sign);
        Logger.getInstance(context).log(TAG, "getSoftInfo..url=" + url, false);
        // No cookie or token headers, the plain client and an empty tag are used, so this call
        // does not depend on the back-end login.
        return (SoftInfo) getResponseObject(url, SoftInfo.class, false, false, "", false);
    }

    /**
     * VSOC日志上传
     */
    public boolean uploadVsocLog(String params) {
        String url = ServerConfig.isProductionEnv ? ServerConfig.uploadVsocLogUrl : ServerConfig.uploadVsocLogTestUrl;
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("UPLOAD_VSOC_LOG").setProcessTitle(context.getResources().getString(R.string.chery_report_process_upload_vsoc_log));
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("UPLOAD_VSOC_LOG").setRequestParams(params);
        BaseResponse baseResponse = (BaseResponse) postForResponse(url, params, BaseResponse.class, true, true, "UPLOAD_VSOC_LOG", true);
        // Success means a parsed reply with code "1". A failed call, a non-2xx reply or any other
        // code is false.
        boolean success = baseResponse != null && "1".equals(baseResponse.getCode());
        ProcessRegistry.currentSerialNo.getCheryCdmsProcessBean("UPLOAD_VSOC_LOG").setRequestResult(context.getResources()
                .getString(success ? R.string.chery_report_process_success : R.string.chery_report_process_failed));
        return success;
    }

    /**
     * 身份认证
     */
    public AuthenticationResponse authenticate(AuthenticationRequest authenticationRequest) {
        String params = ErpUtils.toJson(authenticationRequest);
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("AUTHENTICATION").setProcessTitle(context.getResources().getString(R.string.chery_report_process_authentication));
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("AUTHENTICATION").setRequestParams(params);
        //返回报文不展示
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("AUTHENTICATION").setNotNeedShowResponseBody(true);
        // This sends only the Cookie header over the plain client. Its response body is recorded
        // but hidden, because of the flag set above.
        return (AuthenticationResponse) postForResponse(ServerConfig.isProductionEnv ? ServerConfig.authenticationUrl : ServerConfig.authenticationTestUrl,
                params, AuthenticationResponse.class, true, false, "AUTHENTICATION", false);
    }

    /**
     * 获取TIS token
     */
    public TokenResponse getTisToken() {
        okhttp3.OkHttpClient httpClient = HttpClientFactory.getInstance().getClient();
        String url = ServerConfig.isProductionEnv ? "https://tis.vendor.example:5443/api/open/api/getToken"
                : "https://tistest.vendor.example:5443/api/open/api/getToken";
        // The TIS token request sends only an "appKey" header. It uses neither the stored cookie
        // nor the token, and it does not record a process bean.
        okhttp3.Call call = httpClient.newCall(new okhttp3.Request.Builder().header("appKey", "").url(url).get().build());
        TokenResponse tokenResponse = null;
        try {
            okhttp3.Response response = call.execute();
            String body = response.body().string();
            Logger.getInstance(context).log(TAG, "getTisToken..response.." + response.isSuccessful() + "---" + body, false);
            if (response.isSuccessful()) {
                tokenResponse = fromJson(body, TokenResponse.class);
            }
        } catch (Exception e) {
            Logger.getInstance(context).log(TAG, e.getMessage(), false);
            e.printStackTrace();
        }
        return tokenResponse;
    }

    /**
     * 申请证书
     */
    public boolean applyCertificate(KeyAlgorithm algorithm, String userId, String pin, String serialNumber, String commonName,
            int certChainFlags, String domainComponent, String authId, String authToken) {
        String certificateUrl;
        if (ServerConfig.isProductionEnv) {
            certificateUrl = ServerConfig.certificateUrl;
        } else {
            certificateUrl = ServerConfig.certificateTestUrl;
        }
        // The certificate subject carries the SHA-256 hex of the serial number, not the serial
        // number itself. The hex is 64 lowercase characters.
        String serialNumberHash = sha256Hex(serialNumber.getBytes());
        Logger.getInstance(context).log(TAG, "url=" + certificateUrl + "" + serialNumberHash + ",userId=" + userId + ",certChainFlags=" + certChainFlags, false);
        try {
            // The service must initialise with the given auth id and token first. Any non-zero
            // code stops enrolment and returns false.
            int initCode = CyberSDK.getInstance()
                    .initServiceWithAuth(context, certificateUrl, ClientType.SC_Client_Diagnostic, "diagnosis", certChainFlags, authId, authToken);
            if (initCode != 0) {
                Logger.getInstance(context).log(TAG, "applyCertificate initCode=" + initCode, false);
                return false;
            }
            // 证书失效时删除旧证书并重置SSL客户端
            if (ServerConfig.certificateInvalid && userId.equalsIgnoreCase("CdmsApkRsa3072")) {
                CyberSDK.getInstance().deleteCertificate("CdmsApkRsa3072");
                Logger.getInstance(context).log(TAG, "applyCertificate deleteCertificate=SUCCESS", false);
                HttpClientFactory.getInstance().setSslClient(null);
                ServerConfig.certificateInvalid = false;
            }
            boolean certificateExist = CyberSDK.getInstance().checkCertificateExist(userId);
            // 服务地址变化时删除旧证书
            if (!certificateExist && !certificateUrl.equalsIgnoreCase(PreferenceStore.getInstance(context).getString(userId + "url", ""))) {
                CyberSDK.getInstance().deleteCertificate(userId);
                Logger.getInstance(context).log(TAG, "url is not same, deleteCertificate=SUCCESS", false);
                certificateExist = true;
            }
            if (certificateExist) {
                CSRInfo csrInfo = new CSRInfo();
                csrInfo.setSubjectInfo(new SubjectInfo().newBuilder().setCountry("").setOrganization("Example CA")
                        .setDomainComponent1(domainComponent).setDomainComponent2("diagnosis").setDomainComponent3("diagnosis")
                        .setSerialNumber(serialNumberHash).setCommonName(commonName).build());
                int applyCode = CyberSDK.getInstance().applyCertificate(userId, pin, algorithm, csrInfo);
                String.format("", applyCode);
                Logger.getInstance(context).log(TAG, "applyCertificate=" + applyCode, false);
                // Recording the URL under userId + "url" is what the check above compares against
                // on the next call.
                PreferenceStore.getInstance(context).putString(userId + "url", certificateUrl);
                // Only a zero code from CyberSDK.applyCertificate counts as success. Exceptions
                // anywhere in enrolment return false.
                return applyCode == 0;
            }
            Logger.getInstance(context).log(TAG, "", false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the lowercase hex SHA-256 digest. If the digest algorithm is not available, the
     * checked exception is rethrown unchecked.
     */
    public final String sha256Hex(byte[] data) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("SHA256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * SSL连接测试
     */
    public void testSsl() {
        // This probe uses the SSL client with empty Cookie and SecurityToken headers. It only logs
        // the outcome and returns nothing, so callers learn the result only from the log.
        okhttp3.Call call = HttpClientFactory.getInstance().getSslClient()
                .newCall(new okhttp3.Request.Builder()
                        .header("Cookie", "")
                        .header("SecurityToken", "")
                        .url("https://cdmsapi.vendor.example/vds/vds/ssl/api/v1/externals/sslTest").get().build());
        try {
            okhttp3.Response response = call.execute();
            String body = response.body().string();
            Logger.getInstance(context).log(TAG, "testSSL..response.." + response.isSuccessful() + "---" + body, false);
        } catch (Exception e) {
            Logger.getInstance(context).log(TAG, e.getMessage(), false);
            e.printStackTrace();
        }
    }
}

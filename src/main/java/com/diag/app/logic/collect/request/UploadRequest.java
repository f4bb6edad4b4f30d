package com.diag.app.logic.collect.request;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.main.feature.net.response.UploadResponse;
import app.diagnose.session.CollectFileUtil.CollectFileInfo;

/**
 * Uploads a data-collection log (the zip of a collected diagnosis) to the vendor cloud (setting
 * "data_collect_upload_action"), with the device, the vehicle and what the user entered. The
 * cloud answers code 10000 when it took the file.
 */
public class UploadRequest extends BaseService {
    public static final String URL_KEY_DATA_COLLECT_UPLOAD = "data_collect_upload_action";

    public UploadRequest(Context context) {
        super(context);
    }

    /**
     * Uploads the log's zip (its zipFilePath) with its device serial, software, model, year and
     * VIN, and the extras' userName, userMoblie, systemName, functionName and dataCollectSubType.
     */
    public UploadResponse uploadFile(CollectFileInfo fileInfo, Bundle extras) throws ServiceException {
        String url = getActionUrl(URL_KEY_DATA_COLLECT_UPLOAD);
        if (url == null || url.isEmpty()) {
            throw new ServiceException("no server set for " + URL_KEY_DATA_COLLECT_UPLOAD);
        }
        String path = fileInfo.getZipFilePath() != null ? fileInfo.getZipFilePath() : fileInfo.getFullFilePath();
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new ServiceException("no file to upload: " + path);
        }
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        params.put("serialNo", orEmpty(fileInfo.getDeviceSN()));
        params.put("softPackageId", orEmpty(fileInfo.getVehicleSoftname()));
        params.put("model", orEmpty(fileInfo.getModel()));
        params.put("year", orEmpty(fileInfo.getYear()));
        params.put("vin", orEmpty(fileInfo.getVIN()));
        if (extras != null) {
            params.put("userName", orEmpty(extras.getString("userName")));
            params.put("userMobile", orEmpty(extras.getString("userMoblie")));
            params.put("systemName", orEmpty(extras.getString("systemName")));
            params.put("functionName", orEmpty(extras.getString("functionName")));
            params.put("dataCollectSubType", String.valueOf(extras.getInt("dataCollectSubType")));
        }
        params.putFile("file", file);
        UploadResponse response = fromJson(httpManager.post(url, params), UploadResponse.class);
        if (response == null) {
            throw new ServiceException("no answer from " + URL_KEY_DATA_COLLECT_UPLOAD);
        }
        return response;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static final String URL_KEY_DATA_COLLECT_HISTORY = "data_collect_history_action";

    /** One data-collection log the cloud took from the device. */
    public static class HistoryItem {
        public String vin;
        public String softPackageId;
        public String model;
        public String year;
        public String systemName;
        public String functionName;
        /** When the cloud took it (seconds). */
        public String time;
    }

    public static class HistoryResponse {
        public int code = -1;
        public java.util.List<HistoryItem> data;
    }

    /** The data-collection logs the device of the serial number uploaded, newest first. */
    public java.util.List<HistoryItem> queryHistory(String serialNo) throws ServiceException {
        String url = getActionUrl(URL_KEY_DATA_COLLECT_HISTORY);
        if (url == null || url.isEmpty()) {
            throw new ServiceException("no server set for " + URL_KEY_DATA_COLLECT_HISTORY);
        }
        RequestParams params = new RequestParams();
        params.put("serialNo", orEmpty(serialNo));
        HistoryResponse response = fromJson(httpManager.post(url, params), HistoryResponse.class);
        if (response == null || response.code != 0 || response.data == null) {
            throw new ServiceException("no data-collection history for " + serialNo);
        }
        return response.data;
    }

    public static final String URL_KEY_FEEDBACK_UPLOAD = "upload_feedback_action";

    /**
     * The one-key feedback: uploads a diagnosis log's zip (its zipFilePath) with what the user wrote
     * (content), the feedback type, the language (locale) and the software type, for the log's
     * device, software and vehicle. The cloud answers 0 when it took it.
     */
    public UploadResponse uploadLog(CollectFileInfo fileInfo, String content, String feedbackType, String locale,
                                    String softType) throws ServiceException {
        String url = getActionUrl(URL_KEY_FEEDBACK_UPLOAD);
        if (url == null || url.isEmpty()) {
            throw new ServiceException("no server set for " + URL_KEY_FEEDBACK_UPLOAD);
        }
        String path = fileInfo.getZipFilePath() != null ? fileInfo.getZipFilePath() : fileInfo.getFullFilePath();
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new ServiceException("no file to upload: " + path);
        }
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        params.put("serialNo", orEmpty(fileInfo.getDeviceSN()));
        params.put("softPackageId", orEmpty(fileInfo.getVehicleSoftname()));
        params.put("vin", orEmpty(fileInfo.getVIN()));
        params.put("content", orEmpty(content));
        params.put("type", orEmpty(feedbackType));
        params.put("lang", orEmpty(locale));
        params.put("softType", orEmpty(softType));
        params.putFile("file", file);
        UploadResponse response = fromJson(httpManager.post(url, params), UploadResponse.class);
        if (response == null) {
            throw new ServiceException("no answer from " + URL_KEY_FEEDBACK_UPLOAD);
        }
        return response;
    }
}

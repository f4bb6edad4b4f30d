/*
 * Builds the parts payloads for two server endpoints and sends them. uploadParts posts the item
 * list as a form field; releaseParts posts it as a JSON body together with contact details and a
 * validity period. Both call buildRequestJson first, which turns a list of PartsGroup.PartItem
 * entries, the vehicle fields and the device location into one JSON string. Requests go out
 * asynchronously through OkHttp, and network outcomes reach the caller's Callback on the
 * Activity's UI thread through runOnUiThread.
 */
package fittings.release;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.utils.DiagnoseInfo;

import app.config.AppConfig;
import app.core.client.feature.location.gps.GpsLocator;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FittingsApi {

    /**
     * Result listener for uploadParts and releaseParts. Network outcomes arrive on the UI thread,
     * but a JSONException while building the payload reaches onFailure directly on the calling
     * thread. The error text is an exception message, an HTTP status code as text, or the raw
     * response body.
     */
    public interface Callback {
        void onSuccess();
        void onFailure(String error);
    }

    /**
     * The body is empty, so every log call here and in the dialog builds its message string and
     * then discards it.
     */
    public static void log(String msg) {
        // Debug logging is switched off.
    }

    /**
     * Forwards to ReleaseFittingsDialog.showReleaseDialog, which shows nothing when context or
     * list is null; sysName becomes the dialog's module value.
     */
    public static void openReleaseDialog(final Activity context, final String brand, final String model, final String year, final String fault_code, final String sysName, final List<PartsGroup.PartItem> list) {
        ReleaseFittingsDialog.showReleaseDialog(context, brand, model, year, fault_code, sysName, list);
    }

    /**
     * Returns null when context or list is null or the list is empty, and both callers then return
     * before any request. Optional text fields are added only when non-empty, but module and
     * contact_phone are always present, with "" standing in for null. Each item yields one
     * accessory_list entry holding exactly one pic_list element and one price_list element. A
     * JSONException propagates to the caller.
     */
    public static String buildRequestJson(final Context context, final String vin, final String brand, final String style, final String style_year, final String fault_code, final String module, final String contact_name, final String contact_mobile, final String valid_date, final List<PartsGroup.PartItem> list) throws JSONException {
        if (context == null || list == null || list.size() == 0)
            return null;

        JSONObject jsonRequest = new JSONObject();
        if (!TextUtils.isEmpty(vin)) {
            jsonRequest.put("vin", vin);
        }
        if (!TextUtils.isEmpty(brand)) {
            jsonRequest.put("brand", brand);
        }
        if (!TextUtils.isEmpty(style)) {
            jsonRequest.put("style", style);
        }
        if (!TextUtils.isEmpty(style_year)) {
            jsonRequest.put("style_year", style_year);
        }
        if (!TextUtils.isEmpty(fault_code)) {
            jsonRequest.put("fault_code", fault_code);
        }
        if (!TextUtils.isEmpty(contact_name)) {
            jsonRequest.put("contact_name", contact_name);
        }
        if (!TextUtils.isEmpty(valid_date)) {
            jsonRequest.put("valid_date", valid_date);
        }
        jsonRequest.put("module", module == null ? "" : module);
        jsonRequest.put("contact_phone", contact_mobile == null ? "" : contact_mobile);

        // 定位
        String[] geoLoc = GpsLocator.getInstance(context).getLocation();
        // getLocation is read as a two-element array with latitude at index 0 and longitude at
        // index 1; an empty component is sent as "0".
        jsonRequest.put("longitude", TextUtils.isEmpty(geoLoc[1]) ? "0" : geoLoc[1]);
        jsonRequest.put("latitude", TextUtils.isEmpty(geoLoc[0]) ? "0" : geoLoc[0]);

        JSONArray listAction = new JSONArray();
        // The array is attached before it is filled; org.json keeps the reference, so items added
        // in the loop still appear in the output.
        jsonRequest.put("accessory_list", listAction);
        for (PartsGroup.PartItem item : list) {
            JSONObject jsonItem = new JSONObject();
            listAction.put(jsonItem);
            jsonItem.put("acc_code", item.getOe());
            jsonItem.put("acc_name", item.getSname());
            jsonItem.put("acc_count", item.getCount());

            JSONArray picAction = new JSONArray();
            jsonItem.put("pic_list", picAction);

            JSONObject picItem = new JSONObject();
            picAction.put(picItem);

            // The same icon string fills both pic_name and pic_url.
            picItem.put("pic_name", item.getIcon());
            picItem.put("pic_url", item.getIcon());

            JSONArray listPrice = new JSONArray();
            jsonItem.put("price_list", listPrice);

            JSONObject priceItem = new JSONObject();
            listPrice.put(priceItem);

            // price_name is always empty, and price_value carries the price string unconverted, so
            // "120" is sent as the string "120".
            priceItem.put("price_name", "");
            priceItem.put("price_value", item.getPrice());
        }
        return jsonRequest.toString();
    }

    /**
     * Returns "" when no ECU session is available; otherwise getOrCreateEcuSession is called a
     * second time to read the VIN.
     */
    public static String getVin() {
        return DiagnoseController.getInstance().getOrCreateEcuSession() == null ? "" : DiagnoseController.getInstance().getOrCreateEcuSession().getVin();
    }

    public static String getSysId() {
        return DiagnoseInfo.getInstance().getSysId();
    }

    /**
     * Nothing happens when activity or callback is null. Contact name, phone and validity are
     * passed as null, so the payload carries contact_phone as "" and omits the other two.
     */
    public static void uploadParts(final Activity activity, String vin, String brand, String style, String style_year, String fault_code, String module, List<PartsGroup.PartItem> list, final Callback callback) {
        log("uploadApi---vin=" + vin + ", brand=" + brand + ", style=" + style + ", style_year=" + style_year + ", fault_code=" + fault_code + ", module=" + module + ", list=" + list + ", callback=" + callback);
        if (activity == null || callback == null) {
            return;
        }
        String url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.UPLOAD_FITTINGS_URL);
        log("url=" + url);
        String json = null;
        // On JSONException the callback gets onFailure and json stays null, so the empty check
        // below ends the method without a second callback.
        try {
            json = buildRequestJson(activity, vin, brand, style, style_year, fault_code, module, null, null, null, list);
        } catch (JSONException e) {
            e.printStackTrace();
            log("onFailure---" + e.getMessage());
            callback.onFailure(e.getMessage());
        }
        log("json---" + json);
        // Also reached when buildRequestJson returned null for a null or empty list; on that path
        // the callback is not invoked.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The whole JSON document is sent as a single form-encoded field named accessory_info.
        FormBody body = new FormBody.Builder().add("accessory_info", json).build();
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call httpCall, final IOException e) {
                log("onFailure---" + e.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call httpCall, Response response2) throws IOException {
                // The body is read before the status check, so for a 2xx reply with a non-zero
                // code the failure text is this raw body.
                String responseStr = response2.body().string();
                log("onResponse---" + response2.code() + "---" + responseStr);
                try {
                    if (response2.isSuccessful()) {
                        JSONObject object = new JSONObject(responseStr);
                        // Success needs a 2xx status and a top-level integer code of 0. A missing
                        // or non-numeric code throws, and that exception message becomes the
                        // failure text.
                        if (object.getInt("code") == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                            return;
                        }
                    } else {
                        // For a non-2xx reply the failure text is only the status code; for
                        // example, a 404 response yields "404".
                        responseStr = "" + response2.code();
                    }
                } catch (Exception e) {
                    responseStr = e.getMessage();
                }
                final String errorStr = responseStr;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(errorStr);
                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as uploadParts, with three differences. Brand, style and year are null
     * and so are omitted, while the contact fields and valid_date come from the dialog. The
     * payload goes as a JSON body, and success is judged by a result field instead of code.
     */
    public static void releaseParts(final Activity activity, String vin, String fault_code, String modle, String contact_name, String contact_mobile, String valid_date, List<PartsGroup.PartItem> list, final Callback callback) {
        log("release---vin=" + vin + ", fault_code=" + fault_code + ", module=" + modle + ", contact_name=" + contact_name + ", contact_phone=" + contact_mobile + ", valid_date=" + valid_date + ", list=" + list + ", callback=" + callback);
        if (activity == null || callback == null) {
            return;
        }
        String url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.RELEASE_FITTINGS_URL);
        // Only this method passes its URL through UrlBuilder.build with the pair ak and test;
        // uploadParts uses its URL unchanged.
        url = NetworkUtils.UrlBuilder.build(url, "ak", "test");
        log("url=" + url);
        String json = null;
        try {
            json = buildRequestJson(activity, vin, null, null, null, fault_code, modle, contact_name, contact_mobile, valid_date, list);
        } catch (JSONException e) {
            e.printStackTrace();
            log("onFailure---" + e.getMessage());
            callback.onFailure(e.getMessage());
        }
        log("json---" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call httpCall, final IOException e) {
                log("onFailure---" + e.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call httpCall, Response response2) throws IOException {
                log("onResponse---" + response2.code());
                String responseStr;
                try {
                    if (response2.isSuccessful()) {
                        // The body is read only for 2xx replies, and the else branch closes it
                        // explicitly because it is never read there.
                        responseStr = response2.body().string();
                        JSONObject object = new JSONObject(responseStr);
                        // A non-zero result leaves responseStr holding the body text, which falls
                        // through to onFailure below.
                        if (object.getInt("result") == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                            return;
                        }
                    } else {
                        response2.body().close();
                        responseStr = "" + response2.code();
                    }
                } catch (Exception e) {
                    responseStr = e.getMessage();
                }
                final String errorStr = responseStr;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(errorStr);
                    }
                });
            }
        });
    }
}

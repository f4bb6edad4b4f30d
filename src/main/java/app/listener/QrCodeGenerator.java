/*
 * Builds QR code bitmaps from serial numbers and runs two cloud queries, for the user's products
 * and for a device's sale record. createQrCode encodes with iText's QRCodeWriter and copies the
 * module matrix into an ARGB bitmap. The two queries share query: it posts the stored user id and
 * token, plus an optional serial number, to the URL of an action key on a new thread. It then
 * hands the response to a Parser and reports a bundle or failure to the listener on the main
 * thread. The context field serves both the resource lookup and the network and preference calls.
 */
package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.itextpdf.text.pdf.qrcode.ByteMatrix;
import com.itextpdf.text.pdf.qrcode.QRCodeWriter;
import com.itextpdf.text.pdf.qrcode.WriterException;
import com.renvenix.x431.MAX3.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.utils.db.SerialNumberEntity;
import e.diag.app.task.request.ActivateTaskListener;
import lib.core.app.module.product.model.ProductInfo;

/**
 * Draws the QR code of a device's serial number, when the edition shows one (bool resource
 * qrcode_enabled).
 */
public class QrCodeGenerator {
    public Context context;

    public QrCodeGenerator(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return context.getResources().getBoolean(R.bool.qrcode_enabled);
    }

    /**
     * A size x size bitmap of the QR code for the device's serial number, or null when there is no
     * serial number or it cannot be encoded.
     */
    public Bitmap createQrCode(SerialNumberEntity device, int size) {
        // A null device, an empty serial number or a size of zero or less gives null without
        // encoding.
        if (device == null || TextUtils.isEmpty(device.getSerialNo()) || size <= 0) {
            return null;
        }
        try {
            // The bitmap below takes the matrix's own width and height, not size.
            ByteMatrix matrix = new QRCodeWriter().encode(device.getSerialNo(), size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Pixels are row-major: with width 200, module (x 3, y 2) lands at index 2*200+3 =
            // 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // iText's matrix holds 0 for a dark module and -1 for a light one
                    pixels[y * width + x] = matrix.get(x, y) == 0 ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The QR code of the serial number (see createQrCode(SerialNumberEntity, int)). */
    public Bitmap createQrCode(String serialNo, int size) {
        // The serial number is wrapped in a fresh entity so that the null and empty checks of the
        // other overload apply; null or "" gives null.
        SerialNumberEntity device = new SerialNumberEntity();
        device.setSerialNo(serialNo);
        return createQrCode(device, size);
    }

    /**
     * Asks the cloud for the signed-in user's products; the listener gets them under
     * "ProductDTOs" (an ArrayList of ProductInfo), on the main thread.
     */
    public void queryProducts(final ActivateTaskListener listener) {
        query("user_products", null, new Parser() {
            @Override
            public Bundle parse(String json) throws JSONException {
                // A missing "data" array still counts as success: the loop below does not run and
                // the listener gets an empty list.
                JSONArray array = new JSONObject(json).optJSONArray("data");
                ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ProductInfo product = new ProductInfo();
                    // optString gives "" for a missing serialNo and optInt gives 0 for a missing
                    // supportQrcode.
                    product.setSerialNo(item.optString("serialNo"));
                    product.setSupportQrcode(item.optInt("supportQrcode"));
                    products.add(product);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProductDTOs", products);
                return bundle;
            }
        }, listener);
    }

    /** Asks the cloud who sold the device (the fields of its sale record, as strings in the bundle). */
    public void querySaleInfo(String serialNo, ActivateTaskListener listener) {
        query("sale_info", serialNo, new Parser() {
            @Override
            public Bundle parse(String json) throws JSONException {
                // A missing "data" object gives an empty bundle, which is still passed to
                // onSuccess.
                JSONObject data = new JSONObject(json).optJSONObject("data");
                Bundle bundle = new Bundle();
                if (data != null) {
                    for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Each value is stored as its string form, whatever its JSON type.
                        bundle.putString(key, data.optString(key));
                    }
                }
                return bundle;
            }
        }, listener);
    }

    /**
     * Turns the body of a successful response into the listener's bundle; a JSONException thrown
     * here becomes onFailure(-1) in query.
     */
    private interface Parser {
        Bundle parse(String json) throws JSONException;
    }

    private void query(final String actionKey, final String serialNo, final Parser parser,
                       final ActivateTaskListener listener) {
        // Bound to the main looper, so the listener's callbacks run on the main thread whichever
        // thread called query.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, and nothing cancels it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = null;
                try {
                    BaseService service = new BaseService(context);
                    String url = service.getActionUrl(actionKey);
                    // An empty action URL skips the request; result stays null and the listener
                    // gets onFailure(-1).
                    if (!url.isEmpty()) {
                        PreferenceStore prefs = PreferenceStore.getInstance(context);
                        RequestParams params = new RequestParams();
                        params.put("user_id", prefs.getString("user_id"));
                        params.put("token", prefs.getString("token"));
                        if (serialNo != null) {
                            params.put("serial_no", serialNo);
                        }
                        String json = service.httpManager.post(url, params);
                        // Only code 0 is success; a missing code reads as -1 and goes to
                        // onFailure.
                        if (new JSONObject(json).optInt("code", -1) == 0) {
                            result = parser.parse(json);
                        }
                    }
                } catch (ServiceException | JSONException e) {
                    // Service and JSON errors both end as onFailure(-1); the listener cannot tell
                    // which step failed.
                    result = null;
                }
                // Copied into a final local so that the posted Runnable can capture it.
                final Bundle bundle = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bundle != null) {
                            listener.onSuccess(bundle);
                        } else {
                            listener.onFailure(-1);
                        }
                    }
                });
            }
        }).start();
    }
}

package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.itextpdf.text.pdf.qrcode.ByteMatrix;
import com.itextpdf.text.pdf.qrcode.QRCodeWriter;
import com.itextpdf.text.pdf.qrcode.WriterException;
import com.renvenix.x431.MAX3.R;

import app.core.pro.utils.db.SerialNumberEntity;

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
        if (device == null || TextUtils.isEmpty(device.getSerialNo()) || size <= 0) {
            return null;
        }
        try {
            ByteMatrix matrix = new QRCodeWriter().encode(device.getSerialNo(), size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) == 1 ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}

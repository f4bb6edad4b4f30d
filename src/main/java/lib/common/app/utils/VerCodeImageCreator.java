/*
 * Renders a captcha code into a new 200 by 70 bitmap on each call, picking a fresh random colour
 * and tilt for every character and random noise lines, so two calls with the same code normally
 * give different pictures.
 */
package lib.common.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** Draws a captcha code as a picture: the characters on a light ground, each a little turned, with noise lines. */
public class VerCodeImageCreator {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;

    private final Random random = new Random();

    public Bitmap createBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 240, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        String text = code == null ? "" : code;
        // The width is cut into one more slot than there are characters: a 4-character code gives
        // 200 / 5 = 40 px, so the characters sit at x = 24, 64, 104 and 144. A null or empty code
        // gives step 0, no characters are drawn, and only the ground and lines remain.
        float step = text.isEmpty() ? 0 : (float) WIDTH / (text.length() + 1);
        for (int i = 0; i < text.length(); i++) {
            // Each channel stays below 120, which keeps the text dark on the light ground; the
            // noise lines below may be lighter, up to 199.
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            // The save and restore pair undoes each turn of -15 to +14 degrees about the
            // character's own point, so the turns don't add up.
            canvas.save();
            float x = step * (i + 0.6f);
            float y = HEIGHT * 0.7f;
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(text.charAt(i)), x, y, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}

/*
 * Every toast goes through show, which cancels the one still held in lastToast before making the
 * next, so at most one of them is up at a time; the work runs at once on the main thread and is
 * posted there from other threads, so lastToast is only touched on that thread.
 */
package app.core.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts, posted to the main thread so that worker threads may call them too. */
public class ToastUtils {
    private static Toast lastToast;

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, int resId, int gravity) {
        if (context != null) {
            showToast(context, context.getString(resId), gravity);
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, -1);
    }

    /** The text at this gravity (0: the default place). */
    public static void showToast(Context context, CharSequence text, int gravity) {
        // Gravity 0 becomes -1, which skips setGravity below; a negative gravity from the caller
        // is skipped the same way.
        show(context, text, gravity == 0 ? -1 : gravity);
    }

    private static void show(final Context context, final CharSequence text, final int gravity) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The toast keeps the application context, so a screen passed in is not held by lastToast.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (lastToast != null) {
                    lastToast.cancel();
                }
                lastToast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
                if (gravity >= 0) {
                    lastToast.setGravity(gravity, 0, 0);
                }
                lastToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    private static final java.util.Set<Integer> shownOnce = new java.util.HashSet<>();

    /** Shows the message the first time it is asked for in this run of the program only. */
    public static void showOnce(Context context, int resId) {
        synchronized (shownOnce) {
            // The id is recorded before showing, so a call with a null context still uses up its
            // one showing.
            if (!shownOnce.add(resId)) {
                return;
            }
        }
        showToast(context, resId);
    }
}

/*
 * Shows short or long toasts from a resource id or from text. The long resource form reads the
 * string first and passes it on to the long text form, and one short form places the toast by
 * gravity.
 */
package com.renvenix.diagnosemodule.wiget;

import android.content.Context;
import android.widget.Toast;

/** Shows a message to the user as a toast. */
public class NToast {

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, int resId) {
        longToast(context, context.getString(resId));
    }

    public static void longToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A short toast placed by the gravity (Gravity.CENTER...). */
    public static void shortToast(Context context, int resId, int gravity) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly where the gravity puts it.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}

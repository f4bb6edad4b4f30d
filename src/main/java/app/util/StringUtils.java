package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import com.renvenix.x431pro.activity.GDApplication;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.SparseLongArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;

import com.renvenix.x431pro.activity.GDApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Text checks used across the screens. */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 -]{5,19}$");
    /** A user name: a letter, then 3 to 19 letters, digits or underscores. */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");
    /** A password: 6 to 20 characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");
    /** A postcode written as two groups of three, such as "K1A 0B1". */
    private static final Pattern SPACED_ZIPCODE = Pattern.compile("^[A-Za-z]\\d[A-Za-z] \\d[A-Za-z]\\d$");
    /** A postcode of digits only, five or nine (ZIP+4, with or without the dash). */
    private static final Pattern PLAIN_ZIPCODE = Pattern.compile("^\\d{5}(-?\\d{4})?$");
    public static final long DEFAULT_CLICK_INTERVAL = 800L;
    private static final SparseLongArray lastClicks = new SparseLongArray();

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when the text is empty or holds the word "null", as values read back from JSON can. */
    /** The text is a decimal number ("3.412", "-20"). */
    public static boolean isNumber(String str) {
        return str != null && str.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    /** The text is digits only ("96"). */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    public static boolean isNullString(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /** True when the value is no usable value: empty, "null" or "0". */
    public static boolean isInvalid(String str) {
        return isNullString(str) || "0".equals(str.trim());
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isPhoneNumber(String str) {
        return !isEmpty(str) && PHONE.matcher(str.trim()).matches();
    }

    /** A QQ number: 5 to 11 digits, the first not 0. */
    public static boolean isQqNumber(String str) {
        return str != null && str.trim().matches("[1-9][0-9]{4,10}");
    }

    public static boolean isValidUsername(String str) {
        return str != null && USERNAME.matcher(str).matches();
    }

    public static boolean isValidPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    public static boolean isSpacedZipcode(String str) {
        return str != null && SPACED_ZIPCODE.matcher(str.trim()).matches();
    }

    public static boolean isPlainZipcode(String str) {
        return str != null && PLAIN_ZIPCODE.matcher(str.trim()).matches();
    }

    /** Keeps only the characters an e-mail address may hold as they are typed. */
    public static InputFilter getEmailInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c < 128 && (Character.isLetterOrDigit(c) || "@._%+-".indexOf(c) >= 0)) {
                        kept.append(c);
                    }
                }
                return kept.length() == end - start ? null : kept;
            }
        };
    }

    /** A debug switch of this edition (the edition settings name the switches that are on). */
    public static boolean isDebugSwitchOn(String name) {
        return GDApplication.hasFeature(name);
    }

    /** Same entries, same order. */
    public static boolean isSameList(ArrayList<String> a, ArrayList<String> b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b);
    }

    /**
     * True when the click with this key comes within interval ms of the last one that passed,
     * so a double tap on the same control is dropped.
     */
    /** A software package id as the download and the report path name it: trimmed, in capitals. */
    public static String formatPackageId(String softPackageId) {
        return softPackageId == null ? "" : softPackageId.trim().toUpperCase(java.util.Locale.ROOT);
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_CLICK_INTERVAL, 0);
    }

    public static boolean isFastClick(long interval) {
        return isFastClick(interval, 0);
    }

    public static synchronized boolean isFastClick(long interval, int key) {
        long now = SystemClock.elapsedRealtime();
        long last = lastClicks.get(key, -1L);
        if (last >= 0 && now - last < interval) {
            return true;
        }
        lastClicks.put(key, now);
        return false;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void hideSoftInput(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            View focus = activity.getCurrentFocus();
            hideSoftInput(focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The object that was serialized and Base64-encoded into the text. */
    public static Object stringToObject(String text) throws IOException, ClassNotFoundException {
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }

    /** The object serialized and Base64-encoded into text, as stringToObject reads it back. */
    public static String objectToString(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    /** A licence plate: a region character or letter, then 5 to 7 letters and digits. */
    public static boolean isPlateNumber(String plate) {
        return plate != null && plate.trim().matches("[\\u4e00-\\u9fa5A-Za-z][A-Za-z0-9\\u4e00-\\u9fa5]{5,7}");
    }

    /** Null, empty or only blanks. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /** A text given by the user that holds something besides blanks. */
    public static boolean validate(String str) {
        return !isBlank(str);
    }

    /** A name as a lookup key: trimmed and upper case, inner blanks removed. */
    public static String normalize(String str) {
        return str == null ? "" : str.replaceAll("\\s+", "").toUpperCase(java.util.Locale.ROOT);
    }

    /** Opens the mail app on a new mail to the addresses, with the subject filled in. */
    public static void sendEmail(Context context, String[] to, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no mail app on this device
        }
    }

    /** The items joined with commas. */
    public static String join(List<String> items) {
        return android.text.TextUtils.join(",", items);
    }

    /** A developer debug switch, named in the edition settings. */
    public static boolean isDebugEnabled(String name) {
        return GDApplication.hasFeature(name);
    }

    /** Whether this device can scan a plate or VIN with its camera. */
    public static boolean isScanSupported(Activity activity, int requestCode, int scanType) {
        return GDApplication.hasCameraModule();
    }

    /** Starts an activity of another app by package and class name; false when that app is missing. */
    public static boolean launchApp(Context context, String packageName, String className, Bundle extras) {
        return launchApp(context, packageName, className, extras, 0);
    }

    public static boolean launchApp(Context context, String packageName, String className, Bundle extras, int flags) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(flags | (context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** The pages of this edition show no title of their own (the host's title bar names them). */
    public static boolean isTitleHidden(Context context) {
        return GDApplication.hasFeature("isTitleHidden");
    }

    /** A list and its content page stand side by side: the screen is in landscape. */
    public static boolean isDualPane(Context context) {
        return isLandscape(context);
    }

    /** A serial number in its printed form: digits only. */
    public static boolean isValidFormat(String serialNo) {
        return serialNo != null && serialNo.matches("\\d+");
    }

    /** Whether version a (V10.31...) is newer than b; any version is newer than none. */
    public static boolean isNewerVersion(String a, String b) {
        return compareVersions(a, b) > 0;
    }

    /** Whether the installed version is the offered one or newer, so there is nothing to update. */
    public static boolean isVersionUpToDate(String offered, String installed) {
        return !isEmpty(installed) && compareVersions(offered, installed) <= 0;
    }

    /** Compares versions such as V10.2 and V10.11 number by number; an empty one is the oldest. */
    public static int compareVersions(String a, String b) {
        String left = a == null ? "" : a.replaceAll("[^0-9.]", "");
        String right = b == null ? "" : b.replaceAll("[^0-9.]", "");
        if (left.isEmpty() || right.isEmpty()) {
            return left.isEmpty() ? (right.isEmpty() ? 0 : -1) : 1;
        }
        String[] l = left.split("\\.");
        String[] r = right.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            long x = i < l.length && !l[i].isEmpty() ? Long.parseLong(l[i]) : 0;
            long y = i < r.length && !r[i].isEmpty() ? Long.parseLong(r[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** A tablet: the smallest screen side is 600dp or more. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when the screen, as it is turned now, is at least 900 dp wide (room for three columns). */
    public static boolean isWideScreen(android.content.Context context) {
        return context != null && context.getResources().getConfiguration().screenWidthDp >= 900;
    }

    /**
     * The automatic search's result as the diagnostic core hands it: the VIN, then one field per
     * software that fits it ("softId|model|year"), separated by ';'. With local only the
     * softwares the device holds count (the caller filters them).
     */
    public static common.lib.search.util.model.VinSearchResult parseAutoSearch(String result, boolean local) {
        common.lib.search.util.model.VinSearchResult search = new common.lib.search.util.model.VinSearchResult();
        String[] fields = result == null ? new String[0] : result.split(";");
        if (fields.length > 0) {
            search.setVin(fields[0].trim());
        }
        java.util.ArrayList<core.search.common.bean.SoftInfo> softs = new java.util.ArrayList<core.search.common.bean.SoftInfo>();
        for (int i = 1; i < fields.length; i++) {
            String[] parts = fields[i].split("\\|", -1);
            if (parts[0].trim().isEmpty()) {
                continue;
            }
            core.search.common.bean.SoftInfo soft = new core.search.common.bean.SoftInfo();
            soft.setSoftID(parts[0].trim());
            soft.setModel(parts.length > 1 ? parts[1].trim() : "");
            soft.setYear(parts.length > 2 ? parts[2].trim() : "");
            softs.add(soft);
        }
        search.setAutoSearchSoftInfoArrayList(softs);
        return search;
    }

    /** The text, or "" for null. */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** A licence plate: 5 to 10 letters, digits, CJK characters or hyphens. */
    public static boolean isValidPlate(String plate) {
        return plate != null && plate.trim().matches("[\\p{L}0-9\\-]{5,10}");
    }

    /**
     * Opens the app's scanner for a VIN (kind 0) or a licence plate (kind 1); the result comes to
     * the activity under requestCode. False when no scanner can be opened.
     */
    public static boolean startScanner(android.app.Activity activity, int requestCode, int kind) {
        android.content.Intent intent = new android.content.Intent().setClassName(activity,
                "com.renvenix.x431pro.activity.scanner.CustomScanCodeActivity");
        intent.putExtra("decode_mode", kind == 1 ? 2 : 1);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /** The package ids of a comma-separated list, trimmed, without empty ones. */
    public static java.util.List<String> toPackageList(String softPackageIds) {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        if (softPackageIds != null) {
            for (String id : softPackageIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}

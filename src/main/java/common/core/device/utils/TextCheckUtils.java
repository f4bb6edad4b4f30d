package common.core.device.utils;

/** Checks of texts the dongle sends: versions and VINs. */
public class TextCheckUtils {

    /**
     * True when version a ("V11.96") is higher than b: the numbers are compared part by part, a
     * missing part counting as 0. A version without any number is never newer.
     */
    public static boolean isNewerVersion(String a, String b) {
        String[] pa = numbers(a);
        String[] pb = numbers(b);
        if (pa.length == 0) {
            return false;
        }
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? Long.parseLong(pa[i]) : 0;
            long nb = i < pb.length ? Long.parseLong(pb[i]) : 0;
            if (na != nb) {
                return na > nb;
            }
        }
        return false;
    }

    private static String[] numbers(String version) {
        String digits = version == null ? "" : version.replaceAll("[^0-9.]", "").replaceAll("^\\.+|\\.+$", "");
        return digits.isEmpty() ? new String[0] : digits.split("\\.+");
    }

    /** True when the text holds only letters and digits (a VIN as the dongle read it, no filler bytes). */
    public static boolean isValidText(String text) {
        return text != null && text.matches("[A-Za-z0-9]+");
    }
}

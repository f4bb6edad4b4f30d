package app.core.pro.utils;

/**
 * Rewrites text as it is typed.
 */
public class TextFilter {

    /** The first letter upper case, the rest as typed; "" and null stay as they are. */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}

package app.core.util.helper;

/**
 * Text checks.
 */
public class TextHelper {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}

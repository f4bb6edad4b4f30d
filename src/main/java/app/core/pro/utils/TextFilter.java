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

    /**
     * The text with only what a name may hold: letters (any script), digits, spaces and . - _ '
     * (symbols and emoji are dropped); null gives "".
     */
    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isLetterOrDigit(cp) || cp == ' ' || cp == '.' || cp == '-' || cp == '_' || cp == '\'') {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}

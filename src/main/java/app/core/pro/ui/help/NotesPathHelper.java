package app.core.pro.ui.help;

/**
 * Where the help files of each kind are kept among the app's assets.
 */
public class NotesPathHelper {

    public static String getPath(String type) {
        return "help/" + type;
    }
}

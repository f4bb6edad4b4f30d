package lib.core.app.state;

/**
 * State shared by the screens of one run.
 */
public class GlobalState {
    /** Whether the login screen still checks the stored account; registration clears it. */
    public static boolean needCheck = true;
}

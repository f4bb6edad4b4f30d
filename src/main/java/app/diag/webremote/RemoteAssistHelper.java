package app.diag.webremote;

/**
 * The remote support session the user is in, if any: mode 1 is online customer service, mode 2
 * a remote expert who only watches, any other mode web remote diagnosis.
 */
public class RemoteAssistHelper {
    private static final RemoteAssistHelper INSTANCE = new RemoteAssistHelper();
    private int mode;

    public static RemoteAssistHelper getInstance() {
        return INSTANCE;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The session ended. */
    public void reset() {
        mode = 0;
    }
}

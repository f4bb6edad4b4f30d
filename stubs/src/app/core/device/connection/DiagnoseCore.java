package app.core.device.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the diagnostic core that runs on the VCI (a device). It lets a session start,
 * answers each command the screens send it with an acknowledgement (the command type, then status
 * 0), and ends. It simulates no car: it holds no vehicle data and sends no screens of its own.
 */
public class DiagnoseCore {
    /** Hears the core's answers. */
    public interface AnswerListener {
        void onAnswer(String commandType, byte[] answer);
    }

    private static DiagnoseCore instance;

    private boolean started;
    private String softPackageId;
    private AnswerListener listener;
    private final List<String> sentTypes = new ArrayList<String>();

    public static synchronized DiagnoseCore getInstance() {
        if (instance == null) {
            instance = new DiagnoseCore();
        }
        return instance;
    }

    /** Starts a session for the vehicle software of that package id. */
    public synchronized void start(String softPackageId, AnswerListener listener) {
        this.softPackageId = softPackageId;
        this.listener = listener;
        this.started = true;
        sentTypes.clear();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized String getSoftPackageId() {
        return softPackageId;
    }

    /**
     * Takes a command of the screens. While a session runs it answers with the type and status 0;
     * without a session it answers nothing and returns false.
     */
    public boolean command(String commandType, byte[] data) {
        AnswerListener target;
        synchronized (this) {
            if (!started) {
                return false;
            }
            sentTypes.add(commandType);
            target = listener;
        }
        if (target != null) {
            target.onAnswer(commandType, new byte[] {0x00});
        }
        return true;
    }

    /** Ends the session. */
    public synchronized void end() {
        started = false;
        listener = null;
    }
}

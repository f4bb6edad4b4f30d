package app.core.main.activity.diagnose.session;

/**
 * Command channel from the screens to the diagnostic core: each command is a type code such as
 * "82" plus its payload.
 */
public interface DiagnoseSession {
    /**
     * Sends a payload given as hex text; dataType tells the core how to read it.
     */
    void sendCommand(String commandType, String hexData, int dataType);

    /**
     * Sends a raw byte payload.
     */
    void sendCommand(String commandType, byte[] data);

    /** A page's answer to the core's screen: the command, its payload as text, and how the core reads it (sendCommand). */
    default void sendResponse(String commandType, String text, int dataType) {
        sendCommand(commandType, text, dataType);
    }

    /** A command the command id alone names (command mode: a menu pick is 45056/49152 plus its index), with its payload. */
    default void sendCommand(int commandId, byte[] data) {
        sendCommand(String.valueOf(commandId), data);
    }

    /** Hands the core the choice made on a menu screen (the index of the item picked). */
    void onMenuClick(int index);

    /** Whether the host's page takes the user's input (false: a page that only shows the core's data). */
    void setActive(android.app.Activity host, boolean active);

    /** Ends the diagnosis session and closes its host. */
    void exitDiagnose();

    /** Ends the diagnosis session as exitDiagnose(); mode 0 is the user's leaving. */
    default void exitDiagnose(int mode) {
        exitDiagnose();
    }

    /** The state of the session: 0 not started, 1 running, 2 ended. */
    int getDiagnoseStatue();


    /** The name of the vehicle software the session runs. */
    String getCarSoftName();

    /**
     * Runs the vehicle software the bundle names (a picker's selection: softpackageid, carname,
     * serialNum, areaId...) in this session.
     */
    void startDiagnose(android.os.Bundle softInfo);

    /**
     * Hands the session the vehicle the user picked for it on a picker; null is a cancelled pick,
     * which ends the session.
     */
    default void sendSelectResult(android.os.Bundle selection) {
        if (selection == null) {
            exitDiagnose();
        } else {
            startDiagnose(selection);
        }
    }

    /** The smart-diagnosis page that hears the automatic search of this session (null: none). */
    void setAutoSearchListener(common.lib.pro.ui.diag.callback.ResultCallback listener);

    /** The page that hears this session's menu refreshes (null: none). */
    void setMenuListener(common.lib.pro.ui.diag.callback.ResultCallback listener);

    /**
     * A page of the session got its activity (the session's host): the session serves it; with
     * restart the session starts its software again.
     */
    void bindActivity(android.app.Activity activity, boolean restart);

    /** The work-order page that follows the vehicle identification (null: none). */
    void setSearchCallback(vendor.shared.app.module.diagnose.callback.SearchCallback callback);

    /** The page that shows the session's messages (null: none). */
    void setActivityCallback(vendor.shared.app.module.diagnose.callback.ActivityCallback callback);

    /**
     * What the session knows of the vehicle, and who runs it (getDiagnoseStatue: 0 this device's
     * operator, 1 a remote watcher, as DiagnoseConstants.diagIdentity).
     */
    e.i.v.f.v.h.DiagnoseInfo getDiagnoseInfo();

    /** Whether the session's pages answer the core with raw commands (the menu picks go as commands). */
    boolean isCommandMode();

    /** The selection state of the session's menu (1: an item is being picked). */
    void setSelectState(int state);

    /** The remote party of a remote diagnosis session (its report goes there); null for a local session. */
    app.core.pro.module.remote.bean.ReportItem getRemoteDiagInfo();

    /** The state of the remote diagnosis (1: the report was sent to the remote party). */
    void setRemoteState(int state);

    /** The host goes back from the page shown (steps: pages more than one). */
    void navigateBack(int steps);

    /** The host shows its page at the index (0 the menu, 1 the report). */
    void switchFragment(int index);

    /**
     * A page of the session registers to hear the core's answers of one kind (null: it stops):
     * data streams, flow charts, the session's status, IM readiness data, key presses of the
     * host, and page callbacks.
     */
    void setDataListener(Object page);

    void setFlowChartListener(Object page);

    void setStatusListener(Object page);

    void setImDataListener(Object page);

    void registerActivityCallback(Object page);

    void registerFragment(Object page);

    void addCallback(Object page);

    /** A report page registers to hear that its remote report was uploaded, and the host's menu clicks (null: it stops). */
    void setUploadListener(Object page);

    void setMenuClickListener(Object page);

    /** The session open now (its host registers it while it runs); null when none is. */
    static DiagnoseSession getInstance() {
        return Current.session;
    }

    /** Where the host of the running session registers it. */
    final class Current {
        private static DiagnoseSession session;

        public static synchronized void set(DiagnoseSession running) {
            session = running;
        }

        /** Forgets the session, if it is still the one registered. */
        public static synchronized void clear(DiagnoseSession ended) {
            if (session == ended) {
                session = null;
            }
        }
    }
}

package lib.core.app.module.remote;

import app.core.main.activity.diagnose.session.DiagnoseSession;

/**
 * The remote diagnosis (a technician reading this device's session from afar) as the report
 * screens see it: release() ends its remote state once the remote report was handled.
 */
public class RemoteDiagManager {
    private static final RemoteDiagManager INSTANCE = new RemoteDiagManager();

    public static RemoteDiagManager getInstance() {
        return INSTANCE;
    }

    /** The running session leaves the remote state (0: no remote diagnosis). */
    public void release() {
        DiagnoseSession session = DiagnoseSession.getInstance();
        if (session != null) {
            session.setRemoteState(0);
        }
    }
}

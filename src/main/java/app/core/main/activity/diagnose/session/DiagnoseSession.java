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

    /** Hands the core the choice made on a menu screen (the index of the item picked). */
    void onMenuClick(int index);

    /** Ends the diagnosis session and closes its host. */
    void exitDiagnose();

    /** The state of the session: 0 not started, 1 running, 2 ended. */
    int getDiagnoseStatue();

    /** The name of the vehicle software the session runs. */
    String getCarSoftName();
}

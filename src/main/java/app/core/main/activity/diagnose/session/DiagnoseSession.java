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
}

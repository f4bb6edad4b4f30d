package app.core.diag.account;

/**
 * State of the checks before a diagnosis: the serial number in use was checked.
 */
public class DiagState {
    public static volatile boolean serialChecked;
}

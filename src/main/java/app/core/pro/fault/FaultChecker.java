package app.core.pro.fault;

/**
 * Reads the function status the cloud keeps for a serial number: a negative code or an error
 * text means the status could not be had.
 */
public class FaultChecker {
    public static boolean isFaultStatus(String status) {
        if (status == null) {
            return true;
        }
        String value = status.trim();
        return value.isEmpty() || value.matches("-\\d+") || value.toLowerCase().startsWith("error");
    }
}

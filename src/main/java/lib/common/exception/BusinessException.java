package lib.common.exception;

/**
 * A failure that carries the return code to hand back, e.g. 1000613 for a parameter error.
 */
public class BusinessException extends RuntimeException {
    private final int errorId;

    public BusinessException(int errorId, String message) {
        super(message);
        this.errorId = errorId;
    }

    public int getErrorId() {
        return errorId;
    }
}

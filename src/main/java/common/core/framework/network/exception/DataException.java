package common.core.framework.network.exception;

/**
 * Data that could not be fetched or read: a failed request or an answer that can not be parsed.
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}

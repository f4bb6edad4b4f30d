package lib.core.framework.network.exception;

import app.core.common.net.exception.ServiceException;

/**
 * A request to a server that failed on the way: no connection, a timeout, or an answer that is not
 * a success.
 */
public class NetworkException extends ServiceException {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }
}

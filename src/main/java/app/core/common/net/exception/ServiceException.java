package app.core.common.net.exception;

import common.core.framework.network.exception.DataException;

/** A request to a server that failed: no connection, a bad answer or an error status. */
public class ServiceException extends DataException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}

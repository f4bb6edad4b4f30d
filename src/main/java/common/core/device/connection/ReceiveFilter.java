package common.core.device.connection;

/**
 * Decides whether bytes read from a device link form a frame the reader wants.
 */
public interface ReceiveFilter {

    boolean accept(byte[] buffer, int start, int limit);
}

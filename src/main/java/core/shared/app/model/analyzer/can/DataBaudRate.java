package core.shared.app.model.analyzer.can;

/**
 * CAN FD data-phase bit rates, in bits per second.
 */
public enum DataBaudRate {
    M1(1000000),
    M2(2000000),
    M4(4000000),
    M5(5000000),
    M8(8000000);

    public final long bitsPerSecond;

    DataBaudRate(long bitsPerSecond) {
        this.bitsPerSecond = bitsPerSecond;
    }
}

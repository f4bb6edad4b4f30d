package core.shared.app.model.analyzer.can;

/**
 * Nominal CAN bit rates, in bits per second.
 */
public enum BaudRate {
    K33_3(33333),
    K50(50000),
    K83_3(83333),
    K100(100000),
    K125(125000),
    K250(250000),
    K500(500000),
    K800(800000),
    M1(1000000);

    public final long bitsPerSecond;

    BaudRate(long bitsPerSecond) {
        this.bitsPerSecond = bitsPerSecond;
    }
}

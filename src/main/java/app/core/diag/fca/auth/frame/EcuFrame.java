package app.core.diag.fca.auth.frame;

/** One frame the FCA service has the tool send to the ECU during an unlock. */
public class EcuFrame {
    public byte[] data;

    public EcuFrame(byte[] data) {
        this.data = data;
    }
}

package core.shared.app.model.analyzer.can;

/**
 * Fixed pin sets of the OBD connector: high/low 6 and 14 (standard CAN) and pin 1 (single wire).
 */
public enum PinGroup {
    PIN_6_14(CanPin.PIN_6, CanPin.PIN_14),
    PIN_1(CanPin.PIN_1, null);

    public final CanPin highPin;
    public final CanPin lowPin;

    PinGroup(CanPin highPin, CanPin lowPin) {
        this.highPin = highPin;
        this.lowPin = lowPin;
    }
}

package core.shared.app.model.analyzer.can;

/**
 * The 16 pins of the OBD connector, in pin order.
 */
public enum CanPin {
    PIN_1, PIN_2, PIN_3, PIN_4, PIN_5, PIN_6, PIN_7, PIN_8,
    PIN_9, PIN_10, PIN_11, PIN_12, PIN_13, PIN_14, PIN_15, PIN_16;

    public int getNumber() {
        return ordinal() + 1;
    }
}

package core.shared.app.model.analyzer.can;

/**
 * The channel's 120 ohm terminal resistor: switched in, or not allowed.
 */
public enum TerminalResistor {
    ENABLE,
    PROHIBIT
}

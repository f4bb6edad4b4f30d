package core.shared.app.model.analyzer.can;

/**
 * How the analyser takes part on the bus: normal (acknowledging) or listen only.
 */
public enum AcquisitionMode {
    NORMAL,
    LISTEN_ONLY
}

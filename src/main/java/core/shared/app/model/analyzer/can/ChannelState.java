package core.shared.app.model.analyzer.can;

/**
 * Whether a CAN analyser channel is in use.
 */
public enum ChannelState {
    CLOSE,
    OPEN
}

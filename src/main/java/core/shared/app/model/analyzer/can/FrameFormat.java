package core.shared.app.model.analyzer.can;

/**
 * CAN identifier format: 11-bit standard or 29-bit extended frames.
 */
public enum FrameFormat {
    STANDARD,
    EXTENDED
}

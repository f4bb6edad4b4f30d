package core.shared.app.model.analyzer.can;

/**
 * The CAN protocol of a channel: classic CAN 2.0, CAN FD, or single-wire CAN.
 */
public enum AgreementType {
    CAN_20,
    CAN_FD,
    CAN_SW
}

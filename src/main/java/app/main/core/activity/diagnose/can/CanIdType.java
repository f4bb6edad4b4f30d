package app.main.core.activity.diagnose.can;

/**
 * The identifier type of a CAN frame on the send table: STANDARD is 11 bits (up to 0x7FF),
 * EXTEND 29 bits (up to 0x1FFFFFFF).
 */
public enum CanIdType {
    STANDARD,
    EXTEND
}

package app.core.diag.model.purchase;

/**
 * Whether a purchase of the smart (AI) diagnosis is recorded on this device for a serial number.
 */
public class PurchaseRecord {
    private final boolean record;

    public PurchaseRecord(boolean record) {
        this.record = record;
    }

    public boolean isRecord() {
        return record;
    }
}

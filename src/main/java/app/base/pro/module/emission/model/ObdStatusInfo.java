package app.base.pro.module.emission.model;

/**
 * The OBD check's state of the car: lamp, communication and fault lamp ("0"/"1"), and the faults read.
 */
public class ObdStatusInfo {
    private String milStatus;
    private String communicationStatus;
    private String faultLampStatus;
    private String faultInfo;
    /** Why the communication failed: the reasons ticked (1, 2, 3), in order. */
    private String communicationFailReason;

    public void setCommunicationFailReason(String communicationFailReason) {
        this.communicationFailReason = communicationFailReason;
    }

    public void setMilStatus(String milStatus) {
        this.milStatus = milStatus;
    }

    public void setCommunicationStatus(String communicationStatus) {
        this.communicationStatus = communicationStatus;
    }

    public void setFaultLampStatus(String faultLampStatus) {
        this.faultLampStatus = faultLampStatus;
    }

    public void setFaultInfo(String faultInfo) {
        this.faultInfo = faultInfo;
    }
}

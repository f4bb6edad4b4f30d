/*
 * A plain data holder. Every field is public, and each setter only assigns its argument without
 * checking it, so a caller can put any text, null included, in place of a "0" default. There are
 * no getters, so the values are read straight from the fields. The plate, message and serial
 * fields have no default, and type starts at 0.
 */
package e.i.v.a.u.w;

/**
 * The appearance check of an emission inspection, as sent to the inspection station: one status
 * per check item ("0" passed, "1" failed), with the plate, the VCI serial and the message type.
 * Items the user did not change stay "0".
 */
public class AppearanceResult {

    /**
     * licensePlate, message and serial_num start null and stay null until their setters run.
     */
    public String licensePlate;
    public int type;
    public String message;
    public String serial_num;
    /**
     * There are fourteen status fields, from here through isInterrupted. Each is a string rather
     * than a boolean, and each starts at "0".
     */
    public String mechanicsStatus = "0";
    public String epcdStatus = "0";
    public String burnOilOrSmokeStatus = "0";
    public String cvsStatus = "0";
    public String fscsStatus = "0";
    public String vehiclesInstrumentStatus = "0";
    public String mechanicalFaults = "0";
    public String VIAndESstatus = "0";
    public String liquidLeakageStatus = "0";
    public String hasOBDSystem = "0";
    public String tirePressureStatus = "0";
    public String tireStatus = "0";
    public String accessoryStatus = "0";
    public String isInterrupted = "0";

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public void setMechanicsStatus(String mechanicsStatus) {
        this.mechanicsStatus = mechanicsStatus;
    }

    public void setEpcdStatus(String epcdStatus) {
        this.epcdStatus = epcdStatus;
    }

    public void setBurnOilOrSmokeStatus(String burnOilOrSmokeStatus) {
        this.burnOilOrSmokeStatus = burnOilOrSmokeStatus;
    }

    public void setCvsStatus(String cvsStatus) {
        this.cvsStatus = cvsStatus;
    }

    public void setFscsStatus(String fscsStatus) {
        this.fscsStatus = fscsStatus;
    }

    public void setVehiclesInstrumentStatus(String vehiclesInstrumentStatus) {
        this.vehiclesInstrumentStatus = vehiclesInstrumentStatus;
    }

    public void setMechanicalFaults(String mechanicalFaults) {
        this.mechanicalFaults = mechanicalFaults;
    }

    public void setVIAndESstatus(String VIAndESstatus) {
        this.VIAndESstatus = VIAndESstatus;
    }

    public void setLiquidLeakageStatus(String liquidLeakageStatus) {
        this.liquidLeakageStatus = liquidLeakageStatus;
    }

    public void setHasOBDSystem(String hasOBDSystem) {
        this.hasOBDSystem = hasOBDSystem;
    }

    public void setTirePressureStatus(String tirePressureStatus) {
        this.tirePressureStatus = tirePressureStatus;
    }

    public void setTireStatus(String tireStatus) {
        this.tireStatus = tireStatus;
    }

    public void setAccessoryStatus(String accessoryStatus) {
        this.accessoryStatus = accessoryStatus;
    }

    /**
     * isInterrupted is stored like any other status. Nothing in this class links it to the other
     * items.
     */
    public void setIsInterrupted(String isInterrupted) {
        this.isInterrupted = isInterrupted;
    }
}

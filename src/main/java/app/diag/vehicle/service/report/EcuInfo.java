/*
 * Holds the identification strings of one ECU (ecu, asm, calibration, hardware, part, software and
 * supplier fields) for a report upload. It is write-only: with no getters, the values leave only
 * through serialization or reflection.
 */
package app.diag.vehicle.service.report;

import java.io.Serializable;

/**
 * The versions of one ECU as read from the vehicle and reported to the VDS.
 */
public class EcuInfo implements Serializable {
    /**
     * Every field stays null until its setter runs, and setters store null or empty strings as
     * given.
     */
    private String ecu;
    private String asm;
    private String calPn;
    private String calVer;
    private String hardWare1;
    private String partNumber;
    private String softWare1;
    private String supplierCode;
    private String swPn;

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public void setAsm(String asm) {
        this.asm = asm;
    }

    public void setCalPn(String calPn) {
        this.calPn = calPn;
    }

    public void setCalVer(String calVer) {
        this.calVer = calVer;
    }

    public void setHardWare1(String hardWare1) {
        this.hardWare1 = hardWare1;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setSoftWare1(String softWare1) {
        this.softWare1 = softWare1;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public void setSwPn(String swPn) {
        this.swPn = swPn;
    }
}

package app.core.diag.data.online.bean;

import java.io.Serializable;

/** A software package the online ECU service offers for an ECU: its part/software number and diagnostic program code. */
public class EcuVersionInfo implements Serializable {
    private String partsoftNO;
    private String diagnosticProCode;

    public String getPartsoftNO() {
        return partsoftNO;
    }

    public String getDiagnosticProCode() {
        return diagnosticProCode;
    }
}

package app.vds.cdms;

import java.io.Serializable;

/**
 * One software package address of a VDS download answer: the ECU and upgrade task it is for, the
 * file's type code, its name, its address on the file service and its size.
 */
public class DetailEntry implements Serializable {
    private String ecu;
    private String taskCode;
    private String code;
    private String fileName;
    private String address;
    private long attachmentSize;

    public String getEcu() {
        return ecu;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getCode() {
        return code;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAddress() {
        return address;
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }
}

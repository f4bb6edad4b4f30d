package lib.core.app.module.product.model;

import java.io.Serializable;
import java.util.List;

import lib.core.app.data.menu.model.VirtualDiagSoft;

/** A picture the cloud shows after registration, with its link. */
public class HotPicture implements Serializable {
    private String picUrl;
    private String linkUrl;
    /** Reset-function entries (heavy-duty reset grid): the function, its picture's title and name. */
    private String functionName;
    private String picTitle;
    private String picName;
    /** The serial number the entry was configured for. */
    private String serialNo;
    /** The prompt shown before the function's vehicles are listed. */
    private String functionRemark;
    /** The vehicle softwares the reset function runs on. */
    private List<VirtualDiagSoft> virtualDiagSofts;

    public List<VirtualDiagSoft> getVirtualDiagSofts() {
        return virtualDiagSofts;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getPicTitle() {
        return picTitle;
    }

    public String getPicName() {
        return picName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getFunctionRemark() {
        return functionRemark;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}

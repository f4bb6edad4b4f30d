package app.vds.cdms;

import java.util.List;

/**
 * The ECUs of a step of the Chery flash process, kept for its report.
 */
public class FlashProcessOtherInfo implements java.io.Serializable {
    private List<EcuItem> cheryEcuList;

    public List<EcuItem> getCheryEcuList() {
        return cheryEcuList;
    }

    public void setCheryEcuList(List<EcuItem> cheryEcuList) {
        this.cheryEcuList = cheryEcuList;
    }
}

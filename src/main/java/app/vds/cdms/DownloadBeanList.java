package app.vds.cdms;

import java.util.List;

/**
 * The downloads a step of the Chery flash process started, kept for its report.
 */
public class DownloadBeanList implements java.io.Serializable {
    private List<EcuDownloadBean> cherySoftDownloadBeanList;

    public void setCherySoftDownloadBeanList(List<EcuDownloadBean> cherySoftDownloadBeanList) {
        this.cherySoftDownloadBeanList = cherySoftDownloadBeanList;
    }
}

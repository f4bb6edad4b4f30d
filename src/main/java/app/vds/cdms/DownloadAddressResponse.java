package app.vds.cdms;

import java.util.List;

/**
 * VDS answer with the download addresses of software packages, and whether they are R156
 * (signed) packages.
 */
public class DownloadAddressResponse extends BaseResponse {
    private boolean isSupportRsa156;
    private List<DetailEntry> Detail;

    public List<DetailEntry> getDetail() {
        return Detail;
    }

    public void setDetail(List<DetailEntry> detail) {
        Detail = detail;
    }

    public void setSupportRsa156(boolean supportRsa156) {
        isSupportRsa156 = supportRsa156;
    }

    public boolean isSupportRsa156() {
        return isSupportRsa156;
    }
}

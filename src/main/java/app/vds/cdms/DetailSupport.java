/*
 * Response that adds a DetailEntry list and the isSupportRsa156 flag to BaseResponse; the flag is
 * false until setSupportRsa156 is called.
 */
package app.vds.cdms;

import java.util.List;

public class DetailSupport extends BaseResponse{
    private boolean isSupportRsa156;
    private List<DetailEntry> Detail;

    public List<DetailEntry> getDetail() {
        return Detail;
    }

    public boolean isSupportRsa156() {
        return isSupportRsa156;
    }

    public void setDetail(List<DetailEntry> detail) {
        Detail = detail;
    }

    public void setSupportRsa156(boolean supportRsa156) {
        isSupportRsa156 = supportRsa156;
    }
}

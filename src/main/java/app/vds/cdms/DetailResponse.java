/*
 * Response that adds a list of DetailItem entries to the fields of BaseResponse.
 */
package app.vds.cdms;

import java.util.List;

public class DetailResponse extends BaseResponse{
    private List<DetailItem> detail;

    public List<DetailItem> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailItem> detail) {
        this.detail = detail;
    }
}

package velrevo.model;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** The document (notes) address of a software version. */
public class VelreVoDoc extends BaseResponse implements Serializable {
    private String docUrl;

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }
}

/*
 * Wraps, beside the BaseResponse fields, a single PublicSoftDetail for the newest version; the
 * getter returns null until the setter has run, and the same object is handed back as was set.
 */
package app.core.pro.module.soft.model;

import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.module.soft.model.PublicSoftDetail;
import java.io.Serializable;

/** The newest version of a public software. */
public class PublicSoftLatestResponse extends BaseResponse implements Serializable {
    private PublicSoftDetail publicSoftLatestVersionDetail;

    public PublicSoftDetail getPublicSoftLatestVersionDetail() {
        return publicSoftLatestVersionDetail;
    }

    public void setPublicSoftLatestVersionDetail(PublicSoftDetail publicSoftLatestVersionDetail) {
        this.publicSoftLatestVersionDetail = publicSoftLatestVersionDetail;
    }
}

/*
 * Serializable response holder with one version string, set and read through its accessors.
 */
package velrevo.model;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** The newest version of a software. */
public class MaxVersionResult extends BaseResponse implements Serializable {
    /**
     * Null until set; kept as text and never compared here.
     */
    private String versionNo;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}

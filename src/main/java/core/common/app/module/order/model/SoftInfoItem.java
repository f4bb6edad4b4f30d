package core.common.app.module.order.model;

import java.io.Serializable;

/** A software of a bought package: its name, version and until when it may be updated. */
public class SoftInfoItem implements Serializable {
    private String softName;
    private String versionNo;
    private String expireTime;

    public String getSoftName() {
        return softName;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public String getExpireTime() {
        return expireTime;
    }
}

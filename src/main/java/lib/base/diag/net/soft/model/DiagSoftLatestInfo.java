package lib.base.diag.net.soft.model;

import app.core.diagnose.service.base.BaseResponse;

/** The latest version of a vehicle software on the server (code -1: the server was not reached). */
public class DiagSoftLatestInfo extends BaseResponse {
    private SoftVersion softMaxVersionByName;

    public SoftVersion getSoftMaxVersionByName() {
        return softMaxVersionByName;
    }

    public void setSoftMaxVersionByName(SoftVersion softMaxVersionByName) {
        this.softMaxVersionByName = softMaxVersionByName;
    }

    /** A version of the software. */
    public static class SoftVersion {
        private String versionNo;

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }
    }
}

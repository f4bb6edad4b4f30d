package app.seller.model;

import app.core.diagnose.service.base.BaseResponse;

/**
 * Answer of the wallet-app query: where the current APK is downloaded from.
 */
public class ApkInfoResponse extends BaseResponse {
    private ApkInfo data;

    public ApkInfo getData() {
        return data;
    }

    public void setData(ApkInfo data) {
        this.data = data;
    }

    public static class ApkInfo implements java.io.Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

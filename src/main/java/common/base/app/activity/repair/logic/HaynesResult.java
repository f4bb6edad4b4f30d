package common.base.app.activity.repair.logic;

import app.core.diagnose.service.base.BaseResponse;

/** The cloud's answer to the Haynes sign-in: code 0 with the signed-in page's address. */
public class HaynesResult extends BaseResponse {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

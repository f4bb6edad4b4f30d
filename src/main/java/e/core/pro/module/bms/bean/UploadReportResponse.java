package e.core.pro.module.bms.bean;

import app.core.diagnose.service.base.BaseResponse;

import java.io.Serializable;

/** The cloud's answer to a report upload: code and message, and the address of the stored report. */
public class UploadReportResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

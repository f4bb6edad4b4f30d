package core.base.app.business.upgrade.model;

import java.util.List;

import app.core.diagnose.service.base.BaseResponse;
import core.base.app.business.upgrade.model.EcuInfoList;

/** The files to download for the configurations asked for. */
public class DownloadResponse extends BaseResponse {
    private List<EcuInfoList> data;

    public List<EcuInfoList> getData() {
        return data;
    }

    public String getMessage() {
        return getMsg();
    }
}

package core.common.module.network.service.model;

import java.util.List;

import app.core.diagnose.service.base.BaseResponse;
import core.base.app.business.upgrade.model.EcuInfoList;

/** The files of the configurations asked about, each marked when a newer version is out. */
public class AdasConfigVersionResponse extends BaseResponse {
    private List<EcuInfoList> data;

    public List<EcuInfoList> getData() {
        return data;
    }

    public String getMessage() {
        return getMsg();
    }
}

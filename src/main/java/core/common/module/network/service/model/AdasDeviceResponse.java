package core.common.module.network.service.model;

import java.util.List;

import app.core.diagnose.service.base.BaseResponse;
import core.common.module.utils.adas.AdasConfigItem;

/** The configurations of the ADAS kit a VCI may use, as the cloud answers them. */
public class AdasDeviceResponse extends BaseResponse {
    private List<AdasConfigItem> data;

    public List<AdasConfigItem> getData() {
        return data;
    }

    public String getMessage() {
        return getMsg();
    }
}

package common.core.diag.api.upgrade.model;

import java.util.List;

import app.core.client.feature.soft.bean.SoftFileInfo;
import app.core.diagnose.service.base.BaseResponse;

/** The content of a software package on sale: the vehicle software it holds. */
public class ReportResult extends BaseResponse {
    private List<SoftFileInfo> packageDetailList;

    public List<SoftFileInfo> getPackageDetailList() {
        return packageDetailList;
    }

    public String getMessage() {
        return getMsg();
    }
}

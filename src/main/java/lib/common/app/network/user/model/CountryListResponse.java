package lib.common.app.network.user.model;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;
import java.util.List;
import lib.common.app.network.user.model.CountryInfo;

/** The cloud's list of countries a user may register in. */
public class CountryListResponse extends BaseResponse implements Serializable {
    private List<CountryInfo> data;

    public List<CountryInfo> getData() {
        return data;
    }

    public void setData(List<CountryInfo> data) {
        this.data = data;
    }
}

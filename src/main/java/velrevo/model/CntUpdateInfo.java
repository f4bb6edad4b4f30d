package velrevo.model;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** How many softwares of the serial number have updates. */
public class CntUpdateInfo extends BaseResponse implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

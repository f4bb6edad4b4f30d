/*
 * Holds the picture list of a server answer next to the fields of the base response. The list is
 * stored and returned as given, with no copy and no null check.
 */
package base.core.app.module.hotpicture.bean;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;
import java.util.List;
import lib.core.app.module.product.model.HotPicture;

/** The pictures the cloud shows after registration. */
public class HotPictures extends BaseResponse implements Serializable {
    private List<HotPicture> hotPictures;

    public List<HotPicture> getHotPictures() {
        return hotPictures;
    }

    public void setHotPictures(List<HotPicture> hotPictures) {
        this.hotPictures = hotPictures;
    }
}

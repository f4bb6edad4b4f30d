/*
 * Adds to BaseResponse's code and message the list of function pictures, read through
 * getSysHotPictureDtoList.
 */
package app.core.main.home.picture;

import app.core.diagnose.service.base.BaseResponse;
import app.core.main.home.picture.FuncPicture;
import java.io.Serializable;
import java.util.List;

/** The pictures of the software functions. */
public class FuncPictureResult extends BaseResponse implements Serializable {
    /**
     * Stays null until set, so callers should check it before iterating.
     */
    private List<FuncPicture> sysHotPictureDtoList;

    public List<FuncPicture> getSysHotPictureDtoList() {
        return sysHotPictureDtoList;
    }

    public void setSysHotPictureDtoList(List<FuncPicture> sysHotPictureDtoList) {
        this.sysHotPictureDtoList = sysHotPictureDtoList;
    }
}

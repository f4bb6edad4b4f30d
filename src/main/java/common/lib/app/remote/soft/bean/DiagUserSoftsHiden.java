package common.lib.app.remote.soft.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.diagnose.service.base.BaseResponse;

/**
 * The cloud's answer to the query of the software a user hid on a device: each car software with
 * its id, name and hide flag (1 hidden).
 */
public class DiagUserSoftsHiden extends BaseResponse {
    private List<HiddenSoft> data = new ArrayList<>();

    public List<HiddenSoft> getDiagUserSoftHidens() {
        return data == null ? new ArrayList<HiddenSoft>() : data;
    }

    public static class HiddenSoft implements Serializable {
        private String softId;
        private String softName;
        private int softHideFlag;

        public String getSoftId() {
            return softId;
        }

        public String getSoftName() {
            return softName;
        }

        public int getSoftHideFlag() {
            return softHideFlag;
        }

        public void setSoftHideFlag(int softHideFlag) {
            this.softHideFlag = softHideFlag;
        }
    }
}

package lib.core.app.network.bulletin.model;

import com.renvenix.x431pro.module.upgrade.model.BulletinDay;

import java.util.ArrayList;

/** The cloud's answer to the learning-mode bulletin query: code 10000 and the bulletins by day. */
public class BulletinResponse {
    private int code = -1;
    private String msg;
    private ArrayList<BulletinDay> bulletinDayList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<BulletinDay> getBulletinDayList() {
        return bulletinDayList == null ? new ArrayList<BulletinDay>() : bulletinDayList;
    }
}

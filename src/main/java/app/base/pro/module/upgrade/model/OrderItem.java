package app.base.pro.module.upgrade.model;

import java.io.Serializable;

/** A bought software item: its name and the end of its free-use (update) period. */
public class OrderItem implements Serializable {
    private String softName;
    private String freeUseEndTime;

    public String getSoftName() {
        return softName;
    }

    public String getFreeUseEndTime() {
        return freeUseEndTime;
    }
}

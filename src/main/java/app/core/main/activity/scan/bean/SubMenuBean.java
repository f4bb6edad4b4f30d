package app.core.main.activity.scan.bean;

import java.util.ArrayList;
import java.util.List;

/** A system type of the calibration menu, with its calibration functions. */
public class SubMenuBean {
    private final String name;
    private final List<SubItemBean> beanList = new ArrayList<SubItemBean>();

    public SubMenuBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<SubItemBean> getBeanList() {
        return beanList;
    }
}

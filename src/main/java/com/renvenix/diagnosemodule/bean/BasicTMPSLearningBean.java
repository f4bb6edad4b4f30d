package com.renvenix.diagnosemodule.bean;

/**
 * The TPMS learning screen: the programming screen's parts plus the texts shown above and below
 * the tires.
 */
public class BasicTMPSLearningBean extends BasicTMPSProgrammingBeam {
    private String strTopShow;
    private String strBottomShow;

    public String getStrTopShow() {
        return strTopShow;
    }

    public void setStrTopShow(String strTopShow) {
        this.strTopShow = strTopShow;
    }

    public String getStrBottomShow() {
        return strBottomShow;
    }

    public void setStrBottomShow(String strBottomShow) {
        this.strBottomShow = strBottomShow;
    }
}

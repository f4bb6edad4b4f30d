package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicSpeciaFunctionBean;

import java.util.ArrayList;

/**
 * A battery special function (0x0500): its command number (cnts), whether the page is to be
 * drawn again, its column titles, its rows of values and its buttons.
 */
public class FunSpecialFunInfoBean extends FunctionBasicBean {
    private int cnts;
    private boolean redraw;
    private ArrayList<BasicButtonBean> buttonList = new ArrayList<>();
    private ArrayList<BasicSpeciaFunctionBean> titleList = new ArrayList<>();
    private ArrayList<ArrayList<BasicSpeciaFunctionBean>> valueList = new ArrayList<>();

    public int getCnts() {
        return cnts;
    }

    public void setCnts(int cnts) {
        this.cnts = cnts;
    }

    public boolean isRedraw() {
        return redraw;
    }

    public void setRedraw(boolean redraw) {
        this.redraw = redraw;
    }

    public ArrayList<BasicButtonBean> getButtonList() {
        return buttonList;
    }

    public ArrayList<BasicSpeciaFunctionBean> getTitleList() {
        return titleList;
    }

    public ArrayList<ArrayList<BasicSpeciaFunctionBean>> getValueList() {
        return valueList;
    }
}

/*
 * Carries a battery sub-menu as two lists, its entries and its buttons. Both start empty and are
 * never replaced; the getters return the live lists, which callers fill in place.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.util.ArrayList;

/** A battery sub-menu (0x03): its entries and its control buttons. */
public class FunctionSubMenuBean extends FunctionBasicBean {
    private ArrayList<FunctionDataBean> functionDataBeanArrayList = new ArrayList<>();
    private ArrayList<FunctionButtonBean> functionButtonBeanArrayList = new ArrayList<>();

    public ArrayList<FunctionDataBean> getFunctionDataBeanArrayList() {
        return functionDataBeanArrayList;
    }

    public ArrayList<FunctionButtonBean> getFunctionButtonBeanArrayList() {
        return functionButtonBeanArrayList;
    }
}

package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;

/**
 * One frame of the battery (BMS) functions from the vehicle software: its sub_mode says what it
 * holds (0x0100 main menu, 0x0101 menu enable flags, 0x0401/0x0411/0x0421 battery data, 0x0402/
 * 0x0412/0x0422 their values, 0x03 sub-menu, 0x0500 special function, 0x0540/0x0541 data status,
 * 0x0580 battery status).
 */
public class FunctionBasicBean implements Serializable {
    private String sub_mode = "";

    public String getSub_mode() {
        return sub_mode;
    }

    public void setSub_mode(String sub_mode) {
        this.sub_mode = sub_mode == null ? "" : sub_mode;
    }
}

package com.renvenix.diagnosemodule.bean.CompressorTest;

import com.renvenix.diagnosemodule.bean.BasicMenuWithLabelBean;

import java.util.ArrayList;

/**
 * Compressor test menu (menu id 149): keeps the entries the user asked help for, so the test
 * screen can show them.
 */
public class CompressorTestUtl {
    private static CompressorTestUtl instance;
    private ArrayList<BasicMenuWithLabelBean> helpItems = new ArrayList<>();
    private boolean showHelp;

    public static synchronized CompressorTestUtl getInstance() {
        if (instance == null) {
            instance = new CompressorTestUtl();
        }
        return instance;
    }

    /**
     * Stores the clicked entries; showHelp tells whether their help is to be shown.
     */
    public void retForMenuWithLabelClick(ArrayList<BasicMenuWithLabelBean> items, boolean showHelp) {
        this.helpItems = items == null ? new ArrayList<BasicMenuWithLabelBean>() : items;
        this.showHelp = showHelp;
    }

    public ArrayList<BasicMenuWithLabelBean> getHelpItems() {
        return helpItems;
    }

    public boolean isShowHelp() {
        return showHelp;
    }
}

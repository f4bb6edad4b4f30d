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

    /** Forgets the entries kept from the labelled menu of that kind. */
    public void clearType2ValueForMenuWithLabel(String menuType) {
        java.util.Iterator<BasicMenuWithLabelBean> items = helpItems.iterator();
        while (items.hasNext()) {
            if (java.util.Objects.equals(menuType, items.next().getMenu_type())) {
                items.remove();
            }
        }
    }

    /** Back in the labelled menu: its help is closed and the session answers the core's menu with back (type 5). */
    public void onKeyDownClickMenuWithLabel() {
        showHelp = false;
        app.core.main.activity.diagnose.session.DiagnoseSession session = app.core.main.activity.diagnose.session.DiagnoseSession.getInstance();
        if (session != null) {
            session.sendResponse(null, null, 5);
        }
    }

    public ArrayList<BasicMenuWithLabelBean> getHelpItems() {
        return helpItems;
    }

    public boolean isShowHelp() {
        return showHelp;
    }
}

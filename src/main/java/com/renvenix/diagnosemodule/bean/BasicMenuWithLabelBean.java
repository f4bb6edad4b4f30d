package com.renvenix.diagnosemodule.bean;

/**
 * A menu entry that also carries a label, used by the compressor test menu.
 */
public class BasicMenuWithLabelBean extends BasicMenuBean {
    private String label;
    /** The kind of the labelled menu the entry belongs to. */
    private String menu_type;

    public String getMenu_type() {
        return menu_type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

package com.renvenix.diagnosemodule.bean;

/**
 * A menu entry that also carries a label, used by the compressor test menu.
 */
public class BasicMenuWithLabelBean extends BasicMenuBean {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

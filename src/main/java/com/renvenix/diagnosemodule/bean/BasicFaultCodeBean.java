package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * A fault code as reported by the vehicle software: code (title), description (context), status,
 * an optional ISO form and a translated description.
 */
public class BasicFaultCodeBean extends BasicBean {
    private String title;
    private String context;
    private String status;
    private String preStatus;
    private String titleISO;
    private String contextISO;
    private boolean showISO;
    private String translateContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Status before the repair, for merged before/after reports.
     */
    public String getPreStatus() {
        return preStatus;
    }

    public void setPreStatus(String preStatus) {
        this.preStatus = preStatus;
    }

    public String getTitleISO() {
        return titleISO;
    }

    public void setTitleISO(String titleISO) {
        this.titleISO = titleISO;
    }

    public String getContextISO() {
        return contextISO;
    }

    public void setContextISO(String contextISO) {
        this.contextISO = contextISO;
    }

    public boolean isShowISO() {
        return showISO;
    }

    public void setShowISO(boolean showISO) {
        this.showISO = showISO;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    /** The fault code's id at the diagnostic core, and its help text (how to repair it). */
    private String id;
    private String help;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }
}

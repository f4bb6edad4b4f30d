package app.base.pro.module.emission.model;

/**
 * In-use performance ratio: "0" when all monitors finished, else "1" with the unfinished items' digits.
 */
public class IuprInfo {
    private String iuprStatus;
    private String unfinishedItems;

    public void setIuprStatus(String iuprStatus) {
        this.iuprStatus = iuprStatus;
    }

    public void setUnfinishedItems(String unfinishedItems) {
        this.unfinishedItems = unfinishedItems;
    }
}

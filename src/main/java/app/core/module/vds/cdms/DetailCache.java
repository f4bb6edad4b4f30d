package app.core.module.vds.cdms;

/** The ECU information (the "Detail" JSON) the diagnostic core read in the current flash session. */
public class DetailCache {
    private static final DetailCache INSTANCE = new DetailCache();
    private String detail;

    public static DetailCache getInstance() {
        return INSTANCE;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

package app.core.pro.module.remote;

/** How the result of a diagnosis another app asked for is shaped. */
public class DiagnoseConfig {
    private static final DiagnoseConfig INSTANCE = new DiagnoseConfig();
    private boolean simpleResult;

    public static DiagnoseConfig getInstance() {
        return INSTANCE;
    }

    /** Only the code and message, without the report details. */
    public boolean isSimpleResult() {
        return simpleResult;
    }

    public void setSimpleResult(boolean simpleResult) {
        this.simpleResult = simpleResult;
    }
}

package app.base.pro.module.emission.model;

/**
 * The inspector's verdict: result, whether a recheck is needed (and what), and the recheck's result.
 */
public class ReCheckInfo {
    private String checkResult;
    private String needRecheck;
    private String recheckContent;
    private String recheckResult;

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public void setNeedRecheck(String needRecheck) {
        this.needRecheck = needRecheck;
    }

    public void setRecheckContent(String recheckContent) {
        this.recheckContent = recheckContent;
    }

    public void setRecheckResult(String recheckResult) {
        this.recheckResult = recheckResult;
    }
}

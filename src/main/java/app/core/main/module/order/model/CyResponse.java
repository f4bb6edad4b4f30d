package app.core.main.module.order.model;

/** An order-server answer: its result and, for the user query, the user ("getCyUserResult"). */
public class CyResponse {
    private CyResult cyResult;
    private CyUserResult getCyUserResult;

    public CyResult getCyResult() {
        return cyResult;
    }

    public CyUserResult getGetCyUserResult() {
        return getCyUserResult;
    }
}

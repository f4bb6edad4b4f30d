package e.i.t.e;

/**
 * Holds the record of the emission inspection in progress (JSON) from one inspection step to the
 * next.
 */
public class FcaTokenResult {

    private static final FcaTokenResult INSTANCE = new FcaTokenResult();

    public String json;

    public static FcaTokenResult getInstance() {
        return INSTANCE;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}

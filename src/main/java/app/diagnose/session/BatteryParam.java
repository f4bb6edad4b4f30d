package app.diagnose.session;

/**
 * One battery parameter: its numeric id, the string resource of its name and its unit.
 */
public class BatteryParam {
    private final int id;
    private final int nameRes;
    private final String unit;

    public BatteryParam(int id, int nameRes, String unit) {
        this.id = id;
        this.nameRes = nameRes;
        this.unit = unit;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getUnit() {
        return unit;
    }
}

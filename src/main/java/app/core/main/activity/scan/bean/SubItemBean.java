package app.core.main.activity.scan.bean;

/** A calibration function of a system: its title and its index in the core's list (the pick sends it). */
public class SubItemBean {
    private final String name;
    private final int pos;

    public SubItemBean(String name, int pos) {
        this.name = name;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }
}

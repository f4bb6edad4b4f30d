package app.core.pro.tools;

/** One choice of a picture list: its icon, its name (a string resource) and the tag it stands for. */
public class CarIconItem {
    private final int iconRes;
    private final int nameRes;
    private final String tag;

    public CarIconItem(int iconRes, int nameRes, String tag) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.tag = tag;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getTag() {
        return tag;
    }
}

package shared.modules.pro.feature.repair;

/**
 * One entry of the repair-information grid: its kind (the page decides what a tap on each kind
 * opens), its title and its icon.
 */
public class RepairItem {
    private final int type;
    private final int titleRes;
    private final int iconRes;

    public RepairItem(int type, int titleRes, int iconRes) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}

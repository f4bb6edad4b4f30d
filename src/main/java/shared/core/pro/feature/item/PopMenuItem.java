package shared.core.pro.feature.item;

/**
 * An entry of the title bar's pop-up menu: its icon and its title (resource ids; -1 for none).
 */
public class PopMenuItem {
    public final int iconResId;
    public final int titleResId;

    public PopMenuItem(int iconResId, int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }
}

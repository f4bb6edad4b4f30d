package app.core.main.model.menu;

/**
 * A tile of the home screen or of its other menus, as the home customisation moves it between
 * them: its title (a string resource, or a text from the cloud), its icon (a drawable, or a
 * picture's address), and the tag and link of a cloud tile.
 */
public abstract class MenuItemBase {

    /** The title's string resource (0 for a tile titled from the cloud). */
    public abstract int getNameResId();

    /** The icon's drawable (0 for none). */
    public abstract int getIconResId();

    public abstract String getTitle();

    public abstract String getTag();

    public abstract String getLink();

    /** The address of the tile's picture. */
    public abstract String getIconUrl();
}

package base.kit.app.feature.menu;

/** The menu handle the vehicle picker keeps; the picker calls none of its members. */
public class MenuManager {
}

package shared.core.pro.feature.item;

/**
 * An item of the bottom or pop-up menu of a screen (BaseActivity.getBottomMenuItems / getPopMenuItems).
 */
public class HomeItem {
}

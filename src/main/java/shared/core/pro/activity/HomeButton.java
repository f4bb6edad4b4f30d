package shared.core.pro.activity;

/**
 * A button of the bottom bar of a screen (BaseActivity.setBottomRightButtons).
 */
public class HomeButton {
}

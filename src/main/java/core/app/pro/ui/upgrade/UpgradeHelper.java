package core.app.pro.ui.upgrade;

public class UpgradeHelper {
}

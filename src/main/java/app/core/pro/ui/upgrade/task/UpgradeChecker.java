package app.core.pro.ui.upgrade.task;

public class UpgradeChecker {
}

package app.core.pro.ui.upgrade.task;

public class UpgradeLoader {
}

package app.core.common.upgrade.state;

public class UpgradeState {
}

package app.core.common.upgrade.state;

/**
 * The state of the upgrade centre that other screens ask about: whether the user signed in by
 * token, whether the centre works in token mode, and whether it has been entered.
 */
public class UpgradeState {
    private static final UpgradeState INSTANCE = new UpgradeState();
    private boolean tokenLogin;
    private boolean tokenMode;
    private boolean upgradeEntered;

    public static UpgradeState getInstance() {
        return INSTANCE;
    }

    public boolean isTokenLogin() {
        return tokenLogin;
    }

    public void setTokenLogin(boolean tokenLogin) {
        this.tokenLogin = tokenLogin;
    }

    public boolean isTokenMode() {
        return tokenMode;
    }

    public void setTokenMode(boolean tokenMode) {
        this.tokenMode = tokenMode;
    }

    public void setUpgradeEntered(boolean upgradeEntered) {
        this.upgradeEntered = upgradeEntered;
    }
}

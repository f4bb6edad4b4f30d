package com.renvenix.x431pro.activity.upgrade;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The upgrade centre of the editions before V2.0: the same screen as UpgradeFragmentForPro. Its
 * static state is what the other screens set: whether the centre refreshes when it comes back
 * (upgradeFlag) and whether it is the screen in front (state).
 */
public class UpgradeFragment extends UpgradeFragmentForPro {
    /** Cleared by a screen that returns to the centre without wanting its lists loaded again. */
    public static final AtomicBoolean upgradeFlag = new AtomicBoolean(true);
    public static final ActiveState state = new ActiveState();

    /** Whether the upgrade centre is the screen in front. */
    public static class ActiveState {
        private volatile boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }
}

/*
 * Shared instance that meets MenuSelector by passing the chosen item id to BaseManager's
 * setCurrentTab. Clearing the selection passes -1.
 */
package app.nav;

import app.base.main.common.BaseManager;
import app.core.MenuSelector;

public class VoltageCommander extends BaseManager implements MenuSelector {
    public static volatile VoltageCommander instance;

    public static VoltageCommander getInstance() {
        if (instance == null) {
            synchronized (VoltageCommander.class) {
                if (instance == null) {
                    instance = new VoltageCommander();
                }
            }
        }
        return instance;
    }

    @Override
    public void select(int itemId) {
        setCurrentTab(itemId);
    }

    @Override
    public void clearSelection() {
        setCurrentTab(-1);
    }
}

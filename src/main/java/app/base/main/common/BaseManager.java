package app.base.main.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the current tab of the navigation and tells the registered screens when it changes.
 * A listener is registered under the name of the class that creates it, which removes it again
 * under that name.
 */
public class BaseManager {
    public interface OnTabChangedListener {
        void onTabChanged(int tabId);
    }

    private final Map<String, OnTabChangedListener> listeners = new LinkedHashMap<String, OnTabChangedListener>();
    private int currentTab = -1;

    public synchronized void addOnTabChangedListener(OnTabChangedListener listener) {
        Class<?> owner = listener.getClass().getEnclosingClass();
        String name = (owner == null ? listener.getClass() : owner).getName();
        int cut = name.indexOf("$$");
        if (owner == null && listener.getClass().isSynthetic() && cut > 0) {
            name = name.substring(0, cut);
        }
        listeners.put(name, listener);
    }

    /** Registers the listener under the owner's class name (removeOnTabChangedListener takes it off). */
    public synchronized void addOnTabChangedListener(OnTabChangedListener listener, String ownerClassName) {
        listeners.put(ownerClassName, listener);
    }

    public synchronized void removeOnTabChangedListener(String ownerClassName) {
        listeners.remove(ownerClassName);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tabId) {
        currentTab = tabId;
        restoreCurrentTab();
    }

    /** Tells every listener the current tab again, e.g. when a screen comes back. */
    public void restoreCurrentTab() {
        OnTabChangedListener[] snapshot;
        synchronized (this) {
            snapshot = listeners.values().toArray(new OnTabChangedListener[0]);
        }
        for (OnTabChangedListener listener : snapshot) {
            listener.onTabChanged(currentTab);
        }
    }
}

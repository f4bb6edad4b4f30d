/*
 * Wraps the recent-vehicle list in one serializable object.
 */
package app.diag.webremote;

import java.util.List;

/**
 * The vehicles diagnosed lately, newest first (at most 16).
 */
public class RecentVehicleList implements java.io.Serializable {
    /**
     * Null until set; the getter returns the stored list itself, so callers change it in place.
     */
    private List<RecentVehicle> recentVehiclesList;

    public List<RecentVehicle> getRecentVehiclesList() {
        return recentVehiclesList;
    }

    public void setRecentVehiclesList(List<RecentVehicle> recentVehiclesList) {
        this.recentVehiclesList = recentVehiclesList;
    }
}

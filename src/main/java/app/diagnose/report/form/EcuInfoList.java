package app.diagnose.report.form;

import java.util.ArrayList;
import java.util.List;

/**
 * The inspection checklist of the open work order: the vehicle's tools list, the check items by
 * system (from the work order's store) and the custom items the technician adds.
 */
public class EcuInfoList {
    private static EcuInfoList instance;

    private List<VehicleToolInfo> vehicleTools;
    private FcaCloudClient checkData;
    private final List<FcaEcuClient> customItems = new ArrayList<>();

    public static synchronized EcuInfoList getInstance() {
        if (instance == null) {
            instance = new EcuInfoList();
        }
        return instance;
    }

    /** The tools that came with the vehicle; null until the work order's list is loaded. */
    public List<VehicleToolInfo> getVehicleTools() {
        return vehicleTools;
    }

    public void setVehicleTools(List<VehicleToolInfo> vehicleTools) {
        this.vehicleTools = vehicleTools;
    }

    public FcaCloudClient getCheckData() {
        return checkData;
    }

    public void setCheckData(FcaCloudClient checkData) {
        this.checkData = checkData;
    }

    public List<FcaEcuClient> getCustomItems() {
        return customItems;
    }

    /** Adds a custom check item. */
    public void add(FcaEcuClient item) {
        customItems.add(item);
    }
}

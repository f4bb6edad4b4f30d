package lib.core.app.data.menu.model;

import java.io.Serializable;

/**
 * One entry of the heavy-duty menus the cloud hands the HD pickers: a vehicle software shown under
 * its own name (virSoftName), run through the package (virSoftPackageId), and, for a
 * software that one package serves under several names, the id of this entry (virtualId).
 */
public class VirtualDiagSoft implements Serializable {
    private String virSoftName;
    private String virSoftPackageId;
    private String virtualId;

    public String getVirSoftName() {
        return virSoftName;
    }

    public String getVirSoftPackageId() {
        return virSoftPackageId;
    }

    public String getVirtualId() {
        return virtualId;
    }

}

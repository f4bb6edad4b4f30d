package lib.core.app.data.menu.model;

import java.io.Serializable;
import java.util.List;

/**
 * A top-level heavy-duty menu (a tab of the HD picker): either second-level menus, or the
 * softwares straight under it.
 */
public class CommerCarMenu implements Serializable {
    private String carMenuName;
    private List<CarSecondMenu> carSecondMenus;
    private List<VirtualDiagSoft> virtualDiagSofts;

    public String getCarMenuName() {
        return carMenuName;
    }

    public List<CarSecondMenu> getCarSecondMenus() {
        return carSecondMenus;
    }

    public List<VirtualDiagSoft> getVirtualDiagSofts() {
        return virtualDiagSofts;
    }

    public void setVirtualDiagSofts(List<VirtualDiagSoft> virtualDiagSofts) {
        this.virtualDiagSofts = virtualDiagSofts;
    }
}

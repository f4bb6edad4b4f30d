package lib.core.app.data.menu.model;

import java.io.Serializable;
import java.util.List;

/** A second-level heavy-duty menu: its name, its softwares, and whether it is the one chosen. */
public class CarSecondMenu implements Serializable {
    private String carSecondMenuName;
    private List<VirtualDiagSoft> virtualDiagSofts;
    private boolean checked;

    public String getCarSecondMenuName() {
        return carSecondMenuName;
    }

    public List<VirtualDiagSoft> getVirtualDiagSofts() {
        return virtualDiagSofts;
    }

    public void setVirtualDiagSofts(List<VirtualDiagSoft> virtualDiagSofts) {
        this.virtualDiagSofts = virtualDiagSofts;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

package core.base.app.utils.adas;

import java.io.Serializable;

/**
 * A configuration of an ADAS calibration kit, by its alias (the name the server knows it by),
 * and whether the user picked it for download.
 */
public class BundleFileInfo implements Serializable {
    private String aliasValue;
    private String name;
    private boolean checked;

    public String getAliasValue() {
        return aliasValue;
    }

    public void setAliasValue(String aliasValue) {
        this.aliasValue = aliasValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

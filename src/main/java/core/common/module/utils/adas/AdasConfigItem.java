package core.common.module.utils.adas;

import core.base.app.utils.adas.BundleFileInfo;

/**
 * A configuration of an ADAS calibration kit as the kit selection shows it: its order on the
 * screen (higher showType first) and whether a newer version of its files is out. Two items are
 * equal when they have the same alias.
 */
public class AdasConfigItem extends BundleFileInfo {
    private int showType;
    private boolean hasNewVersion;

    public int getShowType() {
        return showType;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdasConfigItem && getAliasValue() != null
                && getAliasValue().equals(((AdasConfigItem) o).getAliasValue());
    }

    @Override
    public int hashCode() {
        return getAliasValue() == null ? 0 : getAliasValue().hashCode();
    }
}

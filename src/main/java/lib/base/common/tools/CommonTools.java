package lib.base.common.tools;

/** Helpers for vehicle software ids. */
public class CommonTools {

    /**
     * The id of the software package a package belongs to when nothing on the tablet says
     * otherwise: the package itself.
     */
    public static String getParentSoftId(String softPackageId) {
        return softPackageId;
    }
}

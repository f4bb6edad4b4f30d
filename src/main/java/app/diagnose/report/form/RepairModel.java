/*
 * Serializable holder of a work order's repair text: three strings and an upload flag, each behind
 * its own getter and setter.
 */
package app.diagnose.report.form;

import java.io.Serializable;

/**
 * The repair solution written for a work order: fault description, fittings used and solution,
 * and whether it has been uploaded.
 */
public class RepairModel implements Serializable {
    /**
     * The three texts start empty, so getters return "" rather than null unless a setter is given
     * null.
     */
    private String mDescription = "";
    private String mFillting = "";
    private String mSolution = "";
    /**
     * Starts false; setting a text does not clear it.
     */
    private boolean upload;

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String description) {
        this.mDescription = description;
    }

    public String getmFillting() {
        return mFillting;
    }

    public void setmFillting(String fitting) {
        this.mFillting = fitting;
    }

    public String getmSolution() {
        return mSolution;
    }

    public void setmSolution(String solution) {
        this.mSolution = solution;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // Lists all four fields with the texts unquoted, so an empty text shows as nothing after
        // its "=".
        return "RepairModel{description=" + mDescription + ", fitting=" + mFillting + ", solution=" + mSolution
                + ", upload=" + upload + "}";
    }
}

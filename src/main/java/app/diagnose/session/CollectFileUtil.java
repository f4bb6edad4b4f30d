package app.diagnose.session;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import app.core.pro.util.PathUtils;

/**
 * The diagnose logs collected for feedback. A log is named after the VCI serial, the vehicle
 * software and the time it was written: serial_software_yyyyMMddHHmmss.
 */
public class CollectFileUtil {

    /** Kinds of collected files: diagnose logs. */
    public static final int TYPE_DIAGNOSE_LOG = 0;

    /**
     * The collected files of one kind, newest first.
     */
    public static Vector<CollectFileInfo> getFiles(int type) {
        Vector<CollectFileInfo> infos = new Vector<>();
        File[] files = new File(PathUtils.getCollectPath()).listFiles();
        if (files == null || type != TYPE_DIAGNOSE_LOG) {
            return infos;
        }
        for (File file : files) {
            CollectFileInfo info = CollectFileInfo.fromFile(file);
            if (info != null) {
                infos.add(info);
            }
        }
        infos.sort((a, b) -> Long.compare(b.getCreateDate(), a.getCreateDate()));
        return infos;
    }

    /**
     * One collected log. Two infos are equal when they name the same file.
     */
    public static class CollectFileInfo implements Serializable {
        public String deviceSN;
        public String vehicleSoftname;
        public String fullFilePath;
        public long createDate;
        public boolean checked;
        /** What the log's header tells of the vehicle, when it tells it; empty otherwise. */
        public String parentSoftPackageId = "";
        public String model = "";
        public String year = "";
        public String VIN = "";
        /** The zip the feedback packed this log in. */
        public String zipFilePath;

        /** The log's info read from its name; null when the name is not serial_software_time. */
        public static CollectFileInfo fromFile(File file) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String[] parts = (dot > 0 ? name.substring(0, dot) : name).split("_");
            if (parts.length < 3) {
                return null;
            }
            CollectFileInfo info = new CollectFileInfo();
            info.deviceSN = parts[0];
            info.vehicleSoftname = parts[1];
            info.fullFilePath = file.getAbsolutePath();
            info.createDate = file.lastModified();
            return info;
        }

        public String getDeviceSN() {
            return deviceSN;
        }

        public String getVehicleSoftname() {
            return vehicleSoftname;
        }

        public String getFullFilePath() {
            return fullFilePath;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getParentSoftPackageId() {
            return parentSoftPackageId;
        }

        public String getModel() {
            return model;
        }

        public String getYear() {
            return year;
        }

        public String getVIN() {
            return VIN;
        }

        public String getZipFilePath() {
            return zipFilePath;
        }

        public void setZipFilePath(String zipFilePath) {
            this.zipFilePath = zipFilePath;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CollectFileInfo && fullFilePath != null
                    && fullFilePath.equals(((CollectFileInfo) o).fullFilePath);
        }

        @Override
        public int hashCode() {
            return fullFilePath == null ? 0 : fullFilePath.hashCode();
        }
    }
}

package lib.core.app.blackbox.model;

import java.io.File;

/** One saved black-box trip: its file, when it was recorded, its VIN, and whether it is ticked. */
public class DataFileItem {
    public File file;
    public long time;
    public String vin;
    public boolean check;

    public DataFileItem(File file, long time, String vin) {
        this.file = file;
        this.time = time;
        this.vin = vin;
    }

    public File getFile() {
        return file;
    }

    public long getTime() {
        return time;
    }

    public String getVin() {
        return vin;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

package app.core.pro.model.report.bean;

/**
 * A diagnose report kept on the device until it is uploaded: its file and whether it is ticked in
 * the list.
 */
public class CacheReport {

    public String name;
    public String path;
    public long time;
    public boolean check;

    public CacheReport(String name, String path, long time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

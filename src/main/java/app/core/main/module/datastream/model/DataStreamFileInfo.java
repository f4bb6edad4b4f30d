package app.core.main.module.datastream.model;

import java.io.Serializable;

/**
 * A recorded data stream file and whether it is picked. Two infos are equal when they name the
 * same file.
 */
public class DataStreamFileInfo implements Serializable {

    public String name;
    public String path;
    public long time;
    public boolean check;

    public DataStreamFileInfo(String name, String path, long time) {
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

    @Override
    public boolean equals(Object o) {
        return o instanceof DataStreamFileInfo && path != null && path.equals(((DataStreamFileInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

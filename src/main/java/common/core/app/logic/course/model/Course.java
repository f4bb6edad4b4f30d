package common.core.app.logic.course.model;

import java.io.Serializable;

/**
 * A simulation-teaching course: a recorded simulation file with its name, remark, owner and
 * creation time. The id is the server's; "" while the course is not uploaded.
 */
public class Course implements Serializable {

    public String filename;
    public String name;
    public String remark;
    public String owner;
    public String create_time;
    public String id;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Chosen in the course list (not saved with the course). */
    public transient boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

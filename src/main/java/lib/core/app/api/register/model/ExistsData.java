package lib.core.app.api.register.model;

import java.io.Serializable;

/** The data of ExistsResponse: is_exists is 1 when the name is taken. */
public class ExistsData implements Serializable {
    private int is_exists;

    public int getIs_exists() {
        return is_exists;
    }

    public void setIs_exists(int is_exists) {
        this.is_exists = is_exists;
    }
}

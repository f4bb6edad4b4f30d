package common.lib.app.remote.device.select;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The cars picked for an automatic delete (the software clear page's "AUTO_DELETE" argument): the
 * software package ids, each with its name, that the page ticks when it opens on their serial number.
 */
public class HandleIconSelect implements Serializable {
    private final HashMap<String, String> map = new HashMap<>();

    public Map<String, String> getMap() {
        return map;
    }
}

package vendorcloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The learning-mode services of the vendor-cloud stand-in ({@link VendorCloud}): the bulletins
 * that were published, by day, in the form the learning page reads (code 10000), and the cloud's
 * simulation devices that learning sessions run on, each lent to one signed-in user.
 */
public class Learning {
    /** day -> its notices, in the order they were published. */
    private final Map<String, List<String>> bulletins = new LinkedHashMap<>();
    /** simulation device serial number -> its name, in the order published. */
    private final Map<String, String> simulators = new LinkedHashMap<>();
    /** simulation device serial number -> the user it is lent to. */
    private final Map<String, String> lentTo = new LinkedHashMap<>();

    Learning(VendorCloud cloud) {
        cloud.route("learn_device", "/learn/device", call -> {
            Accounts.Account user = cloud.accounts.signedIn(call);
            if (user == null) {
                return VendorCloud.json("code", 401, "msg", "not signed in");
            }
            synchronized (simulators) {
                String lent = null;
                for (String serialNo : simulators.keySet()) {
                    if (user.userId.equals(lentTo.get(serialNo))) {
                        lent = serialNo;
                    } else if (lent == null && !lentTo.containsKey(serialNo)) {
                        lent = serialNo;
                    }
                }
                if (lent == null) {
                    return VendorCloud.json("code", 404, "msg", "no simulation device free");
                }
                lentTo.put(lent, user.userId);
                return VendorCloud.json("serialNo", lent, "deviceName", simulators.get(lent), "simulate", true);
            }
        });
        cloud.route("learn_bulletin_days", "/learn/bulletin/days", call -> {
            List<Object> days = new ArrayList<>();
            synchronized (bulletins) {
                for (Map.Entry<String, List<String>> day : bulletins.entrySet()) {
                    days.add(VendorCloud.json("day", day.getKey(), "noticeList", new ArrayList<>(day.getValue())));
                }
            }
            return VendorCloud.json("code", 10000, "bulletinDayList", days);
        });
    }

    /** Publishes a notice on the bulletin board of that day. */
    public void publishBulletin(String day, String notice) {
        synchronized (bulletins) {
            bulletins.computeIfAbsent(day, d -> new ArrayList<>()).add(notice);
        }
    }

    /** Adds a simulation device that learning sessions may run on. */
    public void publishSimulator(String serialNo, String name) {
        synchronized (simulators) {
            simulators.put(serialNo, name);
        }
    }
}

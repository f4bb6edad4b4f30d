package vendorcloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The learning-mode services of the vendor-cloud stand-in ({@link VendorCloud}): the bulletins
 * that were published, by day, in the form the learning page reads (code 10000).
 */
public class Learning {
    /** day -> its notices, in the order they were published. */
    private final Map<String, List<String>> bulletins = new LinkedHashMap<>();

    Learning(VendorCloud cloud) {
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
}

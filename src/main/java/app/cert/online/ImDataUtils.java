package app.cert.online;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sorts IM readiness items into the summary items (number 1 fault count, 2 MIL, 18 voltage,
 * 19 protocol) and the monitors, and gives the texts a report shows for a monitor.
 */
public class ImDataUtils {
    public static final List<String> INFO_ITEMS = Arrays.asList("1", "2", "18", "19");

    public static List<BasicAITHDIMData> filterInfoItems(List<BasicAITHDIMData> items) {
        List<BasicAITHDIMData> list = new ArrayList<>();
        if (items != null) {
            for (BasicAITHDIMData item : items) {
                if (INFO_ITEMS.contains(item.getCurrNo())) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static List<BasicAITHDIMData> filterMonitorItems(List<BasicAITHDIMData> items) {
        List<BasicAITHDIMData> list = new ArrayList<>();
        if (items != null) {
            for (BasicAITHDIMData item : items) {
                if (!INFO_ITEMS.contains(item.getCurrNo())) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * The monitors as shown: the status sent in the item's title becomes its value, the raw value
     * is kept as useValue, and the title becomes the monitor's name.
     */
    public static List<BasicAITHDIMData> prepareMonitorItems(Context context, List<BasicAITHDIMData> items) {
        List<BasicAITHDIMData> list = new ArrayList<>();
        for (BasicAITHDIMData item : items) {
            BasicAITHDIMData shown = new BasicAITHDIMData();
            shown.setCurrNo(item.getCurrNo());
            shown.setUseValue(item.getValue());
            shown.setValue(item.getTitle());
            shown.setTitle(item.getTitle());
            shown.setTitle(getMonitorName(context, shown));
            list.add(shown);
        }
        return list;
    }

    /**
     * The name of the monitor with that number (string im_rediness_Title_<number>), or the item's
     * own title when there is no such string.
     */
    public static String getMonitorName(Context context, BasicAITHDIMData item) {
        int resId = context.getResources().getIdentifier("im_rediness_Title_" + item.getCurrNo(), "string",
                context.getPackageName());
        return resId != 0 ? context.getString(resId) : item.getTitle();
    }

    public static String getMonitorStatus(Context context, BasicAITHDIMData item) {
        return item.getValue() == null ? "" : item.getValue();
    }

    public static String getMonitorValue(Context context, BasicAITHDIMData item) {
        return item.getUseValue() == null ? "" : item.getUseValue();
    }
}

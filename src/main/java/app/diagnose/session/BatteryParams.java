/*
 * Maps numeric battery parameter ids to a localized name resource and a unit string, held in a
 * static list that is built lazily on first lookup. getParamName and getParamUnit both call
 * getParams and scan the list in order, returning "" when no id matches. Ids fall into three
 * ranges: 0x1 to 0x12 for pack totals, 0x1000 to 0x1008 for extreme values with their positions,
 * and 0x2000 plus an offset for single-cell values.
 */
package app.diagnose.session;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryParams {
    /**
     * Shared cache that only getParams fills. Because it is public and mutable, a list assigned
     * here from elsewhere replaces the table for every lookup, as long as it is not empty.
     */
    public static List<BatteryParam> items;

    /**
     * Linear scan that returns the first matching entry's string from the given Context. An id
     * that is not in the table, such as 0xA, gives "".
     */
    public static String getParamName(Context context, int paramId) {
        for (BatteryParam param : getParams()) {
            if (param.getId() == paramId) {
                return context.getString(param.getNameRes());
            }
        }
        return "";
    }

    public static List<BatteryParam> getParams() {
        // A null or emptied list is rebuilt from createParams, so clearing items forces a fresh
        // table on the next lookup.
        if (items == null || items.isEmpty()) {
            items = createParams();
        }
        return items;
    }

    /**
     * 获取参数单位
     *
     * @param paramId 参数标识
     *
     * @return 参数单位
     */
    public static String getParamUnit(int paramId) {
        // Needs no Context. Count-type ids such as 0x11 have "" as their unit, so an empty result
        // here does not tell a unitless parameter apart from an unknown id.
        for (BatteryParam param : getParams()) {
            if (param.getId() == paramId) {
                return param.getUnit();
            }
        }
        return "";
    }

    /**
     * Returns a new list on each call and does not assign the static field; only getParams stores
     * the result.
     */
    public static List<BatteryParam> createParams() {
        List<BatteryParam> items = new ArrayList<>();
        items.add(new BatteryParam(0x1, R.string.temperature, "℃"));
        items.add(new BatteryParam(0x2, R.string.total_voltage, "V"));
        items.add(new BatteryParam(0x3, R.string.soc, "%"));
        items.add(new BatteryParam(0x4, R.string.total_capacity, "Ah"));
        items.add(new BatteryParam(0x5, R.string.total_electric_current, "A"));
        items.add(new BatteryParam(0x6, R.string.soh, "%"));
        items.add(new BatteryParam(0x7, R.string.soe, "KwH"));
        // 0x7 and 0x8 share the soe name and differ only in unit, KwH versus %, so only
        // getParamUnit tells them apart.
        items.add(new BatteryParam(0x8, R.string.soe, "%"));
        items.add(new BatteryParam(0x9, R.string.max_vol, "V"));
        // The ids are hex, so 0x10 is 16: after 0x9 the sequence skips the values 10 to 15.
        items.add(new BatteryParam(0x10, R.string.mini_vol, "V"));
        items.add(new BatteryParam(0x11, R.string.total_group_num, ""));
        items.add(new BatteryParam(0x12, R.string.total_single_num, ""));

        items.add(new BatteryParam(0x1000, R.string.maximus_temperature, "℃"));
        items.add(new BatteryParam(0x1001, R.string.maximus_temperature_num, ""));
        items.add(new BatteryParam(0x1002, R.string.minimum_temperature, "℃"));
        items.add(new BatteryParam(0x1003, R.string.minimum_temperature_num, ""));
        items.add(new BatteryParam(0x1004, R.string.max_vol, "V"));
        items.add(new BatteryParam(0x1005, R.string.maximus_voltage_num, ""));
        items.add(new BatteryParam(0x1006, R.string.mini_vol, "V"));
        items.add(new BatteryParam(0x1007, R.string.minimus_voltage_num, ""));
        items.add(new BatteryParam(0x1008, R.string.vol_diff, "mV"));

        // Cell-level ids are a 0x2000 base plus an offset. For example, 0x2000 + 0x02 = 8194 is
        // internal resistance in Ω.
        items.add(new BatteryParam(0x2000 + 0x00, R.string.voltage, "V"));
        items.add(new BatteryParam(0x2000 + 0x01, R.string.electric_current, "A"));
        items.add(new BatteryParam(0x2000 + 0x02, R.string.internal_resistance, "Ω"));
        items.add(new BatteryParam(0x2000 + 0x03, R.string.temperature, "℃"));
        items.add(new BatteryParam(0x2000 + 0x04, R.string.soc, "%"));

        return items;
    }
}

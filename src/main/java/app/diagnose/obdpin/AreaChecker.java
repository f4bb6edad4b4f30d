package app.diagnose.obdpin;

import app.core.pro.utils.area.AreaCodes;

/** Tells the heavy-duty software area from the car areas. */
public class AreaChecker {

    public static boolean isHeavyDutyArea(String areaId) {
        return AreaCodes.HEAVY_DUTY_AREA_ID.equalsIgnoreCase(areaId);
    }
}

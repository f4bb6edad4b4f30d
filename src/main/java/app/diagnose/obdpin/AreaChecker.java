package app.diagnose.obdpin;

import app.core.pro.utils.area.AreaCodes;

/** Tells the heavy-duty software area from the car areas. */
public class AreaChecker {

    public static boolean isHeavyDutyArea(String areaId) {
        return AreaCodes.HEAVY_DUTY_AREA_ID.equalsIgnoreCase(areaId);
    }

    /** The area (HEAVYDUTY, or the heavy-duty area id) is the one of trucks and buses. */
    public static boolean isHeavyTruck(String area) {
        return "HEAVYDUTY".equalsIgnoreCase(area) || isHeavyDutyArea(area);
    }

    /** The package is the software of electric or hybrid vehicles (EV_..., ..._EV, BMS_..., ...NEWENERGY...). */
    public static boolean isNewEnergy(String softPackageId) {
        if (softPackageId == null) {
            return false;
        }
        String id = softPackageId.toUpperCase(java.util.Locale.US);
        return id.startsWith("EV_") || id.endsWith("_EV") || id.startsWith("BMS_") || id.contains("NEWENERGY")
                || id.contains("HYBRID");
    }

    /** The package is the software of diesel engines (its id names DIESEL). */
    public static boolean isDiesel(String softPackageId) {
        return softPackageId != null && softPackageId.toUpperCase(java.util.Locale.US).contains("DIESEL");
    }
}

package app.diagnose.session;

import com.renvenix.diagnosemodule.utils.MeasureObject;

import java.util.HashMap;

/**
 * The display units the TPMS screens offer for the values the vehicle software reports in kPa
 * and Celsius, keyed by their labels.
 */
public class MeasureConverter {

    public static HashMap<String, MeasureObject> getMeasureMap() {
        HashMap<String, MeasureObject> map = new HashMap<>();
        put(map, new MeasureObject("Psi", 0.1450377, 0));
        put(map, new MeasureObject("Bar", 0.01, 0));
        put(map, new MeasureObject("\u2109", 1.8, 32));
        return map;
    }

    /**
     * Puts a conversion given as text, "factor" or "factor;offset", into the map under unit. Text
     * that is no conversion leaves the map as it is.
     */
    public static void updateMeasureMap(String definition, String unit, HashMap<String, MeasureObject> map) {
        if (definition == null || unit == null || map == null) {
            return;
        }
        String[] parts = definition.split(";");
        try {
            double factor = Double.parseDouble(parts[0].trim());
            double offset = parts.length > 1 ? Double.parseDouble(parts[1].trim()) : 0;
            put(map, new MeasureObject(unit, factor, offset));
        } catch (NumberFormatException e) {
            // not a conversion
        }
    }

    private static void put(HashMap<String, MeasureObject> map, MeasureObject measure) {
        map.put(measure.getUnit(), measure);
    }
}

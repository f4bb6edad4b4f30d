package com.renvenix.diagnosemodule.utils;

/**
 * A unit conversion from the unit the vehicle software reports in (kPa, Celsius) to a display
 * unit: display = raw * factor + offset.
 */
public class MeasureObject {

    private final String unit;
    private final double factor;
    private final double offset;

    public MeasureObject(String unit, double factor, double offset) {
        this.unit = unit;
        this.factor = factor;
        this.offset = offset;
    }

    public String getUnit() {
        return unit;
    }

    public double toValue(double raw) {
        return raw * factor + offset;
    }

    /** The reported text read as a number and converted; text that is no number throws. */
    public double toValue(String raw) {
        return toValue(Double.parseDouble(raw.trim()));
    }
}

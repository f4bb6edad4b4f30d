package lib.base.diag.net.datastream.model;

/**
 * A data stream item as the data stream screens show it: title, unit, value (text and number),
 * its scale (min/max) and goal range. An item without a scale or goal range learns it from the
 * values it shows (setMaxMinValueTest, setGoalTestValue). graphic_model is how it is drawn (0
 * combined wave, 1 gauge, 2 single wave, 3 table, 4/5 switch waves).
 */
public class DataStreamItem {
    private String title = "";
    private String unit = "";
    private String valueString = "";
    private double minValue;
    private double maxValue;
    private double goalMin;
    private double goalMax;
    private boolean hasMin;
    private boolean hasMax;
    private boolean hasGoalMin;
    private boolean hasGoalMax;
    private int graphic_model = 3;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString == null ? "" : valueString;
    }

    /** The value as a number (0 when the text is none). */
    public double getValue() {
        Double value = parse(valueString);
        return value == null ? 0 : value;
    }

    public String getMinValueString() {
        return hasMin ? format(minValue) : "";
    }

    public String getMaxValueString() {
        return hasMax ? format(maxValue) : "";
    }

    public void setMinValueString(String text) {
        Double value = parse(text);
        if (value != null) {
            minValue = value;
            hasMin = true;
        }
    }

    public void setMaxValueString(String text) {
        Double value = parse(text);
        if (value != null) {
            maxValue = value;
            hasMax = true;
        }
    }

    public void setGoalMinString(String text) {
        Double value = parse(text);
        if (value != null) {
            goalMin = value;
            hasGoalMin = true;
        }
    }

    public void setGoalMaxString(String text) {
        Double value = parse(text);
        if (value != null) {
            goalMax = value;
            hasGoalMax = true;
        }
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getGoalMin() {
        return goalMin;
    }

    public double getGoalMax() {
        return goalMax;
    }

    public boolean isHasMaxMinValue() {
        return hasMin && hasMax;
    }

    public boolean isHasGoalMaxMinValue() {
        return hasGoalMin && hasGoalMax;
    }

    /** A value shown while the item has no goal range: the range grows to hold it. */
    public void setGoalTestValue(double value) {
        goalMin = Math.min(goalMin, value);
        goalMax = Math.max(goalMax, value);
    }

    /** A value shown while the item has no scale: the scale grows to hold it. */
    public void setMaxMinValueTest(double value) {
        minValue = Math.min(minValue, value);
        maxValue = Math.max(maxValue, value);
    }

    public int getGraphic_model() {
        return graphic_model;
    }

    public void setGraphic_model(int graphic_model) {
        this.graphic_model = graphic_model;
    }

    /** A temperature (its unit is degrees) is drawn as a thermometer rather than a gauge. */
    public boolean isTemperatureView() {
        return unit != null && (unit.contains("°") || unit.contains("℃") || unit.contains("℉"));
    }

    private static Double parse(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}

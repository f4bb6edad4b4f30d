package app.core.diag.data.report.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of one ADAS calibration for the report: the system and function run, whether it
 * succeeded (result 1) and the measured items.
 */
public class AdasReportData implements Serializable {
    private int result;
    private String systemName;
    private String functionName;
    private String adasTypeShow;
    private ArrayList<AdasResultItem> arrayList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * The calibration type as shown to the user, e.g. static or dynamic.
     */
    public String getAdasTypeShow() {
        return adasTypeShow;
    }

    public void setAdasTypeShow(String adasTypeShow) {
        this.adasTypeShow = adasTypeShow;
    }

    public ArrayList<AdasResultItem> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<AdasResultItem> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * One measured item: its title, the measured value and the value expected.
     */
    public static class AdasResultItem implements Serializable {
        private String title;
        private String value;
        private String expectedValue;

        public AdasResultItem(String title, String value, String expectedValue) {
            this.title = title;
            this.value = value;
            this.expectedValue = expectedValue;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getExpectedValue() {
            return expectedValue;
        }
    }
}

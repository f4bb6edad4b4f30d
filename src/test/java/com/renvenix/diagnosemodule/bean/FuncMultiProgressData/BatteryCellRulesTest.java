package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The battery page: the rules that mark a pack's cells. A cell whose value is no number ("NA")
 * never wins an extreme and counts as not valid; a cell outside the reference range counts as not
 * valid; the highest and lowest cells are marked by value; a group's spread is highest - lowest.
 */
public class BatteryCellRulesTest {

    private static FunctionBatteryInfoBean cell(String value) {
        FunctionBatteryInfoBean cell = new FunctionBatteryInfoBean();
        cell.setValue(value);
        return cell;
    }

    @Test
    public void extremesSkipCellsWithoutANumber() {
        String max = "";
        String min = "";
        for (String value : new String[] {"3.31", "NA", "3.40", "3.28"}) {
            max = cell(value).getBiggerValue(max);
            min = cell(value).getLeastValue(min);
        }
        assertEquals("3.40", max);
        assertEquals("3.28", min);

        FunctionBatteryInfoBean highest = cell("3.40");
        highest.setMaxMinValue(max, min);
        assertTrue(highest.isMAXBean() && !highest.isMinBean());
        FunctionBatteryInfoBean missing = cell("NA");
        missing.setMaxMinValue(max, min);
        assertFalse(missing.isMAXBean() || missing.isMinBean());
    }

    @Test
    public void cellsOutsideTheReferenceRangeOrWithoutANumberAreNotValid() {
        FunctionBatteryInfoBean inRange = cell("3.30");
        inRange.setStadarValue("3.65", "2.80");
        FunctionBatteryInfoBean over = cell("3.70");
        over.setStadarValue("3.65", "2.80");
        assertFalse(inRange.isAbNormalOrNotConfigBean());
        assertTrue(over.isAbNormalOrNotConfigBean());
        assertTrue(cell("NA").isAbNormalOrNotConfigBean());
        // with no reference range set, any number is valid
        assertFalse(cell("9.99").isAbNormalOrNotConfigBean());
    }

    @Test
    public void groupSpreadIsHighestLessLowest() {
        FunctionGroupBatterybean group = new FunctionGroupBatterybean();
        group.setHighest_voltage("3.40");
        group.setLowest_voltage("3.28");
        assertEquals("0.12", group.getVoltage_spacing());
        group.setLowest_voltage("NA");
        assertEquals("", group.getVoltage_spacing());
    }
}

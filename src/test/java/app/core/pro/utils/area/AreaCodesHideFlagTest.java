/*
 * Robolectric test of AreaCodes' hide flag. It saves a car with hide flag 1, checks that the full
 * list still contains it with flag 1, then clears the flag through updateHideFlag and checks that
 * the list shows 0.
 */
package app.core.pro.utils.area;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.caricon.CarIconInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** On the software clear page, a car hidden there stays hidden in the pickers' lists, and shows again once unhidden. */
@RunWith(RobolectricTestRunner.class)
public class AreaCodesHideFlagTest {

    /**
     * Linear search by package id that returns null when no car matches, which the first
     * assertNotNull catches.
     */
    private static CarIconInfo find(List<CarIconInfo> cars, String softPackageId) {
        for (CarIconInfo car : cars) {
            if (softPackageId.equals(car.getSoftPackageId())) {
                return car;
            }
        }
        return null;
    }

    @Test
    public void hiddenCarStaysHiddenInTheListsUntilShownAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // The same serial number goes into preferences, onto the car and into each query, so all
        // three agree.
        PreferenceStore.getInstance(context).putString("serialNo", "985190001234");
        AreaCodes areaCodes = AreaCodes.getInstance(context);
        CarIconInfo car = new CarIconInfo();
        car.setSerialNo("985190001234");
        car.setSoftPackageId("BENZ");
        car.setName("Benz");
        car.setHideFlag(1);
        areaCodes.updateIconInfo(car);

        // The hidden car must still appear in the full list with flag 1 rather than being filtered
        // out.
        CarIconInfo listed = find(areaCodes.queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.AREA_DEFAULT, "985190001234", false), "BENZ");
        assertNotNull(listed);
        assertEquals(Integer.valueOf(1), listed.getHideFlag());

        areaCodes.updateHideFlag("BENZ", 0, false);
        listed = find(areaCodes.queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.AREA_DEFAULT, "985190001234", false), "BENZ");
        assertEquals(Integer.valueOf(0), listed.getHideFlag());
    }
}

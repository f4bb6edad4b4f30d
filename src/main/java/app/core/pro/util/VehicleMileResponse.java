package app.core.pro.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.main.util.caricon.CarIconInfo;

/** The car filter of the picker's all-cars page: the softwares the user hid are left out. */
public class VehicleMileResponse {

    /** The cars of the list that are not hidden (hide flag 1); null gives an empty list. */
    public static List<CarIconInfo> filter(List<CarIconInfo> cars, Context context) {
        List<CarIconInfo> shown = new ArrayList<CarIconInfo>();
        if (cars != null) {
            for (CarIconInfo car : cars) {
                if (car.getHideFlag() == null || car.getHideFlag() != 1) {
                    shown.add(car);
                }
            }
        }
        return shown;
    }
}

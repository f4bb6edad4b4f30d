package app.core.client.ui.diagnose.support;

import android.content.Context;

import app.analytics.EventTracker;
import app.core.main.util.caricon.CarIconInfo;
import app.util.AppUtils;

/** The usage count of a car picked in a picker, sent off the main thread (a background task). */
public class CarSelectEvent implements Runnable {
    private final Context context;
    private final CarIconInfo car;

    public CarSelectEvent(Context context, CarIconInfo car) {
        this.context = context;
        this.car = car;
    }

    @Override
    public void run() {
        if (car != null) {
            EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context),
                    "car_select " + car.getSerialNo() + " " + car.getSoftPackageId());
        }
    }
}

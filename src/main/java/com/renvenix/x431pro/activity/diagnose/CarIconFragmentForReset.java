package com.renvenix.x431pro.activity.diagnose;

import java.util.Map;

import app.data.pay.model.PriceInfo;

/**
 * The car picker of the maintenance-reset tab: the general picker (CarIconFragmentForBms) under
 * the type the car icon adapter sizes its reset grid by. It shows the car prices the price
 * manager hands it.
 */
public class CarIconFragmentForReset extends CarIconFragmentForBms {

    /** Shows the prices (by serial key) on the picker's car icons. */
    public void applyCarPriceMap(Map<String, PriceInfo> priceMap) {
        if (carIconAdapter != null) {
            carIconAdapter.setPriceMap(priceMap);
        }
    }
}

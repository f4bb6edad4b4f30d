package app.data.pay.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.diagnose.service.base.BaseResponse;
import app.core.text.util.KeyUtils;

/** The cloud's answer to the car price list of a device: one price per vehicle software. */
public class PriceListResponse extends BaseResponse {
    private List<PriceInfo> priceList = new ArrayList<PriceInfo>();

    /** The prices by package id, keyed with KeyUtils.toKey. */
    public Map<String, PriceInfo> getDiagCarPriceMap() {
        Map<String, PriceInfo> map = new LinkedHashMap<String, PriceInfo>();
        if (priceList != null) {
            for (PriceInfo price : priceList) {
                if (price != null && price.getSoftPackageId() != null) {
                    map.put(KeyUtils.toKey(price.getSoftPackageId()), price);
                }
            }
        }
        return map;
    }
}

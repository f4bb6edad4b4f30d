/*
 * Caches diagnostic car prices per model, pushes them into the two registered car-icon fragments,
 * and sends a once-only VIN-based price query for the current car. loadCarPrices either reuses the
 * cached map or fires request tag 10061, whose result comes back through onSuccess into
 * carPriceMap and dispatchCarPrices. requestPriceWithVin fires tag 10062 using the country,
 * language, serial number, car type and current car set beforehand. A separate chainPrices map,
 * filled on a background thread by loadPrices, holds per-serial-number prices that getPrice
 * searches by soft package id. init must run before any request, since the context, HTTP requester
 * and data service come from it.
 */
package app.diag.pricepay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;

import app.core.diagnose.service.base.BaseResponse;
import app.data.pay.api.DataService;
import app.data.pay.model.PriceInfo;
import app.data.pay.model.PriceListResponse;
import app.diagnose.session.DiagnoseController;
import app.common.pro.module.login.LoginDialog;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.common.http.HttpRequester;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.util.StringUtils;
import app.core.data.model.VehicleInfo2;

import java.util.Map;

public class CarPriceManager implements NetworkCallback {

    /**
     * Created on the first getInstance call and shared afterwards, so all the price state below is
     * process-wide.
     */
    public static CarPriceManager instance;
    public HttpRequester httpClient;

    public DataService dataService;
    public Context context;

    public String country;
    public String language;
    public String vin;
    public String carTypeId;
    public String serialNo;
    public String modelId;

    /**
     * Its id is sent with the VIN query, so it must be set before requestPriceWithVin, because
     * doInBackground dereferences it for tag 10062.
     */
    public PriceInfo currentCar;
    /**
     * Guards requestPriceWithVin so tag 10062 goes out at most once until clearCarInfo resets it;
     * a failed request resets it, a rejected response does not.
     */
    public boolean priceRequested;

    public CarIconFragmentForBms allFragment;
    public CarIconFragmentForReset resetFragment;
    /**
     * Keyed by the normalized car name and paired with modelId, so a lookup for a different model
     * misses; null until a 10061 response or setCarPriceData fills it.
     */
    public Map<String, PriceInfo> carPriceMap;

    public static CarPriceManager getInstance() {
        if (instance == null)
            instance = new CarPriceManager();
        return instance;
    }

    /**
     * Must precede loadCarPrices and requestData: both use the context, and every request goes
     * through httpClient with this manager as the callback.
     */
    public void init(Activity context) {
        this.context = context;
        httpClient = HttpRequester.getInstance(context);
        dataService = new DataService(this.context);
    }

    /**
     * Resets the VIN query inputs and the once-only guard; modelId, currentCar and the cached
     * price map are kept, so card prices stay usable.
     */
    public void clearCarInfo() {
        priceRequested = false;
        country = null;
        language = null;
        vin = null;
        carTypeId = null;
        serialNo = null;
    }

    public void setCurrentCar(PriceInfo currentCar) {
        this.currentCar = currentCar;
    }

    public void setCurrentSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns a cached price only when modelId equals the model of the cache and the map is
     * non-empty; e.g. after loading model "A", getCarPrice("B", name) is null even if the name is
     * in the map.
     */
    public PriceInfo getCarPrice(String modelId, String carName) {
        if (modelId == null || !modelId.equals(this.modelId) ||
                carPriceMap == null || carPriceMap.isEmpty()) {
            return null;
        }

        String carNameKey = StringUtils.normalize(carName);
        return carPriceMap.get(carNameKey);
    }

    /**
     * modelId must be non-null, since equals is called on it. Without a network nothing happens
     * and fragments keep their prices; a new model or an empty cache drops the map and requests
     * tag 10061, otherwise the cache is pushed again with no request.
     */
    public void loadCarPrices(String modelId) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!modelId.equals(this.modelId)
                    || carPriceMap == null
                    || carPriceMap.isEmpty()) {
                this.modelId = modelId;
                carPriceMap = null;
                requestData(10061);
            } else {
                dispatchCarPrices(carPriceMap);
            }
        }
    }

    @Override
    public Object doInBackground(int tag) throws ServiceException {
        switch (tag) {
            case 10061: // car price list
                return dataService.queryCarPrices(PreferenceStore.getInstance(context).getString("serialNo"));
            case 10062: // price query with VIN
                return dataService.queryCarPriceByVin(language, country, serialNo, carTypeId, vin, currentCar.getId());
        }
        return null;
    }

    /**
     * Each fragment is updated only if registered, and the BMS one also needs its adapter; the map
     * passed on may be null.
     */
    public void dispatchCarPrices(Map<String, PriceInfo> map) {
        if (allFragment != null) {
            if (allFragment.carIconAdapter != null) allFragment.carIconAdapter.setPriceMap(map);
        }

        if (resetFragment != null) {
            resetFragment.applyCarPriceMap(map);
        }
    }

    public final void requestData(int tag) {
        // Hands the tag to the shared requester with this object as callback, so doInBackground
        // builds the request and onSuccess or onFailure handles the result.
        httpClient.request(tag, true, this);
    }

    @Override
    public void onFailure(int tag, int code, Object message) {
        if (context == null)
            return;

        switch (tag) {
            case 10061:
                ToastUtils.showToast(context, R.string.get_car_price_failure);
                break;
            case 10062:
                clearCarInfo();
                break;
        }
    }

    @Override
    public void onSuccess(int tag, Object object) {
        if (context == null)
            return;

        switch (tag) {
            case 10061:
                if (object != null) {
                    // Success replaces the cache and pushes it to the fragments; a rejected
                    // response with code -1 opens the login dialog, other codes are ignored.
                    PriceListResponse priceResponse = (PriceListResponse) object;
                    if (priceResponse.isSuccess()) {
                        carPriceMap = priceResponse.getDiagCarPriceMap();
                        dispatchCarPrices(carPriceMap);
                    }  else {
                        if (priceResponse.getCode() == -1) {
                            new LoginDialog(context).show();
                        }
                    }
                } else {
                    ToastUtils.showToast(context, R.string.get_car_price_failure);
                }
                break;
            case 10062:
                // Only a successful VIN query clears the car info; a rejected one leaves
                // priceRequested true, blocking resends until clearCarInfo runs.
                if (object != null) {
                    BaseResponse response = (BaseResponse) object;
                    if (response.isSuccess()) {
                        clearCarInfo();
                    }
                }
                break;
        }
    }

    public void requestPriceWithVin() {
        // Needs a serial number; vin is refreshed from the diagnose session when one is returned,
        // otherwise it keeps its last value, which is null after clearCarInfo.
        if (!TextUtils.isEmpty(serialNo) && !priceRequested) {
            VehicleInfo2 vehicle = DiagnoseController.getInstance().getOrCreateEcuSession();
            if (vehicle != null) {
                vin = vehicle.getVin();
            }
            requestData(10062);
            priceRequested = true;
        }
    }

    public void setResetFragment(CarIconFragmentForReset fragment) {
        this.resetFragment = fragment;
    }

    public void setAllFragment(CarIconFragmentForBms fragment) {
        this.allFragment = fragment;
    }

    /**
     * Fills the cache directly, so later getCarPrice calls with the same modelId hit without a
     * network request.
     */
    public void setCarPriceData(String modelId, Map<String, PriceInfo> carPriceMap) {
        this.modelId = modelId;
        this.carPriceMap = carPriceMap;
    }

    // ---- chain prices: what one use of each software of a serial number costs, shown before a
    // remote selection is handed over (pay per use); softId and time mark the use being charged.

    public Map<String, Map<String, PriceInfo>> chainPrices = new java.util.concurrent.ConcurrentHashMap<String, Map<String, PriceInfo>>();
    public String softId;
    public String time;
    public lib.core.app.module.chain.callback.PriceCallback priceCallback;

    /** Fetches the serial number's prices in the background; the callback hears 0 and the serial number when they are in. */
    public void loadPrices(final String serialNo) {
        // Without a context or a serial number nothing is fetched and the callback is not called.
        if (context == null || TextUtils.isEmpty(serialNo)) {
            return;
        }
        // The thread keeps the application context when there is one, rather than the activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; a failed or unsuccessful response stores nothing
                    // and calls no callback, and a ServiceException is only logged.
                    PriceListResponse response = new DataService(appContext).queryCarPrices(serialNo);
                    if (response != null && response.isSuccess()) {
                        chainPrices.put(serialNo, response.getDiagCarPriceMap());
                        // Read once into a local so the null check and the call use the same
                        // callback even if setCallback runs meanwhile.
                        lib.core.app.module.chain.callback.PriceCallback callback = priceCallback;
                        if (callback != null) {
                            callback.onResult(0, serialNo);
                        }
                    }
                } catch (ServiceException e) {
                    app.core.common.util.Logger.error("CarPriceManager", e);
                }
            }
        }).start();
    }

    /** The price of one use of the software for the serial number; null when it has none. */
    public PriceInfo getPrice(String serialNo, String softPackageId) {
        // A null serial number, or one with no loaded prices, gives null.
        Map<String, PriceInfo> prices = serialNo == null ? null : chainPrices.get(serialNo);
        if (prices == null || softPackageId == null) {
            return null;
        }
        // Linear scan of the serial number's prices: the first entry whose soft package id matches
        // ignoring case wins, e.g. "abc" matches "ABC".
        for (PriceInfo price : prices.values()) {
            if (softPackageId.equalsIgnoreCase(price.getSoftPackageId())) {
                return price;
            }
        }
        return null;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCallback(lib.core.app.module.chain.callback.PriceCallback callback) {
        this.priceCallback = callback;
    }
}

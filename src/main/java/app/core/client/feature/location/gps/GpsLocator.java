package app.core.client.feature.location.gps;

import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431pro.module.cloud.model.CloudData;
import app.core.data.model.VehicleInfo2;
import app.core.main.util.FileUtils;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The tablet's last known position, from the GPS or, failing that, the network provider.
 */
public class GpsLocator {
    private final Context context;

    private GpsLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GpsLocator getInstance(Context context) {
        return new GpsLocator(context);
    }

    /**
     * {latitude, longitude, positioning type}: the type is "GPS" or "NETWORK"; all three are ""
     * without a known position or without the location permission.
     */
    public String[] getLocationInfo() {
        String[] info = new String[]{"", "", ""};
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return info;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return info;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            String type = "GPS";
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = "NETWORK";
            }
            if (location != null) {
                info[0] = String.valueOf(location.getLatitude());
                info[1] = String.valueOf(location.getLongitude());
                info[2] = type;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return info;
    }

    /** {latitude, longitude, positioning type, address, city}; address and city are "" (no geocoding). */
    public String[] getLocation() {
        String[] info = getLocationInfo();
        return new String[]{info[0], info[1], info[2], "", ""};
    }

    /** Asks the providers for a fresh position, so the next reading is current. */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestSingleUpdate(provider, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                        }

                        @Override
                        public void onStatusChanged(String p, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String p) {
                        }

                        @Override
                        public void onProviderDisabled(String p) {
                        }
                    }, Looper.getMainLooper());
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void startLocation() {
        start();
    }

    /** Nothing is kept between readings, so there is nothing to forget. */
    public void reset() {
    }

    /** The systems of a diagnosis as JSON: name, state and the fault codes of each. */
    public JSONArray toJson(ArrayList<BasicSystemStatusBean> systems) {
        JSONArray array = new JSONArray();
        if (systems == null) {
            return array;
        }
        try {
            for (BasicSystemStatusBean system : systems) {
                JSONArray codes = new JSONArray();
                if (system.getSystemFaultCodeBean() != null) {
                    for (BasicFaultCodeBean code : system.getSystemFaultCodeBean()) {
                        codes.put(new JSONObject().put("code", code.getTitle()).put("description", code.getContext())
                                .put("status", code.getStatus()));
                    }
                }
                array.put(new JSONObject().put("system_name", system.getSystemName()).put("fault_codes", codes));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public JSONArray buildDiagnoseData(ArrayList systems) {
        return toJson(systems);
    }

    /** The diagnosis as the cloud takes it: the vehicle and its systems, one result. */
    public ArrayList<CloudData> buildCloudData(VehicleInfo2 vehicle, ArrayList<BasicSystemStatusBean> systems) {
        CloudData data = new CloudData();
        data.setVehicle(vehicle == null ? "{}" : vehicle.getJSONObject(vehicle).toString());
        data.setDiagnoseData(toJson(systems).toString());
        ArrayList<CloudData> list = new ArrayList<>();
        list.add(data);
        return list;
    }

    /** Keeps the vehicle of a diagnosis as a file in the data folder, for checking what was sent (debug switch). */
    public static void saveDiagData(VehicleInfo2 vehicle) {
        if (vehicle != null) {
            FileUtils.writeFile(vehicle.toString(), FileUtils.joinPath(FileUtils.getDataPath(), "diag_data_" + System.currentTimeMillis() + ".json"));
        }
    }

    /** The report as the cloud takes it (buildCloudData), with the addresses of its uploaded photos. */
    public ArrayList<CloudData> buildReportData(VehicleInfo2 vehicle, ArrayList<BasicSystemStatusBean> systems, ArrayList<String> photoUrls) {
        ArrayList<CloudData> list = buildCloudData(vehicle, systems == null ? new ArrayList<BasicSystemStatusBean>() : systems);
        addPhotos(list.get(0), photoUrls);
        return list;
    }

    /** An ADAS calibration report as the cloud takes it: the vehicle, the calibration result and the photos. */
    public ArrayList<CloudData> buildAdasReportData(VehicleInfo2 vehicle, app.core.diag.data.report.model.AdasReportData adas, ArrayList<String> photoUrls) {
        ArrayList<CloudData> list = buildCloudData(vehicle, new ArrayList<BasicSystemStatusBean>());
        list.get(0).setReportFlag("AD");
        list.get(0).setDiagnoseData(adas == null ? "{}" : new com.google.gson.Gson().toJson(adas));
        addPhotos(list.get(0), photoUrls);
        return list;
    }

    private static void addPhotos(CloudData data, ArrayList<String> photoUrls) {
        if (photoUrls != null && !photoUrls.isEmpty()) {
            try {
                data.setVehicle(new JSONObject(data.getVehicle()).put("photos", new JSONArray(photoUrls)).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

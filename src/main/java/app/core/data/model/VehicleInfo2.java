/*
 * Holds the vehicle, device, place, timing and report fields of one diagnosis as mutable state,
 * with text fields starting as "" and numbers as 0 or false. getJSONObject writes a fixed set of
 * these fields under keys named like the fields, and getDiagCarInfoFromJSon reads exactly that set
 * back. The battery, condition, ADAS, health-check, repair order and remote report name fields are
 * therefore lost in that round trip. getWebTechDiagCarInfo instead fills a fresh object by
 * reflection from any JSON key that equals a field name. clean resets every field in place.
 */
package app.core.data.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vehicle of the running diagnosis and what its report needs: the software package, the
 * vehicle details read or entered, the device, the place, the times and the report fields. It is
 * sent as JSON (getJSONObject) to the remote side and to apps that asked for the diagnosis.
 */
public class VehicleInfo2 {
    /**
     * Every text field starts as "", and clean, getDiagCarInfoFromJSon and setField all store ""
     * rather than null for an absent value, so a getter returns null only after a setter was
     * handed null.
     */
    private String areaID = "";
    private String packageId = "";
    private String carName = "";
    private String car_series = "";
    private String carVender = "";
    private String model = "";
    private String diag_car_mode = "";
    private String year = "";
    private String vin = "";
    /** A battery (BMS) vehicle's pack as the remote technician gave it: rated capacity, rated voltage, battery type. */
    private String rated_capacity = "";
    private String rated_voltage = "";
    private String battery_type = "";
    private String plate = "";
    private String plate_url = "";
    private String displacement = "";
    private String transmission = "";
    private String engine = "";
    private String cylinders = "";
    private String camshaft = "";
    private String mileage = "";
    private String obd_mileage = "";
    private String metric = "";
    private String serialNo = "";
    private String language = "";
    private String country = "";
    private String apkVersion = "";
    private String softVersion = "";
    private String bin_ver = "";
    private String system_ver = "";
    private String DPUHardwareInfo = "";
    private String flag_customized = "";
    private String netInfo_type = "";
    private String cvn = "";
    private String libPath = "";
    private String path = "";
    private String diagnosis_path = "";
    private String lat = "";
    private String lon = "";
    private String gpsType = "";
    private String address = "";
    private String im_data = "";
    private String report_type = "";
    private String report_customer = "";
    private String report_tester = "";
    private String report_remark = "";
    private String report_repair_type = "";
    private String service_fee = "";
    private String repair_order_no = "";
    private String remote_report_name = "";
    private String remote_type = "";
    private String remote_tech_advise = "";
    private String remote_tech_id = "";
    private String remote_tech_name = "";
    /**
     * diag_start_time and diag_end_time stay 0 until set; they are written as JSON numbers, and
     * the JSON reader gives 0 when the key is missing.
     */
    private long diag_start_time;
    private long diag_end_time;
    /**
     * remote_ver is written to and read from JSON as an int under "remote_ver", and reads as 0
     * when that key is absent.
     */
    private int remote_ver;
    /** 1 while the report is sent as a condition (state) report, else 0. */
    private int condition_type;
    /** 1 when the ADAS report was made on this device, else 0. */
    private int adas_local;
    /**
     * updata is sent and read as a JSON boolean (false when absent), but setField has no branch
     * for boolean fields, so getWebTechDiagCarInfo never sets it.
     */
    private boolean updata;
    /** VINs the vehicle's systems reported, one per system (JSON array of {"system", "vin"}). */
    private JSONArray sysVins = new JSONArray();

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCar_series() {
        return car_series;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
    }

    public String getCarVender() {
        return carVender;
    }

    public void setCarVender(String carVender) {
        this.carVender = carVender;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDiag_car_mode() {
        return diag_car_mode;
    }

    public void setDiag_car_mode(String diag_car_mode) {
        this.diag_car_mode = diag_car_mode;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getVin() {
        return vin;
    }

    /**
     * The three battery-pack values live only in memory here: getJSONObject does not write them
     * and getDiagCarInfoFromJSon does not read them, though setField fills them from matching web
     * JSON keys.
     */
    public String getRated_capacity() {
        return rated_capacity;
    }

    public void setRated_capacity(String rated_capacity) {
        this.rated_capacity = rated_capacity;
    }

    public String getRated_voltage() {
        return rated_voltage;
    }

    public void setRated_voltage(String rated_voltage) {
        this.rated_voltage = rated_voltage;
    }

    public String getBattery_type() {
        return battery_type;
    }

    public void setBattery_type(String battery_type) {
        this.battery_type = battery_type;
    }

    /**
     * Stores the value as given, null included, whereas the JSON readers give "" for a missing
     * VIN.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getPlate_url() {
        return plate_url;
    }

    public void setPlate_url(String plate_url) {
        this.plate_url = plate_url;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getCylinders() {
        return cylinders;
    }

    public void setCylinders(String cylinders) {
        this.cylinders = cylinders;
    }

    public String getCamshaft() {
        return camshaft;
    }

    public void setCamshaft(String camshaft) {
        this.camshaft = camshaft;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getObd_mileage() {
        return obd_mileage;
    }

    public void setObd_mileage(String obd_mileage) {
        this.obd_mileage = obd_mileage;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getBin_ver() {
        return bin_ver;
    }

    public void setBin_ver(String bin_ver) {
        this.bin_ver = bin_ver;
    }

    public String getSystem_ver() {
        return system_ver;
    }

    public void setSystem_ver(String system_ver) {
        this.system_ver = system_ver;
    }

    public String getDPUHardwareInfo() {
        return DPUHardwareInfo;
    }

    public void setDPUHardwareInfo(String DPUHardwareInfo) {
        this.DPUHardwareInfo = DPUHardwareInfo;
    }

    public String getFlag_customized() {
        return flag_customized;
    }

    public void setFlag_customized(String flag_customized) {
        this.flag_customized = flag_customized;
    }

    public String getNetInfo_type() {
        return netInfo_type;
    }

    public void setNetInfo_type(String netInfo_type) {
        this.netInfo_type = netInfo_type;
    }

    public String getCvn() {
        return cvn;
    }

    public void setCvn(String cvn) {
        this.cvn = cvn;
    }

    public String getLibPath() {
        return libPath;
    }

    public void setLibPath(String libPath) {
        this.libPath = libPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDiagnosis_path() {
        return diagnosis_path;
    }

    public void setDiagnosis_path(String diagnosis_path) {
        this.diagnosis_path = diagnosis_path;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getGpsType() {
        return gpsType;
    }

    public void setGpsType(String gpsType) {
        this.gpsType = gpsType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIm_data() {
        return im_data;
    }

    public void setIm_data(String im_data) {
        this.im_data = im_data;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getReport_customer() {
        return report_customer;
    }

    public void setReport_customer(String report_customer) {
        this.report_customer = report_customer;
    }

    public String getReport_tester() {
        return report_tester;
    }

    public void setReport_tester(String report_tester) {
        this.report_tester = report_tester;
    }

    public String getReport_remark() {
        return report_remark;
    }

    public void setReport_remark(String report_remark) {
        this.report_remark = report_remark;
    }

    public String getReport_repair_type() {
        return report_repair_type;
    }

    public void setReport_repair_type(String report_repair_type) {
        this.report_repair_type = report_repair_type;
    }

    /** The name (without extension) of the report of a web remote diagnosis. */
    public String getRemote_report_name() {
        return remote_report_name;
    }

    /**
     * The report name is not among getJSONObject's keys, so it reaches another object only through
     * a "remote_report_name" key in getWebTechDiagCarInfo's input.
     */
    public void setRemote_report_name(String remote_report_name) {
        this.remote_report_name = remote_report_name;
    }

    /**
     * The vehicle of a web remote diagnosis: the fields of the report's JSON, then those of the
     * input JSON (which win), each under its field name here ("vin", "model", "remote_report_name"...);
     * names this class does not have and values that do not fit are left out.
     */
    public VehicleInfo2 getWebTechDiagCarInfo(String reportJson, String inputJson) {
        // The result is a new object built only from the two strings; this object is neither read
        // nor changed, so any instance can make the call.
        VehicleInfo2 info = new VehicleInfo2();
        // Order matters: the input JSON is applied after the report JSON, so it wins on a shared
        // key. For example, report {"vin":"A"} and input {"vin":"B"} give vin "B", while a key
        // only the report has survives.
        for (String json : new String[]{reportJson, inputJson}) {
            // A null, empty or blank string is skipped; if both are, the result has every field at
            // its default.
            if (json == null || json.trim().isEmpty()) {
                continue;
            }
            // A string that fails to parse throws in the constructor before any key is applied, so
            // it contributes nothing while the other string is still used.
            try {
                JSONObject object = new JSONObject(json);
                java.util.Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // opt hands over the raw value (text, number, boolean, nested object or array,
                    // or JSONObject.NULL); setField decides whether and how it fits the field of
                    // that name.
                    info.setField(key, object.opt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Looks up a field of this class by the exact, case-sensitive key, so "VIN" does not reach
     * vin. The value is stored only when its kind fits: text fields take any value as its text,
     * int and long fields take only JSON numbers, and other field types take nothing. Keys with no
     * such field are dropped silently.
     */
    private void setField(String name, Object value) {
        try {
            java.lang.reflect.Field field = VehicleInfo2.class.getDeclaredField(name);
            if (field.getType() == String.class) {
                // Any non-null value is stored as its text, e.g. "year": 2015 becomes "2015" and a
                // nested object becomes its JSON text; null or JSONObject.NULL becomes "".
                field.set(this, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
            } else if (field.getType() == int.class && value instanceof Number) {
                field.setInt(this, ((Number) value).intValue());
            } else if (field.getType() == long.class && value instanceof Number) {
                // Long fields such as the diagnosis times take any JSON number; text such as "123"
                // is ignored.
                field.setLong(this, ((Number) value).longValue());
            }
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
    }

    /**
     * Not written by getJSONObject, unlike service_fee, so it does not survive the JSON round
     * trip.
     */
    public String getRepair_order_no() {
        return repair_order_no;
    }

    public void setRepair_order_no(String repair_order_no) {
        this.repair_order_no = repair_order_no;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getRemote_type() {
        return remote_type;
    }

    public void setRemote_type(String remote_type) {
        this.remote_type = remote_type;
    }

    public String getRemote_tech_advise() {
        return remote_tech_advise;
    }

    public void setRemote_tech_advise(String remote_tech_advise) {
        this.remote_tech_advise = remote_tech_advise;
    }

    public String getRemote_tech_id() {
        return remote_tech_id;
    }

    public void setRemote_tech_id(String remote_tech_id) {
        this.remote_tech_id = remote_tech_id;
    }

    public String getRemote_tech_name() {
        return remote_tech_name;
    }

    public void setRemote_tech_name(String remote_tech_name) {
        this.remote_tech_name = remote_tech_name;
    }

    public long getDiag_start_time() {
        return diag_start_time;
    }

    public void setDiag_start_time(long diag_start_time) {
        this.diag_start_time = diag_start_time;
    }

    public long getDiag_end_time() {
        return diag_end_time;
    }

    public void setDiag_end_time(long diag_end_time) {
        this.diag_end_time = diag_end_time;
    }

    public int getRemote_ver() {
        return remote_ver;
    }

    public void setRemote_ver(int remote_ver) {
        this.remote_ver = remote_ver;
    }

    public boolean isUpdata() {
        return updata;
    }

    public void setUpdata(boolean updata) {
        this.updata = updata;
    }

    /**
     * Returns the live array that getJSONObject writes under "sys_vin", so entries added to it
     * show up in later output. After clean, this object holds a new array while a reference taken
     * earlier keeps the old entries. A "sysVins" or "sys_vin" key in getWebTechDiagCarInfo's input
     * does not fill it.
     */
    public JSONArray getJsonArraySYS_VIN() {
        return sysVins;
    }

    /** Adds the VIN a system reported. */
    public void addSystemVin(String system, String vin) {
        // Each call appends one {"system", "vin"} entry with no check for duplicates, so reporting
        // the same system twice gives two entries.
        try {
            sysVins.put(new JSONObject().put("system", system).put("vin", vin));
        } catch (JSONException e) {
            // If building the entry throws, nothing is appended to sysVins and only the stack
            // trace is printed.
            e.printStackTrace();
        }
    }

    /** Empties every field, so every holder of this object sees no vehicle. */
    public void clean() {
        // Every declared field, including those outside the JSON, is listed below; a field left
        // out of this list would keep its value across clean.
        areaID = "";
        packageId = "";
        carName = "";
        car_series = "";
        carVender = "";
        model = "";
        diag_car_mode = "";
        year = "";
        vin = "";
        plate = "";
        plate_url = "";
        displacement = "";
        transmission = "";
        engine = "";
        cylinders = "";
        camshaft = "";
        mileage = "";
        obd_mileage = "";
        metric = "";
        serialNo = "";
        language = "";
        country = "";
        apkVersion = "";
        softVersion = "";
        bin_ver = "";
        system_ver = "";
        DPUHardwareInfo = "";
        flag_customized = "";
        netInfo_type = "";
        cvn = "";
        libPath = "";
        path = "";
        diagnosis_path = "";
        lat = "";
        lon = "";
        gpsType = "";
        address = "";
        im_data = "";
        report_type = "";
        report_customer = "";
        report_tester = "";
        report_remark = "";
        report_repair_type = "";
        service_fee = "";
        repair_order_no = "";
        remote_type = "";
        remote_tech_advise = "";
        remote_tech_id = "";
        remote_tech_name = "";
        // Numbers go back to 0 and updata to false, matching a newly made object.
        diag_start_time = 0;
        diag_end_time = 0;
        remote_ver = 0;
        updata = false;
        // sysVins gets a new array instead of being emptied, so an array already handed out by
        // getJsonArraySYS_VIN keeps its entries.
        sysVins = new JSONArray();
        rated_capacity = "";
        rated_voltage = "";
        battery_type = "";
        remote_report_name = "";
        condition_type = 0;
        adas_local = 0;
        fuel_type = 0;
        fuel_type_string = "";
        input_year = "";
        input_brand = "";
        input_model = "";
        input_gearbox = "";
        input_country = "";
        input_drive = "";
        input_level = "";
        input_month = "";
        input_temperature = "";
        input_tester = "";
    }

    /** The vehicle as JSON, one key per field. */
    public JSONObject getJSONObject(VehicleInfo2 info) {
        // Reads only the argument, not this object (toString passes this); the keys equal the
        // field names except sysVins, which goes out as "sys_vin".
        JSONObject json = new JSONObject();
        try {
            // Any key added here also needs a matching read in getDiagCarInfoFromJSon for the
            // value to come back.
            json.put("areaID", info.areaID);
            json.put("packageId", info.packageId);
            json.put("carName", info.carName);
            json.put("car_series", info.car_series);
            json.put("carVender", info.carVender);
            json.put("model", info.model);
            json.put("diag_car_mode", info.diag_car_mode);
            json.put("year", info.year);
            json.put("vin", info.vin);
            json.put("plate", info.plate);
            json.put("plate_url", info.plate_url);
            json.put("displacement", info.displacement);
            json.put("transmission", info.transmission);
            json.put("engine", info.engine);
            json.put("cylinders", info.cylinders);
            json.put("camshaft", info.camshaft);
            json.put("mileage", info.mileage);
            json.put("obd_mileage", info.obd_mileage);
            json.put("metric", info.metric);
            json.put("serialNo", info.serialNo);
            json.put("language", info.language);
            json.put("country", info.country);
            json.put("apkVersion", info.apkVersion);
            json.put("softVersion", info.softVersion);
            json.put("bin_ver", info.bin_ver);
            json.put("system_ver", info.system_ver);
            json.put("DPUHardwareInfo", info.DPUHardwareInfo);
            json.put("flag_customized", info.flag_customized);
            json.put("netInfo_type", info.netInfo_type);
            json.put("cvn", info.cvn);
            json.put("libPath", info.libPath);
            json.put("path", info.path);
            json.put("diagnosis_path", info.diagnosis_path);
            json.put("lat", info.lat);
            json.put("lon", info.lon);
            json.put("gpsType", info.gpsType);
            json.put("address", info.address);
            json.put("im_data", info.im_data);
            json.put("report_type", info.report_type);
            json.put("report_customer", info.report_customer);
            json.put("report_tester", info.report_tester);
            json.put("report_remark", info.report_remark);
            json.put("report_repair_type", info.report_repair_type);
            json.put("service_fee", info.service_fee);
            json.put("remote_type", info.remote_type);
            json.put("remote_tech_advise", info.remote_tech_advise);
            json.put("remote_tech_id", info.remote_tech_id);
            json.put("remote_tech_name", info.remote_tech_name);
            // Times, remote_ver and updata go out as JSON numbers and a boolean rather than text,
            // which is what optLong, optInt and optBoolean read back.
            json.put("diag_start_time", info.diag_start_time);
            json.put("diag_end_time", info.diag_end_time);
            json.put("remote_ver", info.remote_ver);
            json.put("updata", info.updata);
            json.put("sys_vin", info.sysVins);
        } catch (JSONException e) {
            // A JSONException is only printed; the object returned then holds the keys put before
            // it.
            e.printStackTrace();
        }
        return json;
    }

    /** A vehicle read back from the JSON of getJSONObject; unknown keys are skipped, missing ones left empty. */
    public VehicleInfo2 getDiagCarInfoFromJSon(String text) {
        // Returned unchanged when the text cannot be parsed, so a failed read looks like a vehicle
        // with every field empty or zero.
        VehicleInfo2 info = new VehicleInfo2();
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return info;
        }
        // A missing key gives "" for each text field; a number stored under a text key comes back
        // as its text.
        info.areaID = json.optString("areaID", "");
        info.packageId = json.optString("packageId", "");
        info.carName = json.optString("carName", "");
        info.car_series = json.optString("car_series", "");
        info.carVender = json.optString("carVender", "");
        info.model = json.optString("model", "");
        info.diag_car_mode = json.optString("diag_car_mode", "");
        info.year = json.optString("year", "");
        info.vin = json.optString("vin", "");
        info.plate = json.optString("plate", "");
        info.plate_url = json.optString("plate_url", "");
        info.displacement = json.optString("displacement", "");
        info.transmission = json.optString("transmission", "");
        info.engine = json.optString("engine", "");
        info.cylinders = json.optString("cylinders", "");
        info.camshaft = json.optString("camshaft", "");
        info.mileage = json.optString("mileage", "");
        info.obd_mileage = json.optString("obd_mileage", "");
        info.metric = json.optString("metric", "");
        info.serialNo = json.optString("serialNo", "");
        info.language = json.optString("language", "");
        info.country = json.optString("country", "");
        info.apkVersion = json.optString("apkVersion", "");
        info.softVersion = json.optString("softVersion", "");
        info.bin_ver = json.optString("bin_ver", "");
        info.system_ver = json.optString("system_ver", "");
        info.DPUHardwareInfo = json.optString("DPUHardwareInfo", "");
        info.flag_customized = json.optString("flag_customized", "");
        info.netInfo_type = json.optString("netInfo_type", "");
        info.cvn = json.optString("cvn", "");
        info.libPath = json.optString("libPath", "");
        info.path = json.optString("path", "");
        info.diagnosis_path = json.optString("diagnosis_path", "");
        info.lat = json.optString("lat", "");
        info.lon = json.optString("lon", "");
        info.gpsType = json.optString("gpsType", "");
        info.address = json.optString("address", "");
        info.im_data = json.optString("im_data", "");
        info.report_type = json.optString("report_type", "");
        info.report_customer = json.optString("report_customer", "");
        info.report_tester = json.optString("report_tester", "");
        info.report_remark = json.optString("report_remark", "");
        info.report_repair_type = json.optString("report_repair_type", "");
        info.service_fee = json.optString("service_fee", "");
        info.remote_type = json.optString("remote_type", "");
        info.remote_tech_advise = json.optString("remote_tech_advise", "");
        info.remote_tech_id = json.optString("remote_tech_id", "");
        info.remote_tech_name = json.optString("remote_tech_name", "");
        // Missing time, version or flag keys give 0 or false.
        info.diag_start_time = json.optLong("diag_start_time");
        info.diag_end_time = json.optLong("diag_end_time");
        info.remote_ver = json.optInt("remote_ver");
        info.updata = json.optBoolean("updata");
        // A missing "sys_vin" key, or one that is not an array, gives a new empty array, so
        // sysVins is never null after this read.
        JSONArray vins = json.optJSONArray("sys_vin");
        info.sysVins = vins == null ? new JSONArray() : vins;
        return info;
    }

    public int getCondition_type() {
        return condition_type;
    }

    /**
     * Not among getJSONObject's keys; setField sets condition_type only from a JSON number, so
     * "condition_type": "1" leaves it unchanged.
     */
    public void setCondition_type(int condition_type) {
        this.condition_type = condition_type;
    }

    public int getAdas_local() {
        return adas_local;
    }

    /**
     * adas_local, like condition_type, is not sent by getJSONObject and is reset to 0 by clean.
     */
    public void setAdas_local(int adas_local) {
        this.adas_local = adas_local;
    }

    /**
     * Returns the getJSONObject text of this object, so it shows only the keys that method writes
     * and none of the battery, condition, ADAS or health-check fields.
     */
    @Override
    public String toString() {
        return getJSONObject(this).toString();
    }

    /** The engine of the health check's vehicle: 0 gasoline, 1 hybrid; and its text as picked. */
    private int fuel_type;
    /**
     * fuel_type_string is free text set separately from fuel_type; nothing here ties the two, so
     * setFuel_type does not change it.
     */
    private String fuel_type_string = "";
    /** What the health check's vehicle form was given (year, brand, model, gearbox, country, drive, level, month, temperature, tester). */
    private String input_year = "";
    /**
     * The health-check inputs are never written by getJSONObject. They reach this object only
     * through their setters or matching web JSON keys, and clean empties them.
     */
    private String input_brand = "";
    private String input_model = "";
    private String input_gearbox = "";
    private String input_country = "";
    private String input_drive = "";
    private String input_level = "";
    private String input_month = "";
    private String input_temperature = "";
    private String input_tester = "";

    /**
     * fuel_type can also be set by setField from a JSON number under "fuel_type"; a number outside
     * 0 and 1 is stored as given.
     */
    public void setFuel_type(int fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String get_fuel_type_string() {
        return fuel_type_string;
    }

    public void set_fuel_type_string(String fuel_type_string) {
        this.fuel_type_string = fuel_type_string;
    }

    public void setInput_year(String input_year) {
        this.input_year = input_year;
    }

    public void setInput_brand(String input_brand) {
        this.input_brand = input_brand;
    }

    public void setInput_model(String input_model) {
        this.input_model = input_model;
    }

    public String getInput_gearbox() {
        return input_gearbox;
    }

    public void setInput_gearbox(String input_gearbox) {
        this.input_gearbox = input_gearbox;
    }

    public void setInput_country(String input_country) {
        this.input_country = input_country;
    }

    public String getInput_drive() {
        return input_drive;
    }

    public void setInput_drive(String input_drive) {
        this.input_drive = input_drive;
    }

    public void setInput_level(String input_level) {
        this.input_level = input_level;
    }

    public String getInput_month() {
        return input_month;
    }

    public void setInput_month(String input_month) {
        this.input_month = input_month;
    }

    public void setInput_temperature(String input_temperature) {
        this.input_temperature = input_temperature;
    }

    public String getInput_tester() {
        return input_tester;
    }

    public void setInput_tester(String input_tester) {
        this.input_tester = input_tester;
    }
}

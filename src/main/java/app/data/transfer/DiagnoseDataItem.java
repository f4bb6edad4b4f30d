package app.data.transfer;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A saved piece of ECU data (the data save and search page; at the portal, a user's ECU data
 * record): what the vehicle software handed over (data_type "1" a string held in data_info, "2" a
 * file named data_info), the vehicle and software it came from, the condition values it was saved
 * under (by condition number), a remark, when it was made (seconds), and where the cloud serves it.
 */
public class DiagnoseDataItem implements Serializable {
    private String id;
    private String data_info;
    private String package_id;
    private String serial_number;
    private String vin;
    private String brand;
    private String model;
    private String year;
    private String data_type;
    private String function_type;
    private String remark;
    private String create_time;
    private String down_load_url;
    private Map<String, String> condition_info = new LinkedHashMap<>();
    private boolean upload;
    /** Selected in a list (not sent). */
    private transient boolean check;
    /** The file is on this device already (the "mine" list marks it). */
    private transient boolean downLoad;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData_info() {
        return data_info;
    }

    public void setData_info(String data_info) {
        this.data_info = data_info;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getFunction_type() {
        return function_type;
    }

    public void setFunction_type(String function_type) {
        this.function_type = function_type;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDown_load_url() {
        return down_load_url;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    /** The value saved under condition number sn, "" when none. */
    public String getConditionInfo(int sn) {
        String value = condition_info.get(String.valueOf(sn));
        return value == null ? "" : value;
    }

    public void setConditionInfo(int sn, String value) {
        condition_info.put(String.valueOf(sn), value);
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isDownLoad() {
        return downLoad;
    }

    public void setDownLoad(boolean downLoad) {
        this.downLoad = downLoad;
    }

    /** File data (a command file): data_info names a file rather than holding the data. */
    public boolean isCmdFile() {
        return "2".equals(data_type);
    }

    /** Usable: string data, or a file that can be had (kept here or served by the cloud). */
    public boolean isEnable() {
        return !isCmdFile() || !TextUtils.isEmpty(down_load_url) || new File(getDataInfoFilePath(true)).exists();
    }

    /** Where the file is kept on this device: the package's data folder (files or records). */
    public String getDataInfoFilePath(boolean file) {
        return DataStoreManager.getDirPath(package_id, file) + File.separator + data_info;
    }

    /** The creation time as yyyy-MM-dd HH:mm, "" when unknown. */
    public String getDateFormat() {
        if (TextUtils.isEmpty(create_time)) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(create_time) * 1000));
    }

    /** Whether the name, remark, VIN or a condition value holds the text (any case). */
    public boolean isFitInput(String input) {
        String text = input.toLowerCase(Locale.US);
        StringBuilder fields = new StringBuilder().append(data_info).append('\n').append(getRemark()).append('\n').append(vin == null ? "" : vin);
        for (String value : condition_info.values()) {
            fields.append('\n').append(value);
        }
        return fields.toString().toLowerCase(Locale.US).contains(text);
    }
}

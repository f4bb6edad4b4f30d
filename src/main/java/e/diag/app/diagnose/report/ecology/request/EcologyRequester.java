package e.diag.app.diagnose.report.ecology.request;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import app.diagnose.report.form.FcaEcuClient;
import app.diagnose.report.form.RepairModel;
import app.diagnose.report.form.VehicleToolInfo;
import app.util.NetworkUtils;

/**
 * Client of the workshop ("ecology") service of the vendor cloud.
 */
public class EcologyRequester extends BaseService {
    /**
     * Settings key of the upload URL; DEFAULT_UPLOAD_REMOTE_CONTROL_URL when it is not set.
     */
    public static final String KEY_UPLOAD_REMOTE_CONTROL = "ecology_upload_remote_control";
    public static final String DEFAULT_UPLOAD_REMOTE_CONTROL_URL = "https://service.example/ecology/uploadRemoteControl";
    /** Settings key of the inspection record upload URL. */
    public static final String KEY_UPLOAD_CHECK_RECORD = "ecology_upload_check_record";
    /** Settings key of the work order's vehicle tools URL. */
    public static final String KEY_VEHICLE_TOOLS = "ecology_vehicle_tools";
    public static final String DEFAULT_VEHICLE_TOOLS_URL = "https://service.example/ecology/vehicleTools";
    public static final String DEFAULT_UPLOAD_CHECK_RECORD_URL = "https://service.example/ecology/uploadCheckRecord";

    public EcologyRequester(Context context) {
        super(context);
    }

    /**
     * Posts the repair solution for the signed-in user; true when the service answers code 0.
     */
    public boolean uploadRemoteControl(RepairModel model) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("serial_number", prefs.getString("serialNo"));
        params.put("description", model.getmDescription());
        params.put("fitting", model.getmFillting());
        params.put("solution", model.getmSolution());
        String url = NetworkUtils.getUrl(context, KEY_UPLOAD_REMOTE_CONTROL, DEFAULT_UPLOAD_REMOTE_CONTROL_URL);
        BaseResponse response = fromJson(httpManager.post(url, params), BaseResponse.class);
        return response != null && response.isSuccess();
    }

    /**
     * Posts one inspection record of the open work order (its photo as file "photo", stored under
     * aliFilePath); true when the service answers code 0.
     */
    public boolean uploadCheckRecord(FcaEcuClient record) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("serial_number", prefs.getString("serialNo"));
        params.put("item_id", String.valueOf(record.getItem_id()));
        params.put("inspection_item", record.getInspection_item());
        params.put("inspection_sub_item", record.getInspection_sub_item());
        params.put("result_option", record.getResult_option());
        params.put("importance", record.getImportance());
        params.put("deal_method", record.getDeal_method());
        params.put("remark", record.getRemark());
        params.put("is_custom", record.isCustom() ? "1" : "0");
        String photo = record.getPhoto_loacal_path();
        if (photo != null && !photo.isEmpty() && new File(photo).exists()) {
            params.put("photo_path", record.getAliFilePath());
            params.putFile("photo", new File(photo));
        }
        String url = NetworkUtils.getUrl(context, KEY_UPLOAD_CHECK_RECORD, DEFAULT_UPLOAD_CHECK_RECORD_URL);
        BaseResponse response = fromJson(httpManager.post(url, params), BaseResponse.class);
        return response != null && response.isSuccess();
    }

    /** The tools that came with the vehicle of the work order; null when the service refuses. */
    public List<VehicleToolInfo> getVehicleTools(String orderId) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("order_id", orderId);
        String url = NetworkUtils.getUrl(context, KEY_VEHICLE_TOOLS, DEFAULT_VEHICLE_TOOLS_URL);
        VehicleToolsResponse response = fromJson(httpManager.post(url, params), VehicleToolsResponse.class);
        return response != null && response.isSuccess() ? response.data : null;
    }

    /** The answer of the vehicle tools request: code 0 and the tools (name, value). */
    public static class VehicleToolsResponse extends BaseResponse {
        public List<VehicleToolInfo> data = new ArrayList<>();
    }
}

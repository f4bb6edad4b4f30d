package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicSpeciaFunctionBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The battery (BMS) functions' link to the vehicle software: its frames (JSON, by sub_mode) are
 * read into beans and handed to the battery page (IFuncBatteryCallBack), and the page's choices go
 * back as "82" frames.
 * It also keeps the data of the running battery (BMS) test that its report is built from: the summary items,
 * the groups with their cells, the pack's sensors, the cell voltages and temperatures and the
 * fault codes. The battery test pages put the latest data here; the report page reads it.
 */
public class FuncMultiProgressUtil {
    private static final FuncMultiProgressUtil INSTANCE = new FuncMultiProgressUtil();

    private ArrayList<FunctionInfoDataBean> forReporMenuItemDataArrayList = new ArrayList<>();
    private ArrayList<FunctionGroupBatterybean> forReportGroupBatteryVoltageArrayList = new ArrayList<>();
    private ArrayList<FunctionGroupBatterybean> forReportGroupBatteryTemperatureArrayList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> forReportBatteryPackDataInfoList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> forReportBatteryVoltageDataInfoList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> forReportBatteryTemperatureDataInfoList = new ArrayList<>();
    private ArrayList<BasicFaultCodeBean> forReportBatteryFaultCodeArrayList = new ArrayList<>();
    private FunctionBatterySpecialInfo functionBatterySpecialInfo;
    private final FunctionBatterySpecialInfo emptySpecialInfo = new FunctionBatterySpecialInfo();

    /** The battery page that hears the frames (null: none open). */
    public interface IFuncBatteryCallBack {
        void updateDiagnoseData(FunctionBasicBean functionBasicBean);
    }

    private IFuncBatteryCallBack iFuncBatteryCallBack;
    /** Replies are sent even on the remote (watching) side while a remote diagnosis runs. */
    private boolean webRemote;

    public static FuncMultiProgressUtil getInstance() {
        return INSTANCE;
    }

    public synchronized IFuncBatteryCallBack getiFuncBatteryCallBack() {
        return iFuncBatteryCallBack;
    }

    public synchronized void setiFuncBatteryCallBack(IFuncBatteryCallBack callBack) {
        this.iFuncBatteryCallBack = callBack;
    }

    public void setWebRemote(boolean webRemote) {
        this.webRemote = webRemote;
    }

    /**
     * A battery frame of the vehicle software: read and handed to the open battery page; a frame
     * that can't be read is answered with error code 5.
     */
    public void parseJsonData(String jsonData) {
        FunctionBasicBean bean;
        try {
            bean = parse(jsonData);
        } catch (JSONException e) {
            JSONObject error = new JSONObject();
            try {
                error.put("sub_mode", new JSONObject(jsonData).optString("sub_mode"));
                error.put("error_code", 5);
            } catch (JSONException ignored) {
                // a frame that is no JSON at all has no sub_mode to answer under
            }
            retJson2Diagnose(error);
            return;
        }
        IFuncBatteryCallBack callBack = getiFuncBatteryCallBack();
        if (callBack != null) {
            callBack.updateDiagnoseData(bean);
        }
    }

    /**
     * Reads a battery frame into the bean of its sub_mode: 0x0100/0x0101 the main page
     * (title, "menu", "info"), 0x0401 groups ("groups": grp_num + "items"), 0x0411/0x0421 items,
     * 0x0402/0x0412/0x0422 "values", 0x03 a sub-menu ("menu", "buttons"), 0x0500 a special
     * function (cnts, redraw, "titles", "rows", "buttons"), 0x0540/0x0541/0x0580 "items".
     */
    public static FunctionBasicBean parse(String jsonData) throws JSONException {
        JSONObject frame = new JSONObject(jsonData);
        String subMode = frame.getString("sub_mode");
        FunctionBasicBean bean;
        switch (subMode.toLowerCase(java.util.Locale.ENGLISH)) {
            case "0x0100":
            case "0x0101": {
                FunctionMainUiDataBean main = new FunctionMainUiDataBean();
                main.setTitle(frame.optString("title"));
                readMenu(frame.optJSONArray("menu"), main.getFunctionDataBeanArrayList());
                JSONArray info = frame.optJSONArray("info");
                for (int i = 0; info != null && i < info.length(); i++) {
                    JSONObject o = info.getJSONObject(i);
                    FunctionInfoDataBean item = new FunctionInfoDataBean();
                    item.setFunType(o.optInt("fun_type"));
                    item.setName(o.optString("name"));
                    item.setValue(o.optString("value"));
                    item.setUnit(o.optString("unit"));
                    main.getFunctionInfoDataBeanArrayList().add(item);
                }
                bean = main;
                break;
            }
            case "0x0401":
            case "0x0411":
            case "0x0421":
            case "0x0540":
            case "0x0541":
            case "0x0580": {
                FunctionBatterybean battery = new FunctionBatterybean();
                battery.setS_type(frame.optInt("s_type", -1));
                JSONArray groups = frame.optJSONArray("groups");
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    JSONObject o = groups.getJSONObject(i);
                    FunctionGroupBatterybean group = new FunctionGroupBatterybean();
                    group.setGrp_num(o.getInt("grp_num"));
                    readItems(o.optJSONArray("items"), group.getFunctionBatteryInfoBeanArrayList());
                    battery.getFunctionGroupBatterybeanArrayList().add(group);
                }
                readItems(frame.optJSONArray("items"), "0x0421".equalsIgnoreCase(subMode)
                        ? battery.getVoltage_temperature_InfoArrayList() : battery.getAllInfoArrayList());
                bean = battery;
                break;
            }
            case "0x0402":
            case "0x0412":
            case "0x0422": {
                FunctionBatteryGroupDSValueBean values = new FunctionBatteryGroupDSValueBean();
                JSONArray list = frame.getJSONArray("values");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    BatteryGroupDSValueInfo value = new BatteryGroupDSValueInfo();
                    value.setIndex(o.getInt("index"));
                    value.setValue(o.optString("value"));
                    value.setRang_sta(o.optInt("rang_sta"));
                    values.getBatteryGroupDSValueInfoArrayList().add(value);
                }
                bean = values;
                break;
            }
            case "0x03": {
                FunctionSubMenuBean menu = new FunctionSubMenuBean();
                readMenu(frame.optJSONArray("menu"), menu.getFunctionDataBeanArrayList());
                JSONArray buttons = frame.optJSONArray("buttons");
                for (int i = 0; buttons != null && i < buttons.length(); i++) {
                    FunctionButtonBean button = new FunctionButtonBean();
                    button.setName(buttons.getJSONObject(i).optString("name"));
                    button.setTask_id(buttons.getJSONObject(i).optInt("task_id"));
                    menu.getFunctionButtonBeanArrayList().add(button);
                }
                bean = menu;
                break;
            }
            case "0x0500": {
                FunSpecialFunInfoBean special = new FunSpecialFunInfoBean();
                special.setCnts(frame.optInt("cnts"));
                special.setRedraw(frame.optBoolean("redraw"));
                JSONArray titles = frame.optJSONArray("titles");
                for (int i = 0; titles != null && i < titles.length(); i++) {
                    special.getTitleList().add(cell(titles.getJSONObject(i)));
                }
                JSONArray rows = frame.optJSONArray("rows");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    ArrayList<BasicSpeciaFunctionBean> row = new ArrayList<>();
                    JSONArray cells = rows.getJSONArray(i);
                    for (int j = 0; j < cells.length(); j++) {
                        row.add(cell(cells.getJSONObject(j)));
                    }
                    special.getValueList().add(row);
                }
                JSONArray buttons = frame.optJSONArray("buttons");
                for (int i = 0; buttons != null && i < buttons.length(); i++) {
                    JSONObject o = buttons.getJSONObject(i);
                    BasicButtonBean button = new BasicButtonBean();
                    button.setTitle(o.optString("title"));
                    button.setEnable(o.optBoolean("enable", true));
                    button.setCnts(special.getCnts());
                    button.setTask_id(o.optInt("task_id"));
                    special.getButtonList().add(button);
                }
                bean = special;
                break;
            }
            default:
                throw new JSONException("sub_mode " + subMode);
        }
        bean.setSub_mode(subMode);
        return bean;
    }

    private static void readMenu(JSONArray menu, ArrayList<FunctionDataBean> into) throws JSONException {
        for (int i = 0; menu != null && i < menu.length(); i++) {
            JSONObject o = menu.getJSONObject(i);
            FunctionDataBean function = new FunctionDataBean();
            function.setName(o.optString("name"));
            function.setFunType(o.optInt("fun_type"));
            function.setTask_id(o.getInt("task_id"));
            function.setEnable(o.optBoolean("enable", true));
            into.add(function);
        }
    }

    private static void readItems(JSONArray items, ArrayList<FunctionBatteryInfoBean> into) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            FunctionBatteryInfoBean item = new FunctionBatteryInfoBean();
            item.setIndex(o.getInt("index"));
            item.setCustom_index(o.optInt("custom_index", i + 1));
            item.setIntDataType(o.optInt("data_type"));
            item.setName(o.optString("name"));
            item.setValue(o.optString("value"));
            item.setUnit(o.optString("unit"));
            item.setRang_sta(o.optInt("rang_sta"));
            into.add(item);
        }
    }

    private static BasicSpeciaFunctionBean cell(JSONObject o) {
        BasicSpeciaFunctionBean cell = new BasicSpeciaFunctionBean();
        cell.setTitle(o.optString("title"));
        cell.setIntScale(o.optInt("scale", 1));
        return cell;
    }

    /** The function (task id) chosen on the page of that sub_mode; 0 leaves the page (back). */
    public void feedBackMenuFunctionJson(String subMode, int taskId) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("sub_mode", subMode);
            reply.put("task_id", taskId);
        } catch (JSONException e) {
            return;
        }
        retJson2Diagnose(reply);
    }

    /** The indexes of the items whose values the page wants next (those it shows). */
    public void feedBackBatteryDSIndexsJson(String subMode, JSONArray indexes) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("sub_mode", subMode);
            reply.put("ds_index", indexes);
        } catch (JSONException e) {
            return;
        }
        retJson2Diagnose(reply);
    }

    /** A press on a special function: its command number and the button's task id (or row + 128). */
    public void feedBackSpecilFunctionJson(String subMode, int cnts, int taskId) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("sub_mode", subMode);
            reply.put("cnts", cnts);
            reply.put("task_id", taskId);
        } catch (JSONException e) {
            return;
        }
        retJson2Diagnose(reply);
    }

    /**
     * The reply goes to the vehicle software as an "82" frame of the diagnosis session: a zero byte,
     * the length + 1 in two bytes, the JSON and a closing zero byte. The watching side of a remote
     * diagnosis (identity 1) sends none unless the page is in web-remote mode.
     */
    private void retJson2Diagnose(JSONObject reply) {
        if (DiagnoseConstants.getDiagIdentity() == 1 && !webRemote) {
            return;
        }
        byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[json.length + 4];
        frame[1] = (byte) (((json.length + 1) >> 8) & 0xFF);
        frame[2] = (byte) ((json.length + 1) & 0xFF);
        System.arraycopy(json, 0, frame, 3, json.length);
        app.core.main.activity.diagnose.session.DiagnoseSession session =
                app.diagnose.session.DiagnoseController.getInstance().diagnoseActivity;
        if (session != null) {
            session.sendCommand("82", frame);
        }
    }

    public synchronized ArrayList<FunctionInfoDataBean> getForReporMenuItemDataArrayList() {
        return forReporMenuItemDataArrayList;
    }

    public synchronized void setForReporMenuItemDataArrayList(ArrayList<FunctionInfoDataBean> items) {
        forReporMenuItemDataArrayList = items == null ? new ArrayList<FunctionInfoDataBean>() : new ArrayList<>(items);
    }

    /**
     * The groups of the pack: each goes to the voltage part of the report, and those that carry a
     * temperature also to its temperature part.
     */
    public synchronized void setForReportGroupBatteryOnePinDsArrayList(ArrayList<FunctionGroupBatterybean> groups, boolean abnormalShown) {
        forReportGroupBatteryVoltageArrayList = new ArrayList<>();
        forReportGroupBatteryTemperatureArrayList = new ArrayList<>();
        if (groups == null) {
            return;
        }
        for (FunctionGroupBatterybean group : groups) {
            forReportGroupBatteryVoltageArrayList.add(group);
            if (group.getHighest_temperature_bean() != null || group.getLowest_temperature_bean() != null) {
                forReportGroupBatteryTemperatureArrayList.add(group);
            }
        }
    }

    public synchronized ArrayList<FunctionGroupBatterybean> getForReportGroupBatteryVoltageArrayList() {
        return forReportGroupBatteryVoltageArrayList;
    }

    public synchronized ArrayList<FunctionGroupBatterybean> getForReportGroupBatteryTemperatureArrayList() {
        return forReportGroupBatteryTemperatureArrayList;
    }

    public synchronized void setForReportBatteryPackDataOnePinInfoList(ArrayList<FunctionBatteryInfoBean> infos, int protocolType) {
        forReportBatteryPackDataInfoList = infos == null ? new ArrayList<FunctionBatteryInfoBean>() : new ArrayList<>(infos);
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryPackDataInfoList() {
        return forReportBatteryPackDataInfoList;
    }

    /** The cell voltages (isVoltage) or temperatures of the pack, with what the pack names them. */
    public synchronized void setForReportGroupBatteryOnePinArrayList0421(ArrayList<FunctionBatteryInfoBean> infos,
            FunctionBatterySpecialInfo specialInfo, boolean isVoltage) {
        ArrayList<FunctionBatteryInfoBean> copy = infos == null ? new ArrayList<FunctionBatteryInfoBean>() : new ArrayList<>(infos);
        if (isVoltage) {
            forReportBatteryVoltageDataInfoList = copy;
        } else {
            forReportBatteryTemperatureDataInfoList = copy;
        }
        functionBatterySpecialInfo = specialInfo;
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryVoltageDataInfoList() {
        return forReportBatteryVoltageDataInfoList;
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryTemperatureDataInfoList() {
        return forReportBatteryTemperatureDataInfoList;
    }

    public synchronized FunctionBatterySpecialInfo getFunctionBatterySpecialInfo() {
        return functionBatterySpecialInfo;
    }

    /** The name of the battery system, as the pack sent it. */
    public synchronized FunctionBatterySpecialInfo getBatterySystemName() {
        return functionBatterySpecialInfo != null ? functionBatterySpecialInfo : emptySpecialInfo;
    }

    public synchronized void setForReportBatteryFaultCodeArrayList(ArrayList<BasicFaultCodeBean> faultCodes) {
        forReportBatteryFaultCodeArrayList = faultCodes == null ? new ArrayList<BasicFaultCodeBean>() : new ArrayList<>(faultCodes);
    }

    public synchronized ArrayList<BasicFaultCodeBean> getForReportBatteryFaultCodeArrayList() {
        return forReportBatteryFaultCodeArrayList;
    }
}

/*
 * Turns JSON messages about graphical data streams and online certification into state held by one
 * shared instance: stream definitions, condition streams, buttons, titles, texts and a timer
 * value. It hands that state to an OnDiagnoseDataListener and answers each message with a
 * length-framed JSON reply sent through a Messenger. parseJsonData handles sub-modes 0x01, 0x10
 * and 0xFF, and parseOnlineJsonData handles the two certification sub-modes. Call setmService and
 * setmIDiagnoseDataCallback before parsing. A 0x01 definition must arrive before 0x10 values,
 * because values only update entries that are already listed. The UI sets sel_btind or
 * bBackBtnClick, and the next 0x10 reply reads and clears them.
 */
package com.renvenix.diagnosemodule.bean;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.JsonConstText;
import com.renvenix.diagnosemodule.bean.SDefDSData.BasicDefDataStreamBean;
import com.renvenix.diagnosemodule.bean.SDefDSData.BasicDefGrapDS;
import com.renvenix.diagnosemodule.listener.OnDiagnoseDataListener;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphDSUtl {

    /**
     * CheckIsSupportor accepts only this g_type value, compared without regard to case.
     */
    public static final String TYPE_FUN_ID_UI_HDDPF = "UI_HDDPF";

    /************************************************************************************/
    /* 图形数据流消息定义 */
    /************************************************************************************/
    public final static String DS_STR_TYPE = "0x01"; // 读取图形数据流定义信息
    /**
     * Together with DS_STR_TYPE, these are the sub-modes parseJsonData accepts. CLEAR_DATE resets
     * the state and sends no reply.
     */
    public final static String SET_DS_VALUE = "0x10"; // 设置数据流的值
    public final static String CLEAR_DATE = "0xFF";

    /************************************************************************************/
    /* 在线认证消息定义 */
    /************************************************************************************/
    public final static String CERT_STR_TYPE = "0x01"; // 发起在线认证
    /**
     * CERT_STR_TYPE has the same text as DS_STR_TYPE. The two are told apart only by which parse
     * method receives the message.
     */
    public final static String CERT_SURE_TYPE = "0x02"; // 确认在线认证

    /**
     * Reply modes join one of these prefixes with the sub-mode minus its "0x", so "0x98" and
     * "0x10" give "0x9810".
     */
    public final static String TYPE_MENU_GraphDS = "0x98";
    public final static String TYPE_MENU_ONLINECERT = "0x99";

    /**
     * Nothing in this class reads these values. timer_ctrl stores whatever number a 0x10 message
     * carries.
     */
    public static int TIMER_CLEAR = 0; // 关闭定时控制
    public static int TIMER_PAUSE = 1; // 暂停数据刷新
    public static int TIMER_START = 2; // 启动数据刷新

    private String graph_ds_Type; // 图形数据流类型
    private String graph_ds_Title; // 图形数据流标题

    /* Json 解读Key值 */
    private final String Str_Diagnose_Json_Const_mode = "mode";
    private final String Str_Diagnose_Json_Const_sub_mode = "sub_mode";
    private final String Str_Diagonse_Json_Const_error_code = "code";
    private final String Str_Diagonse_Json_Const_error_code_msg = "code_msg";// 返回的错误信息
    private final String Str_Diagnose_Json_Const_g_type = "g_type";
    private final String Str_Diagnose_Json_Const_g_path = "g_path";
    private final String Str_Diagnose_Json_Const_g_pos = "g_pos";
    private final String Str_Diagnose_Json_Const_title = "title";
    private final String Str_Diagnose_Json_Const_text_id = "text";
    private final String Str_Diagnose_Json_Const_ds_info = "ds_info";
    private final String Str_Diagnose_Json_Const_ds_index = "ds_index";
    private final String Str_Diagnose_Json_Const_v_type = "v_type";
    private final String Str_Diagnose_Json_Const_pos_hor = "pos_hor";
    private final String Str_Diagnose_Json_Const_pos_vtc = "pos_vtc";
    private final String Str_Diagnose_Json_Const_disp_type = "disp_type";
    private final String Str_Diagnose_Json_Const_ds_unit = "ds_unit";
    private final String Str_Diagnose_Json_Const_ds_name = "ds_name";

    private final String Str_Diagnose_Json_Const_cond = "cond"; // 条件触发信息 title& text&
                                                                // ds_index&ds_unit&ds_name
    private final String Str_Diagnose_Json_Const_con_tlt = "con_tlt";
    private final String Str_Diagnose_Json_Const_con_txt = "con_txt";
    private final String Str_Diagnose_Json_Const_con_ds = "con_ds";

    private final String Str_Diagnose_Json_Const_button = "button"; // 图形数据流按钮信息
    private final String Str_Diagnose_Json_Const_butt_index = "butt_index";
    private final String Str_Diagnose_Json_Const_butt_title = "butt_name";

    private final String Str_Diagnose_Json_Const_timer_ctrl = "timer_ctrl"; // 定时刷新控制
    private final String Str_Diagnose_Json_Const_ds_value = "ds_value";
    private final String Str_Diagnose_Json_Const_v_state = "v_state";
    private final String Str_Diagnose_Json_Const_butt_set = "butt_set";
    private final String Str_Diagnose_Json_Const_enabled = "enabled";

    private final String Str_Diagnose_Json_Const_sel_btindex = "sel_btind";
    private final String Str_Diagnose_Json_Const_sel_dsindex = "sel_dsind";

    private final String Str_Diagnose_Json_Const_cert = "cert"; // 认证返回
    private final String Str_Diagnose_Json_Const_res_data = "req_data";
    private final String Str_Diagnose_Json_Const_bsType = "bsType"; // 认证类型

    /**
     * Text from the "text" key. A 0x01 message sets it, and a 0x10 message can overwrite it.
     */
    private String StrInfo; // 提示信息
    /**
     * arrDs holds positioned stream definitions from ds_info, and arrCondDs holds condition
     * streams from cond.con_ds. Both are filled by 0x01 and updated by sn in 0x10.
     */
    private ArrayList<BasicDefDataStreamBean> arrDs;
    private ArrayList<BasicDefDataStreamBean> arrCondDs;
    /**
     * Buttons in message order. Each command is the decimal text of butt_index, and 0x10 butt_set
     * entries find their button by that text.
     */
    private ArrayList<BasicButtonBean> arrBtn;

    public boolean isShowingGraphDSUI = false;
    /**
     * Set to -1 by the constructor, clearGraphDSData and setDefTimer_ctrl. Otherwise it holds the
     * last timer_ctrl value received.
     */
    private int timer_ctrl; // 刷新数据流标志
    private Messenger mService; // 发送的Messenger;
    private OnDiagnoseDataListener mIDiagnoseDataCallback;

    private String cond_title; // 条件触发标题
    private String cond_txt; // 条件触发
    private String gif_path;
    /**
     * One-shot flags set from outside. The next 0x10 reply reads them and resets them, and
     * clearGraphDSData also resets them.
     */
    public boolean bBackBtnClick = false;
    public int sel_btind = -1;

    // 静态成员变量，GraphDSUtl 类的单例对象
    private static GraphDSUtl instance = null;

    /**
     * Starts in the same state that clearGraphDSData leaves. The listener and messenger stay
     * unset, and the constructor is public, so other instances besides the getInstance one can be
     * made.
     */
    public GraphDSUtl() {
        timer_ctrl = -1;
        arrDs = new ArrayList<BasicDefDataStreamBean>();
        arrCondDs = new ArrayList<BasicDefDataStreamBean>();
        arrBtn = new ArrayList<BasicButtonBean>();
        graph_ds_Type = "";
        graph_ds_Title = "";
        StrInfo = "";
        cond_title = "";
        cond_txt = "";
        gif_path = "";
    }

    /**
     * The JSON-error overloads reply with code 5, and the not-supported overloads reply with -1.
     * The one-argument forms use the 0x98 prefix.
     */
    private void CurrTypeJSONERROR(String strSubMode) {
        CurrTypeNotSupportorJsonErr(TYPE_MENU_GraphDS, strSubMode, 5);
    }

    private void CurrTypeJSONERROR(String strMode, String strSubMode) {
        CurrTypeNotSupportorJsonErr(strMode, strSubMode, 5);
    }

    private void CurrTypeNotSupport(String strSubMode) {
        CurrTypeNotSupportorJsonErr(TYPE_MENU_GraphDS, strSubMode, -1);
    }

    private void CurrTypeNotSupport(String strMode, String sub_mode) {
        CurrTypeNotSupportorJsonErr(strMode, sub_mode, -1);
    }

    /**
     * The "0x" prefix is cut off a sub-mode of at least two characters, and a shorter sub-mode
     * adds nothing. For example "0x98" with "0x01" gives mode "0x9801".
     */
    private void CurrTypeNotSupportorJsonErr(String strMode, String sub_mode,
            int errcode) {
        // Unlike the retJson2DiagnoseWith* methods, this one tolerates a sub-mode shorter than two
        // characters. For example, the empty sub-mode left by a failed parse gives just "0x98". A
        // null sub-mode would still throw here.
        String mode = strMode + (sub_mode.length() >= 2 ? sub_mode.substring(2) : "");
        JSONObject obj = new JSONObject();
        try {
            obj.put(Str_Diagnose_Json_Const_mode, mode);
            obj.put(Str_Diagonse_Json_Const_error_code, errcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        retJson2Diagnose(obj.toString());
    }

    /**
     * Wraps the frame and its type string in a Bundle, using JsonConstText keys, and posts it to
     * mService. The method is synchronized, so calls on one instance post one at a time.
     */
    private synchronized void SendByteDataFeedbackMessage(String type,
            byte[] data) {
        try {
            Message msg = Message.obtain(null, 24);
            Bundle bundle = new Bundle();
            bundle.putString(JsonConstText.Const_Text_Type, type);
            bundle.putByteArray(JsonConstText.Const_Text_Cmd, data);
            msg.setData(bundle);
            // If setmService was never called, the NullPointerException is caught below and only
            // printed, so the reply is lost without notice.
            mService.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 静态方法创建GraphDSUtl类的单例对象
    public static GraphDSUtl getInstance() {
        // Created on the first call and then reused, so every caller of getInstance shares the
        // same lists and flags.
        if (instance == null) {
            instance = new GraphDSUtl();
        }
        return instance;
    }

    /**
     * Returns true without sending anything when the shared instance's g_type is UI_HDDPF. Any
     * other type, including the empty type left after clearing, sends a -1 reply with a message
     * and returns false.
     */
    public boolean CheckIsSupportor() {
        if (getInstance().getGraph_ds_Type().equalsIgnoreCase(TYPE_FUN_ID_UI_HDDPF)) {
            return true;
        }
        // The sub-mode is fixed here, so the reply mode is always "0x9801", whatever message was
        // actually parsed.
        String mode = TYPE_MENU_GraphDS + "01";
        JSONObject obj = new JSONObject();
        try {
            obj.put(Str_Diagnose_Json_Const_mode, mode);
            obj.put(Str_Diagonse_Json_Const_error_code, -1);
            obj.put(Str_Diagonse_Json_Const_error_code_msg, "ds_type is not support!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retJson2Diagnose(obj.toString());
        return false;
    }

    /**
     * Lists are cleared in place rather than replaced, so references obtained earlier from the
     * getters see the empty lists. isShowingGraphDSUI, the listener and the messenger are left
     * unchanged.
     */
    public void clearGraphDSData() {
        gif_path = "";
        bBackBtnClick = false;
        sel_btind = -1;
        graph_ds_Type = "";
        graph_ds_Title = "";
        cond_title = "";
        cond_txt = "";
        StrInfo = "";
        timer_ctrl = -1;
        arrDs.clear();
        arrCondDs.clear();
        arrBtn.clear();
    }

    /**
     * These getters return the live lists, so callers see later parses and clears, and a change a
     * caller makes alters this state.
     */
    public ArrayList<BasicButtonBean> getArrBtn() {
        return arrBtn;
    }

    public ArrayList<BasicDefDataStreamBean> getArrCondDs() {
        return arrCondDs;
    }

    public ArrayList<BasicDefDataStreamBean> getArrDs() {
        return arrDs;
    }

    public String getCond_title() {
        return cond_title;
    }

    public String getCond_txt() {
        return cond_txt;
    }

    public String getGif_Path() {
        return gif_path;
    }

    public String getGraph_ds_Title() {
        return graph_ds_Title;
    }

    public String getGraph_ds_Type() {
        return graph_ds_Type;
    }

    public String getStrInfo() {
        return StrInfo;
    }

    public int getTimer_ctrl() {
        return timer_ctrl;
    }

    public boolean isShowingGraphDSUI() {
        return isShowingGraphDSUI;
    }

    /**
     * Any JSONException, including a missing sub_mode or a missing required field, is caught below
     * and answered with code 5. No listener call is made in that case.
     */
    public void parseJsonData(String jsonData) {
        String strSubMode = "";
        JSONObject objData;
        try {
            objData = new JSONObject(jsonData);
            strSubMode = objData.getString(Str_Diagnose_Json_Const_sub_mode);

            if (strSubMode.equalsIgnoreCase(DS_STR_TYPE)) {
                // A new definition replaces all earlier state first. If parsing then fails
                // partway, the lists keep only the entries read before the failure.
                clearGraphDSData();
                if (objData.has(Str_Diagnose_Json_Const_g_type))
                    graph_ds_Type = objData.getString(Str_Diagnose_Json_Const_g_type);
                if (objData.has(Str_Diagnose_Json_Const_g_path))
                    gif_path = objData.getString(Str_Diagnose_Json_Const_g_path);
                if (objData.has(Str_Diagnose_Json_Const_title))
                    graph_ds_Title = objData.getString(Str_Diagnose_Json_Const_title);
                if (objData.has(Str_Diagnose_Json_Const_text_id))
                    StrInfo = objData.getString(Str_Diagnose_Json_Const_text_id);

                if (objData.has(Str_Diagnose_Json_Const_ds_info)) {
                    JSONArray ary_DataStreams = objData
                            .getJSONArray(Str_Diagnose_Json_Const_ds_info);
                    for (int i = 0; i < ary_DataStreams.length(); i++) {
                        JSONObject subObjData = ary_DataStreams.getJSONObject(i);
                        // ds_index, v_type, pos_hor, pos_vtc, ds_unit and ds_name are required for
                        // each entry, because getInt and getString throw when a key is missing.
                        // disp_type is the only optional field.
                        BasicDefGrapDS ds = new BasicDefGrapDS();
                        ds.setSn(subObjData.getInt(Str_Diagnose_Json_Const_ds_index));
                        ds.setV_type(subObjData.getInt(Str_Diagnose_Json_Const_v_type));
                        ds.setPos_hor(subObjData.getInt(Str_Diagnose_Json_Const_pos_hor));
                        ds.setPos_vtc(subObjData.getInt(Str_Diagnose_Json_Const_pos_vtc));
                        if (subObjData.has(Str_Diagnose_Json_Const_disp_type))
                            ds.setDisp_type(subObjData.getInt(Str_Diagnose_Json_Const_disp_type));
                        ds.setUnit(subObjData.getString(Str_Diagnose_Json_Const_ds_unit));
                        ds.setTitle(subObjData.getString(Str_Diagnose_Json_Const_ds_name));
                        getArrDs().add(ds);
                    }
                }
                if (objData.has(Str_Diagnose_Json_Const_cond)) {
                    // The value is read with getString and then parsed again. With Android's
                    // org.json coercion, this accepts either a nested object or a string that
                    // holds one.
                    JSONObject jsonRecondObj = new JSONObject(objData.getString(
                            Str_Diagnose_Json_Const_cond));

                    if (jsonRecondObj.has(Str_Diagnose_Json_Const_con_tlt))
                        cond_title = jsonRecondObj.getString(Str_Diagnose_Json_Const_con_tlt);
                    if (jsonRecondObj.has(Str_Diagnose_Json_Const_con_txt))
                        cond_txt = jsonRecondObj.getString(Str_Diagnose_Json_Const_con_txt);

                    if (jsonRecondObj.has(Str_Diagnose_Json_Const_con_ds)) {
                        JSONArray subAry = jsonRecondObj
                                .getJSONArray(Str_Diagnose_Json_Const_con_ds);
                        for (int i = 0; i < subAry.length(); i++) {
                            JSONObject subObjData = subAry.getJSONObject(i);
                            // Condition streams carry only index, unit and name, with no position
                            // or display type.
                            BasicDefDataStreamBean ds = new BasicDefDataStreamBean();
                            ds.setSn(subObjData.getInt(Str_Diagnose_Json_Const_ds_index));
                            ds.setUnit(subObjData.getString(Str_Diagnose_Json_Const_ds_unit));
                            ds.setTitle(subObjData.getString(Str_Diagnose_Json_Const_ds_name));
                            getArrCondDs().add(ds);
                        }
                    }
                }
                if (objData.has(Str_Diagnose_Json_Const_button)) {
                    JSONArray ary_Buts = objData.getJSONArray(Str_Diagnose_Json_Const_button);
                    for (int i = 0; i < ary_Buts.length(); i++) {
                        JSONObject subObjData = ary_Buts.getJSONObject(i);
                        BasicButtonBean bBtn = new BasicButtonBean();
                        bBtn.setTitle(subObjData.getString(Str_Diagnose_Json_Const_butt_title));
                        // For example, butt_index 3 becomes the command "3". butt_set in 0x10
                        // compares against this text.
                        bBtn.setCommand("" + subObjData.getInt(Str_Diagnose_Json_Const_butt_index));
                        // A button is marked enabled when "enabled" equals 0, and any other number
                        // marks it disabled. butt_set uses the same rule.
                        bBtn.setEnable(subObjData.getInt(Str_Diagnose_Json_Const_enabled) == 0);
                        getArrBtn().add(bBtn);
                    }
                }
                // The listener is called before the reply. A null listener throws
                // NullPointerException, which the JSONException catch does not handle, so no reply
                // is sent.
                mIDiagnoseDataCallback.ShowGrapDsData();
                retJson2DiagnoseWithCode(TYPE_MENU_GraphDS, strSubMode, 2);

            } else if (SET_DS_VALUE.equalsIgnoreCase(strSubMode)) { // 数据流数据
                // Only the keys that are present are applied. Missing keys leave earlier values,
                // including timer_ctrl, unchanged.
                if (objData.has(Str_Diagnose_Json_Const_text_id))
                    StrInfo = objData.getString(Str_Diagnose_Json_Const_text_id);
                if (objData.has(Str_Diagnose_Json_Const_timer_ctrl))
                    timer_ctrl = objData.getInt(Str_Diagnose_Json_Const_timer_ctrl);

                if (objData.has(Str_Diagnose_Json_Const_ds_value)) {
                    JSONArray ary_DataStreams = objData
                            .getJSONArray(Str_Diagnose_Json_Const_ds_value);
                    for (int i = 0; i < ary_DataStreams.length(); i++) {
                        JSONObject subObjData = ary_DataStreams.getJSONObject(i);
                        int sn = subObjData.getInt(Str_Diagnose_Json_Const_ds_index);
                        // The loop does not stop at the first match, so every entry with this sn
                        // is updated. One sn can update entries in both arrDs and arrCondDs. An sn
                        // with no match is ignored, and its value and v_state fields are then
                        // never read.
                        for (int j = 0; j < arrDs.size(); j++) {
                            if (arrDs.get(j).getSn() == sn) {
                                arrDs.get(j).setValue(subObjData
                                        .getString(Str_Diagnose_Json_Const_ds_value));
                                arrDs.get(j).setStandardvalueStatus(
                                        subObjData.getString(Str_Diagnose_Json_Const_v_state));
                            }
                        }

                        for (int k = 0; k < arrCondDs.size(); k++) {
                            if (arrCondDs.get(k).getSn() == sn) {
                                arrCondDs.get(k).setValue(subObjData
                                        .getString(Str_Diagnose_Json_Const_ds_value));
                                arrCondDs.get(k).setStandardvalueStatus(
                                        subObjData.getString(Str_Diagnose_Json_Const_v_state));
                            }
                        }
                    }
                }
                if (objData.has(Str_Diagnose_Json_Const_butt_set)) {
                    JSONArray ary_Buts = objData.getJSONArray(Str_Diagnose_Json_Const_butt_set);
                    for (int i = 0; i < ary_Buts.length(); i++) {
                        JSONObject subObjData = ary_Buts.getJSONObject(i);
                        int sn = subObjData.getInt(Str_Diagnose_Json_Const_butt_index);
                        for (int j = 0; j < arrBtn.size(); j++) {
                            // The button's title is replaced too, so each butt_set entry must
                            // carry both enabled and butt_name.
                            if (TextUtils.equals(arrBtn.get(j).getCommand(), "" + sn)) {
                                arrBtn.get(j).setEnable(
                                        subObjData.getInt(Str_Diagnose_Json_Const_enabled) == 0);
                                arrBtn.get(j).setTitle(
                                        subObjData.getString(Str_Diagnose_Json_Const_butt_title));
                            }
                        }
                    }
                }
                mIDiagnoseDataCallback.ShowGrapDsData();
                // The reply is chosen in this order: a back click sends code 0, a selected button
                // sends code 1 with sel_btind, and otherwise code 2 is sent. Each flag is cleared
                // after use. A back click leaves any pending sel_btind in place for the next 0x10
                // message.
                if (bBackBtnClick) {
                    retJson2DiagnoseWithCode(TYPE_MENU_GraphDS, strSubMode, 0);
                    bBackBtnClick = false;
                } else {
                    if (sel_btind != -1) {
                        // For example, with sel_btind 4 the reply is
                        // {"mode":"0x9810","code":1,"sel_btind":4}.
                        retJson2DiagnoseWithBtnClick(TYPE_MENU_GraphDS,
                                strSubMode, 1, sel_btind);
                        sel_btind = -1;
                    } else {
                        retJson2DiagnoseWithCode(TYPE_MENU_GraphDS, strSubMode,
                                2);
                    }
                }

            } else if (CLEAR_DATE.equalsIgnoreCase(strSubMode)) {
                clearGraphDSData();
            } else {
                // Unknown sub-modes get a -1 reply with mode "0x98" plus the sub-mode minus its
                // first two characters.
                CurrTypeNotSupport(strSubMode);
            }

        } catch (JSONException e) {
            CurrTypeJSONERROR(strSubMode);
        }
    }

    // 解析认证信息，并填充信息，告知上层显示结果
    public void parseOnlineJsonData(String jsonData) {
        // Works the same way as parseJsonData, but reply modes use the 0x99 prefix. Every known
        // sub-mode reaches the listener as a BasicCertBean, with its sub-mode recorded.
        String strSubMode = "";
        try {
            JSONObject objData = new JSONObject(jsonData);
            strSubMode = objData.getString(Str_Diagnose_Json_Const_sub_mode);
            BasicCertBean cert = new BasicCertBean();
            cert.setSub_mode(strSubMode);
            if (strSubMode.equalsIgnoreCase(CERT_STR_TYPE)) {
                // Sub-mode 0x01 requires req_data. Sub-mode 0x02 requires cert and an integer
                // bsType. A missing field gives a code 5 reply instead of the callback.
                cert.setReq_data(objData.getString(Str_Diagnose_Json_Const_res_data));
            } else if (CERT_SURE_TYPE.equalsIgnoreCase(strSubMode)) {
                cert.setCert(objData.getString(Str_Diagnose_Json_Const_cert));
                cert.setBsType(objData.getInt(Str_Diagnose_Json_Const_bsType));
            } else {
                // Returning here skips the listener, so an unknown certification sub-mode produces
                // only the -1 reply.
                CurrTypeNotSupport(TYPE_MENU_ONLINECERT, strSubMode);
                return;
            }
            // No reply is sent here. The response presumably goes out later through
            // retJson2DiagnoseForOnLineCert.
            mIDiagnoseDataCallback.authorizeCertificate(strSubMode, cert);
        } catch (JSONException e) {
            CurrTypeJSONERROR(TYPE_MENU_ONLINECERT, strSubMode);
        }
    }

    /**
     * Uses bAccess false, so the reply is sent only when the diagnose identity is not 1.
     */
    public void retJson2Diagnose(String strJson) {
        retJson2Diagnose(strJson, false);
    }

    /**
     * Frame layout: byte 0 is zero, bytes 1 and 2 come from nLen + 1, the JSON bytes start at byte
     * 3, and a zero byte ends the frame. For 300 JSON bytes the array has 304 bytes, nLen + 1 =
     * 301, byte 1 = 301 >> 8 = 1 and byte 2 = 301 & 0xFF = 45. For 10 bytes the values are 0 and
     * 11.
     */
    public void retJson2Diagnose(String strJson, boolean bAccess) {
        // The length counts encoded bytes, not characters, so text with multi-byte characters
        // makes the frame longer than the string length.
        int nLen = strJson.getBytes().length;
        byte[] pPack = new byte[nLen + 3 + 1];
        pPack[0] = (byte) 0;
        pPack[1] = (byte) (((nLen + 1) >> 8) & 0xFF);
        pPack[2] = (byte) ((nLen + 1) & 0xFF);
        System.arraycopy(strJson.getBytes(), 0, pPack, 3, nLen);
        pPack[3 + nLen] = (byte) 0;

        // When getDiagIdentity returns 1, the frame is built but dropped unless the caller passes
        // bAccess true.
        if (DiagnoseConstants.getDiagIdentity() != 1 || bAccess) {
            SendByteDataFeedbackMessage("82", pPack);
        }
    }

    // 给上层返回结果
    public void retJson2DiagnoseForOnLineCert(String strSubMode, int errCode, JSONObject subObj) {
        // strSubMode must have at least two characters, or substring throws. A passed subObj gains
        // the mode and code keys itself, since it is not copied. For example, "0x02" with code 0
        // adds mode "0x9902".
        String mode = TYPE_MENU_ONLINECERT + strSubMode.substring(2);
        if (subObj == null) {
            subObj = new JSONObject();
        }
        try {
            subObj.put(Str_Diagnose_Json_Const_mode, mode);
            subObj.put(Str_Diagonse_Json_Const_error_code, errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retJson2Diagnose(subObj.toString());
    }

    public void retJson2DiagnoseWithBtnClick(String strMode, String strSubMode, int errCode,
            int nSelBtind) {
        // Unlike CurrTypeNotSupportorJsonErr, this method has no length guard. parseJsonData
        // reaches it only with a matched four-character sub-mode.
        String mode = strMode + strSubMode.substring(2);
        JSONObject obj = new JSONObject();
        try {
            obj.put(Str_Diagnose_Json_Const_mode, mode);
            obj.put(Str_Diagonse_Json_Const_error_code, errCode);
            obj.put(Str_Diagnose_Json_Const_sel_btindex, nSelBtind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retJson2Diagnose(obj.toString());
    }

    public void retJson2DiagnoseWithCode(String strMode, String strSubMode, int errCode) {
        // Same precondition: the sub-mode needs at least two characters. For example, ("0x98",
        // "0x01", 2) sends {"mode":"0x9801","code":2}.
        String mode = strMode + strSubMode.substring(2);
        JSONObject obj = new JSONObject();
        try {
            obj.put(Str_Diagnose_Json_Const_mode, mode);
            obj.put(Str_Diagonse_Json_Const_error_code, errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retJson2Diagnose(obj.toString());
    }

    /**
     * Restores the -1 value that the constructor and clearGraphDSData also use.
     */
    public void setDefTimer_ctrl() {
        timer_ctrl = -1;
    }

    /**
     * Read by the next 0x10 reply, which sends it with code 1 and resets it to -1, unless
     * bBackBtnClick is set.
     */
    public void setSel_btind(int sel_btind) {
        this.sel_btind = sel_btind;
    }

    public void setShowingGraphDSUI(boolean isShowingGraphDSUI) {
        this.isShowingGraphDSUI = isShowingGraphDSUI;
    }

    public void setTimer_ctrl(int timer_ctrl) {
        this.timer_ctrl = timer_ctrl;
    }

    /**
     * When true, the next 0x10 reply sends code 0, and the flag is then cleared.
     */
    public void setbBackBtnClick(boolean bBackBtnClick) {
        this.bBackBtnClick = bBackBtnClick;
    }

    /**
     * Must be set before parseJsonData or parseOnlineJsonData handles a supported message, because
     * both call it without a null check.
     */
    public void setmIDiagnoseDataCallback(OnDiagnoseDataListener callback) {
        mIDiagnoseDataCallback = callback;
    }

    /**
     * Every reply passes through this Messenger. Until it is set, replies fail and are only
     * printed.
     */
    public void setmService(Messenger Service) {
        mService = Service;
    }
}

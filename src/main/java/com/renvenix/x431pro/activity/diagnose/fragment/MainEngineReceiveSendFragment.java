/*
 * Drives a CAN send-and-listen screen. The user builds frames from hex text boxes and keeps them
 * in a send table, which can be saved to and loaded from hex text files. Either one frame or the
 * checked table rows are sent to the diagnose session under command code "82". onClick and
 * onKeyDown only change workState or raise flags such as stopSendRequested, repeatSend and
 * stopListenRequested; handleResponse acts on those flags when the next reply arrives through
 * onDataReceived. Type 2 and 3 replies become rows in a record list, which saveRecord writes out
 * as text. onActivityCreated must run initState and bindViews before any handler can fire, since
 * together they fill every field the handlers read.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend.MainEngineSendDataContainer;

import shared.core.app.model.can.CanData;
import shared.core.app.ui.diagnose.adapter.CanDataAdapter;
import app.core.pro.util.PathUtils;
import app.core.pro.utils.date.DateFormatter;
import app.core.main.util.FileUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import shared.core.app.widget.dialog.FileSelectDialog;
import app.ui.dialog.InputDialog;
import app.ui.dialog.PopupListWindow;
import app.core.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainEngineReceiveSendFragment extends BaseDiagnoseFragment implements
        View.OnClickListener {
    /**
     * Folder under FileUtils.getRootPath() that holds saved send tables; initState sets it, and
     * saveSendTable and loadSendTable join file names onto it.
     */
    public String tablePath;
    /**
     * Folder for text records of the record list; initState sets it and saveRecord writes into it.
     */
    public String recordPath;
    /**
     * View holding the editable send table; rows are added, deleted, moved and checked through it,
     * and its data list feeds validateTableSend and encodeSendTable.
     */
    public MainEngineSendDataContainer sendDataContainer;

    public Button btSend;
    /**
     * bindViews routes btSend and every button declared here to onClick.
     */
    public Button btAddToTable, btSendTable, btListener, btUpScroll, btDownScroll, btDelete,
            btLoadTable, btSaveTable, btClearData, btSaveData;
    /**
     * Backs the record list; handleResponse appends one row per reported frame and bt_clear_data
     * empties it.
     */
    public CanDataAdapter receiveSendAdapter;

    public ListView listView;
    /**
     * ioCheckBox and baudRateCheckBox open a popup of ioOptions or baudRateOptions when clicked;
     * allCheckBox forwards its checked state to every row of sendDataContainer.
     */
    public CheckBox ioCheckBox, baudRateCheckBox, allCheckBox;
    /**
     * Labels for the io popup; picking position p selects the pair ioValues[2p] and
     * ioValues[2p+1].
     */
    public String[] ioOptions = {"1-9", "3-11", "6-14", "12-15"};
    /**
     * Two bytes per ioOptions entry, so it holds twice as many entries; the chosen pair becomes
     * io.
     */
    public byte[] ioValues = {0x01, 0x09, 0x03, 0x0b, 0x06, 0x0e, 0x0c, 0x0f};
    /**
     * Labels for the baud rate popup, parallel by index to baudRateValues.
     */
    public String[] baudRateOptions = {"1M", "800K", "500K", "250K", "125K", "100K", "96K",
            "62.5K", "50K", "25K"};
    /**
     * The byte at the same index as the picked baudRateOptions label becomes baudRate.
     */
    public byte[] baudRateValues = {0x01, 0x02, 0x03, 0x04, 0x05, 0x09, 0x0a, 0x06, 0x07, 0x08};
    /**
     * Frame built by the last successful validateSingleSend; bt_send sends it and bt_add_to_table
     * adds it to the table.
     */
    public CanData currentSendData;
    /**
     * Two bytes copied into bytes 4 and 5 of every send and listen frame; initState starts it at
     * the pair that ioOptions position 2 selects.
     */
    public byte[] io;
    /**
     * Copied into byte 6 of every send and listen frame; initState starts it at baudRateValues[2].
     */
    public byte baudRate;
    /**
     * 当前发送ID
     */
    public EditText sendIdText, sendDataText1, sendDataText2, sendDataText3, sendDataText4,
            sendDataText5, sendDataText6, etSendData7, etSendData8;
    /**
     * The eight data boxes in on-screen order. validateSingleSend reads them in this order, and
     * the type 0 focus handler fills empty boxes that come before the focused one, so this order
     * fixes the byte positions.
     */
    public EditText[] sendDataTexts;
    /**
     * 接收ID左边
     */
    public EditText etReceiveIdLeft;
    /**
     * 接收ID右边
     */
    public EditText etReceiveIdRight;
    /**
     * 接收次数
     */
    public EditText etReceiveCount;
    /**
     * 收发帧间隔
     *
     */
    public EditText etFrame;
    /**
     * 单条数据发送ID
     */
    public long sendCanId;
    /**
     * 单条数据发送次数
     */
    public int sendCount;
    /**
     * Frame interval last parsed, as decimal, from etFrame by validateSingleSend.
     */
    public int sendFrame;

    // 起始ID
    public long lowReceiveCanId;
    // 结束ID
    public long highReceiveCanId;
    /**
     * 停止发送请求
     */
    public boolean stopSendRequested;
    /**
     * 发送结束后是否开始监听
     */
    public boolean repeatSend;
    /**
     * 停止监听请求
     */
    public boolean stopListenRequested;
    /**
     * 已发送停止监听指令
     */
    public boolean stopListenSent;
    /**
     * 要发送的list集合
     */
    public List<CanData> pendingSendList;
    /**
     * workState 0为空闲状态1为发送的状态2为监听的状态
     **/
    public int workState;
    /**
     * Shown when the listen button is pressed while sending. Its buttons only set repeatSend, and
     * confirming starts listening at once if sending has already ended.
     */
    public ConfirmDialog stopSendDialog;


    /**
     * Reverses encodeSendTable. The layout is a two-byte big-endian row count, then per row a
     * four-byte ID, a two-byte payload length, the payload, a one-byte send count and a two-byte
     * frame interval. Each field goes through hex text and back to a number, so the bytes 0x01
     * 0x2C read as 300. Arrays.copyOfRange pads with zeros when a range runs past the end of data,
     * while data[offset++] throws ArrayIndexOutOfBoundsException once offset reaches the length.
     */
    public final List<CanData> parseSendTable(byte[] data) {
        int offset = 0;
        List<CanData> sendData = new ArrayList<CanData>();

        // offset is advanced inside each copyOfRange call, so this reads bytes 0 and 1 and leaves
        // offset at 2; every later field is read the same way, and the order of the statements is
        // the field order.
        byte[] tableCount = Arrays.copyOfRange(data, offset, offset += 2);
        int count = Integer.valueOf(ByteHexHelper.bytesToHexString(tableCount), 16);

        for (int i = 0; i < count; i++) {
            CanData canData = new CanData();
            byte[] canId = Arrays.copyOfRange(data, offset, offset += 4);
            // Parsed as a long, so any 8-hex-digit stored ID fits.
            canData.setCanId(Long.parseLong(ByteHexHelper.bytesToHexString(canId), 16));
            byte[] sentDataLength = Arrays.copyOfRange(data, offset, offset += 2);
            // The length field decides how many payload bytes follow, from 0 to 65535.
            int length = Integer.valueOf(ByteHexHelper.bytesToHexString(sentDataLength), 16);
            byte[] payload = Arrays.copyOfRange(data, offset, offset += length);
            canData.setSendData(payload);
            // A single byte, read as an unsigned 0 to 255 through its hex text.
            byte sendCount = data[offset++];
            canData.setCount(Integer.valueOf(ByteHexHelper.byteToHexString(sendCount), 16));
            byte[] sendFrame = Arrays.copyOfRange(data, offset, offset += 2);
            canData.setFrame(Integer.valueOf(ByteHexHelper.bytesToHexString(sendFrame), 16));
            sendData.add(canData);
        }
        return sendData;
    }

    /**
     * Builds the byte layout that parseSendTable reads back and returns it as a hex string for
     * saveSendTable. Each row costs 9 bytes plus its payload (4 ID, 2 length, 1 count, 2 frame),
     * and the table adds 2 bytes for the row count. For example, two rows with 8 and 3 data bytes
     * give 2 + 17 + 12 = 31 bytes, or 62 hex characters.
     */
    public final String encodeSendTable(List<CanData> sendDataList) {
        int size = 2;
        for (int i = 0; i < sendDataList.size(); i++) {
            size += sendDataList.get(i).getSendData().length + 9;
        }
        byte[] bytes = new byte[size];
        // Integer.parseInt(Integer.toHexString(n), 16) gives back n for any non-negative n, so
        // this writes the row count as two big-endian bytes; counts above 65535 lose their high
        // bits.
        System.arraycopy(toTwoBytes(Integer.parseInt(Integer.toHexString(sendDataList.size()), 16)),
                0, bytes, 0,
                toTwoBytes(Integer.parseInt(Integer.toHexString(sendDataList.size()), 16)).length);
        int offset = 2;
        for (int i = 0; i < sendDataList.size(); i++) {

            // toFourBytes keeps only the low 32 bits of the ID.
            System.arraycopy(toFourBytes(sendDataList.get(i).getCanId()), 0, bytes, offset,
                    toFourBytes(sendDataList.get(i).getCanId()).length);
            offset += 4;
            System
                    .arraycopy(toTwoBytes(Integer.parseInt(
                            Integer.toHexString(sendDataList.get(i).getSendData().length), 16)), 0,
                            bytes, offset,
                            toTwoBytes(
                                    Integer.parseInt(
                                            Integer.toHexString(sendDataList.get(i).getSendData().length),
                                            16)).length);
            offset += 2;
            System.arraycopy(sendDataList.get(i).getSendData(), 0, bytes, offset,
                    sendDataList.get(i).getSendData().length);
            offset += sendDataList.get(i).getSendData().length;
            // The send count is stored in a single byte produced by ByteHexHelper.intToHexByte.
            bytes[offset++] = ByteHexHelper.intToHexByte(sendDataList.get(i).getCount());
            // The frame interval goes through ByteHexHelper.intToTwoHexString and is parsed back
            // as hex before toTwoBytes splits it into two bytes.
            System.arraycopy(toTwoBytes(Integer.parseInt(
                    ByteHexHelper.intToTwoHexString(sendDataList.get(i).getFrame()), 16)), 0,
                    bytes, offset,
                    toTwoBytes(Integer.parseInt(
                            ByteHexHelper.intToTwoHexString(sendDataList.get(i).getFrame()), 16)).length);
            offset += 2;
        }
        // saveSendTable writes this text, and loadSendTable turns it back into bytes with
        // ByteHexHelper.hexStringToBytes.
        return ByteHexHelper.bytesToHexString(bytes);
    }

    /**
     * Sets defaults before bindViews runs. The io pair and baud rate match position 2 of ioOptions
     * and baudRateOptions, and the table and record folders sit under FileUtils.getRootPath(). The
     * fragment also registers itself as the session's data listener, so replies reach
     * onDataReceived; this only happens when a session exists.
     */
    public final void initState() {
        currentSendData = new CanData();
        io = new byte[]{0x06, 0x0e};
        baudRate = (byte) 0x03;
        currentSendData.setBaudRate((byte) 0x03);
        currentSendData.setIo(io);
        pendingSendList = new ArrayList<CanData>();
        tablePath = FileUtils.getRootPath() + "/" + "CanSendTable"; // CAN发送表存放目录
        recordPath = FileUtils.getRootPath() + "/" + "CanSendRecord"; // CAN发送记录存放目录
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().setDataListener(this);
        }
        stopSendRequested = false;
        setTitle(R.string.can_receive_send_title);
    }

    /**
     * Big-endian split of the low 16 bits. 0x1234 gives {0x12, 0x34}, and 70000 (0x11170) gives
     * {0x11, 0x70}, dropping the top bit.
     */
    public final byte[] toTwoBytes(int values) {
        byte[] buffer = new byte[2];
        buffer[1] = (byte) (values & 0xff);
        buffer[0] = (byte) ((values >> 8) & 0xff);
        return buffer;
    }

    /**
     * Big-endian split of the low 32 bits. 0x18DAF110 gives {0x18, 0xDA, 0xF1, 0x10}; anything
     * above bit 31 is dropped.
     */
    public final byte[] toFourBytes(long values) {
        byte[] buffer = new byte[4];
        buffer[3] = (byte) (values & 0xff);
        buffer[2] = (byte) ((values >> 8) & 0xff);
        buffer[1] = (byte) ((values >> 16) & 0xff);
        buffer[0] = (byte) ((values >> 24) & 0xff);
        return buffer;
    }

    /**
     * Needs at least one hex digit, so the empty string returns false; because of this, the input
     * watchers flag a cleared box as an error.
     */
    public final boolean isHexString(String text) {
        return text.matches("^[A-Fa-f0-9]+$");
    }

    /**
     * String.matches tests the whole text, so "12a" and the empty string both return false.
     */
    public final boolean isDecimalString(String text) {
        return text.matches("[0-9]+");
    }

    /**
     * Looks views up through the activity, so it must run after the layout from
     * onCreateFragmentView is attached; that is why onActivityCreated calls it. It wires every
     * button to onClick, gives each text box its input rules through bindInputFilter, and attaches
     * a fresh record adapter to the list.
     */
    public final void bindViews() {
        listView = (ListView) getActivity().findViewById(R.id.lv_receive_data_table);
        sendDataContainer = (MainEngineSendDataContainer) getActivity()
                .findViewById(R.id.main_engine_send_data_container);
        ioCheckBox = (CheckBox) getActivity().findViewById(R.id.cb_communicate_io);
        baudRateCheckBox = (CheckBox) getActivity().findViewById(R.id.cb_baud_rate);
        allCheckBox = (CheckBox) getActivity().findViewById(R.id.cbox_item_all);
        etReceiveIdLeft = (EditText) getActivity().findViewById(R.id.et_receive_id_left);
        etReceiveIdRight = (EditText) getActivity().findViewById(R.id.et_receive_id_right);
        etReceiveCount = (EditText) getActivity().findViewById(R.id.et_receive_count);
        etFrame = (EditText) getActivity().findViewById(R.id.et_frame);
        btSend = (Button) getActivity().findViewById(R.id.bt_send);
        btSendTable = (Button) getActivity().findViewById(R.id.bt_send_table);
        btAddToTable = (Button) getActivity().findViewById(R.id.bt_add_to_table);
        btListener = (Button) getActivity().findViewById(R.id.bt_listener);
        btUpScroll = (Button) getActivity().findViewById(R.id.bt_up_scoll);
        btDownScroll = (Button) getActivity().findViewById(R.id.bt_down_scoll);
        btDelete = (Button) getActivity().findViewById(R.id.bt_delete);
        btLoadTable = (Button) getActivity().findViewById(R.id.bt_load_table);
        btSaveTable = (Button) getActivity().findViewById(R.id.bt_save_table);
        btClearData = (Button) getActivity().findViewById(R.id.bt_clear_data);
        btSaveData = (Button) getActivity().findViewById(R.id.bt_save_data);
        btSend.setOnClickListener(this);
        btSendTable.setOnClickListener(this);
        btAddToTable.setOnClickListener(this);
        btListener.setOnClickListener(this);
        btUpScroll.setOnClickListener(this);
        btDownScroll.setOnClickListener(this);
        btDelete.setOnClickListener(this);
        btLoadTable.setOnClickListener(this);
        btSaveTable.setOnClickListener(this);
        btClearData.setOnClickListener(this);
        btSaveData.setOnClickListener(this);

        sendIdText = (EditText) getActivity().findViewById(R.id.et_send_id);
        sendDataText1 = (EditText) getActivity().findViewById(R.id.et_send_data_1);
        sendDataText2 = (EditText) getActivity().findViewById(R.id.et_send_data_2);
        sendDataText3 = (EditText) getActivity().findViewById(R.id.et_send_data_3);
        sendDataText4 = (EditText) getActivity().findViewById(R.id.et_send_data_4);
        sendDataText5 = (EditText) getActivity().findViewById(R.id.et_send_data_5);
        sendDataText6 = (EditText) getActivity().findViewById(R.id.et_send_data_6);
        etSendData7 = (EditText) getActivity().findViewById(R.id.et_send_data_7);
        etSendData8 = (EditText) getActivity().findViewById(R.id.et_send_data_8);

        sendDataTexts = new EditText[]{sendDataText1, sendDataText2, sendDataText3, sendDataText4,
                sendDataText5, sendDataText6, etSendData7, etSendData8};

        // Type 0 is one hex byte per data box. Type 1 is the send ID and type 2 the two receive ID
        // bounds, each up to eight hex digits. Type 3 is the decimal count and the frame interval.
        bindInputFilter(sendDataText1, 0);
        bindInputFilter(sendDataText2, 0);
        bindInputFilter(sendDataText3, 0);
        bindInputFilter(sendDataText4, 0);
        bindInputFilter(sendDataText5, 0);
        bindInputFilter(sendDataText6, 0);
        bindInputFilter(etSendData7, 0);
        bindInputFilter(etSendData8, 0);
        bindInputFilter(sendIdText, 1);
        bindInputFilter(etReceiveIdLeft, 2);
        bindInputFilter(etReceiveIdRight, 2);
        bindInputFilter(etReceiveCount, 3);
        bindInputFilter(etFrame, 3);
        receiveSendAdapter = new CanDataAdapter(getActivity(),
                new ArrayList<CanData>());
        listView.setAdapter(receiveSendAdapter);
        ioCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPopup(ioOptions, v);
            }
        });
        baudRateCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPopup(baudRateOptions, v);
            }
        });

        // Pushes the select-all state to every row of the table container.
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendDataContainer.setAllChecked(isChecked);
            }
        });
    }

    /**
     * initState runs first, so currentSendData, io and pendingSendList exist before bindViews
     * makes any button clickable.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initState();
        bindViews();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_engine_receive_send_data, container, false);
    }

    /**
     * Dispatches each button. Sending is refused while listening, and listening cannot start while
     * sending. A stop request only sets a flag, which handleResponse acts on when the next type 1
     * reply arrives.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_add_to_table: {
                // On success validateSingleSend has just built a new currentSendData, so
                // addSendData receives a distinct object on each press.
                if (validateSingleSend()) {
                    sendDataContainer.addSendData(currentSendData);
                }
            }
            break;
            case R.id.bt_delete: {
                if (this.sendDataContainer.deleteChecked()) {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_delete_sucessed);
                } else {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_delete_once);
                }
            }
            break;
            case R.id.bt_down_scoll:
            case R.id.bt_up_scoll: {
                // moveChecked receives 1 for down and 2 for up. Its result codes 0 to 3 pick the
                // warning toast, and any other value shows nothing.
                int result = sendDataContainer.moveChecked(v.getId() == R.id.bt_down_scoll ? 1
                        : 2);
                switch (result) {
                    case 0: {
                        NToast.shortToast(mContext, R.string.can_receive_send_tips_select_a_data);
                    }
                    break;
                    case 1: {
                        NToast.shortToast(mContext, R.string.can_receive_send_tips_select_a_data_once);
                    }
                    break;
                    case 2: {
                        NToast.shortToast(mContext, R.string.can_receive_send_tips_not_down);
                    }
                    break;
                    case 3: {
                        NToast.shortToast(mContext, R.string.can_receive_send_tips_not_up);
                    }
                    break;
                }
            }
            break;
            case R.id.bt_send: {
                // workState only goes back to 0 inside handleResponse, so these guards hold until
                // the device replies.
                if (workState == 2) {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_stop_listener);
                } else if (workState == 1) {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_in_sending);
                } else {
                    // validateSingleSend also stores the receive ID range that sendTableFrame
                    // writes into the frame header.
                    if (validateSingleSend()) {
                        pendingSendList.clear();
                        pendingSendList.add(currentSendData);
                        sendTableFrame(pendingSendList);
                        workState = 1;
                        // With repeatSend false, each type 1 reply while sending is answered with
                        // sendRepeatStopCommand, until the user confirms stopSendDialog or presses
                        // back.
                        repeatSend = false;
                    }
                }
            }
            break;
            case R.id.bt_send_table: {
                if (workState == 2) {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_stop_listener);
                } else if (workState == 1) {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_in_sending);
                } else {
                    // validateTableSend refills pendingSendList with the checked rows before it is
                    // sent.
                    if (validateTableSend(sendDataContainer.getDataList())) {
                        sendTableFrame(pendingSendList);
                        workState = 1;
                        repeatSend = false;
                    }
                }
            }
            break;
            case R.id.bt_listener: {
                if (workState == 1) {
                    // Decides what follows the send. Confirming sets repeatSend, so handleResponse
                    // switches to listening on the next type 1 reply; cancelling clears it.
                    stopSendDialog = new ConfirmDialog() {
                        @Override
                        public void onCancel() {
                            repeatSend = false;
                        }

                        @Override
                        public void onConfirm() {
                            repeatSend = true;
                            if (workState == 0) {
                                startListening();
                            }
                        }
                    };
                    stopSendDialog.show(mContext, R.string.common_title_tips, R.string.can_receive_send_tips_stop_sending, false);
                } else if (workState == 2) {
                    // Nothing is sent here. handleResponse sends the stop-listen command on the
                    // next type 1 reply, and on the reply after that returns to idle and dismisses
                    // this progress dialog.
                    stopListenRequested = true;
                    // The progress dialog is opened only once, so repeated presses just set the
                    // flag again.
                    if (!DialogUtils.isProgressShowing()) {
                        DialogUtils.showProgressDialog(mContext, getString(R.string.waiting), true);
                    }
                } else {
                    startListening();
                }
            }
            break;
            case R.id.bt_save_table: {
                // Returns early so an empty table is never written.
                if (this.sendDataContainer.getDataList().size() == 0) {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_add_first);
                    return;
                }
                saveSendTable(encodeSendTable(sendDataContainer.getDataList()));
            }
            break;
            case R.id.bt_load_table: {
                loadSendTable();
            }
            break;
            case R.id.bt_clear_data: {
                // Only the record list is cleared; the send table is left as it is.
                receiveSendAdapter.getDataList().clear();
                receiveSendAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.bt_save_data: {
                saveRecord();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Checks the form in this order: send ID, data bytes, receive count, receive ID range, frame
     * interval. It shows one toast and returns false at the first failure. On success
     * currentSendData is a new CanData holding these values with the current io and baudRate. Data
     * boxes that are empty or carry an error are skipped, so boxes "01" and "02" with the rest
     * empty give the payload {0x01, 0x02}.
     */
    public final boolean validateSingleSend() {
        if (validateSendId()) {
            currentSendData = new CanData();
            currentSendData.setCanId(sendCanId);
            currentSendData.setIo(io);
            currentSendData.setBaudRate(baudRate);
            List<Byte> data = new ArrayList<Byte>();
            for (int i = 0; i < sendDataTexts.length; i++) {
                if (sendDataTexts[i].getError() == null) { // 该数据输入框内容有效
                    // 如果文本内容不为空
                    if (!TextUtils.isEmpty(sendDataTexts[i].getText())) {
                        // The type 0 watcher has limited the text to one or two hex digits. The
                        // byte cast keeps the low eight bits, so "FF" is stored as the byte 0xFF.
                        int value = Integer.parseInt(sendDataTexts[i].getText().toString(), 16);
                        data.add((byte) value);
                    }
                }
            }
            if (data.size() == 0) {
                NToast.shortToast(mContext, R.string.can_receive_send_tips_check_send_data);
                return false;
            }
            byte[] sendData = new byte[data.size()];
            for (int i = 0; i < sendData.length; i++) {
                sendData[i] = data.get(i);
            }
            currentSendData.setSendData(sendData);
            // The count box is checked before the range and the frame interval; if it is empty or
            // invalid, the send-times toast is shown.
            if (etReceiveCount.getError() == null && !TextUtils.isEmpty(etReceiveCount.getText())) {
                // 校验接收范围ID
                if (!validateReceiveIdRange()) {
                    return false;
                }
                currentSendData.setHighReceiveCanId(highReceiveCanId);
                currentSendData.setLowReceiveCanId(lowReceiveCanId);
                // Parsed as decimal; the three-character filter keeps it between 0 and 999.
                sendCount = Integer.parseInt(etReceiveCount.getText().toString());
                currentSendData.setCount(sendCount);
                if (etFrame.getError() == null && !TextUtils.isEmpty(etFrame.getText())) {
                    sendFrame = Integer.parseInt(etFrame.getText().toString());
                    currentSendData.setFrame(sendFrame);
                } else {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_check_send_frame);
                    return false;
                }
            } else {
                NToast.shortToast(mContext, R.string.can_receive_send_tips_check_send_times);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the checked table rows into pendingSendList. It first writes the current io,
     * baudRate and receive ID range into each row object, so the rows keep these values
     * afterwards. The range boxes are checked once per checked row; a failure returns false with
     * pendingSendList only partly filled, and the next call clears it. With no row checked, the
     * range is never checked and the select-one toast is shown.
     */
    public final boolean validateTableSend(List<CanData> sendDataList) {
        pendingSendList.clear();
        for (int i = 0; i < sendDataList.size(); i++) {
            CanData tmp = sendDataList.get(i);
            if (tmp.isChecked()) {
                tmp.setIo(io);
                tmp.setBaudRate(baudRate);
                // 校验接收范围ID
                if (!validateReceiveIdRange()) {
                    return false;
                }
                tmp.setHighReceiveCanId(highReceiveCanId);
                tmp.setLowReceiveCanId(lowReceiveCanId);
                pendingSendList.add(tmp);
            }
        }
        if (pendingSendList.size() <= 0) {
            NToast.shortToast(mContext, R.string.can_receive_send_tips_selec_one_to_send);
            return false;
        }
        return true;
    }

    /**
     * Builds one frame for all rows and sends it under command code "82". The layout is a zero
     * byte, a two-byte length, 0x11, the io pair, the baud rate, the four-byte low and high
     * receive IDs and a two-byte row count. Each row then adds a two-byte index, a four-byte ID, a
     * two-byte payload length, the payload, a one-byte send count and a two-byte frame interval,
     * which is 11 bytes plus the payload.
     */
    public final boolean sendTableFrame(List<CanData> sendDataList) {
        int size = 14;
        for (int i = 0; i < sendDataList.size(); i++) {
            size += sendDataList.get(i).getSendData().length + 11;
        }
        // Example: one row with 2 data bytes gives size 14 + 13 = 27, a 30-byte buffer, and 0x00
        // 0x1B in bytes 1 and 2.
        byte[] buffer = new byte[size + 3];
        // 长度域 不包括头和长度
        buffer[0] = 0;
        buffer[1] = (byte) ((size >> 8) & 0xFF);
        buffer[2] = (byte) (size & 0xFF);
        buffer[3] = 0x11;
        buffer[4] = io[0];
        buffer[5] = io[1];
        buffer[6] = baudRate;
        // These hold the last range accepted by validateReceiveIdRange, which both send paths in
        // onClick run first.
        System.arraycopy(toFourBytes(lowReceiveCanId), 0, buffer, 7,
                toFourBytes(lowReceiveCanId).length);
        System.arraycopy(toFourBytes(highReceiveCanId), 0, buffer, 11,
                toFourBytes(highReceiveCanId).length);
        System.arraycopy(
                toTwoBytes(Integer.parseInt(Integer.toHexString(sendDataList.size()), 16)),
                0,
                buffer,
                15,
                toTwoBytes(Integer.parseInt(Integer.toHexString(sendDataList.size()), 16)).length);
        int offset = 17;
        for (int i = 0; i < sendDataList.size(); i++) {
            // Rows are numbered from 0 in list order.
            System.arraycopy(
                    toTwoBytes(Integer.parseInt(Integer.toHexString(i), 16)),
                    0,
                    buffer,
                    offset,
                    toTwoBytes(Integer.parseInt(Integer.toHexString(sendDataList.size()), 16)).length);
            offset += 2;
            // 发送的ID
            System.arraycopy(toFourBytes(sendDataList.get(i).getCanId()), 0, buffer, offset,
                    toFourBytes(sendDataList.get(i).getCanId()).length);
            offset += 4;
            // 长度域
            System.arraycopy(
                    toTwoBytes(Integer.parseInt(
                            Integer.toHexString(sendDataList.get(i).getSendData().length), 16)), 0,
                    buffer,
                    offset,
                    toTwoBytes(
                            Integer.parseInt(
                                    Integer.toHexString(sendDataList.get(i).getSendData().length),
                                    16)).length);
            offset += 2;
            System.arraycopy(sendDataList.get(i).getSendData(), 0, buffer, offset,
                    sendDataList.get(i).getSendData().length);
            offset += sendDataList.get(i).getSendData().length;
            buffer[offset++] = ByteHexHelper.intToHexByte(sendDataList.get(i).getCount());
            System.arraycopy(toTwoBytes(Integer.parseInt(
                    ByteHexHelper.intToTwoHexString(sendDataList.get(i).getFrame()), 16)), 0,
                    buffer, offset,
                    toTwoBytes(Integer.parseInt(
                            ByteHexHelper.intToTwoHexString(sendDataList.get(i).getFrame()), 16)).length);
            offset += 2;
        }
        // Without a session the frame is not sent, but true is still returned and onClick still
        // moves to the sending state.
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().sendCommand("82",
                    buffer);
        }
        return true;
    }

    /**
     * Both bound boxes must be filled and free of errors. They are parsed as hex into longs, so
     * eight digits up to FFFFFFFF fit. Equal bounds are accepted and a lower bound above the upper
     * one is refused. The fields change only when the check passes: "7E0" and "7EF" give 0x7E0 to
     * 0x7EF.
     */
    public final boolean validateReceiveIdRange() {
        if (etReceiveIdLeft.getError() != null || TextUtils.isEmpty(etReceiveIdLeft.getText())
                || etReceiveIdRight.getError() != null
                || TextUtils.isEmpty(etReceiveIdRight.getText())) {
            NToast.shortToast(mContext, R.string.can_receive_send_tips_check_receive_can_id);
            return false;
        }
        long start = Long.parseLong(etReceiveIdLeft.getText().toString(), 16);
        long end = Long.parseLong(etReceiveIdRight.getText().toString(), 16);
        if (start > end) {
            NToast.shortToast(mContext,
                    R.string.can_receive_send_tips_check_receive_can_id_range);
            return false;
        }
        lowReceiveCanId = start;
        highReceiveCanId = end;
        return true;
    }

    /**
     * Stores the hex ID from sendIdText in sendCanId. The type 1 watcher has limited valid text to
     * at most eight hex digits, so the value fits in a long.
     */
    public final boolean validateSendId() {
        if (sendIdText.getError() != null || TextUtils.isEmpty(sendIdText.getText())) {
            NToast.shortToast(mContext, R.string.can_receive_send_tips_check_can_id);
            return false;
        }

        sendCanId = Long.parseLong(sendIdText.getText().toString(), 16);
        return true;
    }

    /**
     * Builds the 15-byte listen frame and sends it under command code "82". The frame holds a zero
     * byte, the length 12 (the bytes after the first three), 0x12, the io pair, the baud rate, and
     * the four-byte low and high receive IDs. The range check runs after the header is filled but
     * before anything is sent, so a failure leaves workState and the button unchanged. On success
     * the stop flags are reset and the button shows the stop-listen text.
     */
    public final boolean startListening() {
        byte[] data = new byte[15];
        data[0] = 0;
        data[1] = 0;
        data[2] = 12;
        data[3] = 0x12;
        data[4] = io[0];
        data[5] = io[1];
        data[6] = baudRate;

        // 校验接收范围ID
        if (!validateReceiveIdRange()) {
            return false;
        }
        System.arraycopy(toFourBytes(lowReceiveCanId), 0, data, 7,
                toFourBytes(lowReceiveCanId).length);
        System.arraycopy(toFourBytes(highReceiveCanId), 0, data, 11,
                toFourBytes(highReceiveCanId).length);

        if (getDiagnoseSession() != null) {
            getDiagnoseSession().sendCommand("82",
                    data);
        }
        // From here on, handleResponse answers each type 1 reply with sendListenQueryCommand until
        // a stop is requested.
        workState = 2;
        stopListenRequested = false;
        stopListenSent = false;
        btListener.setText(R.string.can_receive_send_bt_stop_listener);
        return true;
    }

    /**
     * 发送查询指令
     */
    public final void sendListenQueryCommand() {

        // Uses the same four-byte layout as the other short commands: a zero byte, a length of 1,
        // and one byte that tells them apart. handleResponse sends it after each type 1 reply
        // while listening, which keeps the listen loop going.
        byte[] queryReceive = new byte[]{
                0x00, 0x00, 0x01, 0x03};
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().sendCommand("82", queryReceive);
        }
    }

    /**
     * Answers each type 2 reply except the end marker, and each type 3 reply, whether or not it
     * parsed; sendStopCommand sends the same four bytes.
     */
    public final void sendAckCommand() {
        byte[] sendAckCommand = new byte[]{
                0x00, 0x00, 0x01, 0x00};

        if (getDiagnoseSession() != null) {
            getDiagnoseSession().sendCommand("82", sendAckCommand);
        }
    }

    /**
     * Sent by handleResponse on the first type 1 reply after the user asks to stop listening; the
     * reply after that returns the screen to idle.
     */
    public final void sendStopListenCommand() {
        byte[] stopListenCommands = new byte[]{
                0x00, 0x00, 0x01, 0x04};
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().sendCommand("82", stopListenCommands);
        }
    }

    /**
     * Sent for each type 1 reply while sending when neither a stop nor a switch to listening has
     * been requested; workState stays 1.
     */
    public final void sendRepeatStopCommand() {
        byte[] stopListenCommands = new byte[]{
                0x00, 0x00, 0x01, 0x02};
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().sendCommand("82", stopListenCommands);
        }

    }

    /**
     * 停止发送
     */
    public void sendStopCommand() {
        // Used when a back-key stop ends the sending state in handleResponse, and when back is
        // pressed while idle.
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().sendCommand("82", new byte[]{
                    0x00, 0x00, 0x01, 0x00});
        }
    }

    /**
     * Reads the reply type from data[0] as an unsigned byte. Type 1 advances the send or listen
     * state machine, types 2 and 3 add a row to the record list and are acknowledged, and other
     * types are ignored. Returns the CanData built for type 2 or 3, or an empty one otherwise;
     * onDataReceived discards it.
     */
    public final CanData handleResponse(byte[] data) {
        CanData receiveData = new CanData();

        int type = Integer.parseInt(ByteHexHelper.byteToHexString(data[0]), 16);
        switch (type) {
            // No payload is read for type 1. The response depends only on workState and on the
            // flags set by onClick and onKeyDown, and the reply is ignored while idle.
            case 1:
                if (workState == 1) {
                    // Set by the back key; the stop completes here, on the first type 1 reply
                    // after the request.
                    if (stopSendRequested) {
                        stopSendRequested = false;
                        workState = 0;
                        DialogUtils.dismissProgressDialog(mContext);
                        sendStopCommand();
                    } else {
                        // Set by confirming stopSendDialog; startListening moves workState to 2
                        // only if the range boxes are still valid.
                        if (repeatSend) {
                            startListening();
                        } else {
                            sendRepeatStopCommand();
                        }
                    }
                } else if (workState == 2) {
                    if (stopListenRequested) {
                        stopListenSent = true;
                        stopListenRequested = false;
                        sendStopListenCommand();
                    } else {
                        // stopListenSent shows that the stop-listen command went out on the
                        // previous type 1 reply, so this reply finishes the stop.
                        if (stopListenSent) {
                            DialogUtils.dismissProgressDialog(mContext);
                            workState = 0;
                            btListener.setText(R.string.can_receive_send_bt_listener);
                        } else {
                            // Keeps listening by sending a query on every type 1 reply.
                            sendListenQueryCommand();
                        }
                    }
                }
                break;
            case 2:
                try {
                    // Bytes 1 and 2 form a marker: 0xFFFF ends listening, 0 marks a received
                    // frame, and any other value marks a sent frame.
                    int tmp =
                            Integer.parseInt(ByteHexHelper.bytesToHexString(Arrays.copyOfRange(data, 1, 3)), 16);
                    if (tmp == 0xFFFF) {
                        workState = 0;
                        DialogUtils.dismissProgressDialog(mContext);
                        btListener.setText(R.string.can_receive_send_bt_listener);
                        // The end marker is answered with onListenEnded instead of an
                        // acknowledgement, because this return skips sendAckCommand.
                        onListenEnded();
                        return receiveData;
                    }
                    // After the marker come a four-byte ID at offset 3, a two-byte length at 7 and
                    // the payload from 9. For the reply 02 00 00 00 00 07 E8 00 02 41 0C, the
                    // marker is 0, the ID is 0x7E8 and the received payload is {0x41, 0x0C}.
                    int offset = 3;
                    byte[] recID = Arrays.copyOfRange(data, offset, offset += 4); // 接收ID;
                    byte[] revLength = Arrays.copyOfRange(data, offset, offset += 2);
                    String receiveId = ByteHexHelper.bytesToHexString(recID);
                    byte[] sendData = null;
                    sendData = Arrays.copyOfRange(data, offset,
                            offset += Integer.valueOf(ByteHexHelper.bytesToHexString(revLength), 16));
                    if (tmp == 0) {
                        receiveData.setReceiveData(sendData);
                    } else {
                        receiveData.setSendData(sendData);
                    }
                    // The boolean overload records the row direction, which saveRecord reads back
                    // through isReceiveData.
                    receiveData.setReceiveData(tmp == 0 ? true : false);
                    receiveData.setCanId(Long.parseLong(receiveId, 16));
                    receiveSendAdapter.getDataList()
                            .add(receiveData);
                    receiveSendAdapter.notifyDataSetChanged();
                    // Selecting the position past the last row scrolls the list to the newest
                    // entry.
                    listView.setSelection(receiveSendAdapter.getCount());
                } catch (Exception e) {
                    // 数据解析失败时忽略，仍回复应答
                }
                sendAckCommand();
                break;
            case 3:
                try {
                    byte[] sentData = null;
                    // Type 3 keeps its ID at offset 9, its two-byte length at 13 and its payload
                    // from 15; bytes 1 to 8 are not read.
                    int offset = 9;
                    byte[] sendId = Arrays.copyOfRange(data, offset, offset += 4);
                    byte[] sendLength = Arrays.copyOfRange(data, offset, offset += 2);
                    String sentId = ByteHexHelper.bytesToHexString(sendId);
                    sentData =
                            Arrays.copyOfRange(data, offset,
                                    offset += Integer.valueOf(ByteHexHelper.bytesToHexString(sendLength), 16));
                    String strSentData = ByteHexHelper.bytesToHexString(sentData);
                    // A payload that is empty or exactly eight zero bytes is not shown, but the
                    // reply is still acknowledged.
                    if (!TextUtils.isEmpty(strSentData)
                            && !"0000000000000000".equals(strSentData)) {

                        // Type 3 rows are always recorded as received data.
                        receiveData.setReceiveData(sentData);
                        receiveData.setReceiveData(true);
                        receiveData.setCanId(Long.parseLong(sentId, 16));
                        receiveSendAdapter.getDataList()
                                .add(receiveData);
                        receiveSendAdapter.notifyDataSetChanged();
                        listView.setSelection(receiveSendAdapter.getCount());
                    }
                } catch (Exception e) {
                    // 数据解析失败时忽略，仍回复应答
                }
                sendAckCommand();
                break;
            default:
                break;
        }
        return receiveData;
    }

    /**
     * Lists the file names in tablePath in a FileSelectDialog, or an empty list when the folder
     * does not exist. Deleting removes the named file. Selecting reads the file as the hex text
     * written by saveSendTable, decodes it with parseSendTable and replaces the whole send table.
     * Names are listed with their ".txt" suffix, so joining them to tablePath finds the file.
     */
    public final void loadSendTable() {
        File tableFolder = new File(tablePath);
        ArrayList<String> listString = new ArrayList<String>();
        if (tableFolder.exists()) {
            File[] files = tableFolder.listFiles();
            for (File file : files) {
                listString.add(file.getName());
            }
        }
        new FileSelectDialog(mContext, getString(R.string.can_receive_send_tips_select_table_files)) {
            @Override
            public void onDelete(String data) {
                File file = new File(tablePath + "/" + data);
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onSelect(String fileName) {
                byte[] data = ByteHexHelper.hexStringToBytes(FileUtils.readFile(tablePath
                        + "/" + fileName));
                List<CanData> items = parseSendTable(data);
                sendDataContainer.setSendDataList(items);
            }
        }.show(listString);
    }

    /**
     * Handles back presses. While listening, a toast blocks leaving. While sending, a stop request
     * is recorded and a progress dialog waits until handleResponse completes it on the next type 1
     * reply. While idle, sendStopCommand is sent. It returns true for every key event, including
     * other keys and key-up events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (workState == 2) {
                NToast.shortToast(mContext, R.string.can_receive_send_tips_stop_listener);
                return true;
            }
            if (workState == 1) {
                stopSendRequested = true;
                if (!DialogUtils.isProgressShowing()) {
                    DialogUtils.showProgressDialog(mContext, getString(R.string.waiting), true);
                }
                return true;
            }
            sendStopCommand();
        }
        return true;
    }

    /**
     * 收到结束标志(0xFFFF)后发送的指令
     **/
    public final void onListenEnded() {

        // Same short-command layout with 0x01 as the last byte; handleResponse sends it in place
        // of sendAckCommand after it has already set workState to 0.
        byte[] handleListenEnd = new byte[]{
                0x00, 0x00, 0x01, 0x01};

        if (getDiagnoseSession() != null) {
            getDiagnoseSession().sendCommand("82",
                    handleListenEnd);
        }
    }

    /**
     * 保存发送表格
     */
    public final boolean saveSendTable(final String data) {
        // Asks for a file name and writes the hex text from encodeSendTable to
        // tablePath/<name>.txt, creating the folder first. A toast appears only if
        // FileUtils.writeFile reports success, and cancelling writes nothing.
        InputDialog dialog = new InputDialog(mContext) {
            @Override
            public void onConfirmInput(String fileName) {
                File file = new File(tablePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (FileUtils.writeFile(data, tablePath
                        + "/" + fileName + ".txt")) {
                    NToast.shortToast(mContext, R.string.can_receive_send_tips_save_successed);
                }
            }

            @Override
            public void onCancelInput(EditText oldName) {

            }
        };
        dialog.setTitleText(getString(R.string.can_receive_send_sava_table_title));
        // The default name is "SaveList_" plus the current time, selected in full so typing
        // replaces it.
        dialog.getInputView().setText("SaveList_" + DateFormatter.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        dialog.getInputView().selectAll();
        dialog.showDialog(mContext, getString(R.string.can_receive_send_tips_input_file_name), "",
                true);
        // Returns true once the dialog is shown, before any file is written.
        return true;
    }

    /**
     * 保存记录
     */
    public final boolean saveRecord() {
        // Refused for an empty record list, and while listening or sending, each with its own
        // toast; otherwise a name dialog opens and the file is written only on confirm.
        if (receiveSendAdapter.getDataList().size() == 0) {
            NToast.shortToast(mContext, R.string.can_receive_send_tips_no_data_save);
            return false;
        }

        if (workState == 2) {
            NToast.shortToast(mContext, R.string.can_receive_send_tips_stop_listener);
            return false;
        }
        if (workState == 1) {
            NToast.shortToast(mContext, R.string.can_receive_send_tips_stop_send);
            return false;
        }
        InputDialog dialog = new InputDialog(mContext) {
            @Override
            public void onConfirmInput(String fileName) {
                File file = new File(recordPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Each row becomes one line: "Recv: " or "Send: ", the ID as eight uppercase hex
                // digits, two spaces, then each byte as a space and two hex digits. For example, a
                // received row with ID 0x7E8 and bytes {0x41, 0x0C} becomes "Recv: 000007E8   41
                // 0C".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < receiveSendAdapter.getDataList().size(); i++) {
                    byte[] data = null;
                    // Sent rows keep their bytes in sendData and received ones in receiveData,
                    // matching how handleResponse filled them.
                    if (!receiveSendAdapter.getDataList().get(i).isReceiveData()) {
                        data = receiveSendAdapter.getDataList().get(i)
                                .getSendData();
                    } else {
                        data = receiveSendAdapter.getDataList().get(i)
                                .getReceiveData();
                    }

                    String title = Long.toHexString(receiveSendAdapter.getDataList().get(i).getCanId())
                            .toUpperCase();
                    if (TextUtils.isEmpty(title)) {
                        title = "00000000";
                    } else if (title.length() < 8) {
                        // Left-pads with zeros: "7E8" takes five zeros to become "000007E8".
                        title = "00000000".substring(0, 8 - title.length()) + title;
                    }
                    String showCanId = (receiveSendAdapter.getDataList().get(i).isReceiveData() ? "Recv: "
                            : "Send: ")
                            + title + "  ";

                    for (int j = 0; j < data.length; j++) {
                        String hexString = ByteHexHelper.byteToHexString(data[j]);
                        hexString = hexString.length() == 1 ? "0" + hexString : hexString;
                        showCanId = showCanId + " " + hexString.toUpperCase();
                    }
                    builder.append(showCanId + "\n");
                }
                // The toast shows the path without the ".txt" suffix that was actually written.
                if (FileUtils.writeFile(builder.toString(),
                        recordPath + "/" + fileName + ".txt")) {
                    NToast.longToast(mContext, getString(R.string.can_receive_send_tips_save_path,
                            recordPath + "/" + fileName));
                }
            }

            @Override
            public void onCancelInput(EditText ofileName) {
            }
        };
        dialog.getInputView().setText("SaveData_" + DateFormatter.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        dialog.getInputView().selectAll();
        dialog.setTitleText(getString(R.string.can_receive_send_sava_data_title));
        dialog.showDialog(mContext,
                getString(R.string.can_receive_send_tips_input_file_name), "", true);
        return true;
    }

    /**
     * @param editText 绑定文本变化监听的EditText
     * @param type     0表示2位十六进制，1和2表示8位十六进制，3表示3位十进制
     */
    public final void bindInputFilter(final EditText editText, int type) {
        // Each type pairs a length filter with a watcher that re-checks the text on every edit,
        // and with a focus listener that repairs the text when focus leaves. isHexString and
        // isDecimalString reject the empty string, so clearing a box marks it as an error. The
        // checks in onClick and validateSingleSend treat a box with an error as unusable.
        switch (type) {
            case 0: {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = editText.getText().toString();
                        if (text.length() > 2) {
                            editText.setError(getString(R.string.can_receive_send_tips_hex_range));
                        } else {
                            if (!isHexString(text)) {
                                editText.setError(getString(R.string.can_receive_send_tips_check_hex));
                            } else {
                                editText.setError(null);
                            }
                        }
                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String text = editText.getText().toString();
                            // An invalid or emptied data box becomes "00" when focus leaves, so it
                            // still adds a zero byte.
                            if (editText.getError() != null) {
                                editText.setText("00");
                                editText.setError(null);
                            } else {
                                if (!TextUtils.isEmpty(text)) {
                                    // Pads one digit and uppercases: "a" becomes "0A" and "ff"
                                    // becomes "FF". The setText call runs the watcher again, which
                                    // accepts the result.
                                    text = text.length() == 1 ? "0" + text.toUpperCase() :
                                            text.toUpperCase();
                                    editText.setText(text);
                                }
                            }
                        } else {//获取焦点时把前面为空的框文本设置为默认值
                            // When a data box gains focus, every empty box before it in
                            // sendDataTexts is set to "00", so validateSingleSend never skips a
                            // byte before the one being typed.
                            for (int i = 0; i < sendDataTexts.length; i++) {
                                if (editText != sendDataTexts[i]) {
                                    if (TextUtils.isEmpty(sendDataTexts[i].getText())) {
                                        sendDataTexts[i].setText("00");
                                    }
                                } else {
                                    break;
                                }
                            }
                        }

                    }
                });
            }
            break;
            case 1: {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = editText.getText().toString();
                        if (text.length() > 8) {
                            editText.setError(getString(R.string.can_receive_send_tips_check_hex_eight));
                        } else {
                            if (!isHexString(text)) {
                                editText.setError(getString(R.string.can_receive_send_tips_check_hex));
                            } else {
                                editText.setError(null);
                            }
                        }
                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String text = editText.getText().toString();
                            if (editText.getError() != null) {
                                // setError(null) must come after setText, because the watcher
                                // marks the new empty text as an error again.
                                editText.setText("");
                                editText.setError(null);
                            } else {
                                if (!TextUtils.isEmpty(text)) {
                                    // A single digit is padded: "5" becomes "05", the same value
                                    // in hex.
                                    text = text.length() == 1 ? "0" + text.toUpperCase() :
                                            text.toUpperCase();
                                    editText.setText(text);
                                }
                            }
                        }
                    }
                });
            }
            break;
            // Same rules as type 1, used for the two receive ID bounds.
            case 2: {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = editText.getText().toString();
                        if (text.length() > 8) {
                            editText.setError(getString(R.string.can_receive_send_tips_check_hex_eight));
                        } else {
                            if (!isHexString(text)) {
                                editText.setError(getString(R.string.can_receive_send_tips_check_hex));
                            } else {
                                editText.setError(null);
                            }
                        }
                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String text = editText.getText().toString();
                            if (editText.getError() != null) {
                                editText.setText("");
                                editText.setError(null);
                            } else {
                                if (!TextUtils.isEmpty(text)) {
                                    text = text.length() == 1 ? "0" + text.toUpperCase() :
                                            text.toUpperCase();
                                    editText.setText(text);
                                }
                            }
                        }
                    }
                });
            }
            break;
            case 3: {
                // Allows three decimal characters, so the count and the frame interval range from
                // 0 to 999.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = editText.getText().toString();
                        if (text.length() > 8) {
                            editText
                                    .setError(getString(R.string.can_receive_send_tips_check_three_number));
                        } else {
                            if (!isDecimalString(text)) {
                                editText
                                        .setError(getString(R.string.can_receive_send_tips_check_number));
                            } else {
                                editText.setError(null);
                            }
                        }
                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String text = editText.getText().toString();
                            // Invalid text is cleared rather than replaced, so validateSingleSend
                            // later reports the box as unfilled; decimal values are not padded.
                            if (editText.getError() != null) {
                                editText.setText("");
                                editText.setError(null);
                            }
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * Shows the options under the anchor box at the box's width. Picking one sets the box text and
     * then either the io pair or baudRate, depending on which box was clicked. For the io box,
     * position 1 gives {ioValues[2], ioValues[3]} = {0x03, 0x0B}; for the baud box, position 3
     * gives baudRateValues[3] = 0x04. The choice is used by the next validation or send, and
     * validateTableSend writes it into the table rows.
     */
    public final void showOptionPopup(final String[] options, final View anchor) {
        PopupListWindow popupListWindow = new PopupListWindow(mContext);
        popupListWindow.setPopupWidth(anchor.getWidth());
        List<String> list = Arrays.asList(options);
        popupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CheckBox) anchor).setText(options[position]);
                if (anchor == ioCheckBox) {
                    io = new byte[]{ioValues[position * 2],
                            ioValues[position * 2 + 1]};
                } else {
                    baudRate = baudRateValues[position];
                }
            }
        });
        popupListWindow.showList(anchor, list, 3, true, 2);
    }
    /**
     * Entry point for session replies, registered in initState. It logs the bytes as hex and
     * passes them to handleResponse, whose returned CanData is not used.
     */
    public void onDataReceived(byte[] data) {
        Logger.debug("CanRS","updateMainEngineReceiveSendData data=" + ByteHexHelper.bytesToHexString(data));
        handleResponse(data);
    }

}

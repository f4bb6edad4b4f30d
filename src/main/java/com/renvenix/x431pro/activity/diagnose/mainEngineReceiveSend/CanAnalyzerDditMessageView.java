/*
 * Builds and edits a table of CAN messages and hands the checked rows to a listener for sending.
 * Each row holds a CAN id, channel, frame type, hex data, send count and frame interval. The
 * constructor calls initPaths, then initView, which inflates one of two layouts, binds a
 * validating text watcher to each input field and wires the buttons around one shared adapter
 * list. Add, delete, save, load and collect all read or replace that list, and callers must
 * refresh it with notifyDataSetChanged. encodeMessages and parseMessages are inverse conversions
 * between that list and one hex string stored in text files under tablePath. collectMessages walks
 * the checked rows, can pause on a dialog for an out-of-range standard id, and resumes from the
 * dialog callback.
 */
package com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;

import app.main.core.activity.diagnose.can.CanIdType;
import app.main.core.activity.diagnose.can.CanMessage;
import core.shared.app.model.analyzer.can.CanParamsHelper;
import core.shared.app.model.analyzer.can.ChannelParams;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.core.main.util.file.FileIoUtils;
import app.core.pro.utils.date.DateFormatter;
import app.main.core.widget.dialog.FileListDialog;
import app.ui.dialog.InputDialog;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CanAnalyzerDditMessageView extends FrameLayout {
    /**
     * Owns the live row list; getItems returns the list itself, not a copy, so changes made
     * through it only appear after notifyDataSetChanged.
     */
    public MessageAdapter adapter;
    public CheckBox cb_ch_selector;

    public EditMessageListener editMessageListener;
    /**
     * Id, data, count and interval inputs; each gets its own watcher from bindInputFilter, which
     * sets an error that the add handler then checks instead of parsing the text again.
     */
    public EditText et_send_id, et_data, et_send_count, et_send_frame;
    public WatcherAttacher watcherAttacher = new WatcherAttacher();
    /**
     * -1 means no row is focused; FocusedTextWatcher returns at once while focusedIndex is -1.
     */
    public int focusedIndex = -1, lastIndex = -1;
    public Button startButton;
    /**
     * add command
     */
    public Button bt_add_to_table, bt_delete, bt_load_table, bt_save_table;
    public Context context;
    public CheckBox cb_select_all;
    /**
     * selected channel, 0: first channel 1: second channel
     */
    public int channelSelected;
    public FocusedTextWatcher focusedWatcher;

    public TextView tv_send_length;
    /**
     * Copied from the tip dialog's checkbox; while true, collectMessages skips the standard-id
     * range check. The walk sets it back to false when it reaches the end of the table.
     */
    public boolean ignoreIdTypeError;
    /**
     * Settings for channel 0 and for any other channel; the add handler and parseMessages attach
     * one of them to each message, so they are null until the setters are called.
     */
    public ChannelParams chiSetting, chiiSetting;
    public ListView lv_send_table;
    public View contentView;
    /**
     * The number of messages added to the table, used as the index of the next message
     */
    public int sendCount;
    /**
     * Written by validateCanId as an id left-padded to 8 upper-case hex digits and read by the add
     * handler right after that call.
     */
    public String canId;
    /**
     * path for sending spreadsheets to be saved
     */
    public String tablePath;
    /**
     * Last level given to setTextSizeLevel; MessageAdapter reads it to pick row sizes, and its
     * default 0 falls into the smallest band (below 50).
     */
    public int textLevel;

    /**
     * constructor
     *
     * @param context common param
     */
    public CanAnalyzerDditMessageView(Context context) {
        // Chains to the three-argument constructor with no attributes, so every path runs
        // initPaths and initView.
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context common param
     * @param attrs   common param
     */
    public CanAnalyzerDditMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context common param
     * @param attrs   common param
     * @param defStyle common param
     */
    public CanAnalyzerDditMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initPaths runs first so tablePath and channelSelected hold values before initView
        // registers the handlers that read them.
        initPaths();
        initView(context);
    }

    /**
     * verify Can_id
     *
     * @return Boolean
     */
    public final boolean validateCanId() {
        // Trusts the error set by the mode-1 watcher, so a non-hex id, one longer than 8 digits or
        // one above 0x1FFFFFFF is refused here; empty text is rejected separately because that
        // watcher clears the error on empty input.
        if (et_send_id.getError() == null && !TextUtils.isEmpty(et_send_id.getText())) {
            canId = et_send_id.getText().toString().toUpperCase();
            if (canId.length() < 8) {
                // Left-pads to 8 digits, e.g. "7E0" has length 3, so substring(0, 5) adds "00000"
                // and gives "000007E0".
                canId = "00000000".substring(0, 8 - canId.length()) + canId;
                canId = canId.toUpperCase();
            }

            return true;
        } else {
            NToast.shortToast(context, R.string.can_receive_send_tips_check_can_id);
            return false;
        }
    }

    /**
     * check edit text
     *
     * @param et EditText
     * @param showMsg Boolean
     */
    public boolean validateEditText(EditText et, boolean showMsg) {
        // The error check comes before the emptiness check, so a field with an error reports the
        // data error even if it is also empty; pass showMsg false to test without a toast.
        if (et.getError() != null) {
            if (showMsg) {
                NToast.shortToast(context, R.string.can_analyzer_send_data_error);
            }
            return false;
        } else if (TextUtils.isEmpty(et.getText())) {
            if (showMsg) {
                NToast.shortToast(context, R.string.can_analyzer_send_data_null);
            }
            return false;
        }

        return true;
    }

    /**
     * Analysis message
     *
     * @param lsCanMessages piece of command
     * @return List<CanMessage>
     */
    public final List<CanMessage> parseMessages(byte[] lsCanMessages) {
        // Reads the layout written by encodeMessages: one count byte, then per message 4 id bytes,
        // channel, frame type and data length bytes, the data bytes, one send-times byte and 2
        // interval bytes.
        List<CanMessage> canMessageList = new ArrayList<>();
        // Turns the first byte into hex text and parses it in base 16 to get the message count,
        // e.g. 0x02 gives 2 messages.
        int messageCount = Integer.valueOf(ByteHexHelper.byteToHexString(lsCanMessages[0]), 16);
        int startIndex = 1;
        for (int i = 0; i < messageCount; i++) {
            CanMessage canMessage = new CanMessage();
            // Trace for the first message: id at bytes 1..4, channel at 5, frame type at 6, length
            // at 7, data from 8.
            int nextIndex = startIndex + 4;
            canMessage.setCanId(ByteHexHelper.bytesToHexString(Arrays.copyOfRange(lsCanMessages, startIndex, nextIndex)).toUpperCase());
            canMessage.setChannel(ByteHexHelper.byteToInt(lsCanMessages[nextIndex]));
            startIndex = nextIndex + 1;
            canMessage.setFrameType(ByteHexHelper.byteToInt(lsCanMessages[startIndex]));
            startIndex++;
            canMessage.setDataLength(ByteHexHelper.byteToInt(lsCanMessages[startIndex]));
            startIndex++;
            // The data ends where the length byte says, e.g. a length of 3 from start 8 gives data
            // bytes 8..10, send times at 11, the interval at 12..13 and the next message at 14.
            nextIndex = startIndex + canMessage.getDataLength();
            canMessage.setData(ByteHexHelper.bytesToHexString(Arrays.copyOfRange(lsCanMessages, startIndex, nextIndex)).toUpperCase());
            canMessage.setSendTimes(ByteHexHelper.byteToInt(lsCanMessages[nextIndex]));
            startIndex = nextIndex + 1;
            // Reads the interval big-endian through hex text, e.g. bytes 0x03 0xE8 become "03E8",
            // which is 1000.
            canMessage.setFrameInterval(Integer.valueOf(ByteHexHelper.bytesToHexString(Arrays.copyOfRange(lsCanMessages, startIndex, startIndex + 2)), 16));
            startIndex += 2;
            // Channel 0 takes chiSetting and any other value takes chiiSetting, so loaded rows get
            // the settings in force at load time, not those in force when the table was saved.
            canMessage.setChannelParams(canMessage.getChannel() == 0 ? chiSetting : chiiSetting);
            canMessageList.add(canMessage);
        }

        return canMessageList;
    }

    /**
     * Encoded message
     *
     * @param lsCanMessages piece of command
     * @return String
     */
    public final String encodeMessages(List<CanMessage> lsCanMessages) {
        // First pass sizes the buffer: 1 count byte plus 10 fixed bytes and the data bytes per
        // message, e.g. rows with 8 and 3 data bytes need 1 + 18 + 13 = 32 bytes.
        int startIndex = 1;
        for(int i = 0; i < lsCanMessages.size(); ++i) {
            startIndex += 4 + 6 + lsCanMessages.get(i).getDataLength();
        }

        byte[] bytes = new byte[startIndex];
        // The same variable is reused as the write cursor, starting over at byte 0.
        startIndex = 0;
        bytes[startIndex++] = ByteHexHelper.intToHexByte(lsCanMessages.size());
        for (int i = 0; i < lsCanMessages.size(); i++) {
            // Copies exactly 4 bytes from the decoded id; rows built by the add handler carry an
            // id padded to 8 hex digits, which decodes to those 4 bytes.
            System.arraycopy(ByteHexHelper.hexStringToBytes(lsCanMessages.get(i).getCanId()), 0, bytes, startIndex, 4);
            startIndex += 4;
            bytes[startIndex++] = ByteHexHelper.intToHexByte(lsCanMessages.get(i).getChannel());
            bytes[startIndex++] = ByteHexHelper.intToHexByte(lsCanMessages.get(i).getFrameType());
            bytes[startIndex++] = ByteHexHelper.intToHexByte(lsCanMessages.get(i).getDataLength());
            // Copies dataLength bytes, which the add handler sets to half the length of the data
            // text, so the two values match for added rows.
            System.arraycopy(ByteHexHelper.hexStringToBytes(lsCanMessages.get(i).getData()), 0, bytes, startIndex, lsCanMessages.get(i).getDataLength());
            startIndex += lsCanMessages.get(i).getDataLength();
            bytes[startIndex++] = ByteHexHelper.intToHexByte(lsCanMessages.get(i).getSendTimes());
            // The interval takes two bytes, matching the 2-byte big-endian read in parseMessages.
            System.arraycopy(ByteHexHelper.intToTwoHexBytes(lsCanMessages.get(i).getFrameInterval()), 0, bytes, startIndex, 2);
            startIndex += 2;
        }

        // saveTable writes this hex text to a file, and showLoadTableDialog decodes it with
        // hexStringToBytes before calling parseMessages.
        return ByteHexHelper.bytesToHexString(bytes);
    }

    /*
     * Initial path
     */
    public final void initPaths() {
        // Starts on the first channel, matching the first entry that showChannelPopup offers.
        channelSelected = 0;
        // One directory is used for both saving and loading tables.
        tablePath = FileUtils.getRootPath() + "/CanSendTable";
    }

    /**
     * Initial layout
     * @param context context
     */
    public final void initView(Context context) {
        this.context = context;
        // The simple layout is used only when the device neither supports nor prefers the full
        // layout. Both layouts are searched for the same ids below, and startButton is
        // null-checked later, so a layout may leave out bt_start.
        if (!AppUtils.supportsFullLayout(context) && !AppUtils.prefersFullLayout(context)) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_can_analyzer_edit_message_simple, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_can_analyzer_edit_message, null);
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);
        lv_send_table = (ListView) contentView.findViewById(R.id.can_analyzer_send_data_gridview);
        bt_add_to_table = (Button)contentView.findViewById(R.id.bt_add_to_table);
        cb_ch_selector = (CheckBox)contentView.findViewById(R.id.cb_ch_selector);
        et_send_id = (EditText)contentView.findViewById(R.id.et_send_id);
        et_data = (EditText)contentView.findViewById(R.id.et_data);
        et_send_count =(EditText) contentView.findViewById(R.id.et_send_count);
        et_send_frame = (EditText) contentView.findViewById(R.id.et_send_frame);
        tv_send_length = (TextView)contentView.findViewById(R.id.tv_data_length);
        startButton = (Button)contentView.findViewById(R.id.bt_start);
        bt_save_table = (Button)contentView.findViewById(R.id.bt_save_table);
        bt_delete = (Button)contentView.findViewById(R.id.bt_delete);
        bt_load_table = (Button)contentView.findViewById(R.id.bt_load_table);
        cb_select_all = (CheckBox)contentView.findViewById(R.id.cbox_item_all);
        // Filter modes: 1 is a hex id of up to 8 digits and at most 0x1FFFFFFF, 0 is hex data of
        // up to 128 characters, 4 is an interval from 1 to 65535, and 3 is a count from 1 to 255.
        bindInputFilter(et_send_id, 1);
        bindInputFilter(et_data, 0);
        bindInputFilter(et_send_frame, 4);
        bindInputFilter(et_send_count, 3);
        bt_add_to_table.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Adding stops at 20 rows, the same number of rows the adapter draws.
                if (adapter.getItems().size() == 20) {
                    NToast.shortToast(context, R.string.can_analyzer_edit_message_full);
                    return;
                }
                CanMessage canMessage = new CanMessage();
                // Besides checking the id, this stores the padded id in canId, which is used
                // further down.
                if (!validateCanId()) {
                    return;
                }
                // The mode-3 and mode-4 watchers set these errors; empty text is checked on its
                // own because those watchers clear the error on empty input.
                if (et_send_count.getError() != null
                        || TextUtils.isEmpty(et_send_count.getText())) {
                    NToast.shortToast(context, R.string.can_receive_send_tips_check_send_times);
                    return;
                }
                if (et_send_frame.getError() != null
                        || TextUtils.isEmpty(et_send_frame.getText())) {
                    NToast.shortToast(context, R.string.can_receive_send_tips_check_send_frame);
                    return;
                }
                if (!validateEditText(et_data, true)) {
                    return;
                }
                // Removes spaces and pads odd-length text with a leading zero, e.g. "A BC" becomes
                // "ABC" and then "0ABC", which is 2 bytes.
                String dataText = et_data.getText().toString().replaceAll(" ", "")
                        .toUpperCase();
                if (dataText.length() % 2 != 0) {
                    dataText = "0" + dataText;
                }
                // Uses the channel picked in the popup at the moment of adding; the same params
                // are stored on the message.
                ChannelParams channelParams = channelSelected == 0 ? chiSetting
                        : chiiSetting;
                // CanParamsHelper checks the byte count against the chosen channel's params before
                // anything is stored.
                if(!CanParamsHelper.isDataLengthValid(dataText,channelParams)) {
                    NToast.shortToast(context,R.string.can_receive_send_tips_check_send_data_length);
                    return;
                }

                canMessage.setCanId(canId);
                canMessage.setChannel(channelSelected);
                // The watchers already limited these values to 1..255 for the count and 1..65535
                // for the interval.
                canMessage.setSendTimes(Integer.parseInt(et_send_count.getText()
                        .toString()));
                canMessage.setFrameInterval(Integer.parseInt(et_send_frame.getText()
                        .toString()));
                // sendCount only grows: deleting rows or loading a table does not lower or reset
                // it.
                canMessage.setIndex(sendCount);
                // The frame type comes from the channel params and the padded id together.
                int frameType = CanParamsHelper.resolveFrameType(channelParams,context,canId);
                canMessage.setFrameType(frameType);
                canMessage.setEnabled(true);
                canMessage.setData(dataText);
                // Byte count of the padded hex, e.g. "0ABC" gives 2.
                canMessage.setDataLength(dataText.length() / 2);
                canMessage.setChannelParams(channelParams);
                // A new row starts checked when select-all is on, so select-all keeps covering
                // every row.
                if (cb_select_all.isChecked()) {
                    canMessage.setChecked(true);
                }
                adapter.getItems().add(canMessage);
                adapter.notifyDataSetChanged();
                sendCount++;
            }
        });
        this.bt_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removing through the iterator allows deleting checked rows while walking the
                // list without a ConcurrentModificationException.
                Iterator<CanMessage> iterator = adapter.getItems().listIterator();
                while (iterator.hasNext()) {
                    CanMessage canMessage = iterator.next();
                    if (canMessage.isChecked()) {
                        iterator.remove();
                    }
                }
                // An empty table clears select-all; otherwise the next row added would start
                // checked.
                if (adapter.getItems().size() == 0) {
                    cb_select_all.setChecked(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        this.bt_save_table.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty table is not saved; encodeMessages would only produce the count byte.
                if (adapter.getItems().size() == 0) {
                    NToast.shortToast(context, R.string.can_receive_send_tips_add_first);
                    return;
                }
                // Encoding happens here, before the name dialog opens, so the saved content is the
                // table as it was at the click.
                String content = encodeMessages(adapter.getItems());
                saveTable(content);
            }
        });
        bt_load_table.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showLoadTableDialog();
            }
        });
        cb_ch_selector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Popup position 0 maps to channel 0 and position 1 to channel 1 through
                // showChannelPopup.
                String[] chStrings = new String[]{"CH1", "CH2"};
                showChannelPopup(chStrings, cb_ch_selector);
            }
        });
        if (startButton != null) {
            startButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Sending needs the device connection flag; without it only a toast is shown.
                    if (!DiagnoseConstants.driviceConnStatus) {
                        NToast.shortToast(context, R.string.can_analyzer_params_not_set);
                        return;
                    }

                    ArrayList<CanMessage> selectedMessages = new ArrayList<>();
                    // collectMessages passes its result to editMessageListener; its return value
                    // is not needed here.
                    collectMessages(selectedMessages, 0, false);
                }
            });
        }
        // The adapter starts with an empty, growable list, which the add handler appends to.
        List<CanMessage> datas = new ArrayList<CanMessage>();
        adapter = new MessageAdapter(datas, context);
        lv_send_table.setAdapter(adapter);
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton cbox, boolean checked) {
                // Checks or unchecks every row in the current list and redraws only when the list
                // has rows.
                List<CanMessage> canMessage = adapter.getItems();
                if (canMessage != null && canMessage.size() > 0) {
                    for (int i = 0; i < canMessage.size(); i++) {
                        canMessage.get(i).setChecked(checked);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /*
     * Show dialog
     */
    public final void showLoadTableDialog() {
        File fTablePath = new File(tablePath);
        ArrayList<String> fileNames = new ArrayList<String>();
        // A missing directory gives the dialog an empty file list.
        if (fTablePath.exists()) {
            File[] files = fTablePath.listFiles();
            for (File file : files) {
                fileNames.add(file.getName());
            }
        }
        new FileListDialog(context, context.getString(R.string.can_receive_send_tips_select_table_files)) {
            @Override
            public void onDeleteFile(String selectedName) {
                // Deletes by name inside tablePath; the dialog passes only the bare file name.
                File fileToDelete = new File(tablePath + "/" + selectedName);
                if (fileToDelete.exists()) {
                    fileToDelete.delete();
                }
            }

            @Override
            public void onSelectFile(String selectedName) {
                // Reads the file as hex text, decodes it to bytes and parses it. The result
                // replaces the adapter's list, so later adds append to the loaded rows.
                String content = FileIoUtils.readFile(tablePath + "/"
                        + selectedName);
                byte[] contentData = ByteHexHelper.hexStringToBytes(content);
                List<CanMessage> canMessages = parseMessages(contentData);
                adapter.setItems(canMessages);
                adapter.notifyDataSetChanged();
            }
        }.showFiles(fileNames);
    }

    /**
     * adjust text size
     *
     * @param level text level
     * @param xSize passed on to the adapter
     */
    public void setTextSizeLevel(int level, int xSize) {
        textLevel = level;
        float textSize = 8;
        // Bands: below 50 gives 8sp, 50..59 gives 10sp, 60..79 gives 14sp, and 80 or more gives
        // 16sp; e.g. level 65 gives 14sp.
        if (level < 50) {
            textSize = 8;
        } else if (level < 60) {
            textSize = 10;
        } else if (level < 80) {
            textSize = 14;
        } else {
            textSize = 16;
        }
        applyTextSize(textSize);
        // The adapter gets the raw level and sets its own row sizes and arrow bounds.
        if (adapter != null) {
            adapter.updateTextSize(level, xSize);
        }
    }

    /**
     * Use to adjust text size
     *
     * @param textSize text size
     */
    public final void applyTextSize(float textSize) {
        ((TextView) contentView.findViewById(R.id.tv_ch_selector_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The fields and buttons that initView found get the same sp size as their title labels.
        cb_ch_selector.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.et_send_id_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        et_send_id.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.et_count_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        et_send_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.et_frame_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        et_send_frame.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.et_length_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv_send_length.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_data_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        et_data.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        bt_add_to_table.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        bt_delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        bt_load_table.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        bt_save_table.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_index_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_ch_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_can_id_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_id_type_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_type_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_length_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_data_list_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_times_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        ((TextView) contentView.findViewById(R.id.tv_interval_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2);
        // Asks for a new measure so the new text sizes change the layout.
        contentView.requestLayout();
    }

    /**
     * Adapter of the send table
     */
    public class MessageAdapter extends BaseAdapter {
        /**
         * A separate field from the outer context, although both are the context passed to
         * initView.
         */
        public Context context;
        public List<CanMessage> items;
        /**
         * Arrow shown on the right of each id-type box. setCompoundDrawables draws a drawable at
         * its current bounds, which is why bounds are set here and again in updateTextSize.
         */
        public Drawable arrow;
        public float textSize;

        /**
         * constructor
         *
         * @param items list of data
         * @param context common param
         */
        public MessageAdapter(List<CanMessage> items, Context context) {
            super();
            this.items = items;
            this.context = context;
            arrow = context.getResources().getDrawable(R.drawable.arrow_down_black);
            arrow.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                    context.getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10));
            // Runs during initView, when textLevel is still 0, so the sp_10 size is chosen unless
            // the level was set earlier.
            if (textLevel < 50) {
                textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_10);
            } else if (textLevel < 60) {
                textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_12);
            } else {
                textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_16);
            }
        }

        /**
         * Returns the live list that the add, delete, save and select-all handlers all work on.
         */
        public List<CanMessage> getItems() {
            return items;
        }

        /**
         * adjust text size
         * @param textLevel text level
         * @param xSize unused
         */
        public void updateTextSize(int textLevel, int xSize) {
            // Stores a new pixel size; because it differs from the rows' current size, getView
            // applies the new band size to each row the next time it binds it.
            if (textLevel < 50) {
                textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_8);
                arrow.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_8),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_6));
            } else if (textLevel < 60) {
                textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_10);
                arrow.setBounds(0, 0, context.getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_8));
            } else if (textLevel < 80) {
                textSize = context.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14);
                arrow.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_12),
                        context.getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10));
            } else {
                textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_16);
                arrow.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_15),
                        context.getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10));
            }

            // Redraws every row so the size check in getView runs.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A fixed 20 rows are drawn; positions past the list size take the blank, disabled
            // branch of getView.
            return 20;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FcaTokenResult tokenResult;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_can_analyzer_message_send_table, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.can_analyer_message_send_data_item_height));
                convertView.setLayoutParams(params);
                tokenResult = new FcaTokenResult();
                tokenResult.indexView = (TextView) convertView.findViewById(R.id.tv_send_table_index);
                tokenResult.selectBox = (CheckBox) convertView.findViewById(R.id.cbox_item);
                tokenResult.channelView = (TextView) convertView.findViewById(R.id.et_send_table_can_ch);
                tokenResult.canIdView = (TextView) convertView.findViewById(R.id.et_send_table_can_id);
                tokenResult.idTypeBox = (CheckBox) convertView.findViewById(R.id.cb_id_type);
                tokenResult.typeView = (TextView) convertView.findViewById(R.id.tv_send_table_can_type);
                tokenResult.lengthView = (TextView) convertView.findViewById(R.id.et_send_table_length);
                tokenResult.dataView = (TextView) convertView.findViewById(R.id.et_send_table_data);
                tokenResult.countView = (TextView) convertView.findViewById(R.id.et_send_table_count);
                tokenResult.frameView = (TextView) convertView.findViewById(R.id.et_send_table_frame);
                convertView.setTag(tokenResult);
            } else {
                tokenResult = (FcaTokenResult) convertView.getTag();
            }
            // Compares pixel sizes. On a mismatch it applies the band size in sp and stores the
            // resulting pixel size, so later rows of the same size skip this step.
            if (textSize != tokenResult.indexView.getTextSize()) {
                float textSize = 8;
                if (textLevel < 50) {
                    textSize = 8;
                } else if (textLevel < 60) {
                    textSize = 10;
                } else if (textLevel < 80) {
                    textSize = 14;
                } else {
                    textSize = 16;
                }
                tokenResult.applyTextSize(textSize);
                this.textSize = tokenResult.indexView.getTextSize();
            }
            // Recycled rows may still hold focus from the row they showed before.
            tokenResult.canIdView.clearFocus();
            tokenResult.dataView.clearFocus();
            tokenResult.countView.clearFocus();
            tokenResult.frameView.clearFocus();
            // Row numbers shown start at 1 for position 0.
            tokenResult.indexView.setText(String.valueOf(position + 1));
            // Listeners are removed before setChecked and setText so a recycled row does not write
            // old state into the message it now shows.
            tokenResult.idTypeBox.setOnCheckedChangeListener(null);
            tokenResult.idTypeBox.setOnClickListener(null);
            tokenResult.selectBox.setOnCheckedChangeListener(null);
            if (position < items.size()) {
                final CanMessage message = items.get(position);
                tokenResult.selectBox.setChecked(message.isChecked());
                String canID = message.getCanId();
                // Pads ids shorter than 8 digits for display only; the stored id stays as it is.
                if (!TextUtils.isEmpty(canID) && canID.length() < 8) {
                    canID = "00000000".substring(0, 8 - canID.length()) + canID;
                }
                tokenResult.canIdView.setText(canID);
                // Channel shown from 1, so channel 0 is shown as 1.
                tokenResult.channelView.setText(String.valueOf(message.getChannel() + 1));
                String type = CanParamsHelper.getFrameTypeName(message.getFrameType());
                tokenResult.typeView.setText(type);
                StringBuilder dataBuilder = new StringBuilder();
                // Splits the hex into space-separated byte pairs, e.g. "0A1B2C" is shown as "0A 1B
                // 2C".
                for (int i = 0; i < message.getData().length() / 2; i++) {
                    if (i > 0) {
                        dataBuilder.append(" ");
                        dataBuilder.append(message.getData(), i * 2,
                                (i + 1) * 2);
                    } else {
                        dataBuilder.append(message.getData(), 0, 2);
                    }
                }
                tokenResult.selectBox.setEnabled(true);
                tokenResult.canIdView.setEnabled(true);
                tokenResult.countView.setEnabled(true);
                tokenResult.frameView.setEnabled(true);
                tokenResult.dataView.setEnabled(true);
                tokenResult.selectBox.setOnCheckedChangeListener(null);
                tokenResult.dataView.setText(dataBuilder.toString());
                // The length shown comes from the data text, not from the stored dataLength.
                tokenResult.lengthView.setText(String.valueOf(message.getData().length() / 2));
                tokenResult.countView.setText(String.valueOf(message.getSendTimes()));
                tokenResult.frameView.setText(String.valueOf(message.getFrameInterval()));
                // Writes the check state to the message held for this position, which the delete
                // and collect steps read.
                tokenResult.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton cbox, boolean checked) {
                        message.setChecked(checked);
                    }
                });
                tokenResult.idTypeBox.setCompoundDrawables(null, null, arrow, null);
                // The label comes from the id type encoded in the frame type.
                if (CanParamsHelper.getIdType(message.getFrameType()) == CanIdType.STANDARD) {
                    tokenResult.idTypeBox.setText(R.string.can_analyzer_id_type_standard);
                } else {
                    tokenResult.idTypeBox.setText(R.string.can_analyzer_id_type_expand);
                }
                tokenResult.idTypeBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PopupListWindow popupListWindow = new PopupListWindow(context);
                        popupListWindow.setPopupWidth(tokenResult.idTypeBox.getWidth());
                        final List<String> idtypeList = Arrays.asList(CanParamsHelper.getIdTypeNames(context));
                        popupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 is standard and 1 is extended; choosing the current
                                // type does nothing.
                                if (position == 0 && CanParamsHelper.getIdType(message.getFrameType()) == CanIdType.STANDARD) {
                                    return;
                                }

                                if (position == 1 && CanParamsHelper.getIdType(message.getFrameType()) == CanIdType.EXTEND) {
                                    return;
                                }

                                // applyIdType rewrites the frame type, then both the id-type label
                                // and the frame-type name are refreshed from it.
                                message.setFrameType(CanParamsHelper.applyIdType(message.getFrameType(), position == 0 ? CanIdType.STANDARD : CanIdType.EXTEND));
                                tokenResult.idTypeBox.setText(idtypeList.get(position));
                                String type = CanParamsHelper.getFrameTypeName(message.getFrameType());
                                tokenResult.typeView.setText(type);
                            }

                        });
                        popupListWindow.showList(tokenResult.idTypeBox, idtypeList, 3, true, 2);
                    }
                });
            } else {
                // Rows past the list are blank and disabled, and their arrow is removed, so they
                // accept no input.
                tokenResult.selectBox.setOnCheckedChangeListener(null);
                tokenResult.selectBox.setEnabled(false);
                tokenResult.selectBox.setChecked(false);
                tokenResult.canIdView.setEnabled(false);
                tokenResult.countView.setEnabled(false);
                tokenResult.frameView.setEnabled(false);
                tokenResult.dataView.setEnabled(false);
                tokenResult.channelView.setText("");
                tokenResult.typeView.setText("");
                tokenResult.canIdView.setText("");
                tokenResult.dataView.setText("");
                tokenResult.lengthView.setText("");
                tokenResult.countView.setText("");
                tokenResult.frameView.setText("");
                tokenResult.idTypeBox.setText("");
                tokenResult.idTypeBox.setCompoundDrawables(null, null, null, null);
            }

            return convertView;
        }

        /**
         * Replaces the list reference only; the caller must call notifyDataSetChanged, as the load
         * handler does.
         */
        public void setItems(List<CanMessage> items) {
            this.items = items;
        }

        /**
         * Holds one row's views, kept as the row's tag so getView does not search for them again.
         */
        public class FcaTokenResult {
            public TextView indexView, channelView, canIdView, typeView, lengthView, dataView, countView, frameView;
            public CheckBox selectBox, idTypeBox;

            /**
             * Sizes are given in sp, while getView compares the pixel sizes the system converts
             * them to.
             */
            public void applyTextSize(float textSize) {
                indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                channelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                canIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                lengthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                dataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                frameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                idTypeBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }

    }

    /**
     * interface
     */
    public interface EditMessageListener {
        /**
         * called with the selected messages
         *
         * @param messages list of messages
         */
        void onMessagesSelected(List<CanMessage> messages);
    }

    /**
     * save table
     *
     * @param content data
     */
    public final boolean saveTable(final String content) {
        // The file is written only when the user confirms a name; cancelling writes nothing.
        InputDialog dialog = new InputDialog(context) {
            @Override
            public void onCancelInput(EditText input) {

            }

            @Override
            public void onConfirmInput(String input) {
                File fTablePath = new File(tablePath);
                // Creates the table directory the first time a table is saved.
                if(!fTablePath.exists()) {
                    fTablePath.mkdirs();
                }
                // Adds ".txt" to the typed name; a toast appears only when writeFile reports
                // success.
                boolean result = FileIoUtils.writeFile(content, tablePath + "/" + input + ".txt");
                if (result) {
                    NToast.shortToast(hostContext, R.string.can_receive_send_tips_save_successed);
                }
            }
        };
        dialog.setTitleText(context.getString(R.string.can_receive_send_sava_table_title));
        // Suggests a default name with a timestamp, selected so typing replaces it.
        dialog.getInputView().setText("SaveList_"
                + DateFormatter.now("yyyy-MM-dd-HH-mm-ss"));
        dialog.getInputView().selectAll();
        dialog.showDialog(context, context.getString(R.string.can_receive_send_tips_input_file_name), "", true);

        // Returns true as soon as the dialog is shown, before the user confirms or the write
        // happens.
        return true;
    }

    /**
     * get selected messages
     *
     * @return List<CanMessage>
     */
    public List<CanMessage> getSelectedMessages() {
        // Returns null when the device flag is off, which differs from an empty list.
        if (!DiagnoseConstants.driviceConnStatus) {
            NToast.shortToast(context, R.string.can_analyzer_params_not_set);
            return null;
        }

        // Can return only part of the selection when a range dialog pauses the walk; the rest is
        // delivered later through editMessageListener.
        return collectMessages(new ArrayList<CanMessage>(), 0, false);
    }

    /**
     * Puts one shared focusedWatcher on a field while it has focus and removes it when focus
     * leaves, so only the focused field has it.
     */
    public class WatcherAttacher implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            if (focusedWatcher == null) {
                // Created lazily on the first focus change and then shared by every field this
                // listener is attached to.
                focusedWatcher = new FocusedTextWatcher();
            }
            if (hasFocus) {
                editText.addTextChangedListener(focusedWatcher);
            } else {
                editText.removeTextChangedListener(focusedWatcher);
            }
        }
    }

    /**
     * Text watcher attached to the focused EditText
     */
    public class FocusedTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Returns early while no row is marked as focused.
                if (focusedIndex == -1) {
                    return;
                }
                int index = lastIndex;
            } catch (NumberFormatException e) {

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    /**
     * set ch1 params
     *
     * @param chiSetting para
     */
    public void setChiSettingParams(ChannelParams chiSetting) {
        // Must be set before rows are added or loaded, since those steps store this reference on
        // each message.
        this.chiSetting = chiSetting;
    }

    /**
     * set ch2 params
     *
     * @param chiiSetting para
     */
    public void setChiiSettingParams(ChannelParams chiiSetting) {
        // Used for every channel other than 0 when rows are added or loaded.
        this.chiiSetting = chiiSetting;
    }

    /**
     * set editMessage listener
     *
     * @param listener interface callback
     */
    public void setEditMessageListener(EditMessageListener listener) {
        // Receives the checked messages from collectMessages; without it nothing is delivered,
        // although the empty-selection toast still shows.
        this.editMessageListener = listener;
    }

    /*
     * The method of initial edit text
     */
    public final void bindInputFilter(final EditText editText, final int what) {
        // Attaches one watcher and sets one focus listener per mode; the focus listener replaces
        // any earlier one on the field, and unknown modes return with the field left unchanged.
        View.OnFocusChangeListener focusListener = null;
        TextWatcher watcher = null;
        switch (what) {
            case 0:
                watcher = (new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        // Mode 0: empty text shows length 0; over 128 characters sets an error;
                        // hex text shows its byte count rounded up, e.g. 5 characters give 3.
                        String text = editText.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            editText.setError(null);
                            tv_send_length.setText(String.valueOf(0));
                        } else if (text.length() > 128) {
                            editText.setError(context
                                    .getText(R.string.can_analyzer_input_max));
                        } else if (CanParamsHelper.isHexString(text)) {
                            editText.setError(null);
                            int length = text.length() % 2 == 1 ? text
                                    .length() / 2 + 1 : text.length() / 2;
                            tv_send_length.setText(String.valueOf(length));
                        } else {
                            editText.setError(getContext().getString(
                                    R.string.can_receive_send_tips_check_hex));
                        }
                    }
                });
                // On losing focus, valid data is upper-cased and odd text gets a leading zero;
                // setText runs the watcher again, which recalculates the length.
                focusListener = (new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String value = editText.getText().toString();
                            if (editText.getError() == null
                                    && !TextUtils.isEmpty(value)) {
                                if (value.length() % 2 == 1) {
                                    value = "0" + value.toUpperCase();
                                } else {
                                    value = value.toUpperCase();
                                }
                                editText.setText(value);
                            }
                        }
                    }
                });
                break;
            case 1:
            case 2:
                watcher = (new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        String text = editText.getText().toString();
                        // Modes 1 and 2: more than 8 characters sets an error before any parsing,
                        // so parseLong gets at most 8 hex digits and cannot overflow a long.
                        if (text.length() > 8) {
                            editText.setError(getContext().getString(R.string.can_receive_send_tips_check_hex_eight));
                        } else if (CanParamsHelper.isHexString(text) || TextUtils.isEmpty(text)) {
                            // Upper bound 0x1FFFFFFF, which is 536870911, the 29-bit maximum;
                            // empty text is accepted without an error.
                            if (TextUtils.isEmpty(text) || Long.parseLong(text, 16) <= Long.parseLong("1FFFFFFF", 16)) {
                                editText.setError(null);
                                if (what == 1) {
                                    TextUtils.isEmpty(text);
                                }
                            } else {
                                editText.setError(getContext().getString(R.string.can_analyzer_can_id_out_of_range));
                            }
                        } else {
                            editText.setError(getContext().getString(R.string.can_receive_send_tips_check_hex));
                        }
                    }
                });

                focusListener = (new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String value = editText.getText().toString();
                            if (editText.getError() == null
                                    && !TextUtils.isEmpty(value)) {
                                // On losing focus, a valid id is left-padded to 8 digits and
                                // upper-cased, e.g. "7e0" becomes "000007E0".
                                if (value.length() < 8) {
                                    value = "00000000".substring(0,
                                            8 - value.length()) + value;
                                }
                                value = value.toUpperCase();
                                editText.setText(value);
                            }
                        }
                    }
                });
                break;
            case 3:
                watcher = (new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        String text = editText.getText().toString();
                        // Mode 3: the 3-character check runs first, so parseInt sees at most 3
                        // digits; the allowed range is 1 to 255 and "0" gets its own error.
                        if (text.length() > 3 || (text.length() > 0 && Integer.parseInt(text) > 255)) {
                            editText.setError(getContext().getString(R.string.can_receive_send_tips_check_number_255));
                        } else if (text.length() > 0 && Integer.parseInt(text) == 0) {
                            editText.setError(getContext().getString(R.string.can_receive_send_tips_check_number_0));
                        } else {
                            editText.setError(null);
                        }
                    }
                });
                // A focus listener that does nothing, which replaces any focus listener set on
                // this field before.
                focusListener = (new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                    }
                });
                break;
            case 4:
                watcher = (new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        String text = editText.getText().toString();
                        // Mode 4: at most 5 digits keeps parseInt within int range; the allowed
                        // range is 1 to 65535 and 0 is rejected.
                        if (text.length() > 5 || (text.length() > 0 && Integer.parseInt(text) > 65535)) {
                            editText.setError(getContext().getString(R.string.can_receive_send_tips_check_number_65535));
                        } else if (text.length() > 0 && Integer.parseInt(text) == 0) {
                            editText.setError(getContext().getString(R.string.can_receive_send_tips_check_number_0));
                        } else {
                            editText.setError(null);
                        }
                    }
                });
                focusListener = (new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                    }
                });
                break;
            default:
                return;
        }
        editText.addTextChangedListener(watcher);
        editText.setOnFocusChangeListener(focusListener);
    }

    /**
     * collect the data of can_receive_send
     *
     * @param messages list of the message
     * @param index the index of sent data
     * @param cancel cancel the operation of collecting message
     * @return List<CanMessage>
     */
    public final List<CanMessage> collectMessages(final List<CanMessage> messages, int index, boolean cancel) {
        // Cancelling returns null at once and delivers nothing.
        if (cancel) {
            return null;
        }
        // Walks from index and adds each checked row to the caller's list, which builds up across
        // resumed calls.
        List<CanMessage> canMessages = adapter.getItems();
        for (int i = index; i < canMessages.size(); i++) {
            CanMessage cm = canMessages.get(i);
            if (cm.isChecked()) {
                // A standard-type row with an id above 0x7FF (2047, the 11-bit maximum) opens a
                // dialog unless ignoreIdTypeError is set, and break stops the walk.
                if (!ignoreIdTypeError
                        && CanParamsHelper.getIdType(cm.getFrameType()) == CanIdType.STANDARD
                        && Long.parseLong(cm.getCanId(), 16) > Long
                        .parseLong("7FF", 16)) {
                    // Saves the row position for the callback, which resumes at j + 1 with the
                    // same list.
                    final int j = i;
                    TipDialog dialog = new TipDialog(context,
                            context.getString(R.string.common_title_tips),
                            context.getString(R.string.can_analyzer_id_type_error,
                                    String.valueOf(i + 1)), false, false,
                            context.getString(
                                    R.string.can_analyzer_id_type_error_show)) {
                        @Override
                        public void onTipChanged(int which, boolean isChecked) {
                            // Copies the checkbox into the flag. which 2 clears it and stops,
                            // which 1 adds the row and resumes, and which 3 resumes without the
                            // row.
                            ignoreIdTypeError = isChecked;
                            if (which == 2) {
                                ignoreIdTypeError = false;
                            } else if (which == 1) {
                                messages.add(adapter.getItems().get(j));
                                collectMessages(messages, j + 1, false);
                            } else if (which == 3) {
                                collectMessages(messages, j + 1, false);
                            }
                        }
                    };
                    dialog.setPositiveButton(R.string.btn_confirm, true,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });

                    dialog.setNegativeButton(R.string.btn_canlce, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                    dialog.setNeutralButton(R.string.can_analyzer_id_type_error_ignore, true,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });

                    dialog.setCheckboxChecked(false);
                    dialog.show();
                    // Leaves the loop so nothing more is collected or delivered until the dialog
                    // callback resumes the walk.
                    break;
                }
                messages.add(adapter.getItems().get(i));
            }

            // On the last row: clears the flag, then shows a toast if nothing is checked or
            // delivers the list to the listener.
            if (i == adapter.getItems().size() - 1) {
                ignoreIdTypeError = false;
                if (messages == null || messages.size() == 0) {
                    NToast.shortToast(context,
                            R.string.can_analyzer_select_message);
                } else if (editMessageListener != null) {
                    editMessageListener.onMessagesSelected(messages);
                }
            }
        }

        // Covers a resume past the last row, e.g. with 3 rows and a dialog on row index 2, the
        // call gets index 3, the loop does not run, and the list is delivered here.
        if (index == adapter.getItems().size()) {
            ignoreIdTypeError = false;
            if (messages == null || messages.size() == 0) {
                NToast.shortToast(context,
                        R.string.can_analyzer_select_message);
            } else if (editMessageListener != null) {
                editMessageListener.onMessagesSelected(messages);
            }
        }

        // While a dialog is open, the list returned may not yet include rows after the paused one.
        return messages;
    }

    /*
     * The method of show selected channel item.
     */
    public final void showChannelPopup(final String[] items, final View anchor) {
        PopupListWindow windowCannelSelector = new PopupListWindow(context);
        windowCannelSelector.setPopupWidth(anchor.getWidth());
        List<String> list = Arrays.asList(items);
        windowCannelSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // channelSelected changes only when the anchor is the channel selector; the
                // anchor's label becomes the chosen item, e.g. position 1 shows "CH2".
                if (anchor == cb_ch_selector) {
                    channelSelected = position;
                }
                ((CheckBox) anchor).setText(items[position]);
            }
        });
        // The list shows the given items under the anchor, which is also the view whose width sets
        // the popup width.
        windowCannelSelector.showList(anchor, list, 3, true, 2);
    }
}

/*
 * Shows a dimmed, screen-sized dialog that scans for Bluetooth devices, filters the results by a
 * saved serial number or by name prefix, and then either connects to a device or sends the chosen
 * device's name back by broadcast. onCreate reads the mode flags from the intent, builds the
 * scanner and its listener, and starts the scan. Scanner callbacks post messages to
 * messageHandler, which rebuilds the list through filterDevices on the handler's thread. A match
 * with the saved serial can queue MSG_AUTO_SELECT_DEVICE, which goes through connectDevice and
 * possibly a background connection check before reaching connectSelected. onConnectSuccess sets
 * finishedConnect and finishes with RESULT_OK, and onDestroy broadcasts a cancellation only when
 * that flag is still unset.
 */
package com.renvenix.x431pro.activity.tpms;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.bluetooth.R;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.GDApplication;

import common.core.app.activity.EcuInfo;
import common.core.app.activity.adapter.BluetoothListAdapter;
import app.core.pro.module.tpms.TpmsManager;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.core.device.DeviceManager;
import common.core.device.bluetooth.BluetoothConnector;
import common.core.device.bluetooth.BluetoothScanner;
import common.core.device.connection.Connector;
import common.core.device.connection.ReceiveFilter;
import common.core.device.listener.BluetoothScanListener;
import common.core.device.model.BluetoothDeviceItem;
import app.serial.ContextUtil;
import app.core.common.util.Logger;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;

public class BluetoothSytevexActivity extends EcuInfo implements View.OnClickListener {
	private final static String TAG = "BluetoothSytevexActivity";
	private Button scanButton, exitButton;

	private ListView listView = null;
	private BluetoothListAdapter listAdapter = null;
	private String libPath = "";
	private String libLanguage = "";
	private ArrayList<BluetoothDeviceItem> deviceList = null;
	private Context context;
	/**
	 * Controls isScanAllowed and is passed to the BluetoothConnector constructor when not in diag
	 * mode.
	 */
	private boolean isFix;
	/**
	 * Message code for the result of checkDeviceConnected. arg1 is 1 when connected and 0 when
	 * not, arg2 carries the caller's type, and obj carries the device.
	 */
	private final int connectCheckWhat = 0x5016;
	/**
	 * Device type captured in onCreate. It is written back through setDeviceType before every
	 * connection attempt.
	 */
	private int deviceState;
	private BluetoothScanner scanner;
	private BluetoothScanListener scanListener;
	/**
	 * Set only by the exit button, so that onDestroy does not send the diag-mode cancel broadcast
	 * a second time.
	 */
	private boolean cancelled = false;
	private RelativeLayout errorTipsLayout;
	private RelativeLayout frameBluetoothList , errorTipsFrame;
	private Button confirmButton;
	private LinearLayout bottomButtonLayout;
	private boolean hasBluetoothLe;
	/**
	 * Static reference assigned in onCreate to the most recently created instance.
	 */
	public static BluetoothSytevexActivity instance ;
	private boolean isDiagModel = false;
	private String serialNo;
	/**
	 * autoConnectDone stops filterDevices from queueing more than one auto-select, and while it is
	 * set the scan button stays disabled when a scan ends. It is set by a manual tap, by a queued
	 * auto-select and by showing the error tips, and cleared by confirm and by onConnectSuccess.
	 */
	private boolean autoConnectDone,isGetSerial,isSwitchSerial,isGetSerialFromToolBox;
	private boolean connectFailed;
	private boolean finishedConnect;
	/**
	 * Chooses the serial-number preference key, the scanner constructor, the prefix filter in
	 * filterDevices, the preference keys written in connectSelected, and the extra cancel
	 * broadcast in onDestroy.
	 */
	private boolean isSytevexConnect;

	/**
	 * Looks up the buttons and wires their clicks to onClick. On pad builds it also restyles the
	 * container, the error tips and the buttons according to the gray theme.
	 */
	private void initViews() {
		scanButton = (Button) findViewById(com.renvenix.x431.MAX3.R.id.btn_scan);
		scanButton.setEnabled(true);
		scanButton.setText(R.string.bluetooth_scan_start);
		exitButton = (Button) findViewById(com.renvenix.x431.MAX3.R.id.btn_exit);
		scanButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);

		errorTipsLayout = (RelativeLayout) findViewById(com.renvenix.x431.MAX3.R.id.frame_bluetooth_error_tips);
		confirmButton = (Button) findViewById(com.renvenix.x431.MAX3.R.id.btn_confirm);
		bottomButtonLayout = (LinearLayout) findViewById(com.renvenix.x431.MAX3.R.id.linearlayout_bottom_btn);
		if(confirmButton != null){
			confirmButton.setOnClickListener(this);
		}
		if (GDApplication.isPadVersion()) {
			// 弹出窗口背景与按钮按下颜色
			RelativeLayout containerLayout = (RelativeLayout) findViewById(abbi.io.abbisdk.R.id.container);
			if (GDApplication.isGrayTheme()){
				containerLayout.setBackgroundResource(com.renvenix.x431.MAX3.R.color.color_838383);
				errorTipsLayout.setBackgroundResource(com.renvenix.x431.MAX3.R.color.color_838383);
				scanButton.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.selector_title_btn_bg);
				confirmButton.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.selector_title_btn_bg);
				exitButton.setBackground(AppUtils.createButtonSelector(this, true));
				
				frameBluetoothList = (RelativeLayout)findViewById(com.renvenix.x431.MAX3.R.id.frame_bluetooth_list);
				// This is the same view id as errorTipsLayout, so both fields get the gray colour.
				errorTipsFrame = (RelativeLayout)findViewById(com.renvenix.x431.MAX3.R.id.frame_bluetooth_error_tips);
				
				frameBluetoothList.setBackgroundColor(0xff838383);
				errorTipsFrame.setBackgroundColor(0xff838383);
				
				if (bottomButtonLayout != null) {
		        	bottomButtonLayout.setBackgroundColor(getResources().getColor(com.renvenix.x431.MAX3.R.color.transparent));
				}
			}else{	
				containerLayout.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.textview_shape_padx_dialog_bg);
				errorTipsLayout.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.textview_shape_padx_dialog_bg);
				scanButton.setBackground(AppUtils.createButtonSelector(this, true));
				exitButton.setBackground(AppUtils.createButtonSelector(this, true));
				confirmButton.setBackground(AppUtils.createButtonSelector(this, true));
			}
		}
	}

	/**
	 * Check adapter if is opened
	 */
	private boolean isBluetoothOn() {
		BluetoothAdapter blueTooth= BluetoothAdapter.getDefaultAdapter();
		// All three checks must pass. A device with no adapter counts as off.
		if (blueTooth == null || !blueTooth.isEnabled()  || blueTooth.getState()!=BluetoothAdapter.STATE_ON) {
			return false;
		}
		return true;
	}
	
	private boolean isScanAllowed() {
	    // True when isFix is set and the device type is not serial port, or whenever
	    // TpmsManager.anyDeviceAllowed is set. When true and not in Sytevex mode, filterDevices
	    // returns every scanned device and the list stays clickable.
	    return (isFix && (DeviceManager.getInstance().getDeviceType() != DeviceManager.COMM_SERIALPORT)) || TpmsManager.anyDeviceAllowed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvenix.x431.MAX3.R.id.btn_scan:
		    // The list accepts taps only when scanning is allowed or one of the serial-picking
		    // modes is active. While it is disabled, onKeyDown swallows the back key.
		    if (isScanAllowed() || isGetSerial || isSwitchSerial||isGetSerialFromToolBox) {
		    	listView.setEnabled(true);
			} else {
				listView.setEnabled(false);
			}
			scanner.rescan();
			break;
		case com.renvenix.x431.MAX3.R.id.btn_exit:
			// The scan is stopped and cancelled is set before finishing, so onDestroy skips its
			// diag cancel broadcast. It still sends the Sytevex cancel broadcast when that mode is
			// on.
			scanner.stopScan();
			cancelled=true;
			if (isDiagModel) {
				Intent mIntent = new Intent();
				mIntent.setAction("CancelConnectBuletooth");
				sendBroadcast(mIntent);
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
			break;
		case com.renvenix.x431.MAX3.R.id.btn_confirm:
			// Hides the error tips and clears autoConnectDone so a later scan match can
			// auto-connect again. It then re-enables the controls that connectSelected disabled.
			if(errorTipsLayout != null){
				autoConnectDone = false;
				errorTipsLayout.setVisibility(View.GONE);
			}
			if(listView != null){
				listView.setEnabled(true);
			}
			if(exitButton != null){
				exitButton.setEnabled(true);
			}

			if(scanButton != null){
				scanButton.setEnabled(true);
			}
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The window size is recomputed because it is a percentage of the display, and the display
		// changes with the configuration.
		context = BluetoothSytevexActivity.this;
		initWindowSize();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	if (Logger.debugEnabled) Logger.debug(TAG, "onCreate");
    	super.onCreate(savedInstanceState);
    	instance = this;
    	autoConnectDone = false;
        setContentView(com.renvenix.x431.MAX3.R.layout.activity_bluetooth_list);
        isDiagModel = false;
        libPath = "";
        libLanguage = "";
        isFix = false;
        connectFailed = false;
        finishedConnect = false;
        // Each extra replaces its default only when present. isSytevexConnect and the three serial
        // flags are not reset here, so they keep their field value false when absent.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("isDiagModel")) {
                isDiagModel = intent.getBooleanExtra("isDiagModel", false);
            }
            if (intent.hasExtra("Lib_path")) {
                libPath = intent.getStringExtra("Lib_path");
            }
            if (intent.hasExtra("Lib_language")) {
                libLanguage = intent.getStringExtra("Lib_language");
            }
            if (intent.hasExtra("isFix")) {
                isFix = intent.getBooleanExtra("isFix", false);
            }
            if (intent.hasExtra("is_connect_fail")) {
            	connectFailed = intent.getBooleanExtra("is_connect_fail", false);
            }
            if(intent.hasExtra("isSytevexConnect")){
            	isSytevexConnect = intent.getBooleanExtra("isSytevexConnect", false);
            }
            if (intent.hasExtra("isGetSytevexSerial")) {
				isGetSerial = intent.getBooleanExtra("isGetSytevexSerial", false);
			}
			if (intent.hasExtra("isSwitchSytevexSerial")) {
				isSwitchSerial = intent.getBooleanExtra("isSwitchSytevexSerial", false);
			}
			if(intent.hasExtra("isGetSytevexSerialFromToolBox")){
			    isGetSerialFromToolBox = intent.getBooleanExtra("isGetSytevexSerialFromToolBox", false);	
			}
        }
    	// Writes the library path and language into static fields of DiagnoseConstants, where code
    	// outside this activity can read them.
    	DiagnoseConstants.DIAGNOSE_LIB_PATH = libPath;
    	DiagnoseConstants.DIAGNOSE_LANGUAGE = libLanguage;
    	// The saved serial comes from "serialNo", or from "SyteVexSerialNo" in Sytevex mode. A
    	// null becomes "" so that serialNo.equalsIgnoreCase in filterDevices always has a
    	// receiver.
    	serialNo = PreferenceStore.getInstance(this).getString("serialNo");
		//get tpms gun serial number
		if(isSytevexConnect){
			serialNo = PreferenceStore.getInstance(this).getString("SyteVexSerialNo");
		}
		serialNo = serialNo != null ? serialNo : "";
        initWindowSize();
        context = BluetoothSytevexActivity.this;
        initViews();
        deviceState = DeviceManager.getInstance().getDeviceType();
        deviceList = new ArrayList<BluetoothDeviceItem>();
		// LE support is taken from the system feature and forced off when ContextUtil reports BLE
		// as unsupported or restricted. The flag reaches the scanner only in BLE or Sytevex mode.
		hasBluetoothLe = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if(ContextUtil.isBleUnsupported() || ContextUtil.isBleRestricted()) {
			hasBluetoothLe = false;
		}
        // If Bluetooth is off, the code asks the adapter to enable and blocks this thread for 200
        // ms. If it is still off afterwards, the check near the end of onCreate skips the
        // automatic scan.
        if (!isBluetoothOn()) {
        	BluetoothAdapter.getDefaultAdapter().enable();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
        if(DeviceManager.getInstance().isBleMode()  || isSytevexConnect ){
        	scanner = new BluetoothScanner(context , hasBluetoothLe);
        }else{
        	scanner = new BluetoothScanner(context);
        }
        // Every callback only posts to messageHandler, so list and button changes happen on the
        // handler's thread rather than the scanner's.
        scanListener = new BluetoothScanListener() {

			@Override
			public void onConnectSuccess(String bluetoothName) {

                // Sets finishedConnect before finish so onDestroy sends no cancel broadcast.
                if (scanner != null) {
                    scanner.stopScan();
                }
                autoConnectDone = false;
                BluetoothSytevexActivity.this.setResult(Activity.RESULT_OK);
                finishedConnect = true;
                BluetoothSytevexActivity.this.finish();

			}

			@Override
			public void onDeviceFound(BluetoothAdapter adapter, int type,
					ArrayList<BluetoothDeviceItem> devices, Object arg) {
					// The scan type travels as msg.obj and later becomes filterDevices' mode, so
					// only a type of 100 can trigger auto-select. Type 180 also shows the error
					// tips, and any other type only refreshes the list.
					Message msg = type != 180 ? messageHandler.obtainMessage(110,type)
							: messageHandler.obtainMessage(180 , type);
					messageHandler.sendMessage(msg);

			}

			@Override
			public void onScanEnd() {
				messageHandler.sendEmptyMessage(170);
			}

			@Override
			public void onScanStart() {
				// Message 160 disables the scan button. The callbacks tokened with this listener
				// are removed before a new stopScan is scheduled 60 s ahead, so each scan start
				// restarts a single 60-second limit instead of stacking timers.
				messageHandler.sendEmptyMessage(160);
				messageHandler.removeCallbacksAndMessages(this);
				messageHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						if (scanner != null) {
							scanner.stopScan();
						}
					}
				}, this, SystemClock.uptimeMillis() + 60 * 1000);
			}
		};
		scanner.setScanListener(scanListener);

        if (isSwitchSerial) {
			TextView titleTV = (TextView) findViewById(com.renvenix.x431.MAX3.R.id.tv_bluetooth_list_title);
			titleTV.setText(com.renvenix.x431.MAX3.R.string.tpms_switch_gun);
		}
        listView = (ListView) findViewById(com.renvenix.x431.MAX3.R.id.listview_show);
		// When the layout has an empty view, it shows the Sytevex "nothing found" tip while the
		// list is empty.
		TextView devEmpty = (TextView) findViewById(com.renvenix.x431.MAX3.R.id.textview_discovery_empty);
		if (devEmpty != null) {
			devEmpty.setText(com.renvenix.x431.MAX3.R.string.sytevex_bluetooth_discovery_empty_tips);
			listView.setEmptyView(devEmpty);
		}
        // Before used, set SERIAL number for filter
		deviceList.clear();
		deviceList.addAll(filterDevices(scanner.getDeviceList(), serialNo
				, 100));
		listAdapter = new BluetoothListAdapter(deviceList, context);
		// If several flags are set, the later blocks win. For example, isSwitchSerial and
		// isGetSerial together end in select mode true and switch mode false.
		if (isSwitchSerial) {
			listAdapter.setSwitchMode(true);
			listAdapter.setSelectMode(false);
		}
		if (isGetSerial) {
			listAdapter.setSelectMode(true);
			listAdapter.setSwitchMode(false);
		}
		if (isGetSerialFromToolBox) {
		    listAdapter.setSelectMode(true);
		    listAdapter.setSwitchMode(false);
		}

		if (isScanAllowed() || isGetSerial || isSwitchSerial||isGetSerialFromToolBox) {
			listView.setEnabled(true);
		} else {
			listView.setEnabled(false);
		}
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Taps that StringUtils.isFastClick flags as too quick are ignored.
				if(StringUtils.isFastClick()){
					return;
				}
				BluetoothDeviceItem item = (BluetoothDeviceItem) listAdapter.getItem(position);
				if (isGetSerial || isSwitchSerial||isGetSerialFromToolBox) {
					String bluetoothName = item.getDevice().getName();
					// The tapped device's name is saved as SyteVexSerialNo. Which broadcast tells
					// the caller depends on the mode flag.
					PreferenceStore.getInstance(context).putString("SyteVexSerialNo", bluetoothName);
					Intent mIntent = new Intent();
					String action;
					// isGetSerial takes precedence, then the toolbox flag, and switch is the
					// fallback when neither is set.
					if (isGetSerial) {
						action = "GetSytevexSerialNo";
					} else if(isGetSerialFromToolBox){
						action = "GetSytevexSerialNoToolBox";
					}else {
						action = "SwitchSytevexSerialNo";
					}
					mIntent.setAction(action);
					sendBroadcast(mIntent);
					finish();
				} else {
					// Marks the connection as started so a later scan result matching the saved
					// serial does not queue a second connection.
					autoConnectDone = true;
					BluetoothSytevexActivity.this.connectDevice(item);
				}
			}
		});
        // After a failed connection, if the error tips layout exists it is shown and onCreate
        // returns without scanning, and the user must confirm and then press scan. Otherwise a
        // scan starts only if Bluetooth reports on.
        if (connectFailed) {
			if (errorTipsLayout != null) {
				autoConnectDone = true;
				errorTipsLayout.setVisibility(View.VISIBLE);
				return;
			} else {
				if (!isBluetoothOn()) {
					return;
				}
			}
		} else {
			if (!isBluetoothOn()) {
				return;
			}
		}
        scanner.startScan();
    }
	
	/**
	 * The two resource integers are percentages of the display size. For example, on a 1280x800
	 * display with 60 and 70, the window becomes 1280*60/100 = 768 by 800*70/100 = 560, and
	 * multiplying before dividing keeps integer precision.
	 */
	private void initWindowSize() {
		int width = 0, height = 0;
		width = this.getResources().getInteger(com.renvenix.x431.MAX3.R.integer.bluetoothlist_width_size);
		height = this.getResources().getInteger(com.renvenix.x431.MAX3.R.integer.bluetoothlist_height_size);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Assigning flags replaces any flags already in params with just the dim flag.
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.4f;
		window.setLayout(window.getWindowManager().getDefaultDisplay()
				.getWidth()*width/100, window.getWindowManager().getDefaultDisplay()
				.getHeight()*height/100);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancel broadcasts go out only when no connection finished. The diag one is skipped if
		// exit already sent it or in switch mode, and the Sytevex one ignores cancelled.
		scanner.stopScan();
		if (! finishedConnect) {
            if (!cancelled) {
                if (isDiagModel && !isSwitchSerial) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("CancelConnectBuletooth");
                    sendBroadcast(mIntent);
                    setResult(Activity.RESULT_CANCELED);
                }
            }
			if(isSytevexConnect){
				Intent mIntent = new Intent();
				mIntent.setAction("CancelSytevexBuletooth");
				sendBroadcast(mIntent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the list is disabled, during a connection or when scanning is not allowed, a back
		// press is consumed and the dialog stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(listView != null && !listView.isEnabled()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts the connection and disables the list and buttons. They stay disabled until
	 * onConnectSuccess finishes the activity or the error tips' confirm button re-enables them.
	 * The address and name are stored under TPMS gun keys or plain keys depending on
	 * isSytevexConnect.
	 */
	public void connectSelected(BluetoothConnector connector,
			BluetoothDeviceItem selectedDevice) {

			// In diag mode the connector accepts a buffer only when at least twelve bytes follow
			// start (start+11 < limit) and the bytes at offsets 7 through 11 equal the fixed
			// values shown.
			if (isDiagModel ) {
				connector.setReceiveFilter(new ReceiveFilter() {
					@Override
					public boolean accept(byte[] buffer, int start, int limit) {
						return (start+11 < limit) && (buffer[start+7] == '\'') && (buffer[start+8]==0x01) && (buffer[start+9]==0x61) &&(buffer[start+10]==0x2a)&&(buffer[start+11]==0x03);
					}
				});

			}
			// Restores the device type captured in onCreate before connecting.
			DeviceManager.getInstance().setDeviceType(deviceState);

			// The handler path can pass a null connector. Outside diag mode that case ends in the
			// toast.
			if (connector != null) {
				connector.connect(selectedDevice.getDevice());
				listView.setEnabled(false);
				if (exitButton != null) {
					exitButton.setEnabled(false);
				}

				if (scanButton != null) {
					scanButton.setEnabled(false);
				}

				String deviceName = selectedDevice.getName();
				String deviceAddr = selectedDevice.getAddress();
				PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
				String key;
				if(isSytevexConnect){
					key = "bluetooth_address_sytevex";
					preferenceStore.putString(key, deviceAddr);
					key = "bluetooth_name_sytevex";
				} else {
					key = "bluetooth_address";
					preferenceStore.putString(key, deviceAddr);
					key = "bluetooth_name";
				}
				preferenceStore.putString(key, deviceName);
			} else {
				if (Logger.debugEnabled) Logger.debug(TAG, "当前不是蓝牙连接模式 需关闭当前设备");
				ToastUtils.showToast(context, "Communication mode error!");
			}
	}
	
	/**
	 * Builds a connector for the tapped or auto-selected device, with isFix replaced by false in
	 * diag mode, and registers it with TpmsManager.
	 */
	private void connectDevice(BluetoothDeviceItem selectedDevice) {
		if (selectedDevice != null) {
			BluetoothConnector connector;
			String deviceName = selectedDevice.getDevice()
			.getName();
			if (isDiagModel) {
			    connector = new BluetoothConnector(context, false, deviceName, "49535343-FE7D-4AE5-8FA9-9FAFD205E455");
            } else {
                connector = new BluetoothConnector(context, isFix, deviceName, "49535343-FE7D-4AE5-8FA9-9FAFD205E455");
            }
			TpmsManager.getInstance(context).setConnector(connector);
			if (connector != null) {

                // When the connector reports state 3 and the device is not a known but inactive
                // one, the code checks the link on a background thread and returns. Otherwise it
                // disconnects, restores the device type, builds and registers a fresh connector,
                // and then connects.
                if(connector.getState() == 3){
					boolean needReconnect = ContextUtil.isKnownDevice(context, deviceName) && !ContextUtil.isActiveDevice(context, deviceName);
					if (!needReconnect) {
						// 已连接
						checkDeviceConnected(1, selectedDevice);
						return;
					}
					disconnectTpms();
					DeviceManager.getInstance().setDeviceType(deviceState);

					if (isDiagModel) {
                        connector = new BluetoothConnector(context, false,
                                deviceName, "49535343-FE7D-4AE5-8FA9-9FAFD205E455");
					}else {
                        connector = new BluetoothConnector(context, isFix,
                                deviceName, "49535343-FE7D-4AE5-8FA9-9FAFD205E455");
					}
					TpmsManager.getInstance(context).setConnector(connector);
				}
				connectSelected(connector, selectedDevice);
			} else {
				if (Logger.debugEnabled)
					Logger.debug(TAG,
							"当前不是蓝牙连接模式 需关闭当前设备");
				ToastUtils.showToast(context, "Communication mode error!");
			}
		}
	}
	
    /**
     * NetworkUtils.isDeviceConnected runs off the handler's thread, and its result comes back as a
     * connectCheckWhat message. The handler disconnects on a negative result and then connects
     * through connectSelected either way.
     */
    public void checkDeviceConnected(final int type, final BluetoothDeviceItem device) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				//For Sytevex
                if (Logger.debugEnabled) Logger.debug(TAG, "device Connected Check");
                Connector connector = TpmsManager.getInstance(context).getConnector();
                boolean isConnected = NetworkUtils.isDeviceConnected(connector,
                        device.getDevice().getName(),
						FileUtils.getConnectParam());
                Message msg = messageHandler.obtainMessage(connectCheckWhat,
                        isConnected ? 1 : 0, type, device);
                messageHandler.sendMessage(msg);

			}
		};
		thread.start();

	}
    
    /**
     * Filters the scanned devices shown in the list
     */
	private ArrayList<BluetoothDeviceItem> filterDevices(ArrayList<BluetoothDeviceItem> mDevices, String serialNo, int mode) {
		// Sytevex mode keeps every device whose name starts with one of the two listed prefixes.
		// Switch mode returns them without auto-selecting, and otherwise only the first serial
		// match is auto-selected while all prefixed devices stay in the list.
		if (isSytevexConnect) {
			ArrayList<BluetoothDeviceItem> filterDevices = new ArrayList<BluetoothDeviceItem>();
			if (null != mDevices && mDevices.size() > 0) {
				for (BluetoothDeviceItem item : mDevices) {
					boolean isSytevexDevice = false;
					String sytevexPrefix = "96078,98781";
					String[] prefixList = sytevexPrefix.split(",");
					for (String prefix : prefixList) {
						if (item.getName().startsWith(prefix)) {
							isSytevexDevice = true;
							break;
						}
					}
					if (isSytevexDevice) {
						filterDevices.add(item);
					}
				}
			}
			if (isSwitchSerial) {
				return filterDevices;
			}
			for (int i = 0; i < filterDevices.size(); i++) {
				if (serialNo.equalsIgnoreCase(filterDevices.get(i).getName())) {
					// Connect automatically to the device with the saved serial number
					if (mode == 100 && !autoConnectDone) {
						autoConnectDone = true;
						Message msg = messageHandler
								.obtainMessage(
										MSG_AUTO_SELECT_DEVICE, filterDevices.get(i));
						messageHandler.sendMessage(msg);
					}
					break;
				}
			}
			return filterDevices;
		}
	    // Returns the scanner's list as passed. The caller copies its items into deviceList.
	    if (isScanAllowed()) {
	        return mDevices;
	    }

		// Keeps at most one device, the first whose name matches the serial. For example, with
		// serial "abc" and devices named "ABC" and "abc", only "ABC" is kept.
		ArrayList<BluetoothDeviceItem> filterDevices = new ArrayList<BluetoothDeviceItem>();
		for (int i = 0; i < mDevices.size(); i++) {
			if (serialNo.equalsIgnoreCase(mDevices.get(i).getName())) {
				filterDevices.add(mDevices.get(i));
 
				if (Logger.debugEnabled)
					Logger.debug(TAG,
							"getBluetoothListDtoWithSerialNo BluetoothName =  "
									+ mDevices.get(i).getName() + " isAutoConnectDevice="
									+ autoConnectDone);
				if (mode == 100 && !autoConnectDone) {
					if (Logger.debugEnabled)Logger.debug(TAG, "isAutoConnectDevice state");
					autoConnectDone = true;
					Message msg = messageHandler
							.obtainMessage(
									MSG_AUTO_SELECT_DEVICE, mDevices.get(i));
					messageHandler.sendMessage(msg);
				}
				break;
			}
		}
		return filterDevices;

	}
	
	/**
	 * 设备连接回调
	 */
	public static final int MSG_AUTO_SELECT_DEVICE = 0x1600;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity. Each
	 * message is handled inside a try block that prints any exception instead of throwing it.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 160:
						if (scanButton != null) {
							scanButton.setEnabled(false);
							scanButton
									.setText(R.string.bluetooth_scaning);
						}
						break;
					case 170:
						if (scanButton != null) {
							// While an auto or manual connection is under way, the scan button
							// stays disabled after the scan ends, so no rescan can start during
							// the connection.
							if (!autoConnectDone) {
								scanButton.setEnabled(true);
							}
							scanButton
									.setText(R.string.bluetooth_scan_start);
						}
						break;
					case MSG_AUTO_SELECT_DEVICE:
						BluetoothDeviceItem selectedDevice = (BluetoothDeviceItem) msg.obj;
						if (selectedDevice != null) {
							connectDevice(selectedDevice);
						}
						break;
					case 180:
						// Refreshes the list like 110 and also shows the error tips.
						deviceList.clear();
						deviceList.addAll(filterDevices(
								scanner.getDeviceList(), serialNo, (Integer) msg.obj));
						listAdapter.notifyDataSetChanged();
						if (errorTipsLayout != null)
							errorTipsLayout.setVisibility(View.VISIBLE);
						break;
					case 110:
						deviceList.clear();
						deviceList
								.addAll(filterDevices(
										scanner.getDeviceList(), serialNo,(Integer) msg.obj));
						listAdapter.notifyDataSetChanged();
						break;
					case connectCheckWhat:
						// A check result of 0 disconnects first, and the connection is then
						// re-established below.
						if(msg.arg1 <= 0) {
							disconnectTpms();
						}
						BluetoothDeviceItem device = (BluetoothDeviceItem) msg.obj;
						if (device != null) {
							DeviceManager.getInstance()
									.setDeviceType(deviceState);
							Connector connector = TpmsManager.getInstance(context)
									.getConnector();
							// Reuses the connector already stored in TpmsManager and builds one
							// only when none is stored. In diag mode the new connector uses
							// serialNo as the name instead of the device name.
							if (isDiagModel) {
								if (connector == null) {
									connector = new BluetoothConnector(context,
											false, serialNo,"49535343-FE7D-4AE5-8FA9-9FAFD205E455");
								}
			                } else {
								if (connector == null) {
									connector = new BluetoothConnector(context,
											isFix, device.getDevice().getName(),"49535343-FE7D-4AE5-8FA9-9FAFD205E455");
								}
			                }
							// A stored connector that is not a BluetoothConnector becomes null
							// here, and that null is both stored in TpmsManager and passed to
							// connectSelected.
							BluetoothConnector bluetoothConnector = null;
							if (connector instanceof BluetoothConnector) {
								bluetoothConnector = (BluetoothConnector) connector;
							}
							TpmsManager.getInstance(context)
									.setConnector(bluetoothConnector);
							connectSelected(bluetoothConnector,
									device);
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Disconnecting the TPMS adapter
	 */
	private void disconnectTpms() {
		// Called before a connector is rebuilt for reconnection and when the background check
		// reports no connection.
		TpmsManager.getInstance(context).disconnect();
	}
}

/*
 * Shows a Wi-Fi control reached through ConnectionStates as an on/off switch and a list of scanned
 * access points, and lets the user connect to one with a password, route range and gateway. Slow
 * device calls run on short-lived worker threads, which post their results to RefreshHandler so
 * views change only on the main thread. While the control is on, the handler runs a scan loop that
 * onResume restarts and that pause, destroy, an item click or a connect attempt stops. Fields such
 * as wifiEnabled, wifiList and selectedItem are shared between those threads and the handler.
 */
package com.renvenix.x431pro.activity.setting.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import net.quavitra.secondary.AccessPointInfo;
import net.quavitra.secondary.ConnectionStates;
import app.core.common.util.Logger;
import lib.common.ui.setting.network.views.WifiListAdapter;

import java.util.List;

/**
 * Custom Wifi 控制类，执行WIFI操作
 */
public class CustomWifiControlActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	public ImageView switchImage;

	public Button refreshButton;

	public TextView refreshStateView;

	public ListView listView;

	public WifiListAdapter adapter;

	public AlertDialog.Builder dialogBuilder;

	public EditText passwordEdit;
	public EditText routeRangeEdit;
	public EditText gatewayEdit;

	public ProgressDialog progressDialog;

	public Context context;

	/**
	 * Set false in onCreate and passed as is to getScanResults on every scan.
	 */
	public boolean refreshing;

	/**
	 * Switch position as last applied; a switch click flips it before the device answers.
	 */
	public boolean wifiEnabled;

	/**
	 * Read only by startPolling and written only in onDestroy, both on the main thread.
	 */
	private boolean destroyed;

    /**
     * Written by the scan thread before it posts msgRefreshed, and read by the handler when that
     * message arrives.
     */
    public List<AccessPointInfo> wifiList;
	/**
	 * Item last clicked; the connect thread and the msgConnecting case read its ssid, and
	 * msgConnected writes its summary.
	 */
	public AccessPointInfo selectedItem;
	
	public RefreshHandler refreshHandler;
	public ConnectionStates customWifiControl;


	/**
	 * What codes for RefreshHandler; code 0, which has no constant, is the scan tick.
	 */
	public final int msgStateChanged = 2;
	public final int msgRefreshed = 3;
	public final int msgConnected = 4;
	public final int msgConnecting = 5;
	public final int msgStateLoaded = 6;
	public final int msgDisconnected = 7;

	public final boolean defaultFlag = true;

	public final void updateSwitchImage(boolean enable) {
		if (enable) {
			this.switchImage.setImageResource(R.drawable.custom_open_button_open);
		} else {
			this.switchImage.setImageResource(R.drawable.custom_open_button_close);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_wifi_switch_wifi:
			// Picks the text for the action about to happen: closing if the switch is on now,
			// opening if it is off.
			int id = wifiEnabled ? R.string.text_close_custom_wifi : R.string.text_open_custom_wifi;
			String message = getString(id);
			showProgressMessage(message);
			// Flips before the device answers; msgStateChanged reverts it if setWifiEnabled
			// returns false, e.g. a failed on-to-off turns wifiEnabled back to true.
			wifiEnabled = !wifiEnabled;
			updateSwitchImage(wifiEnabled);
			new Thread(){
				@Override
				public void run() {
					super.run();
					// Reads wifiEnabled after the flip, so it asks for the new state.
					boolean result =customWifiControl.setWifiEnabled(wifiEnabled);
					Logger.debug("CustomWifiControlActivity","mCustomWiFiControlForDualWiFi.setWifiEnabled STATE=" + result);
					Message msg=refreshHandler.obtainMessage(msgStateChanged,result);
					refreshHandler.sendMessage(msg);
				}
			}.start();
			break;
		case R.id.custom_wifi_refresh:
			// Scans only while the control reports enabled; the progress dialog stays up until the
			// first msgRefreshed dismisses it.
			if(customWifiControl.isEnabled()){
				showProgressMessage(getString(R.string.text_wifi_refreshing));
				refreshHandler.startPolling();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_wifi_control_layout);
		refreshing = false;
		Logger.setLogEnabled(true);
		context = this;
		bindViews();
		initAdapters();
		initProgressDialog();
		// Assumed off until the state query from onResume posts msgStateLoaded.
		wifiEnabled=false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// A scan thread already running still posts msgRefreshed but schedules no next tick.
		refreshHandler.stopPolling();
		if(Logger.debugEnabled){
			Logger.debug("CustomWifiControlActivity","CustomWifiControlActivity onDestroy  ");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Scanning comes back through onResume, whose state query ends in applyWifiStateView.
		refreshHandler.stopPolling();
		if(Logger.debugEnabled){
			Logger.debug("CustomWifiControlActivity","CustomWifiControlActivity onPause  ");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-reads the device state and, if it is on, restarts the scan loop.
		queryWifiState();
		if(Logger.debugEnabled){
			Logger.debug("CustomWifiControlActivity","CustomWifiControlActivity onResume  ");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stops the scan loop while the chosen item is handled; cancelling the dialog or a failed
		// connect restarts it.
		refreshHandler.stopPolling();
		selectedItem = (AccessPointInfo) adapter.getItem(position);
		// 3: already connected
		if( customWifiControl.getConnectionState(selectedItem.ssid)==3){
			// Skips the dialog and marks the item connected through the same message a successful
			// connect uses.
			Message msg=refreshHandler.obtainMessage(msgConnected,selectedItem.ssid);
			refreshHandler.sendMessage(msg);
		}else{
			showPasswordDialog();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}
	
	/**
	 * Created in onCreate, so it runs on the main thread; it applies every worker result to the
	 * views and drives the scan loop with what-0 messages. stopped and generation are guarded by
	 * its own lock because scan threads read them.
	 */
	public class RefreshHandler extends Handler {
		public boolean stopped = false;
		/**
		 * Bumped by each startPolling; a scan thread reschedules only if the value it captured
		 * still matches.
		 */
		private int generation = 0;

		public void startPolling() {
			// A late answer (state, switch or connect) after onDestroy starts no scan loop.
			if (destroyed) {
				return;
			}
			setStopped(false);
			// Drops any pending tick and outdates any scan thread in flight, so repeated starts do
			// not run two scan loops at once.
			synchronized (this) {
				generation++;
				removeMessages(0);
			}
			sendEmptyMessage(0);
		}

		public synchronized boolean isStopped() {
			return stopped;
		}

		public void stopPolling() {
			setStopped(true);
			removeMessages(0);
		}
		
		public synchronized void setStopped(boolean stopped) {
			this.stopped = stopped;
		}
		
		@Override
		public void handleMessage(Message msg) {
			String message;
			switch (msg.what) {
			case 0:
				refreshStateView.setText(R.string.text_wifi_refreshing);
				// Captured on the main thread; e.g. a tick under generation 1 whose thread
				// finishes after another startPolling made it 2 posts its results but no next
				// tick.
				final int gen = generation;
				new Thread() {
					@Override
					public void run() {
						super.run();
						customWifiControl.startScan();
						try {
							// Gives the scan 3 s before results are read; with the 4 s delay
							// below, one cycle takes about 7 s plus call time.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						wifiList =customWifiControl.getScanResults(refreshing);
						if(Logger.debugEnabled){
							for(int i=0;i<wifiList.size();i++){
								Logger.debug("CustomWifiControlActivity",wifiList.get(i).toString());
							}
						}
						// Posted even if polling was stopped meanwhile, so the last scan still
						// updates the list.
						RefreshHandler.this.sendEmptyMessage(msgRefreshed);
						// Checked under the lock startPolling uses, so a start cannot slip between
						// the check and the send.
						synchronized (RefreshHandler.this) {
							if(!RefreshHandler.this.isStopped() && gen == generation){
								RefreshHandler.this.sendEmptyMessageDelayed(0, 4000);
							}
						}
					}
				}.start();
				break;
			case msgRefreshed:
				progressDialog.dismiss();
				refreshStateView.setText(R.string.text_wifi_refreshed);
				applyListItems(wifiList);
                break;
			case msgStateChanged:
				refreshStateView.setText(R.string.text_wifi_refreshed);
				progressDialog.dismiss();
				// obj is the Boolean from setWifiEnabled; false means the flip made in onClick did
				// not take effect, so it is undone.
				boolean enableStatus=(Boolean) msg.obj;
				if(!enableStatus){
					wifiEnabled=!wifiEnabled;
				}
				switchImage.setEnabled(true);
				applyWifiStateView(wifiEnabled);
				break;
			case msgStateLoaded:
				boolean enableSuc=(Boolean)msg.obj;
				progressDialog.dismiss();
				wifiEnabled=enableSuc;
				switchImage.setEnabled(true);
				applyWifiStateView(wifiEnabled);
				break;
			case msgConnecting:
				message = getString(R.string.bluetooth_connecting) + " "
						+ selectedItem.ssid;
				showProgressMessage(message);
				// Stops scans for the length of the connect; msgDisconnected restarts them,
				// msgConnected does not.
				refreshHandler.stopPolling();
				break;
			case msgConnected:
				progressDialog.dismiss();
				// Changes the shared item object and redraws, so the row shows the new summary.
				selectedItem.summary = getString(R.string.bluetooth_connected);
				adapter.notifyDataSetChanged();
				break;
			case msgDisconnected:
				progressDialog.dismiss();
				refreshHandler.startPolling();
				break;	
			default:
				break;
			}
		}
	}

	/**
	 * Disables the switch until msgStateLoaded re-enables it; the worker hands refreshHandler to
	 * the device, when there is one, before reading isEnabled.
	 */
	public final void queryWifiState(){
		switchImage.setEnabled(false);
		showProgressMessage(getString(R.string.text_get_custom_wifi_state));
		new Thread(){
			@Override
			public void run() {
				super.run();
                if (customWifiControl.hasDevice()){
                    customWifiControl.getDevice().setHandler(refreshHandler);
                }
				boolean enableSuc=customWifiControl.isEnabled();
				Message msg=refreshHandler.obtainMessage(msgStateLoaded,enableSuc);
				refreshHandler.sendMessage(msg);
			}
		}.start();		
	}

	public final void bindViews() {
		switchImage = (ImageView) findViewById(R.id.custom_wifi_switch_wifi);
		refreshButton = (Button) findViewById(R.id.custom_wifi_refresh);
		refreshStateView = (TextView) findViewById(R.id.custom_wifi_refresh_state);
		listView = (ListView) findViewById(R.id.custom_wifi_list);
	}

	public final void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
	}
	
	/**
	 * Creates refreshHandler before anything can post to it; the state query and all click paths
	 * use it.
	 */
	public final void initAdapters() {
		refreshHandler = new RefreshHandler();
		customWifiControl= ConnectionStates.getInstance(context);
		switchImage.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		listView.setEmptyView(findViewById(R.id.empty_view));
		adapter = new WifiListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public final void showPasswordDialog() {
		// The builder is reused; each call installs a new input view and new listeners, so the
		// EditText fields always point at the current dialog.
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(context);
		}
		dialogBuilder.setTitle(selectedItem.ssid);
		final View inputView = getLayoutInflater().inflate(R.layout.diaglog_wifi_input, null);
		passwordEdit = (EditText) inputView.findViewById(R.id.wifi_password);
		routeRangeEdit = (EditText) inputView.findViewById(R.id.wifi_route_range);
		gatewayEdit = (EditText) inputView.findViewById(R.id.wifi_network_gateway);
		dialogBuilder.setView(inputView);
		dialogBuilder.setNegativeButton(
				R.string.common_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resumes the scan loop that was stopped when the item was clicked.
						refreshHandler.startPolling();
					}
				});
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Back or a tap outside cancels the dialog too.
				refreshHandler.startPolling();
			}
		});
		dialogBuilder.setPositiveButton(
				R.string.common_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// msgConnecting is posted before connect is called so the progress text
						// appears first; connect and the state check stay off the main thread.
						new Thread() {
							@Override
							public void run() {
								super.run();
								refreshHandler.sendEmptyMessage(msgConnecting);
								// Reads the three fields from the worker thread; empty fields go
								// in as empty strings.
								customWifiControl.connect(selectedItem.ssid, passwordEdit.getText()
															.toString(),routeRangeEdit.getText().toString(),
														gatewayEdit.getText().toString());
								// 3: connected
								if(customWifiControl.getConnectionState(selectedItem.ssid)==3){
									Message msg = refreshHandler.obtainMessage(msgConnected,selectedItem.ssid);
									refreshHandler.sendMessage(msg);
								}else{
									// Any state other than 3 counts as failed: the progress dialog
									// closes and scanning restarts.
									refreshHandler.sendEmptyMessage(msgDisconnected);
								}
							};
						}.start();
					}
					
				});
		dialogBuilder.show();
	}
	
	public final void applyListItems(List<AccessPointInfo> accessPoints) {
		 setListItems(accessPoints);
	}

	/**
	 * On shows the list and starts scanning; off hides it, clears the items with null and stops
	 * scanning.
	 */
	public final void applyWifiStateView(boolean stateEnabled) {
		updateSwitchImage(stateEnabled);
		listView.setVisibility(stateEnabled ? View.VISIBLE : View.GONE);
        if (!stateEnabled){
            adapter.setItems(null);
            refreshHandler.stopPolling();
        }
        else{
            refreshHandler.startPolling();
        }
	}
	
	/**
	 * Reuses the one dialog, so a call while it is showing only changes the text.
	 */
	public final void showProgressMessage(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

    public void setListItems(List<AccessPointInfo> list) {
        adapter.setItems(list);
    }
}

/*
 * Dialog that lists recorded data stream files, lets the user check one of them and sends the
 * choice to SelectHelper.callbackActivity. onActivityCreated reads the earlier selection from the
 * arguments. initViews then builds the adapter, loads the files, pre-checks those already selected
 * and posts a message whose handler gives the list to the adapter. Confirm requires a checked file
 * and dismisses the dialog after the callback.
 */
package com.renvenix.x431pro.activity.setting;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.common.util.ToastUtils;
import app.core.main.ui.setting.adapter.DataStreamFileAdapter;
import app.core.main.ui.setting.util.SelectHelper;
import app.core.main.module.datastream.model.DataStreamFileInfo;
import app.core.main.tools.DataStreamFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择数据流文件Fragment类
 */
public class SelectDataStreamFragment extends DialogFragment implements View.OnClickListener {
	public View rootView;
	public List<DataStreamFileInfo> selectedFiles;
	public ListView listView;
	public List<DataStreamFileInfo> files;
	public TextView confirmButton;
	public DataStreamFileAdapter adapter;
	public Context context;
	public final int updateWhat = 1;
	
	/**
	 * Created with the fragment on the main thread, so setList runs there after initViews has
	 * returned.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case updateWhat:
					adapter.setList(files);
					break;
				
				default:
					break;
			}
		};
	};
	
	/**
	 * 获取选中的文件列表
	 */
	public List<DataStreamFileInfo> getCheckedFiles() {
		return adapter.getCheckedList();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateDialogSize();
	}
	
	public void updateDialogSize() {
		// Both integers are percentages of the display; a 1280-pixel-wide display with w of 80
		// gives 1280*80/100 = 1024 pixels. The multiplication happens first, so integer division
		// drops only the fraction.
		int w = getResources().getInteger(R.integer.select_photo_diaglog_wid);
		int h = getResources().getInteger(R.integer.select_photo_dialog_hei);
		// getDialog must already return the shown dialog, which is why this runs from onResume and
		// on configuration changes.
		Window window = getDialog().getWindow();
		window.setLayout(window.getWindowManager().getDefaultDisplay().getWidth() * w / 100,
			window.getWindowManager().getDefaultDisplay().getHeight() * h / 100
		);
	}
	
	/**
	 * 初始化控件
	 */
	public final void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_select_log_file);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 反选状态
				if (!files.get(position).isCheck()) {
					for(int i = 0 ; i < files.size() ; i++) {
						files.get(i).setCheck(false);
					}
					files.get(position).setCheck(true);
				} else {
					files.get(position).setCheck(false);
				}
				adapter.notifyDataSetChanged();
			}
		});
		confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
		confirmButton.setOnClickListener(this);
		// The adapter is built before files is loaded; the list it shows arrives through setList
		// when the handler runs.
		adapter = new DataStreamFileAdapter(context, files);
		listView.setAdapter(adapter);
		files = DataStreamFileUtil.getFiles(DataStreamFileUtil.TYPE_RECORD);
		for(int i = 0 ; i < files.size() ; i++) {
			// Files found in the earlier selection, matched with equals, are marked so they show
			// as checked when the dialog reopens.
			if(selectedFiles != null && !selectedFiles.isEmpty() && selectedFiles.contains(files.get(i))) {
				files.get(i).setCheck(true);
			}
		}
		handler.sendEmptyMessage(updateWhat);
	} 
	
	@Override
	@SuppressWarnings("unchecked")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		context = getActivity();
		// The fragment must have arguments set; without a SelectedFiles key nothing is
		// pre-checked.
		if(bundle.containsKey("SelectedFiles")) {
			selectedFiles = (ArrayList<DataStreamFileInfo>) bundle.getSerializable("SelectedFiles");
		}
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
			case R.id.tv_confirm:
				// A toast keeps the dialog open when nothing is checked. The checked files are
				// reported only if a callback is registered, but the dialog closes either way.
				if(null == getCheckedFiles() || getCheckedFiles().isEmpty()) {
					ToastUtils.showToast(context, R.string.common_unselect_any);
					return;
				}
				if(SelectHelper.callbackActivity != null) {
					SelectHelper.callbackActivity.setSelectedDataStreams(getCheckedFiles());
				}
				dismiss();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,  android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
		setCancelable(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_select_log_file, container, false);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateDialogSize();
	}
}

/*
 * Dialog that lists diagnose log files for one device serial number and software package, lets the
 * user check any number of them and sends them to SelectHelper.callbackActivity. onActivityCreated
 * reads the serial, the package id and the earlier selection from the arguments. initViews then
 * builds the adapter, filters the log files, pre-checks earlier picks and posts a message that
 * gives the filtered list to the adapter. Confirm needs at least one checked file.
 */
package com.renvenix.x431pro.activity.setting;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.common.util.ToastUtils;
import app.core.main.ui.setting.adapter.LogFileAdapter;
import app.core.main.ui.setting.util.SelectHelper;
import app.diagnose.session.CollectFileUtil;
import app.diagnose.session.CollectFileUtil.CollectFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 选择诊断日志文件Fragment类
 */
public class SelectLogFileFragment extends DialogFragment implements View.OnClickListener {

	public View rootView;

	public List<CollectFileInfo> selectedFiles;

	public ListView listView;

	public List<CollectFileInfo> files;

	public TextView confirmButton;

	public LogFileAdapter adapter;

	/**
	 * Defaults used when no arguments are given; with an empty serial number no files are listed.
	 */
	public String softPackageId = "";
	public String serialNo = "";

	public Context context;

	public final int updateWhat = 1;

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
	public List<CollectFileInfo> getCheckedFiles() {
		return adapter.getCheckedList();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateDialogSize();
	}

	public void updateDialogSize() {
		int w = getResources().getInteger(R.integer.select_photo_diaglog_wid);
		int h = getResources().getInteger(R.integer.select_photo_dialog_hei);
		Window window = getDialog().getWindow();
		// Sizes the dialog as percentages of the display taken from the w and h resources; a
		// 720-pixel-high display with h of 60 gives 720*60/100 = 432 pixels.
		window.setLayout(window.getWindowManager().getDefaultDisplay().getWidth() * w
				/ 100, window.getWindowManager().getDefaultDisplay().getHeight() * h
				/ 100);
	}

	/**
	 * 初始化控件
	 */
	public final void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_select_log_file);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 反选状态
				files.get(position).setChecked(!files.get(position).isChecked());
				LogFileAdapter.ViewHolder h = (LogFileAdapter.ViewHolder) view
						.getTag();
				h.checkBox.setChecked(files.get(position).isChecked());
			}
		});

		confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
		confirmButton.setOnClickListener(this);

		adapter = new LogFileAdapter(context, files);
		listView.setAdapter(adapter);

		Vector<CollectFileInfo> list = CollectFileUtil.getFiles(CollectFileUtil.TYPE_DIAGNOSE_LOG);
		// An existing files list is cleared and reused, otherwise a new one is created; the
		// adapter receives this list later through setList.
		if (files == null) {
			files = new ArrayList<CollectFileInfo>();
		} else {
			files.clear();
		}

		// A file is kept only when both its device serial and its vehicle software name match the
		// arguments exactly.
		if (!TextUtils.isEmpty(serialNo)) {
			for (int i = 0; i < list.size(); i++) {
				if (serialNo.equals(list.get(i).getDeviceSN())
						&& softPackageId.equals(list.get(i).getVehicleSoftname())) {
					files.add(list.get(i));
					if (selectedFiles != null && !selectedFiles.isEmpty()
							&& selectedFiles.contains(list.get(i))) {
						// Checks the same object that was added to files, so the mark shows in the
						// list; matching uses equals.
						list.get(i).setChecked(true);
					}
				}
			}
		}

		// Posted rather than applied inline; the handler runs setList on the main thread after
		// initViews returns.
		handler.sendEmptyMessage(updateWhat);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// Missing arguments leave the empty defaults and no earlier selection.
		if (bundle != null) {
			softPackageId = bundle.getString("SoftPackageId");
			serialNo = bundle.getString("serialNo");
		}
		context = getActivity();
		if (bundle != null && bundle.containsKey("SelectedFiles")) {
			selectedFiles = (ArrayList<CollectFileInfo>) bundle
					.getSerializable("SelectedFiles");
		}
		initViews();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.tv_confirm:
			// At least one checked file is needed, otherwise a toast keeps the dialog open; the
			// checked list goes to setLogFiles when a callback is registered.
			if (null == getCheckedFiles() || getCheckedFiles().isEmpty()) {
				ToastUtils.showToast(context, R.string.common_unselect_any);
				return;
			}
			if (SelectHelper.callbackActivity != null) {
				SelectHelper.callbackActivity.setLogFiles(getCheckedFiles());
			}
			dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_select_log_file, container,
				false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateDialogSize();
	}
}

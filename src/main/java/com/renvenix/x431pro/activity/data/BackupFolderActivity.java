/*
 * Lists chosen top-level entries of the app's data folder on external storage in a grid, lets the
 * user check them, shows their on-disk sizes, and copies the checked ones into a document tree
 * picked through the storage access framework. The list is loaded on a thread pool, sizes on a
 * plain thread and the copy in CopyTask, and each reports back by posting numbered messages to the
 * handler built in onCreate. selectedFiles, cancelled, progressDialog and copyCallback are shared
 * with BackupStartListener and CopyTask. The handler must exist before loadFilesAsync runs, and
 * the adapter is only created when the first list-loaded message arrives.
 */
package com.renvenix.x431pro.activity.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageVolume;
import android.support.v4.provider.DocumentFile;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;

import lib.common.app.backup.EcuInfoList;
import lib.common.app.backup.SerialConstants;
import lib.common.app.model.storage.entity.FileInfo;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.StringUtils;
import lib.common.app.widget.EcuInfo;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.core.common.prefs.PreferenceStore;
import lib.common.utils.format.FileSizeUtils;
import common.core.concurrent.pool.ThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupFolderActivity extends BaseActivity {
	public ConfirmDialog3 dialog;
	public String backupPath; // 备份文件所在路径
	public GridView gridView;
	public FileAdapter adapter;
	public ArrayList<FileInfo> fileList;
	public String carSerialNo; // 车型序列号
	/**
	 * Read from preferences in onCreate; an entry with this name is kept in the list and gets the
	 * same subtitle as the carSerialNo entry.
	 */
	public String heavydutySerialNo;
	/* 记录选中的文件夹名字 */
	public Map<String, String> selectedFiles = new HashMap<String, String>();
	/**
	 * Passed as the destination argument to the SerialConstants copy calls in CopyTask.
	 */
	public String destPath;
	/**
	 * Created by BackupStartListener on the first confirmed backup and reused for later ones.
	 */
	public EcuInfo progressDialog;
	/**
	 * Raised by cancelListener, polled by CopyTask between entries, and cleared again by handler
	 * message 7.
	 */
	public boolean cancelled; // 拷贝状态
	/**
	 * Posted by the size thread when no entry is checked; the handler answers with a toast.
	 */
	protected static final int MSG_NO_FILE_SELECTED = 16;
	/**
	 * Starts false on each size request and becomes true as soon as one checked entry is measured;
	 * if it stays false, MSG_NO_FILE_SELECTED is posted.
	 */
	public boolean sizeComputing;
	public Handler handler;
	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Once the bar reaches 100, cancelling only closes the dialog; before that both the
			// library's copy flag and this activity's flag are raised.
			if (progressDialog.getProgressBar().getProgress() != 100) {
				// 取消拷贝
				SerialConstants.setCopyCancelled(true);
				cancelled = true;
			}
		}
	};

	@TargetApi(19)
	@Override
	public void onBottomButtonClick(int what, View view) {
		super.onBottomButtonClick(what, view);
		// what is the bottom button index: 0 measures the checked entries, 1 toggles select-all, 2
		// starts a backup.
		switch (what) {
		case 0:
			sizeComputing = false;
			DialogUtils.showProgressDialog(context, getString(R.string.ait_loading_tip));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread. Each checked entry's size is summed recursively,
					// formatted and stored in its FileInfo, and message 8 then redraws the grid.
					for (FileInfo info : adapter.getFiles()) {
						if (info.isCheck ()) {
							sizeComputing = true;
							info.setFileSize(FileSizeUtils.formatSize(calculateSize(new File(info.getFilePath()),
									info, 0L)));
							handler.sendEmptyMessage(8);
						}
					}
					if (!sizeComputing) {
						handler.sendEmptyMessage(MSG_NO_FILE_SELECTED);
					}
					// Message 9 always closes the loading dialog, whether or not anything was
					// checked.
					handler.sendEmptyMessage(9);
				}
			}).start();
			break;
		case 1:
			// The current button text decides the direction: if it reads unselect, every entry is
			// cleared, otherwise every entry is checked. selectedFiles is keyed by file name, so
			// re-adding an entry just overwrites its path.
			String txt = getButtonText(1);
			boolean status = false;
			if (getString(R.string.common_unselect).equals(txt)) {
				setButtonText(1, getString(R.string.common_select));
				status = false;
			} else {
				setButtonText(1, getString(R.string.common_unselect));
				status = true;
			}
			setButtonState(1, status);
			for (FileInfo info : adapter.getFiles()) {
				if (status) {
					selectedFiles.put(info.getFileName(), info.getFilePath());
				} else {
					selectedFiles.remove(info.getFileName());
				}
				info.setCheck(status);
			}
			adapter.notifyDataSetChanged();
			break;
		case 2:
			// 判断usb是否已连接
			if (selectedFiles.size() > 0) {
				Intent intent = null;
				Uri uri = null;
				boolean flag = false;
				// From Android N the StorageVolume supplied by the library builds the picker
				// intent. Q and later use createOpenDocumentTreeIntent; earlier versions use
				// createAccessIntent(null), which asks for the whole volume.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					StorageVolume volume = SerialConstants.getStorageVolume(context);
					if (null == volume) {
						showNoUsbDialog();
						return;
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						intent = volume.createOpenDocumentTreeIntent();
					} else {
						intent = volume.createAccessIntent(null);
					}
				} else {
					// Below N an empty path from getUsbPath means no drive. Otherwise a persisted
					// grant is looked for before the user is asked.
					String usbPath = SerialConstants.getUsbPath(context, true);
					if ("".equals(usbPath)) {
						showNoUsbDialog();
						return;
					}
					List<UriPermission> uriPermissions = getContentResolver().getPersistedUriPermissions();
					boolean isWrite = false;
					boolean isRead = false;
					// Each persisted grant is checked for both read and write and for an existing
					// directory. If several match, the last one in the list wins, and flag stays
					// true once it has been set.
					for (UriPermission u : uriPermissions) {
						// Check readable and writable
						isWrite = u.isWritePermission();
						isRead = u.isReadPermission();
						if (isWrite && isRead) {
							DocumentFile df = DocumentFile.fromTreeUri(context, u.getUri());
							if (df.exists() && df.isDirectory()) {
								uri = u.getUri();
								flag = true;
							}
						}
					}
					if (!flag) {
						intent = new Intent(
								Intent.ACTION_OPEN_DOCUMENT_TREE);
					}
				}
				// With a reusable grant the picker is skipped; otherwise the picked tree comes
				// back through onActivityResult.
				if (flag) {
					confirmBackupDirectory(uri);
				} else {
					startActivityForResult(intent, 1);
				}
			} else {
				Toast.makeText(context, R.string.common_unselect_any, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Used both by the grant-reuse path and by onActivityResult. A tree URI that no longer
	 * resolves to an existing directory gets the no-drive dialog; otherwise the backup warning is
	 * shown, and its OK button runs BackupStartListener with this URI.
	 */
	public final void confirmBackupDirectory(Uri uri) {
		DocumentFile df = DocumentFile.fromTreeUri(BackupFolderActivity.this, uri);
		if (!df.exists() || !df.isDirectory()) {
			showNoUsbDialog();
			return;
		}
		dialog = new ConfirmDialog3(context, R.string.backup_file_warnning, false, false);
		if (GDApplication.isAlternateDialogStyle()) {
			dialog.setTitleBarStyle(1);
		}
		dialog.setPositiveButton(R.string.okay,
				true, new BackupStartListener(this, uri));
		dialog.setNegativeButton(R.string.cancel, true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Type 33 gives one column and 50, 67 and 100 give two, the same mapping onCreate uses; any
	 * other value keeps the current column count.
	 */
	@Override
	public void onWindowPercentChanged(int type, int snValue) {
		super.onWindowPercentChanged(type, snValue);
		if (null != gridView && null != adapter) {
			switch (type) {
				case 33:
					gridView.setNumColumns(1);
					break;
				case 50:
				case 67:
				case 100:
					gridView.setNumColumns(2);
					break;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds fileList in place, and the adapter holds this same list. Of the folder's direct
	 * children only known names are kept: the carSerialNo entry and images, Log, MaxdriveData and
	 * the heavydutySerialNo entry are appended, and DIAGNOSTIC is inserted at the front. For
	 * example, children Log, tmp, DIAGNOSTIC become DIAGNOSTIC, Log. A null or empty path leaves
	 * the list empty and posts nothing.
	 */
	public void loadFileList(String uri) {
		fileList.clear();
		if (uri != null && !uri.equals("")) {
			File folder = new File(uri);// 声明所要操作的文件夹
			File[] files = folder.listFiles();// 列出所有的文件
			if (files != null && files.length > 0) {
				for (int j = 0; j < files.length; j++) {
					FileInfo info = new FileInfo();
					info.setFileType(files[j].isDirectory() ? FileInfo.FileType.FLODER
							: FileInfo.FileType.FILE);
					info.setFileName(files[j].getName());
					info.setFilePath(files[j].getAbsolutePath());
					if (!files[j].getName().equals(carSerialNo)) {
						if (files[j].getName().equals("DIAGNOSTIC")) {
							fileList.add(0, info);
							continue;
						}
						if (files[j].getName().equals("images") || files[j].getName().equals("Log")
								|| files[j].getName().equals("MaxdriveData")
								|| files[j].getName().equals(heavydutySerialNo)) {
							fileList.add(info);
						}
					} else {
						fileList.add(info);
					}
				}
			}
			// The kept list is handed to SerialConstants, and message 1 builds or refreshes the
			// adapter on the UI thread.
			SerialConstants.saveFileList(fileList);
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Runs loadFileList on the pool named after this class, so the directory scan stays off the UI
	 * thread.
	 */
	public final void loadFilesAsync(final String uri) {
		ThreadPools.get(BackupFolderActivity.class.getName()).execute(
				new Runnable() {
					@Override
					public void run() {
						loadFileList(uri);
					}
				});
	}

	/**
	 * Returns a plain file's length, or for a directory the recursive sum over its children. A
	 * directory whose listFiles returns null counts as 0. For example, a folder holding files of
	 * 100 and 250 bytes and a subfolder with a 50-byte file yields 400.
	 */
	public final long calculateSize(File file, FileInfo info, Long now) {
		now++;
		long size = 0;
		if (file.isFile()) {
			return file.length();
		}
		File[] files = file.listFiles();
		if (null != files) {
			for (File child : files) {
				size += calculateSize(child, info, now);
			}
		}
		return size;
	}

	/**
	 * Shown whenever no drive or no usable tree is found; OK only dismisses it.
	 */
	public final void showNoUsbDialog() {
		dialog = new ConfirmDialog3(context, R.string.no_upan, false, false);
		if (GDApplication.isAlternateDialogStyle()) {
			dialog.setTitleBarStyle(1);
		}
		dialog.setPositiveButton(R.string.okay, true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Any successful result is handled as the tree picker's answer. The read and write grant is
	 * persisted, so the pre-N branch of the backup button can reuse it later, and then the tree is
	 * confirmed. A cancelled picker does nothing.
	 */
	@TargetApi(19)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			confirmBackupDirectory(uri);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is the inherited field used by the dialogs, the adapter and BackupStartListener.
		context = this;
		fileList = new ArrayList<>();
		carSerialNo = PreferenceStore.getInstance(context).getString("carSerialNo");
		heavydutySerialNo = PreferenceStore.getInstance(context).getString("heavydutySerialNo");
		// Entries are taken from renvenix/ plus FileUtils.dataDirName under primary external
		// storage.
		backupPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renvenix/" + FileUtils.dataDirName;
		setContentView(R.layout.backup_folder);
		setTitle(R.string.backup_restore);
		initBottomView(null, R.string.file_size, R.string.common_select, R.string.backup);
		gridView = findViewById(R.id.gridView);
		switch (getWindowPercent()) {
			case 33:
				gridView.setNumColumns(1);
				break;
			case 50:
			case 67:
			case 100:
				gridView.setNumColumns(2);
				break;
		}
		// A tap toggles one entry and keeps the select-all button in step. When the number of
		// selected names equals the fileList size (for example, checking the third of three
		// entries), the button switches to unselect; unchecking an entry while the counts differ
		// reverts it to select.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileInfo info = (FileInfo) parent.getItemAtPosition(position);
				if (info.isCheck()) {
					selectedFiles.remove(info.getFileName());
					info.setCheck(false);

					if (selectedFiles.size() != fileList.size()) {
						setButtonText(1, getString(R.string.common_select));
						setButtonState(1, false);
					}
				} else {
					selectedFiles.put(info.getFileName(), info.getFilePath());
					info.setCheck(true);
					if (selectedFiles.size() == fileList.size()) {
						setButtonText(1, getString(R.string.common_unselect));
						setButtonState(1, true);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		// All background work reports here by message code. The handler is created on the UI
		// thread before loadFilesAsync, so the list thread can post to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						if (null == adapter) {
							adapter = new FileAdapter(context, fileList);
							gridView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						break;
					case 6:
						// 计算文件大小时,显示此对话框
						if (null != progressDialog && !progressDialog.isShowing()) {
							progressDialog.show();
							progressDialog.getStatusView().setText(R.string.calculating_file_size);
							progressDialog.getActionView().setVisibility(View.GONE);
						}
						break;
					case 3:// 正在拷贝文件
						if (null != progressDialog) {
							progressDialog.getStatusView().setText(R.string.copying_file);
						}
						break;
					case 4: // 拷贝进度
						// arg1 is the percent, coming from copyCallback.onProgress or from
						// CopyTask's explicit 0 and 100.
						progressDialog.getProgressBar().setProgress(msg.arg1);
						progressDialog.getPercentView().setText(msg.arg1 + "%");
						break;
					case 2: // 拷贝文件进度
						// obj is the entry's source path, arg1 its 1-based position and arg2 the
						// number of selected entries.
						progressDialog.getFilePathView().setText(String.valueOf(msg.obj));
						progressDialog.getCountView().setText(msg.arg1 + "/" + msg.arg2);
						break;
					case 5: // 拷贝文件完成
						progressDialog.getActionView().setVisibility(View.VISIBLE);
						progressDialog.getStatusView().setText(R.string.copy_file_end);
						break;
					// The copy stopped through a cancel, a size error or a copy result. The close
					// action is shown and both cancel flags are cleared, so the next backup starts
					// fresh.
					case 7:
						progressDialog.getActionView().setVisibility(View.VISIBLE);
						progressDialog.getStatusView().setText(R.string.copy_discontinue);
						// 重置取消状态
						SerialConstants.setCopyCancelled(false);
						cancelled = false;
						break;
					case MSG_NO_FILE_SELECTED:
						Toast.makeText(context, R.string.common_unselect_any, Toast.LENGTH_SHORT).show();
						break;
					// 8 redraws the grid after each measured entry; 9 closes the loading dialog
					// opened by the size button.
					case 8:
						adapter.notifyDataSetChanged();
						break;
					case 9:
						DialogUtils.dismissProgressDialog(context);
						break;
				}
			}
		};
		// The first load; the adapter is created when its message 1 arrives.
		loadFilesAsync(backupPath);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Shares the activity's fileList by reference, so changes made by loadFileList and by check
	 * toggles appear after notifyDataSetChanged.
	 */
	public class FileAdapter extends BaseAdapter {
		public LayoutInflater mInflater;
		public ArrayList<FileInfo> files;
		public Context context;

		public FileAdapter(Context context, ArrayList<FileInfo> files) {
			this.context = context;
			this.files = files;
			mInflater = LayoutInflater.from(context);
		}

		public ArrayList<FileInfo> getFiles() {
			return files;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Folders and files are reported as separate view types, although both inflate the same
		 * item layout.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (files.get(position).getFileType() == FileInfo.FileType.FLODER) {
				return 0;
			}
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			FileInfo info = (FileInfo) getItem(position);
			ViewHolder holder;
			// Recycled rows take their ViewHolder from the view tag instead of repeating
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.backup_folder_item, parent, false);
				holder.fileTypeIcon = convertView.findViewById(R.id.file_type);
				holder.fileNameView = convertView.findViewById(R.id.file_name);
				holder.fileInfoView = convertView.findViewById(R.id.file_info);
				holder.fileSizeView = convertView.findViewById(R.id.file_size);
				holder.checkIcon = convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (info.isCheck()) {
				holder.checkIcon.setImageResource(AppUtils.resolveAttrResourceId(context, R.attr.matco_check_box_checked));
			} else {
				holder.checkIcon.setImageResource(R.drawable.matco_check_box_normal);
			}
			// The size text is set only once the size button has stored a formatted value.
			if (!StringUtils.isEmpty(info.getFileSize())) {
				holder.fileSizeView.setText(info.getFileSize());
			}
			switch (info.getFileType()) {
				case FLODER:
					holder.fileTypeIcon.setImageResource(R.drawable.file_folder);
					break;
				case FILE:
					holder.fileTypeIcon.setImageResource(R.drawable.file);
					break;
				default:
					break;

			}
			// The subtitle is chosen by name; the carSerialNo and heavydutySerialNo entries share
			// the same text.
			if ("DIAGNOSTIC".equals(info.getFileName())) {
				holder.fileInfoView.setText(context.getString(R.string.backup_item_text_1));
			} else if (info.getFileName().equals(carSerialNo)) {
				holder.fileInfoView.setText(context.getString(R.string.backup_item_text_3));
			} else if ("Log".equals(info.getFileName())) {
				holder.fileInfoView.setText(context.getString(R.string.backup_item_text_4));
			} else if ("images".equals(info.getFileName())) {
				holder.fileInfoView.setText(context.getString(R.string.backup_item_text_2));
			} else if ("MaxdriveData".equals(info.getFileName())) {
				holder.fileInfoView.setText(context.getString(R.string.maxflight).toUpperCase());
			} else if (info.getFileName().equals(heavydutySerialNo)) {
				holder.fileInfoView.setText(context.getString(R.string.backup_item_text_3));

			}
			holder.fileNameView.setText(info.getFileName());
			return convertView;
		}

	}

	/**
	 * Caches a row's views; getView stores it as the row's tag.
	 */
	public class ViewHolder {
		public ImageView fileTypeIcon;
		public TextView fileNameView;
		public TextView fileInfoView;
		public TextView fileSizeView;
		public ImageView checkIcon;
	}

	/**
	 * Passed by CopyTask to the SerialConstants copy routines. Progress becomes message 4 and an
	 * interruption becomes message 7, and both are handled on the UI thread.
	 */
	public EcuInfoList copyCallback = new EcuInfoList() {
		@Override
		public void onProgress(int progress) {
			handler.obtainMessage(4, progress, 0).sendToTarget();
		}
		@Override
		public void onCopyInterrupted() {
			handler.sendEmptyMessage(7);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back pops a fragment if any are stacked. Otherwise the hosting MainActivity shows
	 * SettingActivity in its panel and destroys this activity by its simple class name. The back
	 * key is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else {
				((MainActivity) getParent()).startActivityInPanel(SettingActivity.class, null);
				((MainActivity) getParent()).getLocalActivityManager().destroyActivity(
						BackupFolderActivity.class.getSimpleName(), true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Member-registration dialog that collects a name, a phone number, an ERP code and an attached
 * file. Files come from the camera or the system file chooser, both started through the host
 * Activity with startActivityForResult. The Activity must pass results into onActivityResult,
 * which turns the result into a file path, appends it to filePaths and hides the add tile. Confirm
 * checks the fields in order and hands a filled RegisterForm to UploadListener. The dialog does
 * not close itself on submit or cancel, and its context must be an Activity.
 */
package app.flash.ecuupdate;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.ui.dialog.BaseDialog;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.diag.vehicle.service.report.RegisterForm;
import com.renvenix.x431.MAX3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员注册弹框
 */
public class RegisterDialog extends BaseDialog implements ActivityResultHandler {
	private String title; // 标题
	private Button cancelButton; // 取消
	private Button confirmButton; // 确定
	private UploadListener uploadListener; // 提交(确定)事件监听器
	private EditText usernameEdit; // 用户名给edittext
	private EditText userPhoneEdit; // 用户手机号码给edittext
	private EditText userErpEdit; // 用户erp给edittext
	private GridView filesGrid; // 显示文件列表
	private FileAdapter fileAdapter; // adapter
	/**
	 * The same list instance is given to the adapter, so every add or remove here is followed by
	 * setFiles to redraw the grid.
	 */
	private List<String> filePaths; // 选中上传文件地址路径
	/**
	 * openCamera appends a timestamp and ".jpg" straight onto this string, with no separator added
	 * in between.
	 */
	private String cacheDir = FileUtils.joinPath(FileUtils.getRootPath(), "webCache");
	private View previewLayout; // 文件预览布局

	private ImageView previewImage; // 预览
	private ImageView previewClose; // 关闭按钮
	private Context context; // 引用
	/**
	 * Request codes that handleActivityResult matches on to tell camera results from chooser
	 * results.
	 */
	public static final int CHERY_REGISTER_NEW_CAMERA = 10001;
	public static final int CHERY_REGISTER_NEW_FILECHOOSE = 10002;
	/**
	 * Set in openCamera and read back when the camera result arrives, so it must survive between
	 * those two calls.
	 */
	private File photoFile;

	public RegisterDialog(Context context, String title) {
		super(context);
		this.title = title;
		this.context = context;
		// Since the dialog can't be cancelled, closing it depends on UploadListener.onCancel or
		// onSubmit.
		setCancelable(false);

		initViews();

	}

	@Override
	public View createCustomView() {
		// The layout is set by setContentView in initViews, not through this hook.
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Any MIME type is offered here; unsupported types are rejected later, in
	 * handleActivityResult, by file extension.
	 */
	private void openFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		Intent chooser = Intent.createChooser(intent, null);
		((Activity) context).startActivityForResult(chooser, CHERY_REGISTER_NEW_FILECHOOSE);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		setContentView(R.layout.dialog_chery_register);
		usernameEdit = (EditText) findViewById(R.id.edit_username);
		userPhoneEdit = (EditText) findViewById(R.id.edit_userphone);
		userErpEdit = (EditText) findViewById(R.id.edit_usererp);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		filesGrid = (GridView) findViewById(R.id.gd_files);
		previewLayout = findViewById(R.id.fl_register_file_preview);
		previewImage = (ImageView) findViewById(R.id.iv_register_file_preview);
		previewClose = (ImageView) findViewById(R.id.iv_register_file_close);
		cancelButton.setBackground(AppUtils.createButtonSelector(getContext(), Boolean.TRUE));
		// Created before the adapter so that both share this one list.
		filePaths = new ArrayList<>();

		fileAdapter = new FileAdapter(context, filePaths);

		userErpEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Setting a listener makes the overlay clickable, so taps on it are consumed and don't
		// reach the form beneath.
		previewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		previewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewLayout.setVisibility(View.GONE);
			}
		});
		fileAdapter.setListener(new FileAdapter.ItemListener() {
			@Override
			public void onPreviewClick(String file) {
				// A second preview tap while one is open is ignored.
				if (previewLayout.getVisibility() == View.VISIBLE) {
					return;
				}
				previewLayout.setVisibility(View.VISIBLE);
				previewImage.setImageURI(Uri.parse(file));
			}

			@Override
			public void onDelete(int position) {
				// Deleting frees the only file slot, so the add tile comes back.
				filePaths.remove(position);
				fileAdapter.setShowAddButton(true);
				fileAdapter.setFiles(filePaths);
			}

			@Override
			public void onAddClick() {
				// Action codes: 0 opens the camera, 1 opens the file chooser and 2 just closes the
				// dialog.
				final ActionDialog dialog = new ActionDialog(context);
				dialog.setListener(new ActionDialog.ActionListener() {
					@Override
					public void onAction(int action) {
						switch (action) {
							case 0: // 拍照
								dialog.dismiss();
								openCamera();
								break;
							case 1: // 选择文件
								dialog.dismiss();
								openFileChooser();
								break;
							case 2: // 取消
								dialog.dismiss();
								break;
						}
					}
				});
				dialog.show();
			}
		});
		filesGrid.setAdapter(fileAdapter);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (uploadListener != null) {
					uploadListener.onCancel(v);
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens if no listener is set. Otherwise the first empty field, or an
				// empty file list, shows its toast and stops the submit.
				if (uploadListener != null) {
					RegisterForm params = new RegisterForm();
					if (TextUtils.isEmpty(usernameEdit.getText())) {
						ToastUtils.showToast(context, R.string.chery_vds_register_username_tips);
					} else if (TextUtils.isEmpty(userPhoneEdit.getText())) {
						ToastUtils.showToast(context, R.string.chery_vds_register_userphone_tips);
					} else if (TextUtils.isEmpty(userErpEdit.getText())) {
						ToastUtils.showToast(context, R.string.login_input_erp);
					} else if (filePaths.size() <= 0) {
						ToastUtils.showToast(context, R.string.chery_vds_register_new_addfile_tips);
					} else {

						// The serial code is read from preferences under "serialNo" rather than
						// from the form.
						params.setSerialCode(PreferenceStore.getInstance(getContext()).getString("serialNo"));
						params.setDealerCode(userErpEdit.getText().toString());
						params.setName(usernameEdit.getText().toString());
						params.setPhone(userPhoneEdit.getText().toString());
						params.setFilePaths(filePaths);
						uploadListener.onSubmit(v, params);
					}
				}
			}
		});
	}

	/**
	 * Tries the URI path as a file path first. A path already under external storage is used as
	 * is; otherwise its first segment is replaced with the storage root. For example,
	 * "/external/images/media/5" becomes root + "/images/media/5". If that file exists it is
	 * returned; otherwise the MediaStore DATA column is queried.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] strings) {
		String path;
		String authority = uri.getAuthority();
		String filePath = uri.getPath();
		//get root path
		String mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (filePath.startsWith(mRootPath)) {
			path = filePath;
		} else {
			int start = filePath.indexOf(File.separator, 1);
			// A path with no second separator, such as "/5", yields no file-path guess.
			if (start == -1) {
				path = null;
			} else {
				path = mRootPath + filePath.substring(start);
			}
		}
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				return path;
			}
		}

		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = {MediaStore.Images.Media.DATA};
		// selection and strings narrow the query, for example "_id=?" with the document id; both
		// may be null.
		Cursor cursor = contentResolver.query(uri, projection, selection, strings, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String columnPath = null;
				int column_index = 0;
				try {
					column_index = cursor.getColumnIndexOrThrow(projection[0]);
					if (column_index != -1) {
						columnPath = cursor.getString(column_index);
					} else {
						columnPath = path;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} finally {
					// The cursor is closed in finally before the value is returned. If the column
					// lookup throws, null is returned.
					cursor.close();
				}
				return columnPath;
			}
			// A query with no rows falls back to the guessed path, even if that file does not
			// exist.
			cursor.close();
		}
		return path;
	}

	/**
	 * Maps a picked URI to an existing local file path, returning null when no existing file is
	 * found. Document URIs are split by provider; other URIs are handled by their scheme.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		String path;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// DocumentProvider
			String docId = DocumentsContract.getDocumentId(uri);
			String type = null;
			String id = null;
			// A document id is "type:id". type and id stay null unless the split gives exactly two
			// parts.
			String[] split = docId.split(":");
			if (split.length == 2) {
				type = split[0];
				id = split[1];
			}
			switch (uri.getAuthority()) {
				// For example, "primary:Download/a.pdf" becomes root + "/Download/a.pdf". Volumes
				// other than "primary" give null.
				case "com.android.externalstorage.documents":
					if ("primary".equals(type)) {
						path = Environment.getExternalStorageDirectory() + File.separator + id;
					} else {
						path = null;
					}
					break;
				// A "raw:" id is already a path. Any other id is read as a whole number and
				// appended to the public downloads URI.
				case "com.android.providers.downloads.documents":
					if ("raw".equals(type)) {
						path = id;
					} else {
						uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
						path = getDataColumn(context, uri, null, null);
					}
					break;
				// The type picks the MediaStore collection, and the id is looked up through
				// "_id=?".
				case "com.android.providers.media.documents":
					Uri contentUri;
					switch (type) {
						case "image":
							contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							break;
						case "video":
							contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
							break;
						case "audio":
							contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
							break;
						case "document":
							contentUri = MediaStore.Files.getContentUri("external");
							break;
						default:
							contentUri = null;
							break;
					}
					if (contentUri != null) {
						path = getDataColumn(context, contentUri, "_id=?", new String[]{id});
					} else {
						path = null;
					}
					break;
				default:
					path = null;
					break;
			}
		} else {
			String scheme = uri.getScheme();
			if ("content".equalsIgnoreCase(scheme)) {
				// MediaStore (and general)
				path = getDataColumn(context, uri, null, null);
			} else if ("file".equalsIgnoreCase(scheme)) {
				// File
				path = uri.getPath();
			} else {
				path = null;
			}
		}
		// A path is returned only if the file actually exists.
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				return path;
			}
		}
		return null;
	}

	private void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Every failure while resolving a result, including number parsing or a null type, is
		// caught here and only logged.
		try {
			switch (requestCode) {
				case CHERY_REGISTER_NEW_CAMERA: {
					// The camera writes to photoFile, so the data intent is not read here.
					Uri uri = Uri.fromFile(photoFile);

					// The photo path was fixed in openCamera before the camera started.
					if (resultCode == Activity.RESULT_OK && uri != null) {
						// 解析照片路径
						filePaths.add(photoFile.getAbsolutePath());
						// Hiding the add tile allows one attachment at a time; it comes back
						// through onDelete.
						fileAdapter.setShowAddButton(false);
						fileAdapter.setFiles(filePaths);
					}
					break;
				}
				case CHERY_REGISTER_NEW_FILECHOOSE: {
					Uri uri = null;
					if (data != null) {
						uri = data.getData();
					}
					String path;
					if (resultCode == Activity.RESULT_OK && uri != null) {
						// 解析文件路径
						path = getFilePathFromUri(context, uri);
						Log.d("XYZ", "onResultForUpload uri=" + path);
						// Only .pdf, .png and .jpg in all-lower or all-upper case are accepted;
						// for example, ".jpeg" or ".Jpg" shows the unsupported toast.
						if (!TextUtils.isEmpty(path) && (path.endsWith(".pdf") || path.endsWith(".PDF")
								|| path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".PNG")
								|| path.endsWith(".JPG"))) {
							filePaths.add(path);
							fileAdapter.setShowAddButton(false);
							fileAdapter.setFiles(filePaths);
						} else {
							ToastUtils.showToast(context,
									context.getResources().getString(R.string.chery_vds_register_new_addfile_unsuported));
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
			Uri imageUri;
			// The millisecond timestamp gives each capture a new file name.
			photoFile = new File(cacheDir + System.currentTimeMillis() + ".jpg");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				ContentValues contentValues = new ContentValues(1);
				contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
				imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						contentValues);
			} else {
				imageUri = Uri.fromFile(photoFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			((Activity) context).startActivityForResult(intent, CHERY_REGISTER_NEW_CAMERA);//启动照相

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置 确认(提交)事件 监听器
	 *
	 * @param uploadListener
	 */
	public void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	/**
	 * onSubmit receives the form only after every check passes; onCancel is called from the cancel
	 * button.
	 */
	public interface UploadListener {
		void onSubmit(View v, RegisterForm params);

		void onCancel(View v);
	}


}

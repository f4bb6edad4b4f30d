/*
 * Dialog for entering one custom inspection item: check part, result, remark, importance level,
 * deal method and an optional photo, all stored in an FcaEcuClient record. showWithRecord loads
 * the record into the views through initData and remembers the record's starting photo path. The
 * radio groups keep importanceId and dealMethod in step with the screen. The save button runs
 * validateAndSave, hands the record to FaultRecordUploader and reports the outcome to the
 * ItemResultCallback. Photos come back through resultListener, which the constructor registers on
 * the host activity, and are uploaded with RegisterParams before the preview refreshes; dismiss
 * removes an unsaved new photo and unregisters the handler.
 */
package app.diagnose.report.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import core.app.main.module.diagnose.report.form.RegisterParams;
import e.i.v.a.v.d.e.ItemResultCallback;
import modules.core.media.capture.CaptureHelper;
import e.diag.app.task.request.ActivateTaskListener;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogUtils;
import app.util.AppUtils;
import app.util.PhotoPicker;
import app.core.pro.utils.date.DateFormatter;
import app.core.main.util.FileUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.util.StringUtils;
import app.config.storage.path.StoragePaths;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class CustomCheckItemDialog extends BaseDialog implements
RadioGroup.OnCheckedChangeListener {
    /**
     * Item being edited. showWithRecord replaces it, and initData creates a blank one when it is
     * null, so it is set once the dialog has been shown.
     */
    public FcaEcuClient record;
    public Context context;
    public Activity activity;
    public ItemResultCallback listener;
    /**
     * Holds a string resource id (status_deal, status_suggest_deal or status_normal), not a view
     * id; 0 means no level has been chosen, and validateAndSave then refuses to save.
     */
    public int importanceId = 0; // 重要性的ID
    /**
     * Either fixText or replaceText, empty after choosing the normal level, or null before any
     * choice; validateAndSave requires it unless the importance is normal.
     */
    public String dealMethod; // 处理方法
    public LinearLayout dealMethodLayout;
    public PhotoPicker photoPicker;
    public final View rootView;
    /**
     * Target file for the camera. It is built once, on the first camera tap, and reused on later
     * taps; a custom capture result replaces it with the path that capture returns.
     */
    public String photoPath;
    public ImageView photoImage, deleteImage;
    public Button cameraButton, saveButton;
    public EditText checkPartEdit, remarkEdit, checkResultEdit,
            instructionEdit;
    public RadioGroup suggestGroup, importanceGroup;
    public RadioButton needDealButton, suggestDealButton, normalButton,
            fixButton, replaceButton;
    public int greenColor, yellowColor, redColor, blackColor;
    public String fixText, replaceText;
    public static final String PHOTO_DIR = StoragePaths.PHOTO_ROOT;

    /**
     * Query suffix appended to photo_url before Glide loads the remote image.
     */
    public final String imageResizeSuffix = "?x-oss-process=image/resize,l_100";
    /**
     * Read once at construction. It selects the dark colour set and also decides whether
     * CaptureHelper is tried before PhotoPicker.
     */
    public boolean darkTheme = GDApplication.isDarkTheme();
    // request code for the custom camera
    public final int cameraRequestCode = 6288;
    /**
     * The host activity viewed as an ActivityResultRegistrar. It holds resultListener while the
     * dialog is open and is cleared in dismiss.
     */
    public ActivityResultRegistrar parentCallback = null;

    public CustomCheckItemDialog(Activity activity,
            ItemResultCallback listener) {
        super(activity);
        context = activity;
        this.activity = activity;
        this.listener = listener;
        // If the activity does not implement ActivityResultRegistrar, the cast throws
        // ClassCastException. That exception is caught and logged, parentCallback stays null and
        // resultListener is never registered.
        try {
            parentCallback = (ActivityResultRegistrar) activity;
            if (parentCallback != null) {
                parentCallback.setActivityResultHandler(resultListener);
            }
        } catch (Exception e) {
            Logger.error("ecology", "infaceFragmentParent Error:" + e.toString());
        }
        // Makes sure the photo root exists before any capture writes under it.
        File photoDir = new File(PHOTO_DIR);
        if (!photoDir.exists())
            photoDir.mkdirs();
        photoPicker = new PhotoPicker(context, this.activity);
        // Inflated without a parent and returned from createCustomView, so every view below is
        // looked up on rootView.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_input_custom_check_item_info, null);
        dealMethodLayout = (LinearLayout) rootView
                .findViewById(R.id.view_deal_method);
        photoImage = (ImageView) rootView.findViewById(R.id.btn_pic_image);
        deleteImage = (ImageView) rootView.findViewById(R.id.btn_delete_image);
        cameraButton = (Button) rootView.findViewById(R.id.btn_camera);
        saveButton = (Button) rootView.findViewById(R.id.btn_info_save);
        // The dialog itself is the click listener: onClick dispatches on the view id and then
        // passes the click on to BaseDialog.
        photoImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        checkPartEdit = (EditText) rootView.findViewById(R.id.edit_check_part);
        remarkEdit = (EditText) rootView.findViewById(R.id.edit_remark);
        checkResultEdit = (EditText) rootView
                .findViewById(R.id.edit_check_result);
        instructionEdit = (EditText) rootView
                .findViewById(R.id.edit_instruction);

        suggestGroup = (RadioGroup) rootView
                .findViewById(R.id.radio_group_suggest);
        // Both groups report to the same onCheckedChanged, which tells them apart by the checked
        // button id rather than by the group.
        suggestGroup.setOnCheckedChangeListener(this);
        importanceGroup = (RadioGroup) rootView
                .findViewById(R.id.radio_group_importance);
        importanceGroup.setOnCheckedChangeListener(this);

        needDealButton = (RadioButton) rootView
                .findViewById(R.id.rbtn_need_deal);
        suggestDealButton = (RadioButton) rootView
                .findViewById(R.id.rbtn_suggest_deal);
        normalButton = (RadioButton) rootView.findViewById(R.id.rbtn_normal);

        fixButton = (RadioButton) rootView.findViewById(R.id.rbtn_fix);
        replaceButton = (RadioButton) rootView.findViewById(R.id.rbtn_replace);
        // Colours are resolved once. blackColor is the value the upload callbacks pass to
        // onColorChanged, and setColors can replace the other three.
        greenColor = context.getResources().getColor(R.color.glossy_green);
        yellowColor = context.getResources().getColor(R.color.yellow_normal);
        redColor = context.getResources().getColor(R.color.red_500);
        blackColor = context.getResources().getColor(com.iwall.cybersdk.R.color.black);
        // These localised labels are what gets stored as deal_method. initData compares the stored
        // text with them, so a stored value matching neither leaves both buttons unchecked.
        fixText = context.getString(R.string.ecology_fix);
        replaceText = context.getString(R.string.ecology_replace);
        // In dark theme the background is swapped, and the labels, the radio buttons and three of
        // the edit texts turn white.
        if (darkTheme){
            int whileeColor = context.getResources().getColor(com.iwall.cybersdk.R.color.white);
            rootView.setBackgroundResource(R.color.color_494949);
            needDealButton.setTextColor(whileeColor);
            suggestDealButton.setTextColor(whileeColor);
            normalButton.setTextColor(whileeColor);
            ((TextView)rootView.findViewById(R.id.tv_text_tip01)).setTextColor(whileeColor);
            ((TextView)rootView.findViewById(R.id.tv_text_tip02)).setTextColor(whileeColor);
            ((TextView)rootView.findViewById(R.id.tv_text_tip03)).setTextColor(whileeColor);
            ((TextView)rootView.findViewById(R.id.tv_text_tip04)).setTextColor(whileeColor);
            ((TextView)rootView.findViewById(R.id.tv_text_tip05)).setTextColor(whileeColor);
            fixButton.setTextColor(whileeColor);
            replaceButton.setTextColor(whileeColor);
            checkPartEdit.setTextColor(whileeColor);
            checkResultEdit.setTextColor(whileeColor);
            remarkEdit.setTextColor(whileeColor);

        }
    }

    /**
     * Supplies the inflated form to BaseDialog as the dialog body.
     */
    @Override
    public View createCustomView() {
        return rootView;
    }

    /**
     * Runs on every close, including after an upload. A photo path set during this session is
     * deleted unless the item was saved or the path is still the starting one; the record's path
     * then goes back to the starting path, or to empty. Example: the dialog is shown with an empty
     * path, the camera writes /x.jpg and the user closes without saving, so /x.jpg is deleted and
     * the path becomes empty.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!TextUtils.isEmpty(record.getPhoto_loacal_path()) && !saved
                && !TextUtils.equals(record.getPhoto_loacal_path(), initialPhotoPath)){
            FileUtils.deleteFile(record.getPhoto_loacal_path());
            Logger.info("ecology", "删除getPhoto_loacal_path");
            record.setPhoto_loacal_path(TextUtils.isEmpty(initialPhotoPath) ? "" : initialPhotoPath);
        }
        // Unregisters resultListener so that later activity results no longer reach this closed
        // dialog.
        if (parentCallback != null) {
            parentCallback.setActivityResultHandler(null);
        }
    }

    /**
     * Fills the form from record. Checking a radio button fires onCheckedChanged, so restoring fix
     * or replace first sets dealMethod, and restoring the importance button then sets
     * importanceId.
     */
    public final void initData() {
        setTitleText(context
                .getString(R.string.ecology_custom_fault_location));
        if (null != record) {
            refreshPhotoView();
            Logger.info("ecology","initData:" + record.getResult_option());
            checkResultEdit.setText(record.getResult_option());
            remarkEdit.setText(record.getRemark());
            checkPartEdit.setText(record.getInspection_sub_item());

            if (fixText.equals(record.getDeal_method()))
                fixButton.setChecked(true);
            else if (replaceText.equals(record.getDeal_method()))
                replaceButton.setChecked(true);
            // getImportance_id holds the string resource id that validateAndSave stored, so it is
            // matched against R.string constants. Any other value leaves all three buttons
            // unchecked and importanceId unchanged.
            switch (record.getImportance_id()) {
                case R.string.status_deal:
                    needDealButton.setChecked(true);
                    break;
                case R.string.status_suggest_deal:
                    suggestDealButton.setChecked(true);
                    break;
                case R.string.status_normal:
                    normalButton.setChecked(true);
                    break;
                default:
                    break;
            }
        } else
            record = new FcaEcuClient();// 空的实体
    }

    /**
     * Set just before the upload starts; it tells dismiss to keep the photo file.
     */
    public boolean saved = false;
    /**
     * Photo path the record had when the dialog was shown. dismiss restores this path and never
     * deletes it.
     */
    private String initialPhotoPath;

    /**
     * Refuses to save, showing a toast, when the check part or result is empty, no importance is
     * chosen, or no deal method is set for a level other than normal. Otherwise it copies the
     * fields into record and returns true. Example: normal with an empty dealMethod passes, but
     * need deal with an empty dealMethod fails.
     */
    public final boolean validateAndSave() {
        if (StringUtils.isEmpty(checkPartEdit.getText().toString())
                || StringUtils.isEmpty(checkResultEdit.getText().toString())
                || importanceId == 0
                || (StringUtils.isEmpty(dealMethod) && importanceId != R.string.status_normal)) {
            ToastUtils.showToast(context, context.getString(R.string.ecology_input_all_tip));
            return false;
        }
        record.setResult_option(checkResultEdit.getText().toString());
        record.setInspection_sub_item(checkPartEdit.getText().toString());
        record.setImportance_id(importanceId);
        // importanceId is a string resource id, so the readable label is looked up from it.
        record.setImportance(context.getString(importanceId));
        record.setIsCustom(true);
        record.setDeal_method(dealMethod);
        record.setCheck(true);
        record.setRemark(remarkEdit.getText().toString());
        // A hidden preview means the user pressed delete or there never was a photo. In that case
        // the remote URL is cleared and any local file is removed.
        if (photoImage.getVisibility() == View.GONE) {
            record.setPhoto_url("");
            if (!TextUtils.isEmpty(record.getPhoto_loacal_path())) {
                FileUtils.deleteFile(record.getPhoto_loacal_path());
                Logger.info("ecology", "删除图片:" + record.getPhoto_loacal_path());
                record.setPhoto_loacal_path("");
            }
        }
        // An item id of 0 marks a new item. It gets the current time in seconds as its id and is
        // added to the shared EcuInfoList; an existing item is only updated in place.
        if (0 == record.getItem_id()) {
            record.setItem_id(System.currentTimeMillis()/1000);
            EcuInfoList.getInstance().add(record);
        }
        return true;
    }

    /**
     * Replaces the three status colours; blackColor keeps the value resolved in the constructor.
     */
    public void setColors(int greenColor, int yellowColor, int redColor) {
        this.greenColor = greenColor;
        this.yellowColor = yellowColor;
        this.redColor = redColor;
    }

    /**
     * initData runs before initialPhotoPath is read, so when recordIn is null the starting path
     * comes from the fresh blank record.
     */
    public void showWithRecord(FcaEcuClient recordIn) {
        record = recordIn;
        initData();
        initialPhotoPath = record.getPhoto_loacal_path();
        super.show();
    }

    /**
     * A plain show opens the form for a new item.
     */
    @Override
    public void show() {
        showWithRecord(null);
    }

    /**
     * Preview order: the local file is used before photo_url. When neither is set, the preview and
     * its delete button are hidden and the method returns early. Skipping the memory cache and
     * disk caching makes Glide reload the file each time, even for the same path.
     */
    public final void refreshPhotoView() {
        if (!TextUtils.isEmpty(record.getPhoto_loacal_path())) {
            try {
                Glide
                        .with(context)
                        .load("file://" + record.getPhoto_loacal_path())
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.select_btn_diagnose_graph_normal)
                        .centerCrop().into(photoImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(record.getPhoto_url())) {
            // For remote images, the resize suffix is appended to the URL string before it is
            // parsed.
            Glide
                    .with(context)
                    .load(Uri.parse(record.getPhoto_url()
                            + imageResizeSuffix))
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.select_btn_diagnose_graph_normal)
                    .centerCrop().into(photoImage);
        } else {
            deleteImage.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
            return;
        }
        // Reached only after a load has started, so the preview and the delete button appear
        // together.
        photoImage.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_need_deal:
                importanceId = R.string.status_deal;
                if (dealMethodLayout.getVisibility() == View.GONE) {
                    dealMethodLayout.setVisibility(View.VISIBLE);
                    if (fixButton.isChecked())
                        dealMethod = fixText;
                    else if (replaceButton.isChecked())
                        dealMethod = replaceText;
                }
                break;
            case R.id.rbtn_suggest_deal:
                importanceId = R.string.status_suggest_deal;
                if (dealMethodLayout.getVisibility() == View.GONE) {
                    dealMethodLayout.setVisibility(View.VISIBLE);
                    if (fixButton.isChecked())
                        dealMethod = fixText;
                    else if (replaceButton.isChecked())
                        dealMethod = replaceText;
                }
                break;
            case R.id.rbtn_normal:
                importanceId = R.string.status_normal;
                dealMethod = "";
                dealMethodLayout.setVisibility(View.GONE);
                break;
            case R.id.rbtn_fix:
                dealMethod = fixText;
                break;
            case R.id.rbtn_replace:
                dealMethod = replaceText;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_camera == id) {// 拍照不判断保存结果
            // The camera needs mounted external storage; without it, a toast is shown and nothing
            // else happens.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                ToastUtils.showToast(context,
                        R.string.notSdCard);
                return;
            }
            // The path is built only once per dialog, as
            // custom/<yyyyMMdd>/<user_id>/custom_<millis>.jpg relative to PHOTO_DIR. The relative
            // part is also stored on the record through setAliFilePath.
            if (TextUtils.isEmpty(photoPath)) {
                String dir = "custom" + "/" + DateFormatter.now("yyyyMMdd")
                        + "/" +
                        PreferenceStore.getInstance(context).getString("user_id") + "/";
                String fileName = dir + "custom_" + System.currentTimeMillis() + ".jpg";
                record.setAliFilePath(fileName);
                File file = new File(PHOTO_DIR + dir);
                if (!file.exists())
                    file.mkdirs();
                photoPath = PHOTO_DIR + fileName;
            }
            // In dark theme, the CaptureHelper camera is tried first with cameraRequestCode. When
            // it returns false, or outside dark theme, PhotoPicker takes the photo into photoPath.
            if (!darkTheme || !CaptureHelper.startCapture(activity,cameraRequestCode))
                photoPicker.takePhoto(photoPath);
        } else if (R.id.btn_delete_image == id) {
            // Delete only hides the preview; the URL and local file are cleared on save, through
            // the GONE check in validateAndSave.
            deleteImage.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
        } else if (R.id.btn_info_save == id) {
            // A null record closes the dialog without saving; failed validation keeps the dialog
            // open so the input can be corrected.
            if (null == record) {
                dismiss();
                return;
            } else if (!validateAndSave()) {// 保存失败
                return;
            }
            // Marked as saved before the upload, so dismiss keeps the photo whether the upload
            // succeeds or fails.
            saved = true;
            DialogUtils.showProgressDialog(context,
                    context.getString(R.string.tbox_uploading));
            FaultRecordUploader faultUpload = new FaultRecordUploader(
                    context);
            // Both outcomes report the result text and blackColor and then close the dialog. They
            // differ only in the uploaded flag, the onFixedChanged value and the failure toast.
            faultUpload.upload(record, new ActivateTaskListener() {

                @Override
                public void onFailure(int erroType) {
                    DialogUtils.dismissProgressDialog(context);
                    record.setUploaded(false);
                    ToastUtils.showToast(context,
                            context.getString(R.string.ecology_record_upload_failed));
                    listener.onResultChanged(record.getResult_option());
                    listener.onFixedChanged(false);
                    listener.onColorChanged(blackColor);
                    dismiss();
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    DialogUtils.dismissProgressDialog(context);
                    record.setUploaded(true);
                    listener.onResultChanged(record.getResult_option());
                    listener.onFixedChanged(true);
                    listener.onColorChanged(blackColor);
                    dismiss();
                }
            });
        }
        super.onClick(v);
    }

    /**
     * Receives the activity results the host forwards once the constructor has registered this
     * handler; any result other than RESULT_OK is ignored.
     */
    public ActivityResultHandler resultListener = new ActivityResultHandler() {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK)
                return;

            switch (requestCode) {
                // Custom capture result: the extras carry resulType and resultPath. Type "0" is a
                // photo whose path replaces photoPath, type "1" is a video and is rejected with a
                // toast, and any other type is ignored.
                case cameraRequestCode:
                    Logger.info("ecology","data:" + data.toString());
                    if (resultCode != Activity.RESULT_OK)
                        return;
                    Bundle bundle = data.getExtras();
                    if (null == bundle)
                        return;
                    Logger.info("ecology","bundle:" + bundle.toString());
                    // 拍照的结果
                    String resultType = bundle.getString("resulType");
                    String resultPath = bundle.getString("resultPath");
                    Logger.info("ecology","resulType:" + resultType + " resultPath:" + resultPath);
                    if ("0".equals(resultType)){
                        photoPath = resultPath;
                        record.setPhoto_loacal_path(photoPath);
                        // The photo is uploaded first and the preview refreshes only on success.
                        // On failure the record keeps the local path, but the preview is left as
                        // it was.
                        new RegisterParams(context).upload(photoPath, new ActivateTaskListener() {

                            @Override
                            public void onFailure(int erroType) {

                            }

                            @Override
                            public void onSuccess(Bundle bundle) {
                                refreshPhotoView();
                            }
                        });
                    }else if ("1".equals(resultType)){
                        ToastUtils.showToast(context,
                                "很抱歉，暂时不支持视频，请重新拍照");
                    }
                    break;
                // Request code 1 uses the photoPath prepared in onClick rather than a path from
                // the intent, and only when the SD card is available.
                case 1:
                    if (!AppUtils.isSdCardAvailable())
                        return;
                    record.setPhoto_loacal_path(photoPath);
                    new RegisterParams(context).upload(
                            photoPath, new ActivateTaskListener() {

                            @Override
                            public void onFailure(int erroType) {

                            }

                            @Override
                            public void onSuccess(Bundle bundle) {
                                refreshPhotoView();
                            }
                        });

                    break;

            }
        }

        // Fixed values: the timestamp is always 0, and onKeyDown never consumes the key.
        public long getTimestamp() {
            return 0L;
        }

        public boolean onKeyDown(KeyEvent event) {
            return false;
        }
    };

}

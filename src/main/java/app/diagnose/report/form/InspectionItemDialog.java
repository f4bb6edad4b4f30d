/*
 * A dialog for recording the result of one inspection item. showItem binds an FcaEcuClient and
 * fillItemData lays the item's result options onto up to six radio buttons or nine checkboxes,
 * with the normal option always first. The check listeners look up each chosen option's level in
 * resultMap, then set the importance label, highlightColor and the deal-method section. On save,
 * collectResult copies the choices into the item, FaultRecordUploader uploads it, and
 * submitCallback gets the result, a fixed flag and the colour. Camera results come back through
 * activityResultListener, which is registered on the host activity while the dialog is in use.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.util.StringUtils;
import app.config.storage.path.StoragePaths;
import core.app.main.module.diagnose.report.form.RegisterParams;
import e.i.v.a.v.d.e.ItemResultCallback;
import modules.core.media.capture.CaptureHelper;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import e.diag.app.task.request.ActivateTaskListener;
import app.util.AppUtils;
import app.util.PhotoPicker;
import app.core.pro.utils.date.DateFormatter;
import app.core.main.util.FileUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DialogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class InspectionItemDialog extends BaseDialog
        implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Root folder for local photo files; a photo's full local path is this root plus the relative
     * photoFileName built in fillItemData.
     */
    public static final String BASE_DIR = StoragePaths.PHOTO_ROOT;
    private View rootView;
    /**
     * Gets the result text, whether the upload succeeded, and the highlight colour once a save
     * finishes, whether the upload passed or failed.
     */
    private ItemResultCallback submitCallback;
    private TextView tipText1, tipText2;
    private RadioGroup itemsRadioGroup;

    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5;
    private CheckBox checkBox6, checkBox7, checkBox8, checkBox9;
    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5,
            radioButton6, fixRadioButton, replaceRadioButton;
    private RadioGroup suggestRadioGroup;
    /**
     * Option texts in display order; index i is shown on the i-th button in radioButtons or
     * checkBoxes, so the three lists must stay aligned.
     */
    private ArrayList<String> resultOptions = new ArrayList<>();
    private String selectedResult = "";
    /**
     * Maps each option text to the string resource id of its level (status_normal,
     * status_suggest_deal or status_deal); the listeners switch on these ids.
     */
    private Map<String, Integer> resultMap;
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    private int normalColor; // 正常的颜色
    private int suggestColor; // 建议及时处理颜色
    private int dealColor;
    /**
     * Level resource id of the latest selection; it stays 0 until a selection listener runs and is
     * not reset between items, so collectResult only overwrites the item's importance when it is
     * non-zero.
     */
    private int importanceId = 0;
    private int highlightColor; // 高亮显示的颜色
    private ImageView photoImage, deleteImageButton;
    private Button cameraButton, saveButton;
    private FcaEcuClient item;
    private String photoLocalPath, photoFileName = "";
    private PhotoPicker photoHelper;
    private LinearLayout dealMethodLayout;
    private EditText remarkEdit;
    private TextView subTitleText, noticeText;
    private TextView importanceText;
    /**
     * fixText and replaceText are the labels stored as the item's deal method, and they are
     * compared with it again when an edited item is shown.
     */
    private String fixText;
    private String replaceText;
    private ActivityResultRegistrar resultHost = null;
    /**
     * Set once an upload starts so that dismiss keeps the new photo file the upload may still
     * need.
     */
    private boolean uploading = false;
    /**
     * Local photo path the item had when showItem was called; dismiss uses it to tell a newly
     * taken photo from one the item already had.
     */
    private String initialPhotoPath;
    private Context context;
    private Activity activity;
    /**
     * Deal method written to the item on save; it is null until the fix or replace button is
     * chosen, and a normal selection sets it to "".
     */
    private String dealMethod;
    /**
     * Appended to the remote photo URL so the preview loads a resized image instead of the full
     * file.
     */
    private final String ossImageSuffix = "?x-oss-process=image/resize,l_100";
    /**
     * True in dark theme; the constructor then recolours the views, and the camera button tries
     * CaptureHelper before the plain photo picker.
     */
    private boolean hideCameraButtonsTheme = GDApplication.isDarkTheme(
    );
    /**
     * Request code passed to CaptureHelper.startCapture and matched again in the result handler.
     */
    private final int cameraRequestCode = 6288;

    public InspectionItemDialog(Activity activity, ItemResultCallback callback) {
        super(activity);
        context = activity;
        this.activity = activity;
        this.submitCallback = callback;
        try {
            // The cast throws if the activity does not implement ActivityResultRegistrar; the
            // catch logs it and leaves resultHost null, so camera results never reach this dialog.
            resultHost = (ActivityResultRegistrar) activity;
            if (resultHost != null) {
                resultHost.setActivityResultHandler(activityResultListener);
            }
        } catch (Exception exception) {
            Logger.error("jdoe", "infaceFragmentParent Error:" + exception.toString());
        }
        photoHelper = new PhotoPicker(context, this.activity);
        // Views are inflated once here and reused for every item shown, so their visibility and
        // checked state carry over from earlier items unless fillItemData changes them.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_input_check_item_info, null);
        photoImage = (ImageView) rootView.findViewById(R.id.btn_pic_image);
        deleteImageButton = (ImageView) rootView.findViewById(R.id.btn_delete_image);
        cameraButton = (Button) rootView.findViewById(R.id.btn_camera);
        saveButton = (Button) rootView.findViewById(R.id.btn_info_save);
        photoImage.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        dealMethodLayout = (LinearLayout) rootView.findViewById(R.id.view_deal_method);
        remarkEdit = (EditText) rootView.findViewById(R.id.edit_remark);
        subTitleText = (TextView) rootView.findViewById(R.id.tv_sub_title);
        noticeText = (TextView) rootView.findViewById(R.id.tv_notice_tip);
        tipText1 = (TextView) rootView.findViewById(R.id.tv_text_tip1);
        tipText2 = (TextView) rootView.findViewById(R.id.tv_text_tip2);
        importanceText = (TextView) rootView.findViewById(R.id.tv_show_importace);
        itemsRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_items);
        suggestRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_suggest);
        suggestRadioGroup.setOnCheckedChangeListener(this);
        itemsRadioGroup.setOnCheckedChangeListener(this);
        checkBox1 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_1);
        checkBox2 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_2);
        checkBox3 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_3);
        checkBox4 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_4);
        checkBox5 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_5);
        checkBox6 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_6);
        checkBox7 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_7);
        checkBox8 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_8);
        checkBox9 = (CheckBox) rootView.findViewById(R.id.checkbox_btn_9);
        radioButton1 = (RadioButton) rootView.findViewById(R.id.rbtn_1);
        radioButton2 = (RadioButton) rootView.findViewById(R.id.rbtn_2);
        radioButton3 = (RadioButton) rootView.findViewById(R.id.rbtn_3);
        radioButton4 = (RadioButton) rootView.findViewById(R.id.rbtn_4);
        radioButton5 = (RadioButton) rootView.findViewById(R.id.rbtn_5);
        radioButton6 = (RadioButton) rootView.findViewById(R.id.rbtn_6);
        fixRadioButton = (RadioButton) rootView.findViewById(R.id.rbtn_fix);
        replaceRadioButton = (RadioButton) rootView.findViewById(R.id.rbtn_replace);
        normalColor = context.getResources().getColor(R.color.xiaos_common_check_normal);
        suggestColor = context.getResources().getColor(R.color.yellow_normal);
        dealColor = context.getResources().getColor(R.color.ecology_check_red_result);
        highlightColor = context.getResources().getColor(com.iwall.cybersdk.R.color.black);
        fixText = context.getString(R.string.ecology_fix);
        replaceText = context.getString(R.string.ecology_replace);
        // In dark theme the background becomes dark and every label, option and the remark field
        // get white text so they stay readable.
        if (hideCameraButtonsTheme) {
            int cameraWhite = context.getResources()
                    .getColor(com.iwall.cybersdk.R.color.white
                    );
            rootView.setBackgroundResource(R.color.color_494949);
            subTitleText.setTextColor(cameraWhite);
            checkBox1.setTextColor(cameraWhite);
            checkBox2.setTextColor(cameraWhite);
            checkBox3.setTextColor(cameraWhite);
            checkBox4.setTextColor(cameraWhite);
            checkBox5.setTextColor(cameraWhite);
            checkBox6.setTextColor(cameraWhite);
            checkBox7.setTextColor(cameraWhite);
            checkBox8.setTextColor(cameraWhite);
            checkBox9.setTextColor(cameraWhite);
            radioButton1.setTextColor(cameraWhite);
            radioButton2.setTextColor(cameraWhite);
            radioButton3.setTextColor(cameraWhite);
            radioButton4.setTextColor(cameraWhite);
            radioButton5.setTextColor(cameraWhite);
            radioButton6.setTextColor(cameraWhite);
            fixRadioButton.setTextColor(cameraWhite);
            replaceRadioButton.setTextColor(cameraWhite);
            tipText1.setTextColor(cameraWhite);
            tipText2.setTextColor(cameraWhite);
            remarkEdit.setTextColor(cameraWhite);
        }
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    /**
     * Replaces the three level colours read from resources in the constructor; call it before a
     * selection is made, because the colour is copied into highlightColor when a selection
     * happens.
     */
    public void setStatusColors(int normalColor, int suggestColor, int dealColor) {
        this.normalColor = normalColor;
        this.suggestColor = suggestColor;
        this.dealColor = dealColor;
    }

    public void showItem(FcaEcuClient client)
    {
        this.item = client;
        // Saved before fillItemData so dismiss can later tell whether the photo path was changed
        // while the dialog was open.
        initialPhotoPath = client == null ? null : client.getPhoto_loacal_path();
        if (resultHost != null)
        {
            // Registered again on every show because dismiss sets the handler to null.
            resultHost.setActivityResultHandler(activityResultListener);
        }
        if (item
                != null
                )
        {
            fillItemData();
        }
        super.show();
    }

    /**
     * Deletes a local photo captured since showItem (the item's earlier photo stays) unless an
     * upload has started, then detaches the result listener so later results do not reach a
     * closed dialog.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        if (item != null && !TextUtils.isEmpty(item.getPhoto_loacal_path()) && !uploading
                && !TextUtils.equals(item.getPhoto_loacal_path(), initialPhotoPath))
        {
            FileUtils.deleteFile(item.getPhoto_loacal_path());
            // Points the item back at its earlier photo, or "" if it had none, so it never keeps
            // the path of the file just deleted.
            item.setPhoto_loacal_path(TextUtils.isEmpty(initialPhotoPath) ? "" : initialPhotoPath);
        }
        if (resultHost != null)
        {
            // Detached after dismissal so a late camera result does not update an item whose
            // dialog is closed.
            resultHost.setActivityResultHandler(null);
        }
    }

    /**
     * 填充检测项目数据
     */
    private void fillItemData() {
        if (item == null) {
            return;
        }
        // 照片保存路径
        String photoDir = categoryOf(item.getItem_id()) + "/" +
                DateFormatter.now(
                        "yyyyMMdd") + "/" +
                PreferenceStore.getInstance(context).getString("user_id"
                ) + "/";
        photoFileName = photoDir + item.getItem_id() + "_" + System.currentTimeMillis() + ".jpg";
        // The relative name is stored on the item for remote storage, while photoLocalPath below
        // is where the camera writes on the device.
        item.setAliFilePath(photoFileName);
        File fileDir = new File(BASE_DIR + photoDir);
        if (!fileDir.exists()) {
            // Created ahead of time so the camera can write into the folder even if no photo has
            // been taken for this date and user yet.
            fileDir.mkdirs();
        }

        // A new timestamped path is built on every showItem, so each new capture gets a new file
        // and does not overwrite the item's earlier photo.
        photoLocalPath = BASE_DIR + photoFileName;

        String normal = context.getString(R.string.result_normal);
        showPhoto(
        );
        resultOptions.clear();
        radioButtons.clear();
        checkBoxes.clear();
        subTitleText.setText(
                item.getInspection_sub_item());
        setTitleText(
                context.getString(R.string.ecology_record_title,
                item.getInspection_item()
                ));
        if (!TextUtils.isEmpty(item.getInstructions())) {
            remarkEdit.setHint(item.getInstructions(
            ));
        }
        if (!TextUtils.isEmpty(item.getNotice()))
        {
            noticeText.setText(context.getString(R.string.ecology_notice) +
                    item.getNotice()
            );
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setText(
                    "");
            noticeText.setVisibility(View.GONE);
        }

        resultMap = item.getResult_map();
        // Every key becomes an option; a key whose level is status_normal is also saved as the
        // item's standard range, and if several keys have that level the last one in map order is
        // kept.
        Iterator<String> iterator = resultMap.keySet().iterator();
        while (iterator.hasNext()) {
            String desc = iterator.next();
            resultOptions.add(desc);
            if (resultMap.get(desc) == R.string.status_normal) {
                item.setStandard_range(desc);
            }
        }

        // Both listeners treat the first button as the normal option (checking box 1 clears the
        // others), so the normal text must sit at index 0.
        if (resultOptions.contains(normal)) { // 正常结果放到最前面
            resultOptions.remove(normal);
            resultOptions.add(0,
                    normal);
        }

        // Only as many buttons as there are options are used, up to six radio buttons or nine
        // checkboxes; options beyond that limit get no button.
        if (item.isRadioButton()) { // 填充单选按钮
            int count = resultOptions.size();
            if (count > 0) {
                radioButtons.add(radioButton1);
            }
            if (count > 1) {
                radioButtons.add(radioButton2
                );
            }
            if (count > 2) {
                radioButtons.add(radioButton3
                );
            }
            if (count > 3) {
                radioButtons.add(radioButton4
                );
            }
            if (count > 4) {
                radioButtons.add(radioButton5
                );
            }
            if (count > 5) {
                radioButtons.add(radioButton6
                );
            }
            // No selection listener is set per radio button; choices reach
            // onCheckedChanged(RadioGroup, int) through the group listener set in the constructor.
            for (int i = 0; i < radioButtons.size(); i++) {
                RadioButton radio = radioButtons.get(i);
                radio.setVisibility(View.VISIBLE);
                radio.setText(resultOptions.get(i));
                // Result options are checked with a substring test, because a multi-choice result
                // is stored as option texts joined by spaces.
                if (item.isCheck() && item.getResult_option(
                ).contains(radio.getText())) {
                    radio.setChecked(true
                    );
                }
            }
        } else { // 填充复选按钮
            int count = resultOptions.size();
            if (count > 0) {
                checkBoxes.add(checkBox1
                );
            }
            if (count > 1) {
                checkBoxes.add(checkBox2
                );
            }
            if (count > 2) {
                checkBoxes.add(checkBox3
                );
            }
            if (count > 3) {
                checkBoxes.add(checkBox4
                );
            }
            if (count > 4) {
                checkBoxes.add(checkBox5
                );
            }
            if (count > 5) {
                checkBoxes.add(checkBox6
                );
            }
            if (count > 6) {
                checkBoxes.add(checkBox7
                );
            }
            if (count > 7) {
                checkBoxes.add(checkBox8
                );
            }
            if (count > 8) {
                checkBoxes.add(checkBox9
                );
            }
            for (int i = 0; i < checkBoxes.size(); i++) {
                CheckBox checkbox = checkBoxes.get(i);
                // The listener is attached before setChecked below, so restoring an edited item's
                // choices already runs the importance and deal-method logic.
                checkbox.setOnCheckedChangeListener(this);
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setText(resultOptions.get(i));
                if (item.isCheck()) {
                    checkbox.setChecked(item.getResult_option().contains(checkbox.getText()));
                }
            }
        }
        /**
         * 编辑时回显项目结果和处理建议
         */
        if (item.isCheck()) {
            // When an item is edited its stored deal method is shown again; a value matching
            // neither label leaves both buttons unchecked.
            if (fixText.equals(item.getDeal_method())) {
                fixRadioButton.setChecked(true);
            } else if (replaceText.equals(item.getDeal_method())) {
                replaceRadioButton.setChecked(true);
            }
            remarkEdit.setText(item.getRemark());
        } else { // 未检查过的项目
            // Checking box 1 goes through the listener, which hides the deal section and shows the
            // normal level; in radio mode nothing is preselected, so saving needs an explicit
            // choice.
            if (!item.isRadioButton()) { // 复选按钮默认选中第一个
                checkBox1.setChecked(true);
            }
        }
    }


    /**
     * 回显照片
     */
    private void showPhoto(
    )
    {
        // A local photo takes priority over the remote URL; memory and disk caching are off so a
        // retaken photo at a reused path is not shown from stale cache.
        if (!TextUtils.isEmpty(item.getPhoto_loacal_path()))
        {
            try
            {
                Glide.with(this.context).load("file://" + item.getPhoto_loacal_path()).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.select_btn_diagnose_graph_normal).centerCrop().into(photoImage);
            } catch (Exception exception)
            {
                exception.printStackTrace();
            }
        } else if (TextUtils.isEmpty(this.item.getPhoto_url())) {
            deleteImageButton.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
            return;
        }
        else
        {
            Glide.with(this.context).load(Uri.parse(item.getPhoto_url() + ossImageSuffix)).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.select_btn_diagnose_graph_normal).centerCrop().into(photoImage);
        }
        photoImage.setVisibility(View.VISIBLE);
        deleteImageButton.setVisibility(View.VISIBLE
        );
    }

    @Override
    public void onClick(View ov) {
        int id = ov.getId();
        switch (id) {
            case R.id.btn_camera:
                // Capture needs mounted external storage; without it the user sees a toast and no
                // camera starts.
                String sDStateString = Environment.getExternalStorageState();
                if (!sDStateString.equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtils.showToast(context, R.string.notSdCard);
                    return;
                } else if (!hideCameraButtonsTheme || !CaptureHelper.startCapture(activity, cameraRequestCode)) {
                    photoHelper.takePhoto(photoLocalPath);
                }
                break;
            case R.id.btn_delete_image:
                // Only hides the preview; the URL is cleared and the local file deleted later, in
                // collectResult on save, so cancelling the dialog keeps them.
                deleteImageButton.setVisibility(View.GONE);
                photoImage.setVisibility(View.GONE);
                break;
            case R.id.btn_info_save:
                if (null == item) {
                    dismiss();
                    return;
                }
                boolean succ = collectResult(
                );
                if (succ) {
                    // Set before the upload so the dismiss in either callback does not delete the
                    // photo being uploaded.
                    uploading = true;
                    DialogUtils.showProgressDialog(context, context.getString(R.string.tbox_uploading));
                    new FaultRecordUploader(context).upload(item, new ActivateTaskListener
                    () {
                        @Override
                        public void onFailure(int status) {
                            DialogUtils.dismissProgressDialog(context);
                            item.setUploaded(false);
                            ToastUtils.showToast(context,
                                    context.getString(
                                            R.string.ecology_record_upload_failed
                                    ));
                            // Both outcomes report the same result and colour; only the fixed flag
                            // differs, true on success and false on failure.
                            submitCallback.onResultChanged(item.getResult_option());
                            submitCallback.onFixedChanged(false);
                            submitCallback.onColorChanged(highlightColor);
                            dismiss();
                        }

                        @Override
                        public void onSuccess(Bundle bundle) {
                            DialogUtils.dismissProgressDialog(context);
                            item.setUploaded(true);
                            submitCallback.onResultChanged(item.getResult_option());
                            submitCallback.onFixedChanged(true);
                            submitCallback.onColorChanged(highlightColor);
                            dismiss();
                        }
                    });
                } else {
                    // Nothing was selected; the dialog stays open and the return skips the base
                    // click handling.
                    ToastUtils.showToast(
                            context, context.getString(R.string.ecology_must_select_item
                    ));
                    return;
                }

                break;
            default:
                break;
        }
        // Reached after camera, delete and a started save; the early returns above skip it.
        super.onClick(ov);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked
    ) {
        int id = buttonView.getId();
        // Starts as the normal level, so a box-1 uncheck with no other branch work still yields a
        // normal label.
        int importance = R.string.status_normal;
        switch (id) {
            // Unchecking the other boxes here calls back into the default branch for each one, and
            // those nested calls end before this call sets the final level to box 1's own value.
            case R.id.checkbox_btn_1: // 第一个选项:正常
                if (isChecked) {
                    importance = resultMap.get(buttonView.getText().toString());
                    dealMethod = "";
                    suggestRadioGroup.clearCheck();
                    // Starts at 1 because index 0 is box 1 itself.
                    for (int i = 1; i < checkBoxes.size(); i++) {
                        CheckBox checkBox = checkBoxes.get(i);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false
                            );
                        }
                    }
                    dealMethodLayout.setVisibility(View.GONE); // 选中正常时隐藏及时处理部分
                }
                break;
            default: // 其它选项
                // Unchecking box 1 calls this listener again with isChecked false; that nested
                // call only sets a normal label, and this call then overwrites it.
                if (isChecked) {
                    dealMethodLayout.setVisibility(View.VISIBLE);
                    if (checkBox1.isChecked()) {
                        checkBox1.setChecked(false);
                    }
                }
                // The level shown is that of the last checked option, but the first status_deal
                // option found stops the scan; with a suggest option at index 2 and a deal option
                // at index 3 checked, the label shows deal.
                boolean haveChecked = false;
                for (int i = 1; i < checkBoxes
                        .size(); i++) {
                    CheckBox checkBox = checkBoxes
                            .get(i);
                    if (checkBox.isChecked()) {
                        haveChecked = true;
                        importance = resultMap
                                .get(checkBox.getText().toString());
                        if (importance == R.string.status_deal) {
                            break;
                        }
                    }
                }
                // Unchecking the last abnormal option falls back to normal by checking box 1,
                // which runs the box-1 branch and hides the deal section.
                if (!haveChecked) { // 都没有勾选，切换到正常
                    checkBox1.setChecked(true
                    );
                }
                if (importanceText.getVisibility() == View.GONE) {
                    importanceText.setVisibility(View.VISIBLE
                    );
                }
                break;
        }
        // Each level sets both the label colour and highlightColor, which is later sent to
        // submitCallback; an id outside the three levels leaves both unchanged.
        switch (importance) {
            case R.string.status_normal:
                importanceText.setTextColor(normalColor);
                highlightColor = normalColor;
                break;
            case R.string.status_suggest_deal:
                importanceText.setTextColor(suggestColor);
                highlightColor = suggestColor;
                break;
            case R.string.status_deal:
                importanceText.setTextColor(dealColor);
                highlightColor = dealColor;
                break;
            default:
                break;
        }
        importanceText.setText(
                "("
                + context.getString(importance) + ")");
        importanceId = importance;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Events come from both groups: the six result buttons set the level, and the two deal
        // buttons only set dealMethod; clearCheck sends an id that matches no case.
        switch (id) {
            case R.id.rbtn_1:
                applyImportance(radioButton1);
                break;
            case R.id.rbtn_2:
                applyImportance(radioButton2);
                break;
            case R.id.rbtn_3:
                applyImportance(radioButton3);
                break;
            case R.id.rbtn_4:
                applyImportance(radioButton4);
                break;
            case R.id.rbtn_5:
                applyImportance(radioButton5);
                break;
            case R.id.rbtn_6:
                applyImportance(radioButton6);
                break;
            case R.id.rbtn_fix:
                dealMethod = fixText;
                break;
            case R.id.rbtn_replace:
                dealMethod = replaceText;
                break;
            default:
                break;
        }
    }

    private void applyImportance(RadioButton radioButton) {
        // The level comes from the button's text, so button text and resultMap keys must stay
        // identical.
        int importance = resultMap.get(radioButton.getText().toString());
        switch (importance) {
            case R.string.status_normal:
                importanceText.setTextColor(normalColor);
                highlightColor = normalColor;
                // Choosing a normal result hides the deal section and clears any earlier deal
                // choice, so no deal method is saved with it.
                dealMethodLayout.setVisibility(View.GONE);
                dealMethod = "";
                suggestRadioGroup.clearCheck();
                break;
            case R.string.status_suggest_deal:
                importanceText.setTextColor(suggestColor);
                highlightColor = suggestColor;
                if (dealMethodLayout.getVisibility() == View.GONE) {
                    dealMethodLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.string.status_deal:
                importanceText.setTextColor(dealColor);
                highlightColor = dealColor;
                if (dealMethodLayout.getVisibility() == View.GONE) {
                    dealMethodLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        importanceText.setText(
                "("
                + context.getString(importance) + ")");
        importanceId = importance;
        if (importanceText.getVisibility() == View.GONE) {
            importanceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据检测项目ID判断所属的类别
     *
     * @param itemId 检测项目id
     */
    private String categoryOf(long itemId) {
        // Item id ranges decide the photo folder: below 100, 100 to 199, 200 to 299, 300 to 399,
        // and anything from 400 up goes to "customs".
        if (itemId < 100) {
            return "Equipment"; // 设备检查
        } else if (itemId < 200) {
            return "EngineCompartment"; // 发动机舱
        } else if (itemId < 300) {
            return "ChassisSystem"; // 底盘系统
        } else if (itemId < 400) {
            return "Exterior";  // 车辆外观
        } else {
            return "customs";
        }
    }

    /**
     * 选中结果
     *
     * @return true 有选中|false 未选中
     */
    private boolean collectResult(
    )
    {
        boolean hasCheck = false;
        selectedResult = "";
        // Radio mode takes the text of the first checked button; if none is checked the method
        // returns false and the item is not changed.
        if (item.isRadioButton()) {
            for (int i = 0; i < radioButtons.size(); i++) {
                if (radioButtons.get(i).isChecked()) {
                    hasCheck = true;
                    selectedResult = radioButtons.get(i).getText().toString();
                    break;
                }
            }
        } else {
            // When box 1 (normal) is checked, its text alone is the result; otherwise the other
            // checked options are joined, so "Worn" and "Leak" give "Worn Leak " with a trailing
            // space.
            if (!checkBox1.isChecked()) {
                for (int i = 1; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        hasCheck = true;
                        selectedResult += checkBoxes.get(i)
                                .getText()
                                + " ";
                    }
                }
            } else {
                hasCheck = true;
                selectedResult = checkBox1.getText()
                        .toString();
            }
        }
        if (hasCheck) {
            item.setResult_option(
                    selectedResult);
            // A zero id means no selection listener ran, so the item's stored importance is kept.
            if (importanceId != 0) {
                item.setImportance_id(importanceId);
                item.setImportance(context.getString(importanceId));
            }
            item.setDeal_method(dealMethod
            );
            item.setCheck(
                    true);
            item.setRemark(remarkEdit.getText()
                    .toString()
            );
            // A hidden preview means the user deleted the photo or the item had none; the URL is
            // cleared and any local file removed so the saved item refers to no photo.
            if
                    (photoImage.getVisibility() ==
                            View.GONE) {
                item.setPhoto_url(
                        "");
                if (!TextUtils.isEmpty(item.getPhoto_loacal_path(
                )))
                {
                    FileUtils.deleteFile(item.getPhoto_loacal_path());
                    Logger.info("jdoe",
                            "删除图片:" + item
                                    .getPhoto_loacal_path()
                    );
                    item.setPhoto_loacal_path(
                            ""
                    );
                }
            }
        }
        return hasCheck;
    }
    /**
     * 用来接收相机回调
     */
    private ActivityResultHandler activityResultListener = new ActivityResultHandler() {
        public long getTimeoutMillis() {
            return 0;
        }

        public boolean onKeyDown(KeyEvent event) {
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only successful results are handled; cancelled captures leave the item's photo
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // Request code 1 is handled as a capture to photoLocalPath; the path is stored
                    // on the item before the upload, so a failed upload still leaves it set but
                    // the preview is not refreshed.
                    case 1: // 拍照
                        if (!AppUtils.isSdCardAvailable()) {
                            return;
                        }
                        item.setPhoto_loacal_path(photoLocalPath);
                        new RegisterParams(context)
                                .upload(photoLocalPath, new ActivateTaskListener
                                        () {
                                    @Override
                                    public void onFailure(int status) {
                                    }

                                    @Override
                                    public void onSuccess(Bundle param) {
                                        showPhoto(
                                        );
                                    }
                                });
                        break;
                    // Results from CaptureHelper carry a result type and a file path in the extras
                    // instead of writing to photoLocalPath.
                    case cameraRequestCode:
                        Logger.info("jdoe", "data:" + data.toString());
                        if (resultCode != Activity.RESULT_OK) {
                            break;
                        }
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            return;
                        }
                        Logger.info("jdoe", "bundle:" + bundle.toString());

                        String resulType = bundle.getString("resulType");
                        String resultPath = bundle.getString("resultPath");
                        Logger.info("jdoe", "resulType:" + resulType + " resultPath:" + resultPath);
                        // Type "0" gives a photo path that replaces photoLocalPath, so dismiss can
                        // delete it if the item is never saved; type "1" only shows a toast asking
                        // the user to take a photo again.
                        if ("0".equals(resulType)) {
                            photoLocalPath = resultPath;
                            item.setPhoto_loacal_path(photoLocalPath);
                            new RegisterParams(context)
                                    .upload(photoLocalPath, new ActivateTaskListener() {
                                        @Override
                                        public void onFailure(int status) {
                                        }

                                        @Override
                                        public void onSuccess(Bundle param) {
                                            showPhoto();
                                        }
                                    });
                        } else if ("1".equals(resulType)) {
                            ToastUtils.showToast(context, "很抱歉，暂时不支持视频，请重新拍照");
                        }
                        break;
                }
            }
        }
    };
}

/*
 * Collects a name, remark and owner for a simulation file, uploads the file and records the result
 * in simulatejson.txt under the simulate path. onResume reads the file path, the file name and,
 * for a course opened from the local list, the stored course from the intent. Submitting validates
 * the form, loads the course list and starts async action 10001, whose doInBackground does the
 * upload. onSuccess or onFailure then adds or updates the course entry, broadcasts show_simulate
 * and finishes. Giving up, which the back key also triggers, deletes a new file after confirmation
 * or closes directly for a local course.
 */
package com.renvenix.x431pro.activity.eed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;

import common.core.app.control.AppInitializer;
import common.core.app.logic.course.action.CourseUploader;
import common.core.app.logic.course.model.Course;
import common.core.app.logic.course.model.CourseList;
import common.core.app.logic.course.model.UploadResult;
import app.core.pro.util.PathUtils;
import app.util.StringUtils;
import app.core.main.util.FileUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.core.common.data.json.JsonParser;
import common.core.framework.network.async.AsyncTaskManager;
import app.base.network.callback.OnDataListener;
import common.core.framework.network.exception.DataException;
import app.core.common.prefs.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 仿真文件上传界面
 */
public class SimulateFileUploadActivity extends Activity implements OnDataListener {
    
    public Context context;
    /**
     * Runs the request started on submit: action 10001 executes doInBackground and reports to
     * onSuccess or onFailure on this activity.
     */
    public AsyncTaskManager uploader;

    public Button submitButton, giveUpButton;
    public EditText nameInput, remarkInput, ownerInput;
    
    /**
     * Form values captured on submit; doInBackground, onSuccess and saveToLocal read them after
     * the form is left.
     */
    public String courseOwner,courseName,courseRemark;
    
    /**
     * Full path of the file to upload and its bare file name, both taken from the intent in
     * onResume.
     */
    public String simulatePath, simulateFileName;
    
    /**
     * Loaded from simulatejson.txt on each submit, before the upload starts. updateCourseList
     * edits and rewrites this list, so it must be loaded first.
     */
    public List<Course> courses = null;
    
    /*
     * 是否为本地课程
     */
    public boolean local;
    
    /*
     * 本地课程模型
     */
    public Course reloadCourse;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulate_file_upload);

        setTitle(R.string.course_upload);
        context = this;
        uploader = AsyncTaskManager.getInstance(this);

        reloadCourse = null;
    }

    @Override
    public void onResume() {
        // Intent values are read on every resume. An intent without the local extra marks a newly
        // recorded file, so giving up deletes it.
        simulatePath = "";
        Intent intent = getIntent();
        if (null != intent) {
            simulatePath = intent.getStringExtra("simulatePath");
            simulateFileName = intent.getStringExtra("simulateFile");
            if(intent.hasExtra("local")){
                local = intent.getBooleanExtra("local", true);
                reloadCourse = (Course) intent.getSerializableExtra("reload");
            }else{
                local = false;
            }
        }
        bindViews();
        super.onResume();
    }

    /**
     * 通知相关组件刷新并展示数据
     */
    public final void notifyAndFinish() {
        Intent showIntent = new Intent();
        showIntent.setAction("show_simulate");
        sendBroadcast(showIntent);
        finish();
    }

    /**
     * 绑定组件
     */
    public final void bindViews() {
        nameInput = (EditText) findViewById(R.id.edit_course_name);
        remarkInput = (EditText) findViewById(R.id.edit_course_remark);
        ownerInput = (EditText) findViewById(R.id.edit_course_owner);
        submitButton = (Button) findViewById(R.id.btn_submit);
        giveUpButton = (Button) findViewById(R.id.btn_give_up);
        
        // Only a local course that comes with its stored model fills the form; a new file starts
        // with empty fields.
        if(local && reloadCourse != null){
            nameInput.setText(reloadCourse.getName());
            remarkInput.setText(reloadCourse.getRemark());
            ownerInput.setText(reloadCourse.getOwner());
        }
        
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                courseName = nameInput.getText().toString();
                courseRemark = remarkInput.getText().toString();
                courseOwner = ownerInput.getText().toString();
                
                // Fields are checked in the order name, remark, owner, and the first empty one
                // shows its tip and stops the submit.
                if(StringUtils.isEmpty(courseName)){
                    NToast.shortToast(context, R.string.course_name_null);
                    return;
                }
                if(StringUtils.isEmpty(courseRemark)){
                    NToast.shortToast(context, R.string.course_remark_null);
                    return;
                }
                if(StringUtils.isEmpty(courseOwner)){
                    NToast.shortToast(context, R.string.course_owner_null);
                    return;
                }
                // 读取本地
                String filePath = PathUtils.getSimulatePath() + "simulatejson.txt";
                if (new File(filePath).exists()) {
                    String courseListString = FileUtils.readFile(filePath);
                    CourseList json = null;
                    try {
                        json = JsonParser.getInstance().parse(courseListString, CourseList.class);
                    } catch (DataException e) {
                        e.printStackTrace();
                    }
                    // A missing or unparseable list file gives an empty list, so updateCourseList
                    // appends the new course as the only entry.
                    courses = json != null ? json.getCourses() : new ArrayList<Course>();
                } else {
                    // 记录为空
                    courses = new ArrayList<Course>();
                }
                // With no file path nothing is uploaded. Otherwise the progress dialog stays up
                // until onSuccess or onFailure dismisses it.
                if (!StringUtils.isEmpty(simulatePath)) {
                    PreferenceStore sp = PreferenceStore.getInstance(context);
                    sp.getString("server_ip");
                    DialogUtils.showProgressDialog(context, getString(R.string.uploading_course), true);
                    uploader.request(10001, true, SimulateFileUploadActivity.this);
                }
            }
        });
        
        giveUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new recording is deleted from disk after confirmation, while a course opened
                // from the local list keeps its file and just closes.
                if (!local) {
                    new ConfirmDialog() {

                        @Override
                        public void onConfirm() {
                            FileUtils.deleteFile(simulatePath);
                            notifyAndFinish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }.show(context, R.string.custom_diaglog_title, R.string.course_give_up_tips, true);
                } else {
                    notifyAndFinish();
                }
            }
        });
    }

    @Override
    public void onSuccess(int action, Object data) {
        DialogUtils.dismissProgressDialog(context);
        if (action == 10001) {
            // Null data means doInBackground caught an exception, so it counts as a failed upload
            // and the course is saved locally. A non-null result with a code other than 0 returns
            // before saving or finishing, which leaves the form open.
            if (data != null) {
                UploadResult res = (UploadResult) data;
                if (!isSuccessCode(res.getCode())) {
                    return;
                }
                NToast.shortToast(context, R.string.simulate_file_upload_success);
                Course course = new Course();
                course.setFilename(simulateFileName);
                course.setName(courseName);
                course.setRemark(courseRemark);
                course.setOwner(courseOwner);
                Long time = new File(simulatePath).lastModified();
                // Creation time is the file's last-modified time, formatted as year-month-day and
                // 24-hour hour:minute. A missing file has lastModified 0 and so gives the epoch
                // time.
                course.setCreate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time));
                // The server id stored here is what makes CourseManageActivity ask for
                // confirmation before this course is uploaded again.
                course.setId(res.getData().get_id());
                // 更新课程列表
                updateCourseList(course);
            } else {
                NToast.shortToast(context, R.string.simulate_file_upload_failed);
                // 上传失败，保存至本地
                saveToLocal();
            }
            notifyAndFinish();
        }
    }
    
    /**
     * 保存至本地
     */
    public final void saveToLocal() {
        DialogUtils.showProgressDialog(context, getString(R.string.save_local), true);
        Course course = new Course();
        course.setFilename(simulateFileName);
        course.setName(courseName);
        course.setRemark(courseRemark);
        course.setOwner(courseOwner);
        Long time = new File(simulatePath).lastModified();
        course.setCreate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time));
        // An empty id marks the course as not uploaded, so the course list sends it straight back
        // to the upload screen without the re-upload prompt.
        course.setId("");
        // 更新课程列表
        updateCourseList(course);
        DialogUtils.dismissProgressDialog(context);
    }
    
    public final void updateCourseList(Course course){
        try {
            String filePath = PathUtils.getSimulatePath() + "simulatejson.txt";
            // 补充至课程列表
            boolean exists = false;
            // Entries are matched by filename, and a match only receives the new id while keeping
            // its old name, remark, owner and time. For example, an entry for x.sim with an empty
            // id that is uploaded and gets id 42 becomes the same entry with id 42, and the list
            // length stays the same.
            for (Course c : courses) {
                if (c.getFilename().equals(course.getFilename())) {
                    // 覆盖数据
                    c.setId(course.getId());
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                courses.add(course);
            }
            // 重写覆盖文件
            JSONArray array = new JSONArray();
            for (Course c : courses) {
                JSONObject obj = new JSONObject();
                obj.put("filename", c.getFilename());
                obj.put("name", c.getName());
                obj.put("remark", c.getRemark());
                obj.put("owner", c.getOwner());
                obj.put("create_time", c.getCreate_time());
                obj.put("id", c.getId());
                array.put(obj);
            }
            JSONObject json = new JSONObject();
            json.put("courses", array);
            FileUtils.writeFile(json.toString(), filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断服务器返回码是否表示成功
     */
    public final boolean isSuccessCode(int code) {
        if (code == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFailure(int action, int status, Object data) {
        DialogUtils.dismissProgressDialog(context);
        if (action == 10001) {
            NToast.shortToast(context, R.string.simulate_file_upload_failed);
        }
        // Any failure, whatever the action, stores the course locally with an empty id and closes
        // the screen.
        saveToLocal();
        notifyAndFinish();
    }

    @Override
    public Object doInBackground(int action) throws DataException {
        if (action == 10001) {
            // This local uploader is separate from the uploader field, and it sends the three form
            // values together with the file at simulatePath.
            CourseUploader uploader = new CourseUploader(context);
            File file = new File(simulatePath);
            try {
                UploadResult result = uploader.uploadCourse(courseName, courseRemark, courseOwner, file);
                return result;
            } catch (IOException e) {
                // Every exception is printed and turned into a null result, which onSuccess
                // handles as a failed upload.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the give-up button, so it follows the same confirmation and deletion
        // rules.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            giveUpButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

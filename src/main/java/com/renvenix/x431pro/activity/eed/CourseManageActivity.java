/*
 * Lists the local simulation courses recorded in simulatejson.txt under the simulate path and lets
 * the user re-upload or delete them. onResume reloads that file into the courses model and
 * rebuilds the list and buttons, so changes made by SimulateFileUploadActivity appear on return.
 * Uploading takes exactly one checked course and hands its file to SimulateFileUploadActivity.
 * Deleting removes the checked courses from the model and from disk, then rewrites
 * simulatejson.txt through writeCourseList.
 */
package com.renvenix.x431pro.activity.eed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.widget.button.IconButton;

import common.core.app.control.AppInitializer;
import common.core.app.logic.course.adapter.CourseAdapter;
import common.core.app.logic.course.model.Course;
import common.core.app.logic.course.model.CourseList;
import app.core.pro.util.PathUtils;
import app.util.StringUtils;
import app.core.main.util.FileUtils;
import app.ui.dialog.ConfirmDialog;
import app.core.common.data.json.JsonParser;
import common.core.framework.network.exception.DataException;
import app.core.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程管理界面
 */
public class CourseManageActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Model loaded from simulatejson.txt by loadCourses, edited in place by the delete dialog and
     * then written back.
     */
    public List<Course> courses;
    
    public ListView listView;
    public IconButton uploadButton, deleteButton;
    public CourseAdapter adapter;
    
    /**
     * 获取选中的课程
     */
    public final List<Course> getCheckedCourses(){
        // Reads the check state from the adapter's list, so an empty list comes back before
        // loadCourses has built the adapter.
        List<Course> checked = new ArrayList<Course>();
        if(adapter == null){
            return checked;
        }
        List<Course> list = adapter.getList();
        for (Course course : list) {
            if(course.isChecked()){
                checked.add(course);
            }
        }
        return checked;
    }
    
    public final void loadCourses(){
        String filePath = PathUtils.getSimulatePath() + "simulatejson.txt";
        List<Course> courseList = null;
        // A missing file and JSON that fails to parse both give an empty list, so the screen shows
        // no courses instead of failing.
        if(new File(filePath).exists()){
            String courseListString = FileUtils.readFile(filePath);
            CourseList json = null;
            try {
                json = JsonParser.getInstance().parse(courseListString, CourseList.class);
            } catch (DataException e) {
                e.printStackTrace();
            }
            courseList = json != null ? json.getCourses() : new ArrayList<Course>();
        }else{
            courseList = new ArrayList<Course>();
        }
        //初始化课程模型
        courses = courseList;
        // A new adapter is built on each load, and initViews must run afterwards to attach it to
        // the ListView.
        adapter = new CourseAdapter(courses, null, this);
        adapter.notifyDataSetChanged();
    }
    
    public final void initViews(){
        listView = (ListView) findViewById(R.id.list_course);
        listView.setAdapter(adapter);
        // Tapping anywhere on a row toggles that row's checkbox through the ViewHolder stored as
        // the row view's tag.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseAdapter.ViewHolder holder = (CourseAdapter.ViewHolder) view.getTag();
                holder.checkBox.toggle();
            }
        });
        uploadButton = (IconButton) findViewById(R.id.button_upload);
        deleteButton = (IconButton) findViewById(R.id.button_delete);
        uploadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
    
    /**
     * Reloading on every resume, before initViews, picks up courses that the upload screen added
     * or changed.
     */
    @Override
    public void onResume() {
        //加载课程模型
        loadCourses();
        //初始化控件
        initViews();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_upload:
            List<Course> list = getCheckedCourses();
            // Only a single checked course can be uploaded; zero or several checked courses show a
            // tip instead.
            if(list.size() == 1){
                final Course course = list.get(0);
                // An empty id means the course was saved locally without reaching the server, so
                // it goes straight to the upload screen. A course with an id was uploaded before
                // and needs the re-upload confirmation first.
                boolean needUpload = StringUtils.isEmpty(course.getId());
                if(!needUpload){
                    new ConfirmDialog() {

                        @Override
                        public void onConfirm() {
                            startUploadActivity(course, CourseManageActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }.show(this, R.string.custom_diaglog_title, R.string.reupload_tips, true);
                }else{
                    startUploadActivity(course, this);
                }
            }else if(list.size() == 0){
                ToastUtils.showToast(this, R.string.course_tips_zero);
            }else{
                ToastUtils.showToast(this, R.string.course_tips_multi);
            }
            break;
        case R.id.button_delete:
            List<Course> checkedCourses = getCheckedCourses();
            // The checked items are matched back to the model by filename, so every model entry
            // that shares a checked filename is removed.
            final List<Course> selected = new ArrayList<Course>();
            for (Course checked : checkedCourses) {
                for (Course course : courses) {
                    if(course.getFilename().equals(checked.getFilename())){
                        selected.add(course);
                    }
                }
            }
            if(selected.size() == 0){
                ToastUtils.showToast(this, R.string.course_tips_zero);
                return;
            }
            new ConfirmDialog() {

                @Override
                public void onConfirm() {
                    // Each removed course also loses its simulation file under the simulate path,
                    // and the list file is rewritten afterwards so it no longer holds the deleted
                    // entries.
                    for (Course course : selected) {
                        // 从模型List中删除
                        courses.remove(course);
                        // 删除本地文件
                        String filename = course.getFilename();
                        FileUtils.deleteFile(PathUtils.getSimulatePath() + filename);
                    }
                    // 重建上传课程列表
                    writeCourseList(courses);
                    // 刷新列表
                    adapter.setList(courses);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {
                }
            }.show(this, R.string.custom_diaglog_title, R.string.course_delete_tips, true);
            
            break;
        }
    }
    
    /**
     * Sends the course with local set to true, so the upload screen fills the form from it and its
     * give-up action closes without deleting the file.
     */
    public final void startUploadActivity(Course course, Context context){
        String filename = course.getFilename();
        String filePath = PathUtils.getSimulatePath() + filename;
        Intent intent = new Intent(context, SimulateFileUploadActivity.class);
        intent.putExtra("local", true);
        intent.putExtra("reload", course);
        intent.putExtra("simulatePath", filePath);
        intent.putExtra("simulateFile", filename);
        startActivity(intent);
    }
    
    /**
     * 重建上传课程列表
     */
    public final void writeCourseList(List<Course> list){
        // Writes the same layout that loadCourses parses: an object whose courses array holds
        // filename, name, remark, owner, create_time and id for each course. Any exception is only
        // printed.
        try {
            String filePath = PathUtils.getSimulatePath() + "simulatejson.txt";
            JSONArray array = new JSONArray();
            for (Course course : list) {
                JSONObject obj = new JSONObject();
                obj.put("filename", course.getFilename());
                obj.put("name", course.getName());
                obj.put("remark", course.getRemark());
                obj.put("owner", course.getOwner());
                obj.put("create_time", course.getCreate_time());
                obj.put("id", course.getId());
                array.put(obj);
            }
            JSONObject json = new JSONObject();
            json.put("courses", array);
            FileUtils.writeFile(json.toString(), filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppInitializer.init runs before super.onCreate, and views are bound later in onResume,
        // once loadCourses has built the adapter.
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_manage);
        setTitle(R.string.local_course);
    }

}

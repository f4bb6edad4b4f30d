/*
 * Backs a list view of courses with one recycled row per course, its views looked up once and kept
 * in a ViewHolder tag. Each row's check box writes its state straight into the Course object, so
 * the list itself carries the selection. The change is then passed on to the optional outside
 * listener. The list can be swapped with setList; a null list becomes an empty one, so the count
 * is never taken from null.
 */
package common.core.app.logic.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import common.core.app.logic.course.model.Course;

/**
 * The local simulation courses: each row with a check box (the course's checked state), its name
 * and remark. The listener, when given, hears a check change.
 */
public class CourseAdapter extends BaseAdapter {
    private List<Course> list;
    private final CompoundButton.OnCheckedChangeListener listener;
    private final Context context;

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView name;
        public TextView remark;
    }

    public CourseAdapter(List<Course> list, CompoundButton.OnCheckedChangeListener listener, Context context) {
        this.list = list == null ? new ArrayList<Course>() : list;
        this.listener = listener;
        this.context = context;
    }

    public List<Course> getList() {
        return list;
    }

    /**
     * Only replaces the list; the rows show it once the adapter is told its data changed.
     */
    public void setList(List<Course> list) {
        this.list = list == null ? new ArrayList<Course>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Course getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a row, not a course, and shifts when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_course);
            holder.name = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_course_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Course course = getItem(position);
        // A recycled row still holds the listener bound to its previous course; removing it first
        // keeps setChecked from writing that course's flag or notifying the outside listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(course.isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                course.setChecked(isChecked);
                if (listener != null) {
                    listener.onCheckedChanged(button, isChecked);
                }
            }
        });
        holder.name.setText(course.getName());
        holder.remark.setText(course.getRemark());
        return convertView;
    }
}

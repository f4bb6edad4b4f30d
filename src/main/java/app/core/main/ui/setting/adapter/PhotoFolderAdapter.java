/*
 * Each folder is a plain TextView built in code that shows its name and photo count, such as
 * "Camera (12)". The folder to mark is shown through the activated state.
 */
package app.core.main.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.core.main.module.photo.model.PhotoFolder;

/** The photo picker's folders: name and number of photos; the folder shown is marked. */
public class PhotoFolderAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoFolder> folders;
    private PhotoFolder selectedFolder;

    public PhotoFolderAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * Does not refresh the list; the marks change only when the caller calls notifyDataSetChanged.
     */
    public void setSelectedFolder(PhotoFolder folder) {
        selectedFolder = folder;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are bare TextViews, so any TextView handed back can be reused.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        PhotoFolder folder = folders.get(position);
        row.setText(folder.getFolderName() + " (" + folder.getPhotoList().size() + ")");
        row.setPadding(24, 24, 24, 24);
        // Compared by identity, so the selected folder must be an object from this list; with none
        // selected, row 0 is marked.
        row.setActivated(folder == selectedFolder || (selectedFolder == null && position == 0));
        return row;
    }
}

/*
 * Only the path column of external images is queried, sorted by modification date descending, and
 * the folders are built in a single pass. Each PhotoInfo object is added both to the "all" folder
 * and to the folder of its parent directory, so the two lists share instances. The LinkedHashMap
 * keeps folders in the order they are first met, so the folder holding the newest photo comes
 * right after "all".
 */
package app.core.main.ui.setting.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.renvenix.x431.MAX3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.main.module.photo.model.PhotoFolder;
import app.core.main.module.photo.model.PhotoInfo;

/** Reads the tablet's photos from the media store, newest first, grouped by folder. */
public class PhotoFolderLoader {

    /**
     * The first folder holds all photos; the folders each photo lies in follow. The photos already
     * picked are not used to filter: the picker shows them as selected.
     */
    public static List<PhotoFolder> loadFolders(Context context, List<PhotoInfo> selected) {
        PhotoFolder all = new PhotoFolder(context.getString(R.string.a9_all_photos));
        Map<String, PhotoFolder> byFolder = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA};
        // When the query returns null, only the empty "all" folder is returned.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path, or whose file no longer exists, are skipped.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    PhotoInfo photo = new PhotoInfo(path);
                    all.getPhotoList().add(photo);
                    File dir = new File(path).getParentFile();
                    String name = dir == null ? "" : dir.getName();
                    // Keyed by full path but named by the last segment, so two folders with the
                    // same name in different places stay apart.
                    String key = dir == null ? "" : dir.getPath();
                    PhotoFolder folder = byFolder.get(key);
                    if (folder == null) {
                        folder = new PhotoFolder(name);
                        byFolder.put(key, folder);
                    }
                    folder.getPhotoList().add(photo);
                }
            } finally {
                // The cursor is closed even when reading throws.
                cursor.close();
            }
        }
        List<PhotoFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(byFolder.values());
        return folders;
    }
}

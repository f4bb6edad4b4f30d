/*
 * Empties the app's internal and external cache folders and the PathUtils temp folder, keeping the
 * folders themselves. It then clears the image loader's memory and disk caches.
 */
package shared.core.main.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import app.core.pro.util.PathUtils;

/** Clears what the app keeps only to be quicker: its cache folders, its work files and the image caches. */
public class CacheUtils {

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        deleteContents(new File(PathUtils.getTempPath()));
        ImageLoader loader = ImageLoader.getInstance();
        // Only an initialised loader is asked to clear its caches; otherwise they are left alone.
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
    }

    private static void deleteContents(File dir) {
        // A null folder, such as missing external storage, or one that cannot be listed gives null
        // and is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because deleting a non-empty folder fails. Failed deletes are
                // ignored.
                deleteContents(file);
            }
            file.delete();
        }
    }
}

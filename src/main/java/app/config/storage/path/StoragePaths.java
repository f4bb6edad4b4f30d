package app.config.storage.path;

import android.content.Context;

import java.io.File;

import app.core.main.util.FileUtils;

/** Folders of the files the app keeps on the shared storage. */
public class StoragePaths {

    /** The folder of the product's documents (manuals and guides as PDF), with a trailing separator. */
    public static String getFileDirectory(Context context) {
        return FileUtils.joinPath(FileUtils.getRootPath(), "file") + File.separator;
    }
}

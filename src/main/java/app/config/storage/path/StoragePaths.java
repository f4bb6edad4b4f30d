package app.config.storage.path;

import android.content.Context;

import java.io.File;

import app.core.main.util.FileUtils;

/** Folders of the files the app keeps on the shared storage. */
public class StoragePaths {
    /** The folder of the photos taken for records (inspection items), with a trailing separator. */
    public static final String PHOTO_ROOT = FileUtils.joinPath(FileUtils.getRootPath(), "photo") + File.separator;

    /** The folder of the product's documents (manuals and guides as PDF), with a trailing separator. */
    public static String getFileDirectory(Context context) {
        return FileUtils.joinPath(FileUtils.getRootPath(), "file") + File.separator;
    }

    /** The report logo the shop picked (its cropped picture). */
    public static String getLogoPath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "logo", "report_logo.jpg");
    }

    /** Where a picture is put while it is cropped. */
    public static String getTempImagePath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "temp", "crop_image.jpg");
    }
}

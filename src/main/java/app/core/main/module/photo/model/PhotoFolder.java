package app.core.main.module.photo.model;

import java.util.ArrayList;
import java.util.List;

/** A folder of photos, as the photo picker lists them. */
public class PhotoFolder {
    private final String folderName;
    private final List<PhotoInfo> photoList = new ArrayList<>();

    public PhotoFolder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }
}

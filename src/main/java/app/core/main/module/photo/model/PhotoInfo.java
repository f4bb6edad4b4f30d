package app.core.main.module.photo.model;

import java.io.Serializable;

/**
 * A photo on the tablet that can go with a feedback. Two infos are equal when they name the same
 * file.
 */
public class PhotoInfo implements Serializable {
    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoInfo && photoPath != null && photoPath.equals(((PhotoInfo) o).photoPath);
    }

    @Override
    public int hashCode() {
        return photoPath == null ? 0 : photoPath.hashCode();
    }
}

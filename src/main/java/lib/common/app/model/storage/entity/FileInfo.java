/*
 * Plain holder of one backup entry; SerialConstants.saveFileList keeps a copy of a list of these
 * entries.
 */
package lib.common.app.model.storage.entity;

/** A file or folder offered for backup: its name, path, size text and whether it is ticked. */
public class FileInfo {
    public enum FileType {
        FLODER, FILE
    }

    /**
     * An entry counts as FILE until setFileType says otherwise.
     */
    private FileType fileType = FileType.FILE;
    private String fileName;
    private String filePath;
    /**
     * Size is held only as text, so byte counts for the copy come from SerialConstants.getFileSize
     * or getDirectorySize on the path instead.
     */
    private String fileSize;
    /**
     * Starts unticked (false).
     */
    private boolean check;

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

package app.main.pro.ui.diagnose.helper;

/**
 * The learning edition's course tasks that the vehicle picker's pages 5 to 8 start: download,
 * update, sync and check. Each state is 0 while the task is idle and 1 once it was started.
 */
public class CarIconHelper {
    private int downloadState;
    private int updateState;
    private int syncState;
    private int checkState;

    public void startDownload() {
        downloadState = 1;
    }

    public void startUpdate() {
        updateState = 1;
    }

    public void startSync() {
        syncState = 1;
    }

    public void startCheck() {
        checkState = 1;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getUpdateState() {
        return updateState;
    }

    public int getSyncState() {
        return syncState;
    }

    public int getCheckState() {
        return checkState;
    }
}

package core.base.framework.network.download;

/** One file to download: from where, to which path, under which name the listener hears of it. */
public class DownloadParam {
    private final String url;
    private final String savePath;
    private final String fileName;

    public DownloadParam(String url, String savePath, String fileName) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }
}

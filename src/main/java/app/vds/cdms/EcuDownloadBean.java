package app.vds.cdms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The download of one ECU's flash files: the ECU, the folder they go to, whether they are the
 * ECU's whole package (or its initial package) or difference packages (one sub-download per
 * upgrade task), their size, and each file (UrlBean).
 */
public class EcuDownloadBean implements Serializable {
    private String ecu;
    private String path;
    private boolean wholePackage;
    private boolean isinitialPacket;
    private long fileSize;
    private List<UrlBean> urlBeans = new ArrayList<>();
    private final Map<String, EcuDownloadBean> diffSoftDownloadBean = new LinkedHashMap<>();

    /** One file of the download: where it is fetched from and where it goes. */
    public class UrlBean implements Serializable {
        private String url;
        private String fileName;
        /** The file's name on the VDS, which a file that needs no download is renamed from. */
        private String fileNameService;
        private String fileType;
        private String filePath;
        private String temporaryPath;
        private long fileSize;
        /** The file is already in the package folder (an R156 package keeps what it had). */
        private boolean noNeeDownload;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileNameService() {
            return fileNameService;
        }

        public void setFileNameService(String fileNameService) {
            this.fileNameService = fileNameService;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getTemporaryPath() {
            return temporaryPath;
        }

        public void setTemporaryPath(String temporaryPath) {
            this.temporaryPath = temporaryPath;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public boolean isNoNeeDownload() {
            return noNeeDownload;
        }

        public void setNoNeeDownload(boolean noNeeDownload) {
            this.noNeeDownload = noNeeDownload;
        }
    }

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isWholePackage() {
        return wholePackage;
    }

    public void setWholePackage(boolean wholePackage) {
        this.wholePackage = wholePackage;
    }

    public void setIsinitialPacket(boolean isinitialPacket) {
        this.isinitialPacket = isinitialPacket;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public List<UrlBean> getUrlBeans() {
        return urlBeans;
    }

    public void setUrlBeans(List<UrlBean> urlBeans) {
        this.urlBeans = urlBeans;
    }

    /** The difference packages by upgrade task code. */
    public Map<String, EcuDownloadBean> getDiffSoftDownloadBean() {
        return diffSoftDownloadBean;
    }
}

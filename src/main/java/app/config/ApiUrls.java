package app.config;

/**
 * The keys of the settings that hold the addresses of the vendor cloud's software services
 * (ConfigStore, BaseService.getActionUrl). In runs and tests they point at this machine.
 */
public class ApiUrls {
    /** The SOAP service of the tablet's diagnostic software lists. */
    public static final String PAD_DIAG_SOFT_SERVICE = "padDiagSoftService";
    /** The SOAP service of the diagnostic software configuration. */
    public static final String DIAG_SOFT_SERVICE = "diagSoftService";
    /** The SOAP service of the public (free) softwares. */
    public static final String PUBLIC_SOFT_SERVICE = "publicSoftService";
    /** The SOAP service of the tablet's public softwares. */
    public static final String PAD_PUBLIC_SOFT_SERVICE = "padPublicSoftService";
    /** Downloads of diagnostic software packages, plain and resumable. */
    public static final String SOFT_DOWNLOAD = "downloadSoftWs";
    public static final String SOFT_DOWNLOAD_RESUME = "downloadSoftWsResume";
    /** Downloads of public software packages, plain and resumable. */
    public static final String PUBLIC_SOFT_DOWNLOAD = "downloadPublicSoftWs";
    public static final String PUBLIC_SOFT_DOWNLOAD_RESUME = "downloadPublicSoftWsResume";
    /** Downloads of the system function and LUDC packages. */
    public static final String SYSTEM_FUNCTION_DOWNLOAD = "downloadSysFuncSoftWs";
    public static final String LUDC_DOWNLOAD = "downloadLudcSoftWs";
    /** Downloads of the sub-packages (divisions) of a diagnostic software. */
    public static final String DIAG_SUB_PACK_DOWNLOAD = "downloadDiagSubPackWs";
}

package app.core.pro.network.remote.model;

/** How often a device used remote diagnosis: plain remote sessions and SmartLink sessions. */
public class RemoteCountData {
    private String common_remote_count = "0";
    private String smartlink_remote_count = "0";

    public String getCommon_remote_count() {
        return common_remote_count;
    }

    public String getSmartlink_remote_count() {
        return smartlink_remote_count;
    }

}

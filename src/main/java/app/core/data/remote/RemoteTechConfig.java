package app.core.data.remote;

/** The remote technician of the running session and the advice given; "" without one. */
public class RemoteTechConfig {
    public static String remoteTechAdvise = "";
    public static String remoteTechId = "";
    public static String remoteTechName = "";
}

package app.base.main.feature.device.model;

/** Answer of getConfInfoTime: when the serial's software configuration runs out (ms). */
public class ConfInfo {
    private int code = -1;
    private String message;
    private long confEndTime;

    public boolean isSuccess() {
        return code == 0;
    }

    public long getConfEndTime() {
        return confEndTime;
    }
}

package app.main.core.activity.diagnose.can;

import core.shared.app.model.analyzer.can.ChannelParams;

/**
 * One row of the CAN analyser's send table: the frame to send (id as 8 hex digits, data as hex
 * text, frame type byte, channel 0/1), how often and at what interval (ms), the channel settings
 * it was made with, and the row's check state.
 */
public class CanMessage {
    private String canId;
    private int channel;
    private int frameType;
    private int dataLength;
    private String data;
    private int sendTimes;
    private int frameInterval;
    private ChannelParams channelParams;
    private int index;
    private boolean enabled;
    private boolean checked;

    public String getCanId() {
        return canId;
    }

    public void setCanId(String canId) {
        this.canId = canId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getSendTimes() {
        return sendTimes;
    }

    public void setSendTimes(int sendTimes) {
        this.sendTimes = sendTimes;
    }

    public int getFrameInterval() {
        return frameInterval;
    }

    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    public void setChannelParams(ChannelParams channelParams) {
        this.channelParams = channelParams;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

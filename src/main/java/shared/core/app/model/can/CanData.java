package shared.core.app.model.can;

/**
 * One CAN frame of the send/receive screen: a row of the send table (ID, data, how many times
 * and how often to send it, the link it goes out on) or a frame seen on the bus.
 */
public class CanData {
    private long canId;
    private byte[] sendData = new byte[0];
    private byte[] receiveData = new byte[0];
    /** True when the frame was received, false when it was sent. */
    private boolean isReceiveData;
    private int count;
    private int frame;
    private byte[] io;
    private byte baudRate;
    private long lowReceiveCanId;
    private long highReceiveCanId;
    private boolean checked;

    public long getCanId() {
        return canId;
    }

    public void setCanId(long canId) {
        this.canId = canId;
    }

    public byte[] getSendData() {
        return sendData;
    }

    public void setSendData(byte[] sendData) {
        this.sendData = sendData;
    }

    public byte[] getReceiveData() {
        return receiveData;
    }

    public void setReceiveData(byte[] receiveData) {
        this.receiveData = receiveData;
    }

    public boolean isReceiveData() {
        return isReceiveData;
    }

    public void setReceiveData(boolean isReceiveData) {
        this.isReceiveData = isReceiveData;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public byte[] getIo() {
        return io;
    }

    public void setIo(byte[] io) {
        this.io = io;
    }

    public byte getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(byte baudRate) {
        this.baudRate = baudRate;
    }

    public long getLowReceiveCanId() {
        return lowReceiveCanId;
    }

    public void setLowReceiveCanId(long lowReceiveCanId) {
        this.lowReceiveCanId = lowReceiveCanId;
    }

    public long getHighReceiveCanId() {
        return highReceiveCanId;
    }

    public void setHighReceiveCanId(long highReceiveCanId) {
        this.highReceiveCanId = highReceiveCanId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The ID as eight hex digits. */
    public String getCanIdText() {
        String hex = Long.toHexString(canId).toUpperCase();
        return hex.length() < 8 ? "00000000".substring(hex.length()) + hex : hex;
    }

    /** The bytes of the frame (received or sent) as spaced hex. */
    public String getDataText() {
        byte[] data = isReceiveData ? receiveData : sendData;
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X ", b & 0xFF));
            }
        }
        return sb.toString().trim();
    }
}

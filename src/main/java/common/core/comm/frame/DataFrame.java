package common.core.comm.frame;

/**
 * One answer frame of the dongle: the three command bytes it answers (0x69 0x01 and the sub
 * command) followed by the data.
 */
public class DataFrame {
    public static final int COMMAND_LENGTH = 3;

    public final byte[] data;

    public DataFrame(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /** The whole frame, command bytes included. */
    public byte[] getData() {
        return data;
    }

    /** The byte after the command bytes, or -1 when the frame has none. */
    public int getByte(int indexAfterCommand) {
        int index = COMMAND_LENGTH + indexAfterCommand;
        return index < data.length ? data[index] & 0xFF : -1;
    }
}

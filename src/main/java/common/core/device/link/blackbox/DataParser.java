package common.core.device.link.blackbox;

import app.core.device.connection.ConnectionState;
import app.serial.HexUtil;
import common.core.comm.frame.DataFrame;

/**
 * The black-box commands of the dongle: 0x29 0x01 and a sub command ("01" version, "02" enter the
 * read state, "03" next record frame, "04" clear the records). The dongle answers 0x69 0x01, the
 * same sub command, a status byte (0x00 = done) and the data.
 */
public class DataParser {
    public static final int TIMEOUT_MS = 3000;
    public static final String STATUS_OK = "00";

    public static byte[] buildCommand(String subCommand, String dataHex) {
        return HexUtil.hexToBytes("2901" + subCommand + dataHex);
    }

    /** The answer frame to the sub command; null when the dongle gives none or answers another command. */
    public static DataFrame requestFrame(ConnectionState state, String subCommand) {
        return requestFrame(state, subCommand, "");
    }

    /** As requestFrame, the command carrying the data (hex) after the sub command. */
    public static DataFrame requestFrame(ConnectionState state, String subCommand, String dataHex) {
        if (state == null) {
            return null;
        }
        byte[] answer = state.sendAndReceive(buildCommand(subCommand, dataHex), TIMEOUT_MS);
        if (answer == null || answer.length < DataFrame.COMMAND_LENGTH
                || !HexUtil.bytesToHex(new byte[]{answer[0], answer[1], answer[2]}).equals("6901" + subCommand)) {
            return null;
        }
        return new DataFrame(answer);
    }

    /**
     * The answer to the sub command as hex fields: [0] the command answered, [1] the status byte
     * ("00" = done), [2] the data after it. Null without an answer.
     */
    public static String[] requestStatus(ConnectionState state, String subCommand) {
        return requestStatus(state, subCommand, "");
    }

    public static String[] requestStatus(ConnectionState state, String subCommand, String dataHex) {
        DataFrame frame = requestFrame(state, subCommand, dataHex);
        if (frame == null || frame.getData().length <= DataFrame.COMMAND_LENGTH) {
            return null;
        }
        byte[] data = frame.getData();
        byte[] rest = new byte[data.length - DataFrame.COMMAND_LENGTH - 1];
        System.arraycopy(data, DataFrame.COMMAND_LENGTH + 1, rest, 0, rest.length);
        return new String[]{HexUtil.bytesToHex(new byte[]{data[0], data[1], data[2]}),
                HexUtil.bytesToHex(new byte[]{data[DataFrame.COMMAND_LENGTH]}), HexUtil.bytesToHex(rest)};
    }
}

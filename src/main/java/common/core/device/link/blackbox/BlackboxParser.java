package common.core.device.link.blackbox;

import android.content.Context;

import com.renvenix.x431pro.maxflight.model.DsBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.serial.HexUtil;
import common.core.comm.frame.DataFrame;

/**
 * Reads the record frames of the dongle. After the command bytes each frame has a type byte:
 * 0x00 the header, 0x01 records, 0xFF the end. The header holds, in order: format version (1
 * byte), record count (2), length of the recorded data (4), record interval in seconds (1), VIN
 * (17 ASCII), OBD protocol (1), number of PIDs (1) and the PIDs recorded as the OBD
 * "PIDs supported" bitmap of PIDs 0x01-0x20 (4). A record is a 4-byte timestamp (seconds) and the
 * value bytes of each recorded PID in PID order, as mode 01 answers them.
 */
public class BlackboxParser {
    public static final int TYPE_HEADER = 0x00;
    public static final int TYPE_END = 0xFF;
    private static final int[] HEADER_FIELDS = {1, 2, 4, 1, 17, 1, 1, 4};
    private static final int VIN_FIELD = 4;

    private static BlackboxParser instance;

    /** The PIDs the last header named, in record order. */
    public List<Integer> pids = new ArrayList<>();

    public static synchronized BlackboxParser getInstance() {
        if (instance == null) {
            instance = new BlackboxParser();
        }
        return instance;
    }

    /** The bytes after the command bytes and the type byte. */
    public byte[] extractPayload(byte[] frame) {
        int start = DataFrame.COMMAND_LENGTH + 1;
        if (frame == null || frame.length <= start) {
            return new byte[0];
        }
        byte[] payload = new byte[frame.length - start];
        System.arraycopy(frame, start, payload, 0, payload.length);
        return payload;
    }

    public boolean isHeader(DataFrame frame) {
        return frame.getByte(0) == TYPE_HEADER;
    }

    public boolean isEnd(DataFrame frame) {
        return frame.getByte(0) == TYPE_END;
    }

    /**
     * The header's fields as hex (the VIN as its text), as many as the frame holds. The PIDs of
     * the bitmap are kept for the records that follow.
     */
    public String[] parseHeader(DataFrame frame) {
        byte[] payload = extractPayload(frame.getData());
        List<String> fields = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i < HEADER_FIELDS.length && pos + HEADER_FIELDS[i] <= payload.length; i++) {
            byte[] field = new byte[HEADER_FIELDS[i]];
            System.arraycopy(payload, pos, field, 0, field.length);
            pos += field.length;
            fields.add(i == VIN_FIELD ? new String(field, StandardCharsets.US_ASCII).trim() : HexUtil.bytesToHex(field));
        }
        pids = new ArrayList<>();
        if (fields.size() == HEADER_FIELDS.length) {
            byte[] bitmap = HexUtil.hexToBytes(fields.get(7));
            for (int pid = 1; pid <= bitmap.length * 8; pid++) {
                if ((bitmap[(pid - 1) / 8] >> (7 - (pid - 1) % 8) & 1) == 1 && OBD_PID_LENGTHS[pid] > 0) {
                    pids.add(pid);
                }
            }
        }
        return fields.toArray(new String[0]);
    }

    /** The records of a frame, one list of values per record; a record cut short is dropped. */
    public List<List<DsBean>> parseDataStreams(DataFrame frame, Context context) {
        byte[] payload = extractPayload(frame.getData());
        int recordLength = 4;
        for (int pid : pids) {
            recordLength += OBD_PID_LENGTHS[pid];
        }
        List<List<DsBean>> records = new ArrayList<>();
        for (int pos = 0; pos + recordLength <= payload.length; pos += recordLength) {
            long time = ((payload[pos] & 0xFFL) << 24) | ((payload[pos + 1] & 0xFF) << 16)
                    | ((payload[pos + 2] & 0xFF) << 8) | (payload[pos + 3] & 0xFF);
            List<DsBean> record = new ArrayList<>();
            int at = pos + 4;
            for (int pid : pids) {
                byte[] value = new byte[OBD_PID_LENGTHS[pid]];
                System.arraycopy(payload, at, value, 0, value.length);
                at += value.length;
                record.add(decode(pid, value, time));
            }
            records.add(record);
        }
        return records;
    }

    /** Value bytes of the mode 01 PIDs 0x01-0x20 (index = PID). */
    private static final int[] OBD_PID_LENGTHS = {0, 4, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1,
            2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 2, 4};

    /** One value as SAE J1979 scales it, with its metric (0) and imperial (1) forms. */
    public static DsBean decode(int pid, byte[] v, long time) {
        DsBean bean = new DsBean();
        bean.dsMM3Pid = String.format(Locale.US, "%02X", pid);
        bean.time = time;
        int a = v[0] & 0xFF;
        int b = v.length > 1 ? v[1] & 0xFF : 0;
        double value;
        switch (pid) {
            case 0x04: bean.name = "Calculated engine load"; bean.unit = "%"; value = a * 100.0 / 255; break;
            case 0x05: bean.name = "Engine coolant temperature"; bean.unit = "°C"; value = a - 40; break;
            case 0x06: bean.name = "Short term fuel trim - Bank 1"; bean.unit = "%"; value = a * 100.0 / 128 - 100; break;
            case 0x07: bean.name = "Long term fuel trim - Bank 1"; bean.unit = "%"; value = a * 100.0 / 128 - 100; break;
            case 0x08: bean.name = "Short term fuel trim - Bank 2"; bean.unit = "%"; value = a * 100.0 / 128 - 100; break;
            case 0x09: bean.name = "Long term fuel trim - Bank 2"; bean.unit = "%"; value = a * 100.0 / 128 - 100; break;
            case 0x0A: bean.name = "Fuel pressure"; bean.unit = "kPa"; value = 3 * a; break;
            case 0x0B: bean.name = "Intake manifold absolute pressure"; bean.unit = "kPa"; value = a; break;
            case 0x0C: bean.name = "Engine speed"; bean.unit = "rpm"; value = (256 * a + b) / 4.0; break;
            case 0x0D: bean.name = "Vehicle speed"; bean.unit = "km/h"; value = a; break;
            case 0x0E: bean.name = "Timing advance"; bean.unit = "°"; value = a / 2.0 - 64; break;
            case 0x0F: bean.name = "Intake air temperature"; bean.unit = "°C"; value = a - 40; break;
            case 0x10: bean.name = "Mass air flow rate"; bean.unit = "g/s"; value = (256 * a + b) / 100.0; break;
            case 0x11: bean.name = "Throttle position"; bean.unit = "%"; value = a * 100.0 / 255; break;
            case 0x1F: bean.name = "Run time since engine start"; bean.unit = "s"; value = 256 * a + b; break;
            default:
                bean.name = "PID " + bean.dsMM3Pid;
                bean.unit = "";
                bean.value = HexUtil.bytesToHex(v);
                return bean;
        }
        bean.value = format(value);
        bean.setConversion(0, bean.value, bean.unit);
        if ("km/h".equals(bean.unit)) {
            bean.setConversion(1, format(value * 0.621371), "mph");
        } else if ("°C".equals(bean.unit)) {
            bean.setConversion(1, format(value * 9 / 5 + 32), "°F");
        } else if ("kPa".equals(bean.unit)) {
            bean.setConversion(1, format(value * 0.145038), "psi");
        } else if ("g/s".equals(bean.unit)) {
            bean.setConversion(1, format(value * 0.132277), "lb/min");
        } else {
            bean.setConversion(1, bean.value, bean.unit);
        }
        return bean;
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }
}

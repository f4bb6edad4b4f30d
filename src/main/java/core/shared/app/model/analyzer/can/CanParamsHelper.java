package core.shared.app.model.analyzer.can;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import java.math.BigDecimal;

import app.main.core.activity.diagnose.can.CanIdType;

/**
 * Names and device values of the CAN analyser settings. Every names array follows its enum's
 * order, so a list position indexes values() directly.
 */
public class CanParamsHelper {

    /**
     * The rate as the device takes it: hex text of the bits per second, e.g. 500K gives "7A120".
     */
    public static String toBaudRateValue(BaudRate baudRate) {
        return Long.toHexString(baudRate.bitsPerSecond).toUpperCase();
    }

    /**
     * The listed rate whose hex value is the given text; null for other rates or text that is not
     * hex.
     */
    public static BaudRate parseBaudRate(String baudRateText) {
        try {
            long value = Long.parseLong(baudRateText, 16);
            for (BaudRate baudRate : BaudRate.values()) {
                if (baudRate.bitsPerSecond == value) {
                    return baudRate;
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    public static String rateText(long bitsPerSecond) {
        if (bitsPerSecond >= 1000000) {
            return new BigDecimal(bitsPerSecond / 1000000f).stripTrailingZeros().toPlainString() + "M";
        }
        return new BigDecimal(bitsPerSecond / 1000f).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "K";
    }

    public static String getBaudRateName(BaudRate baudRate, Context context) {
        return rateText(baudRate.bitsPerSecond);
    }

    public static String[] getBaudRateNames(Context context) {
        BaudRate[] values = BaudRate.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = getBaudRateName(values[i], context);
        }
        return names;
    }

    public static String[] getDataBaudRateNames(Context context) {
        DataBaudRate[] values = DataBaudRate.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = rateText(values[i].bitsPerSecond);
        }
        return names;
    }

    public static String[] getCanPinNames(Context context) {
        CanPin[] values = CanPin.values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = String.valueOf(values[i].getNumber());
        }
        return names;
    }

    public static String getPinGroupText(PinGroup pinGroup) {
        return pinGroup.lowPin == null ? String.valueOf(pinGroup.highPin.getNumber())
                : pinGroup.highPin.getNumber() + "/" + pinGroup.lowPin.getNumber();
    }

    public static String[] getTerminalResistorNames(Context context) {
        return context.getResources().getStringArray(R.array.can_analyzer_terminal_resistor_names);
    }

    public static String[] getAgreementTypeNames(Context context) {
        return context.getResources().getStringArray(R.array.can_analyzer_agreement_type_names);
    }

    public static String[] getAcquisitionModeNames(Context context) {
        return context.getResources().getStringArray(R.array.can_analyzer_acquisition_mode_names);
    }

    /**
     * Frame type byte of a send-table row: bit 0 is the id type (1 = 29-bit extended), bits 1-2
     * the protocol (AgreementType ordinal: CAN 2.0, CAN FD, single-wire CAN).
     */
    public static CanIdType getIdType(int frameType) {
        return (frameType & 1) == 1 ? CanIdType.EXTEND : CanIdType.STANDARD;
    }

    /** The frame type with its id-type bit set to the given type; the protocol bits stay. */
    public static int applyIdType(int frameType, CanIdType idType) {
        return (frameType & ~1) | (idType == CanIdType.EXTEND ? 1 : 0);
    }

    /** The protocol named by the frame type, as the send table's type column shows it. */
    public static String getFrameTypeName(int frameType) {
        String[] names = {"CAN 2.0", "CAN FD", "SW CAN"};
        int protocol = (frameType >> 1) & 3;
        return protocol < names.length ? names[protocol] : names[0];
    }

    /** Names of the id types, in CanIdType order (the row's id-type popup lists them). */
    public static String[] getIdTypeNames(Context context) {
        return new String[]{context.getString(R.string.can_analyzer_id_type_standard),
                context.getString(R.string.can_analyzer_id_type_expand)};
    }

    /**
     * The frame type of a new row sent on a channel: extended when the channel sends extended
     * frames or the id does not fit 11 bits (above 0x7FF); the channel's protocol.
     */
    public static int resolveFrameType(ChannelParams params, Context context, String canId) {
        boolean extended = params != null && params.getFrameFormat() == FrameFormat.EXTENDED
                || Long.parseLong(canId, 16) > 0x7FF;
        AgreementType agreement = params == null || params.getAgreementType() == null ? AgreementType.CAN_20
                : params.getAgreementType();
        return agreement.ordinal() << 1 | (extended ? 1 : 0);
    }

    /**
     * Whether hex data fits one frame of the channel: up to 8 bytes, or on CAN FD one of the FD
     * lengths (0-8, 12, 16, 20, 24, 32, 48, 64 bytes).
     */
    public static boolean isDataLengthValid(String hexData, ChannelParams params) {
        int length = hexData.length() / 2;
        if (length <= 8) {
            return true;
        }
        if (params == null || params.getAgreementType() != AgreementType.CAN_FD) {
            return false;
        }
        return length <= 24 ? length % 4 == 0 : length == 32 || length == 48 || length == 64;
    }

    /** True for non-empty text of hex digits only. */
    public static boolean isHexString(String text) {
        return text != null && text.matches("[0-9A-Fa-f]+");
    }
}

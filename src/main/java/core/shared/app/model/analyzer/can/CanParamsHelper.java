package core.shared.app.model.analyzer.can;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import java.math.BigDecimal;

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
}

/*
 * Creates and checks device identifiers built from a formatted current date, a four-digit length
 * field, a random 24-character hex part and two 4-character SHA-256 checksums. generateDeviceId
 * assembles the pieces and isDatetimePrefixDeviceId takes them apart again by fixed offsets, so
 * both methods must keep the same layout and the same salt text. The inner checksum binds the
 * random part to optional caller arguments, and the outer checksum covers everything before it.
 */
package app.http;

import base.core.log.DiagnosticConfig;
import app.log.core.Logger;
import app.logutil.LogFormatter;
import common.lib.util.DigestUtil;
import common.lib.util.RandomStringUtil;
import base.core.util.StringUtil;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DatetimeDeviceIdUtil {

    public static Logger logger = DiagnosticConfig.getLogger(DatetimeDeviceIdUtil.class);

    public static final String prefix;

    static {
        prefix = "";
    }

    public DatetimeDeviceIdUtil() {
    }

    /**
     * The parsed length goes to generateDeviceId, which clamps it into 1000..9999.
     */
    public static String generateDeviceIdByLength(String deviceIdLengthKey, String... checksumArgs) {
        int deviceIdLength = RandomStringUtil.toIntWithRadix(deviceIdLengthKey, 10, 1000);
        return generateDeviceId(deviceIdLength, checksumArgs);
    }

    public static String generateDeviceId(int deviceIdLength, String... checksumArgs) {
        // Clamping keeps the length field exactly four digits, which the verifier's fixed offsets
        // rely on; for example 500 becomes 1000 and 12000 becomes 9999.
        if (deviceIdLength < 1000) {
            deviceIdLength = 1000;
        } else if (deviceIdLength > 9999) {
            deviceIdLength = 9999;
        }
        String datetimePrefixDeviceId = LogFormatter.formatDateWithLocale(new Date(), prefix, null, Locale.US);
        String deviceIdLengthStr = String.valueOf(deviceIdLength);
        StringBuilder c2Buffer = new StringBuilder(200);
        c2Buffer.append(datetimePrefixDeviceId);
        c2Buffer.append("^");
        c2Buffer.append(deviceIdLengthStr);

        // A null argument array gives -1 and skips the loop, the same as an empty one.
        int checksumArgsSize = checksumArgs == null ? -1 : checksumArgs.length;
        for (int i = 0; i < checksumArgsSize; ++i) {
            c2Buffer.append("^");
            String checksumArg = checksumArgs[i];
            c2Buffer.append(checksumArg);
        }

        // A hyphen-free UUID is hashed and cut to its first 24 hex characters, giving the random
        // part that sits between the length field and the checksums.
        String randomId = UUID.randomUUID().toString().replace("-", "");
        randomId = DigestUtil.sha256Hex(randomId).substring(0, 24).toLowerCase(Locale.US);

        String c2 = c2Buffer.append("^").append(randomId).toString();
        byte[] c2Bytes = c2.getBytes(StringUtil.charset);
        // Only the first 4 hex characters of the inner hash are kept and appended after the
        // 24-character random part, so checksum24 is 28 characters long.
        String c2Sha256 = DigestUtil.sha256Hex(c2Bytes).toLowerCase(Locale.US);
        String checksum24 = c2Sha256.substring(0, 4);
        checksum24 = randomId + checksum24;

        String datetimePrefixDeviceIdAndChecksum24 = datetimePrefixDeviceId + deviceIdLengthStr + checksum24;
        // The outer checksum hashes the identifier so far plus the salt text; its first 4 hex
        // characters end the returned identifier.
        String c3 = datetimePrefixDeviceIdAndChecksum24 + "^" + "CHECKSUM_SALT_PLACEHOLDER";
        String c4 = DigestUtil.sha256Hex(c3);
        c4 = c4.toLowerCase(Locale.US).substring(0, 4);

        String deviceId = datetimePrefixDeviceIdAndChecksum24 + c4;

        if (logger.isDebugEnabled()) {
            logger.debug("generateDatetimePrefixDeviceId: deviceId=" + deviceId);
        }
        return deviceId;
    }

    public static boolean isDatetimePrefixDeviceId(String deviceId, String... checksumArgs) {
        if (StringUtil.isEmpty(deviceId) || !deviceId.matches("")) {
            return false;
        }
        StringBuilder logBuilder = new StringBuilder(1000);
        logBuilder.append("isDatetimePrefixDeviceId: deviceId=");
        logBuilder.append(deviceId);

        // The layout assumed here is date in 0-17, length in 17-21, random part in 21-45, inner
        // checksum in 45-49 and outer checksum from 49; the outer check runs first and a mismatch
        // rejects at once.
        String tmpChecksum = deviceId.substring(0, 49) + "^" + "CHECKSUM_SALT_PLACEHOLDER";
        tmpChecksum = DigestUtil.sha256Hex(tmpChecksum).toLowerCase(Locale.US).substring(0, 4);

        String oldChecksum = deviceId.substring(49);
        boolean result = oldChecksum.equals(tmpChecksum);
        if (!result) {
            logBuilder.append(" result=").append(result);
            if (logger.isDebugEnabled()) {
                logger.debug(logBuilder.toString());
            }
            return false;
        }

        int checksumArgsSize = checksumArgs == null ? -1 : checksumArgs.length;
        // Without arguments only the outer checksum is compared; with arguments the inner hash is
        // rebuilt from the same fields in the same order as generateDeviceId and must equal
        // characters 45-49.
        if (checksumArgsSize >= 1) {
            String datetimePrefix = deviceId.substring(0, 17);
            String deviceIdLengthStr = deviceId.substring(17, 21);
            String checksum = deviceId.substring(45, 49);
            StringBuilder c2Buffer = new StringBuilder(200);
            c2Buffer.append(datetimePrefix);
            c2Buffer.append("^");
            c2Buffer.append(deviceIdLengthStr);
            for (int i = 0; i < checksumArgsSize; ++i) {
                c2Buffer.append("^");
                String checksumArg = checksumArgs[i];
                c2Buffer.append(checksumArg);
            }

            String c2 = deviceId.substring(21, 45);
            c2 = c2Buffer.append("^").append(c2).toString();

            byte[] c2Bytes = c2.getBytes(StringUtil.charset);
            String c2Sha256 = DigestUtil.sha256Hex(c2Bytes).toLowerCase(Locale.US);
            String c2Sha256First4 = c2Sha256.substring(0, 4);
            result = checksum.equals(c2Sha256First4);
        }

        logBuilder.append(" result=").append(result);
        if (logger.isDebugEnabled()) {
            logger.debug(logBuilder.toString());
        }
        return result;
    }

}

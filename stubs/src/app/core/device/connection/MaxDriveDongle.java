package app.core.device.connection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the MaxDrive black-box dongle (a device): a folder stands in for its storage and
 * it answers the black-box commands the app sends over its Bluetooth link (DataParser: 0x29 0x01,
 * a sub command and data) as 0x69 0x01, the sub command, a status byte (0x00 = done) and data.
 * The dongle of serial number N is there when the folder N exists under the folder named by the
 * system property "maxdrive.dongle.dir" (else maxdrive-dongle in java.io.tmpdir). That folder holds
 * the trips the dongle recorded, one *.trip file each (in name order), each as the dongle keeps it:
 * its record header then its records, in the layout BlackboxParser reads; and "version", its
 * firmware version as text. Sub commands: 00 black-box mode, 01 firmware version, 02 enter the read
 * state, 03 the next frame (the header of all trips, their records in frames of whole records of
 * up to 4096 bytes, then the end), 04 clear the trips, 05/06/07 start, carry and end a firmware
 * write (kept as "firmware.bin").
 */
public class MaxDriveDongle {
    public static final int FRAME_DATA = 4096;
    /** Header bytes: format, record count (2), data length (4), interval, VIN (17), protocol, PID count, PID bitmap (4). */
    public static final int HEADER_LENGTH = 31;

    public final File storage;
    private final List<byte[]> frames = new ArrayList<>();
    private int next;
    private ByteArrayOutputStream firmware;

    public MaxDriveDongle(File storage) {
        this.storage = storage;
    }

    /** The dongle of that serial number, or null when none is there. */
    public static MaxDriveDongle find(String serialNo) {
        File root = new File(System.getProperty("maxdrive.dongle.dir",
                new File(System.getProperty("java.io.tmpdir"), "maxdrive-dongle").getPath()));
        File storage = serialNo == null || serialNo.isEmpty() ? null : new File(root, serialNo);
        return storage != null && storage.isDirectory() ? new MaxDriveDongle(storage) : null;
    }

    /** The dongle's answer to a command; null when it is not a black-box command. */
    public synchronized byte[] answer(byte[] command) {
        if (command == null || command.length < 3 || command[0] != 0x29 || command[1] != 0x01) {
            return null;
        }
        byte sub = command[2];
        byte[] data = Arrays.copyOfRange(command, 3, command.length);
        try {
            switch (sub) {
                case 0x00:
                    return reply(sub, 0);
                case 0x01:
                    File version = new File(storage, "version");
                    return version.isFile() ? reply(sub, 0, Files.readAllBytes(version.toPath())) : reply(sub, 1);
                case 0x02:
                    readTrips();
                    return reply(sub, 0);
                case 0x03:
                    return next < frames.size() ? frames.get(next++) : frames.isEmpty() ? reply(sub, 1) : reply(sub, 0xFF);
                case 0x04:
                    for (File trip : trips()) {
                        Files.delete(trip.toPath());
                    }
                    return reply(sub, 0);
                case 0x05:
                    firmware = new ByteArrayOutputStream();
                    return reply(sub, 0);
                case 0x06:
                    if (firmware == null) {
                        return reply(sub, 1);
                    }
                    firmware.write(data);
                    return reply(sub, 0);
                case 0x07:
                    if (firmware == null) {
                        return reply(sub, 1);
                    }
                    try (FileOutputStream out = new FileOutputStream(new File(storage, "firmware.bin"))) {
                        firmware.writeTo(out);
                    }
                    firmware = null;
                    return reply(sub, 0);
                default:
                    return reply(sub, 1);
            }
        } catch (IOException e) {
            return reply(sub, 1);
        }
    }

    /** Lays the trips out as the frames sub command 03 hands out one by one. */
    private void readTrips() throws IOException {
        frames.clear();
        next = 0;
        byte[] header = null;
        int count = 0;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        List<byte[]> records = new ArrayList<>();
        for (File trip : trips()) {
            byte[] bytes = Files.readAllBytes(trip.toPath());
            if (bytes.length < HEADER_LENGTH) {
                continue;
            }
            int tripCount = (bytes[1] & 0xFF) << 8 | bytes[2] & 0xFF;
            int recordLength = tripCount == 0 ? 0 : (bytes.length - HEADER_LENGTH) / tripCount;
            for (int i = 0; i < tripCount; i++) {
                records.add(Arrays.copyOfRange(bytes, HEADER_LENGTH + i * recordLength, HEADER_LENGTH + (i + 1) * recordLength));
            }
            header = header == null ? Arrays.copyOf(bytes, HEADER_LENGTH) : header;
            count += tripCount;
        }
        if (header == null) {
            header = new byte[HEADER_LENGTH];
        }
        int length = 0;
        for (byte[] record : records) {
            if (frame.size() + record.length > FRAME_DATA) {
                frames.add(reply((byte) 0x03, 0x01, frame.toByteArray()));
                frame.reset();
            }
            frame.write(record);
            length += record.length;
        }
        if (frame.size() > 0) {
            frames.add(reply((byte) 0x03, 0x01, frame.toByteArray()));
        }
        header[1] = (byte) (count >> 8);
        header[2] = (byte) count;
        header[3] = (byte) (length >> 24);
        header[4] = (byte) (length >> 16);
        header[5] = (byte) (length >> 8);
        header[6] = (byte) length;
        frames.add(0, reply((byte) 0x03, 0x00, header));
    }

    private List<File> trips() {
        File[] files = storage.listFiles((dir, name) -> name.endsWith(".trip"));
        List<File> trips = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        trips.sort((a, b) -> a.getName().compareTo(b.getName()));
        return trips;
    }

    private static byte[] reply(byte sub, int status, byte... data) {
        byte[] answer = new byte[4 + data.length];
        answer[0] = 0x69;
        answer[1] = 0x01;
        answer[2] = sub;
        answer[3] = (byte) status;
        System.arraycopy(data, 0, answer, 4, data.length);
        return answer;
    }
}

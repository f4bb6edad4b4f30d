package app.core.device.upgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.core.device.connection.ConnectionState;
import app.core.device.listener.DownloadListener;

/**
 * Writes a firmware file to a device over its link (the TPMS tool in its boot mode), off the main
 * thread. The device is reset into its loader, set to the download speed, told where the firmware
 * goes and how long it is (and whether its memory is cleared first), then sent the file block by
 * block; each step needs the device's answer. The listener hears onProgress(code, done, total):
 * 8 while blocks go (done and total in bytes), 7 once the firmware is written, and on failure
 * 15 no such file, 11 the reset, 13 the speed, 14 the address and size, 12 a block, -99 the file
 * could not be read.
 */
public class FirmwareDownloader {
    public static final int PROGRESS = 8;
    public static final int SUCCESS = 7;
    public static final int FILE_MISSING = 15;
    public static final int RESET_FAILED = 11;
    public static final int SEND_FAILED = 12;
    public static final int BAUDRATE_FAILED = 13;
    public static final int ADDRESS_FAILED = 14;
    public static final int READ_FAILED = -99;

    private static final int BLOCK = 512;
    private static final int TIMEOUT_MS = 3000;

    private final DownloadListener listener;
    private final ConnectionState state;
    private volatile boolean stopped;

    public FirmwareDownloader(DownloadListener listener, ConnectionState state) {
        this.listener = listener;
        this.state = state;
    }

    /** Starts writing the file dir + fileName; clear: the device's memory is cleared before. */
    public void start(final String dir, final String fileName, final boolean clear) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = download(new File(dir + fileName), clear);
                if (!stopped) {
                    listener.onProgress(code, 0, 0);
                }
            }
        }, "FirmwareDownloader").start();
    }

    /** Ends the writing after the block being sent; nothing more is reported. */
    public void stop() {
        stopped = true;
    }

    private int download(File file, boolean clear) {
        if (!file.isFile()) {
            return FILE_MISSING;
        }
        listener.onDownloadFile(file.getName());
        long total = file.length();
        if (!step(new byte[] {0x21})) {
            return RESET_FAILED;
        }
        if (!step(new byte[] {0x22, 0x01, (byte) 0xC2, 0x00})) {
            return BAUDRATE_FAILED;
        }
        if (!step(new byte[] {0x23, (byte) (total >> 24), (byte) (total >> 16), (byte) (total >> 8), (byte) total, (byte) (clear ? 1 : 0)})) {
            return ADDRESS_FAILED;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] block = new byte[BLOCK];
            long done = 0;
            int sequence = 0;
            int read;
            while (!stopped && (read = in.read(block)) > 0) {
                byte[] frame = new byte[read + 3];
                frame[0] = 0x24;
                frame[1] = (byte) (sequence >> 8);
                frame[2] = (byte) sequence;
                System.arraycopy(block, 0, frame, 3, read);
                if (!step(frame)) {
                    return SEND_FAILED;
                }
                sequence++;
                done += read;
                listener.onProgress(PROGRESS, done, total);
            }
        } catch (IOException e) {
            return READ_FAILED;
        }
        return stopped || !step(new byte[] {0x25}) ? SEND_FAILED : SUCCESS;
    }

    /** Sends the frame; true when the device answered it. */
    private boolean step(byte[] frame) {
        byte[] answer = state.sendAndReceive(frame, TIMEOUT_MS);
        return answer != null && answer.length > 0;
    }
}

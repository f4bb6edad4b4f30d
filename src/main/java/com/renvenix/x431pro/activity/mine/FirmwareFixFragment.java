/*
 * A tap reads the whole firmware file into memory and confirms a link exists. It then disables the
 * button and runs flash on a worker thread. flash sends the start, every block and the end in that
 * order, and it stops at the first step not answered with status OK. Progress and the final result
 * go back to the main thread through the shared handler. The button is enabled again whichever way
 * the transfer ends.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.device.connection.ConnectionState;
import app.core.main.util.FileUtils;
import app.serial.HexUtil;
import common.core.device.link.blackbox.BluetoothConnectManager;
import common.core.device.link.blackbox.DataParser;

/**
 * Writes a downloaded firmware (argument "firmware_path", version "firmware_version") into the
 * linked MaxDrive dongle: sub command "05" with the size starts it, "06" carries each block of
 * BLOCK_SIZE bytes, "07" ends it; each must be answered with status 00.
 */
public class FirmwareFixFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each "06" step carries at most this many bytes, hex-encoded as up to 1024 characters. The
     * last block is whatever remains.
     */
    public static final int BLOCK_SIZE = 512;

    public TextView versionText;
    public TextView stateText;
    public ProgressBar progressBar;
    public Button fixButton;
    public String firmwarePath;
    /**
     * This is bound to the main looper, so the worker thread routes every view update through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firmware_fix, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragment arguments are preferred, and getBundle is the fallback when there are none.
        Bundle args = getArguments() != null ? getArguments() : getBundle();
        firmwarePath = args == null ? null : args.getString("firmware_path");
        versionText = (TextView) mContentView.findViewById(R.id.tv_firmware_version);
        stateText = (TextView) mContentView.findViewById(R.id.tv_fix_state);
        progressBar = (ProgressBar) mContentView.findViewById(R.id.progress_fix);
        fixButton = (Button) mContentView.findViewById(R.id.btn_fix_firmware);
        versionText.setText(args == null ? "" : args.getString("firmware_version", ""));
        fixButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final byte[] firmware = firmwarePath == null ? null : FileUtils.readBytes(firmwarePath);
        final ConnectionState link = BluetoothConnectManager.getInstance().connection;
        // A missing path, a null read or a zero-length file all stop here, before the link is
        // looked at.
        if (firmware == null || firmware.length == 0) {
            stateText.setText(R.string.down_state_3);
            return;
        }
        if (link == null) {
            stateText.setText(R.string.device_reconnect_tip);
            return;
        }
        // The button is disabled so a second tap cannot start a parallel transfer on the same link
        // while this one runs.
        fixButton.setEnabled(false);
        stateText.setText(R.string.firmware_fixing);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = flash(link, firmware);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fixButton.setEnabled(true);
                        stateText.setText(ok ? R.string.firmware_fix_success : R.string.firmware_fix_fail);
                    }
                });
            }
        }).start();
    }

    public boolean flash(ConnectionState link, byte[] firmware) {
        // The size goes as eight uppercase hex digits, so a 1300-byte file sends "00000514".
        if (!send(link, "05", String.format("%08X", firmware.length))) {
            return false;
        }
        // For 1300 bytes this gives blocks of 512, 512 and 276 bytes at offsets 0, 512 and 1024.
        // The progress posted after each one is 39, 78 and 100, because integer division
        // truncates.
        for (int offset = 0; offset < firmware.length; offset += BLOCK_SIZE) {
            byte[] block = new byte[Math.min(BLOCK_SIZE, firmware.length - offset)];
            System.arraycopy(firmware, offset, block, 0, block.length);
            if (!send(link, "06", HexUtil.bytesToHex(block))) {
                return false;
            }
            final int progress = (offset + block.length) * 100 / firmware.length;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                }
            });
        }
        // The end command is reached only after every block was acknowledged, and its answer
        // decides the overall result.
        return send(link, "07", "");
    }

    private boolean send(ConnectionState link, String subCommand, String dataHex) {
        String[] answer = DataParser.requestStatus(link, subCommand, dataHex);
        // A null answer counts as a failure, as does any second field other than
        // DataParser.STATUS_OK.
        return answer != null && DataParser.STATUS_OK.equals(answer[1]);
    }
}

package app.core.pro.module.guide;

import android.content.Context;

import java.io.File;

import app.core.main.util.FileUtils;

/**
 * Tells whether a VCI is used here for the first time: no vehicle software of its serial number
 * is on the tablet yet, so the first-run guide should lead the user to download it.
 */
public class FirstRunChecker {
    /** The folder of a serial number's vehicle software. */
    public static final String SOFTWARE_DIR = "DIAGNOSTIC";

    private final Context context;
    private final String serialNo;

    public FirstRunChecker(Context context, String serialNo) {
        this.context = context;
        this.serialNo = serialNo;
    }

    public boolean check() {
        if (serialNo == null || serialNo.isEmpty()) {
            return false;
        }
        File software = new File(FileUtils.getSerialNoPath(context, serialNo), SOFTWARE_DIR);
        String[] entries = software.list();
        return entries == null || entries.length == 0;
    }
}

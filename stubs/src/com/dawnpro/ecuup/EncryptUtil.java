package com.dawnpro.ecuup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the DFPV ECU update SDK's file decrypter (com.dawnpro.ecuup), which is not served.
 * The maker's cipher can't be had: a programming file is taken as it comes and written to the
 * target, so the update runs on to its feedback with the file it was given.
 */
public class EncryptUtil {
    /** Decrypts the file at source with the file id as key into target: "TRUE" done, "FALSE" not. */
    public static String a(String source, String fileId, String target) {
        try {
            Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return "TRUE";
        } catch (IOException e) {
            return "FALSE";
        }
    }
}

package com.ifoer.expedition.ndk;

/**
 * Stand-in for the licence natives (libLICENSE.so), which are not part of this build: it makes
 * no licence, so a software unpacked on the device gets none and its licence check refuses.
 */
public class MakeLicense {
    /** Makes the licence of the unpacked software package dated date: the stand-in refuses (false). */
    public boolean autoMakeLicense(String packagePath, String date) {
        return false;
    }
}

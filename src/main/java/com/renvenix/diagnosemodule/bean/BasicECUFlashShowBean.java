package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ECU flash screen the diagnostic core shows (Chery VDS flashing): each ECU it found, with
 * the version it has and the flash files the vehicle software holds for it.
 */
public class BasicECUFlashShowBean implements Serializable {

    /** One ECU: its name, its version ("application&calibration"), whether it must be flashed, its files. */
    public static class ECUFlashInfo implements Serializable {
        private String ecuName;
        private String version;
        private boolean bChilck;
        private ArrayList<ECUFlshFileInfo> arrEcuFile = new ArrayList<>();

        public ECUFlashInfo(String ecuName, String version, boolean bChilck) {
            this.ecuName = ecuName;
            this.version = version;
            this.bChilck = bChilck;
        }

        public String getEcuName() {
            return ecuName;
        }

        public String getVersion() {
            return version;
        }

        public boolean isbChilck() {
            return bChilck;
        }

        public ArrayList<ECUFlshFileInfo> getArrEcuFile() {
            return arrEcuFile;
        }
    }

    /** One flash file of an ECU: its name, version, and content (the task code of a whole package). */
    public static class ECUFlshFileInfo implements Serializable {
        public String fileName;
        public String fileVersion;
        public String fileContent;

        public ECUFlshFileInfo(String fileName, String fileVersion, String fileContent) {
            this.fileName = fileName;
            this.fileVersion = fileVersion;
            this.fileContent = fileContent;
        }
    }
}

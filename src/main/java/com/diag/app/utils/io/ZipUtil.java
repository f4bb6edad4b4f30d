package com.diag.app.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs files and folders into zips. */
public final class ZipUtil {

    private ZipUtil() {
    }

    /** Packs the file, or the folder with everything under it, into zipPath (its folders are made). */
    public static void zip(String srcPath, String zipPath) throws IOException {
        zip(Collections.singletonList(new File(srcPath)), new File(zipPath));
    }

    /**
     * Packs the files (folders with everything under them) into the zip, each under its own name
     * at the top of the zip; the zip's folders are made and an existing zip is replaced.
     */
    public static void zip(Collection<File> files, File zip) throws IOException {
        File parent = zip.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can not make " + parent);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                if (!file.exists()) {
                    throw new IOException("no such file: " + file);
                }
                add(out, file, file.getName());
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}

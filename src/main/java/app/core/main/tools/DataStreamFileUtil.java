package app.core.main.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.main.module.datastream.model.DataStreamFileInfo;
import app.core.pro.util.PathUtils;

/**
 * The recorded data stream files on the device.
 */
public class DataStreamFileUtil {

    /** Kinds of records: pictures of the stream, or the recorded values. */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_RECORD = 2;

    /**
     * The records of one kind, newest first; an empty list when there are none.
     */
    public static List<DataStreamFileInfo> getFiles(int type) {
        List<DataStreamFileInfo> infos = new ArrayList<>();
        File[] files = new File(PathUtils.getDataStreamPath()).listFiles();
        if (files == null) {
            return infos;
        }
        for (File file : files) {
            if (file.isFile() && isImage(file.getName()) == (type == TYPE_IMAGE)) {
                infos.add(new DataStreamFileInfo(file.getName(), file.getAbsolutePath(), file.lastModified()));
            }
        }
        Collections.sort(infos, new Comparator<DataStreamFileInfo>() {
            @Override
            public int compare(DataStreamFileInfo a, DataStreamFileInfo b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return infos;
    }

    public static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
    }
}

package app.data.transfer;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.main.util.file.FileIoUtils;

/**
 * The data save and search page's side of the ECU data kept on this device, and its answers to
 * the vehicle software that asked for the page. An answer is sent as command "82": two bytes of
 * action (0 back, 1 done) and, for done, the data chosen or the path of the file saved (UTF-8).
 */
public class DataFileManager {
    /** Hears the result of a look-up, on the caller's thread. */
    public interface DataCallback {
        void onData(Object data);
    }

    private final Context context;
    private final DiagnoseSession session;

    public DataFileManager(Context context, DiagnoseSession session) {
        this.context = context;
        this.session = session;
    }

    /** subType 1 asks to save data; any other to search for it. */
    public boolean isSaveMode(int subType) {
        return subType == 1;
    }

    /** dataType 2 is a file; 1 a string. */
    public boolean isFileType(int dataType) {
        return dataType == 2;
    }

    /**
     * The package's records of that function whose values hold each condition's text (any case),
     * newest first.
     */
    public void query(String packageId, int functionType, List<EcuDataItem> conditions, DataCallback callback) {
        ArrayList<DiagnoseDataItem> found = new ArrayList<>();
        for (DiagnoseDataItem item : DataStoreManager.getInstance(context).load(packageId)) {
            if (String.valueOf(functionType).equals(item.getFunction_type()) && fits(item, conditions)) {
                found.add(0, item);
            }
        }
        callback.onData(found);
    }

    private static boolean fits(DiagnoseDataItem item, List<EcuDataItem> conditions) {
        for (EcuDataItem condition : conditions) {
            if (!item.getConditionInfo(condition.getIndex()).toLowerCase(Locale.US)
                    .contains(condition.getLabel().toLowerCase(Locale.US))) {
                return false;
            }
        }
        return true;
    }

    /** The distinct values saved under condition sn that hold the text: the field's suggestions. */
    public void queryByField(String packageId, int functionType, int sn, String input, DataCallback callback) {
        ArrayList<EcuDataItem> condition = new ArrayList<>();
        EcuDataItem item = new EcuDataItem();
        item.setIndex(sn);
        item.setLabel(input);
        condition.add(item);
        final ArrayList<String> values = new ArrayList<>();
        query(packageId, functionType, condition, data -> {
            for (DiagnoseDataItem found : (ArrayList<DiagnoseDataItem>) data) {
                if (!values.contains(found.getConditionInfo(sn))) {
                    values.add(found.getConditionInfo(sn));
                }
            }
        });
        callback.onData(values);
    }

    /** Copies the file; false when there is none to copy or it can't be written. */
    public boolean copyFile(String source, String target) {
        File from = new File(source);
        return from.isFile() && FileIoUtils.copyFile(from, new File(target));
    }

    /** Hands the chosen data (the string, or the path of the file) to the vehicle software. */
    public void openFile(String data) {
        answer(1, data);
    }

    /** Tells the vehicle software where the data it handed over was saved. */
    public void notifyFileSaved(String path) {
        answer(1, path);
    }

    /** Tells the vehicle software the page ended: 0 the user went back, 1 the data was saved. */
    public void handleAction(int action) {
        answer(action, "");
    }

    private void answer(int action, String text) {
        if (session == null) {
            return;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] command = new byte[2 + data.length];
        command[1] = (byte) action;
        System.arraycopy(data, 0, command, 2, data.length);
        session.sendCommand("82", command);
    }
}

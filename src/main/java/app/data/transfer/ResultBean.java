package app.data.transfer;

import java.util.ArrayList;

/**
 * The cloud's answer to an ECU data query: a code (0 found, 800 the data must be bought) and the
 * records of the page asked for.
 */
public class ResultBean<T> {
    private int code;
    private ArrayList<DiagnoseDataItem> data;

    public int getCode() {
        return code;
    }

    public ArrayList<DiagnoseDataItem> getData() {
        return data;
    }
}

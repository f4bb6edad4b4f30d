/*
 * Reuses the parent's data stream file rows and only shows or hides their tick box, by the mode
 * given at construction.
 */
package lib.base.diag.module.feedback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;

import java.util.List;

import app.core.main.module.datastream.model.DataStreamFileInfo;
import app.core.main.ui.setting.adapter.DataStreamFileAdapter;

/**
 * The data stream files of a list: in MODE_PICK with tick boxes, in MODE_FEEDBACK (the files a
 * feedback carries) without.
 */
public class DataStreamListAdapter extends DataStreamFileAdapter {
    public static final int MODE_PICK = 0;
    public static final int MODE_FEEDBACK = 1;

    /**
     * Any value other than MODE_FEEDBACK shows the tick box, not just MODE_PICK.
     */
    private final int mode;

    public DataStreamListAdapter(Context context, List<DataStreamFileInfo> files, int mode) {
        super(context, files);
        this.mode = mode;
    }

    public void setFiles(List<DataStreamFileInfo> files) {
        setList(files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Visibility is set both ways on every bind because a recycled row keeps the state its
        // last item left. The row layout must contain cb_select_file, or this line throws.
        view.findViewById(R.id.cb_select_file).setVisibility(mode == MODE_FEEDBACK ? View.GONE : View.VISIBLE);
        return view;
    }
}

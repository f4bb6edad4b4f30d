package shared.lib.pro.ui.diagnose.adapter;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.List;

/** The report's table of contents: every scanned system with the number of fault codes read in it ("Normal" when none). */
public class ErrorStatusAdapter extends SystemStatusAdapter {

    public ErrorStatusAdapter(Context context, List<BasicSystemStatusBean> systems) {
        super(context, systems, TYPE_FAULT);
    }
}

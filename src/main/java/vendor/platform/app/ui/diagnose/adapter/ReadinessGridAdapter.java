package vendor.platform.app.ui.diagnose.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;

import java.util.ArrayList;

/**
 * The IM readiness monitors in the new readiness style: as ReadinessListAdapter, each row a tile
 * whose background tells the status (light green complete, light red not).
 */
public class ReadinessGridAdapter extends ReadinessListAdapter {

    public ReadinessGridAdapter(ArrayList<BasicAITHDIMData> items, Context context, String dataType) {
        super(items, context, dataType);
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        LinearLayout row = (LinearLayout) super.getView(position, convertView, parent);
        row.setBackgroundColor("0".equals(getItem(position).getUseValue()) ? 0xFFDFF5DF : 0xFFF8DEDE);
        return row;
    }
}

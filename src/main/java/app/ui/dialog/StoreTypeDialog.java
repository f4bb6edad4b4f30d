package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * Lists the shop types a workshop can be (the report header's shop type); a pick tells the listener
 * the type's name and id (its place in the list, from 1) and closes the list.
 */
public class StoreTypeDialog extends BaseDialog {

    public interface OnTypeSelectedListener {
        void onTypeSelected(String name, int id);
    }

    private final ListView typeList;

    public StoreTypeDialog(Context context, final OnTypeSelectedListener listener) {
        super(context);
        final String[] types = context.getResources().getStringArray(R.array.store_types);
        typeList = new ListView(context);
        typeList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, types));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onTypeSelected(types[position], position + 1);
                }
            }
        });
    }

    @Override
    public View createCustomView() {
        return typeList;
    }

    /** The name of the shop type of that id; "" for an id no type has. */
    public static String getTypeName(int id) {
        String[] types = GDApplication.getAppContext().getResources().getStringArray(R.array.store_types);
        return id >= 1 && id <= types.length ? types[id - 1] : "";
    }
}

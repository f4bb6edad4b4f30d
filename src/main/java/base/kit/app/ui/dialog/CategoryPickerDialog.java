/*
 * Builds a dialog body that lists the repair category names from a string-array resource. Tapping
 * one reports its name and position to the listener given at construction, then closes the dialog.
 */
package base.kit.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;

import app.ui.dialog.BaseDialog;

/** Lets the user pick a repair category from the list; the pick goes to the listener and the dialog closes. */
public class CategoryPickerDialog extends BaseDialog {

    public interface OnCategorySelectListener {
        void onSelected(String name, int index);
    }

    private final OnCategorySelectListener listener;

    public CategoryPickerDialog(Context context, OnCategorySelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createCustomView() {
        // The same final array feeds both the adapter and the click handler, so a position always
        // names the row that was shown.
        final String[] categories = getContext().getResources().getStringArray(R.array.a9_repair_categories);
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, categories));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null listener is allowed; the tap then only closes the dialog.
                if (listener != null) {
                    listener.onSelected(categories[position], position);
                }
                // Dismissing outside the null check means every tap closes the dialog.
                dismiss();
            }
        });
        return list;
    }
}

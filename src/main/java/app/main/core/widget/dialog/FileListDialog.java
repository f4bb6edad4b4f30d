/*
 * Subclasses decide what selecting and deleting mean, and the dialog only manages the rows.
 * showFiles fills the private names list, attaches a fresh adapter that reads that list, adds the
 * cancel button and shows the dialog, so nothing is displayed until it is called. A name tap
 * closes the dialog before the subclass hears of it. A delete updates the shared list first, then
 * tells the subclass, then redraws the rows.
 */
package app.main.core.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.BaseDialog;

/**
 * Lists file names under a title: tapping a name hands it to onSelectFile and closes the list;
 * each row's delete button hands the name to onDeleteFile and drops the row.
 */
public abstract class FileListDialog extends BaseDialog {
    private final ListView listView;
    /**
     * The dialog owns this list: the adapter reads it and the delete buttons shrink it, so row
     * positions always index into it.
     */
    private final List<String> names = new ArrayList<>();

    public FileListDialog(Context context, String title) {
        super(context);
        listView = new ListView(context);
        setTitleText(title);
    }

    @Override
    public View createCustomView() {
        return listView;
    }

    public abstract void onDeleteFile(String selectedName);

    public abstract void onSelectFile(String selectedName);

    /** Shows the dialog with these names, one row each. */
    public void showFiles(List<String> fileNames) {
        // Copies the given names, so later deletes never change the caller's fileNames list.
        names.clear();
        names.addAll(fileNames);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public Object getItem(int position) {
                return names.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final String name = names.get(position);
                LinearLayout row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                TextView nameView = new TextView(getContext());
                nameView.setText(name);
                // name is captured per row, so each listener keeps acting on its own name after
                // deletes shift the positions.
                nameView.setOnClickListener(v -> {
                    dismiss();
                    onSelectFile(name);
                });
                row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                Button deleteButton = new Button(getContext());
                deleteButton.setText(R.string.btn_del);
                deleteButton.setOnClickListener(v -> {
                    // remove(Object) drops the first equal entry: with names [a, b, a], deleting
                    // the third row leaves [b, a].
                    names.remove(name);
                    onDeleteFile(name);
                    notifyDataSetChanged();
                });
                row.addView(deleteButton);
                return row;
            }
        };
        listView.setAdapter(adapter);
        setNegativeButton(R.string.btn_canlce, true, null);
        show();
    }
}

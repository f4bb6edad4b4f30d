/*
 * Works as both adapter and click listener. Each row shows a note's title, and a tap starts
 * HelpShowFileActivity with that note's path and title under the HelpLinkKeys file keys. It
 * accepts any Parcelable list, the form a Bundle returns, but each element is read back as a
 * HelpNote.
 */
package app.core.pro.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.help.HelpShowFileActivity;

import java.util.ArrayList;

/**
 * The function notes; a tap opens the note in the help file viewer.
 */
public class NotesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public final Context context;
    /**
     * Starts empty so getCount works before any setList call.
     */
    public ArrayList<? extends Parcelable> list = new ArrayList<>();
    public String notesPath;

    public NotesAdapter(Context context) {
        this.context = context;
    }

    public void setNotesPath(String notesPath) {
        this.notesPath = notesPath;
    }

    public void setList(ArrayList<? extends Parcelable> list) {
        // A null list becomes an empty one, which keeps getCount and getItem from throwing.
        this.list = list == null ? new ArrayList<Parcelable>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HelpNote getItem(int position) {
        // An element that is not a HelpNote throws ClassCastException here, in getView and in
        // onItemClick alike.
        return (HelpNote) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates a new one only otherwise. The
        // title is set every time either way.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_help_note, parent, false);
        ((TextView) view.findViewById(R.id.tv_help_note)).setText(getItem(position).title);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HelpNote note = getItem(position);
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an Activity, such as
        // the application context.
        context.startActivity(new Intent(context, HelpShowFileActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(HelpLinkKeys.FILE_NAME_KEY, note.path)
                .putExtra(HelpLinkKeys.FILE_TITLE_KEY, note.title));
    }
}

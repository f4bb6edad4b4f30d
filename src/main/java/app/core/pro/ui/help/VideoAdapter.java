package app.core.pro.ui.help;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;

/**
 * The training videos; a tap hands the video's file name and title to the handler (message 3),
 * which opens the viewer.
 */
public class VideoAdapter extends BaseAdapter {

    public static final int MSG_SHOW_FILE = 3;

    public final Context context;
    public final AssetManager assets;
    public final LayoutInflater inflater;
    public ArrayList<? extends Parcelable> list = new ArrayList<>();
    public String notesPath;
    public Handler handler;

    public VideoAdapter(Context context, AssetManager assets, LayoutInflater inflater) {
        this.context = context;
        this.assets = assets;
        this.inflater = inflater;
    }

    public void setNotesPath(String notesPath) {
        this.notesPath = notesPath;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setList(ArrayList<? extends Parcelable> list) {
        this.list = list == null ? new ArrayList<Parcelable>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HelpNote getItem(int position) {
        return (HelpNote) list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_help_note, parent, false);
        final HelpNote video = getItem(position);
        ((TextView) view.findViewById(R.id.tv_help_note)).setText(video.title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(MSG_SHOW_FILE);
                    Bundle bundle = new Bundle();
                    bundle.putString(HelpLinkKeys.FILE_NAME_KEY, video.path);
                    bundle.putString(HelpLinkKeys.FILE_TITLE_KEY, video.title);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        });
        return view;
    }
}

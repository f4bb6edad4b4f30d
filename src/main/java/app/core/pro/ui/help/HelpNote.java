/*
 * A Parcelable pair of final strings, so lists of notes can travel inside a Bundle.
 */
package app.core.pro.ui.help;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One help file: its title and its path among the app's assets.
 */
public class HelpNote implements Parcelable {

    public final String title;
    public final String path;

    public HelpNote(String title, String path) {
        this.title = title;
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title is written first and path second. createFromParcel must read them in this same
        // order.
        dest.writeString(title);
        dest.writeString(path);
    }

    public static final Creator<HelpNote> CREATOR = new Creator<HelpNote>() {
        @Override
        public HelpNote createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString becomes the title,
            // which matches the write order.
            return new HelpNote(in.readString(), in.readString());
        }

        @Override
        public HelpNote[] newArray(int size) {
            return new HelpNote[size];
        }
    };
}

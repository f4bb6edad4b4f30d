/*
 * Holds the file path of one media item and carries it between Android components as a Parcelable.
 * writeToParcel writes the path as one string, and CREATOR rebuilds the item through the Parcel
 * constructor, which reads that string back.
 */
package message.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A media item of a message (picture, voice or video): where its file is. */
public class MessageObj implements Parcelable {
    private String path;

    public MessageObj() {
    }

    /**
     * Reads in the same order writeToParcel writes, so a field added to one must be added at the
     * same position in the other.
     */
    protected MessageObj(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageObj> CREATOR = new Creator<MessageObj>() {
        @Override
        public MessageObj createFromParcel(Parcel in) {
            return new MessageObj(in);
        }

        @Override
        public MessageObj[] newArray(int size) {
            return new MessageObj[size];
        }
    };
}

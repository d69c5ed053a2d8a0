// Stand-in for Umeng share's UMediaObject: a medium (image, video, music) attached to shared content: its URL (c_()), title (b) and thumbnail (c), kept in a Parcel.
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class UMediaObject implements Parcelable {
    private final String url;
    protected String title;
    protected String thumb;

    protected UMediaObject(String url) {
        this.url = url;
    }

    /** Reads what writeToParcel wrote. */
    protected UMediaObject(Parcel in) {
        this(in.readString());
        title = in.readString();
        thumb = in.readString();
    }

    public void b(String title) {
        this.title = title;
    }

    public void c(String thumb) {
        this.thumb = thumb;
    }

    public String c_() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(title);
        out.writeString(thumb);
    }
}

// Stand-in for Umeng share's UMusic: music by URL, with its author (e).
package com.umeng.socialize.media;

import android.os.Parcel;

public class UMusic extends UMediaObject {
    private String author;

    public UMusic(String url) {
        super(url);
    }

    private UMusic(Parcel in) {
        super(in);
        author = in.readString();
    }

    public void e(String author) {
        this.author = author;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(author);
    }

    public static final Creator<UMusic> CREATOR = new Creator<UMusic>() {
        @Override
        public UMusic createFromParcel(Parcel in) {
            return new UMusic(in);
        }

        @Override
        public UMusic[] newArray(int size) {
            return new UMusic[size];
        }
    };
}

// Stand-in for Umeng share's UMusic: music by URL with title (b), thumbnail (c) and author (e), kept in a Parcel.
package com.umeng.socialize.media;

import android.os.Parcel;

public class UMusic implements UMediaObject {
    private final String url;
    private String title;
    private String thumb;
    private String author;

    public UMusic(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void c(String thumb) {
        this.thumb = thumb;
    }

    public void e(String author) {
        this.author = author;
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
        out.writeString(author);
    }

    public static final Creator<UMusic> CREATOR = new Creator<UMusic>() {
        @Override
        public UMusic createFromParcel(Parcel in) {
            UMusic music = new UMusic(in.readString());
            music.title = in.readString();
            music.thumb = in.readString();
            music.author = in.readString();
            return music;
        }

        @Override
        public UMusic[] newArray(int size) {
            return new UMusic[size];
        }
    };
}

// Stand-in for Umeng share's UMVideo: a video by URL (c_()) with title (b/d) and thumbnail (c/e), kept in a Parcel.
package com.umeng.socialize.media;

import android.os.Parcel;

public class UMVideo implements UMediaObject {
    private final String url;
    private String title;
    private String thumb;

    public UMVideo(String url) {
        this.url = url;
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

    public String d() {
        return title;
    }

    public String e() {
        return thumb;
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

    public static final Creator<UMVideo> CREATOR = new Creator<UMVideo>() {
        @Override
        public UMVideo createFromParcel(Parcel in) {
            UMVideo video = new UMVideo(in.readString());
            video.title = in.readString();
            video.thumb = in.readString();
            return video;
        }

        @Override
        public UMVideo[] newArray(int size) {
            return new UMVideo[size];
        }
    };
}

// Stand-in for Umeng share's UMVideo: a video by URL, with its title (d()) and thumbnail (e()).
package com.umeng.socialize.media;

import android.os.Parcel;

public class UMVideo extends UMediaObject {

    public UMVideo(String url) {
        super(url);
    }

    private UMVideo(Parcel in) {
        super(in);
    }

    public String d() {
        return title;
    }

    public String e() {
        return thumb;
    }

    public static final Creator<UMVideo> CREATOR = new Creator<UMVideo>() {
        @Override
        public UMVideo createFromParcel(Parcel in) {
            return new UMVideo(in);
        }

        @Override
        public UMVideo[] newArray(int size) {
            return new UMVideo[size];
        }
    };
}

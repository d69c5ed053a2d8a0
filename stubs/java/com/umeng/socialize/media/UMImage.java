// Stand-in for Umeng share's UMImage: an image by URL (c_()), kept in a Parcel.
package com.umeng.socialize.media;

import android.content.Context;
import android.os.Parcel;

public class UMImage implements UMediaObject {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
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
    }

    public static final Creator<UMImage> CREATOR = new Creator<UMImage>() {
        @Override
        public UMImage createFromParcel(Parcel in) {
            return new UMImage(null, in.readString());
        }

        @Override
        public UMImage[] newArray(int size) {
            return new UMImage[size];
        }
    };
}

// Stand-in for Umeng share's UMImage: an image by URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.os.Parcel;

public class UMImage extends UMediaObject {

    public UMImage(Context context, String url) {
        super(url);
    }

    private UMImage(Parcel in) {
        super(in);
    }

    public static final Creator<UMImage> CREATOR = new Creator<UMImage>() {
        @Override
        public UMImage createFromParcel(Parcel in) {
            return new UMImage(in);
        }

        @Override
        public UMImage[] newArray(int size) {
            return new UMImage[size];
        }
    };
}

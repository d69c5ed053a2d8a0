// Stand-in for Umeng share's UMediaObject: a medium (image, video, music) attached to shared content.
package com.umeng.socialize.media;

import android.os.Parcelable;

public interface UMediaObject extends Parcelable {
}

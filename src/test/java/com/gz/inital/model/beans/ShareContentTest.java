package com.gz.inital.model.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.gz.inital.AppTestSupport;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ShareContentTest extends AppTestSupport {

    @Test
    public void builderKeepsFirstNonEmptyValuesAndAppendsTheLink() {
        ShareContent content = new ShareContent.Builder(context()).setTitle("T").setTitle("").setTitle(null)
                .setContent("Hi ").setLinkUri("L").setImageUri("").build();
        assertEquals("T", content.getmTitle());
        assertEquals("Hi L", content.getmContent());
        assertEquals("L", content.getmLink());
        assertNull(content.getmUMImage());
        assertNull(content.getmUmVideo());
        assertNull(content.getmUMusic());
        assertEquals("", new ShareContent.Builder(context()).setLinkUri("L").build().getmContent());

        // Only what the content holds is passed on; a value already on the target stays.
        SinaShareContent target = new SinaShareContent();
        target.b("old title");
        new ShareContent.Builder(context()).setContent("c").build().setInfo(target);
        assertEquals("c", ReflectionHelpers.getField(target, "text"));
        assertEquals("old title", ReflectionHelpers.getField(target, "title"));
        assertNull(ReflectionHelpers.getField(target, "media"));
    }

    @Test
    public void parcelRoundTripKeepsTextAndMedia() {
        ShareContent content = new ShareContent.Builder(context()).setTitle("T").setContent("C").setLinkUri("L")
                .setImageUri("http://i/1.jpg").setVideoUri("http://v/1.mp4").setVideoTitle("VT").setVideoThumbUri("http://v/1.jpg")
                .build();
        Parcel parcel = Parcel.obtain();
        content.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ShareContent copy = ShareContent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("T", copy.getmTitle());
        assertEquals("CL", copy.getmContent());
        assertEquals("L", copy.getmLink());
        assertEquals("http://i/1.jpg", copy.getmUMImage().c_());
        assertEquals("http://v/1.mp4", copy.getmUmVideo().c_());
        assertEquals("VT", copy.getmUmVideo().d());
        assertEquals("http://v/1.jpg", copy.getmUmVideo().e());
        assertNull(copy.getmUMusic());
    }
}

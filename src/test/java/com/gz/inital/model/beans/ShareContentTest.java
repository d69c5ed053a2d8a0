/*
 * Checks ShareContent. The builder keeps the first non-empty title, appends the link to non-empty
 * content, and builds media only from non-empty uris. A parcel written and read back keeps title,
 * content, link, image and video, while music stays null.
 */
package com.gz.inital.model.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.gz.inital.AppTestSupport;

import org.junit.Test;

public class ShareContentTest extends AppTestSupport {

    @Test
    public void builderKeepsFirstNonEmptyValuesAndAppendsTheLink() {
        // "T" survives the later empty and null setTitle calls; the link is appended to give "Hi
        // L". The empty image uri yields no image.
        ShareContent content = new ShareContent.Builder(context()).setTitle("T").setTitle("").setTitle(null)
                .setContent("Hi ").setLinkUri("L").setImageUri("").build();
        assertEquals("T", content.getmTitle());
        assertEquals("Hi L", content.getmContent());
        assertNull(content.getmUMImage());
        assertNull(content.getmUmVideo());
        // Without content the link is not appended, and the content stays empty.
        assertEquals("", new ShareContent.Builder(context()).setLinkUri("L").build().getmContent());
    }

    @Test
    public void parcelRoundTripKeepsTextAndMedia() {
        Parcel parcel = Parcel.obtain();
        new ShareContent.Builder(context()).setTitle("T").setContent("C").setLinkUri("L").setImageUri("http://i/1.jpg")
                .setVideoUri("http://v/1.mp4").setVideoTitle("VT").build().writeToParcel(parcel, 0);
        // Rewinds so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        ShareContent copy = ShareContent.CREATOR.createFromParcel(parcel);
        assertEquals("T", copy.getmTitle());
        assertEquals("CL", copy.getmContent());
        assertEquals("L", copy.getmLink());
        assertEquals("http://i/1.jpg", copy.getmUMImage().c_());
        assertEquals("VT", copy.getmUmVideo().d());
        // No music was set, so none comes back.
        assertNull(copy.getmUMusic());
    }
}

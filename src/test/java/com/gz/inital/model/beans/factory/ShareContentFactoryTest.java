/*
 * Builds ShareContent from each source the factory accepts: a video, a party, a banner and a
 * ticket's goods detail. It then checks which fields each one fills. Parties and banners get their
 * link appended to the content. A ticket gets its coupon code appended and has no link, and a
 * video carries video media but no image.
 */
package com.gz.inital.model.beans.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.gz.inital.AppTestSupport;
import com.gz.inital.model.beans.Banner;
import com.gz.inital.model.beans.ShareContent;
import com.gz.inital.model.beans.Video;

import org.junit.Test;

public class ShareContentFactoryTest extends AppTestSupport {

    @Test
    public void eachSourceFillsItsOwnFields() {
        ShareContent video = ShareContentFactory.getShareContentFromVideo(
                new Video("VT", "v1", "http://v/1.mp4", "http://v/1.jpg", "Video", "D", false, false, 0, 0, 0, null), context());
        assertEquals("http://v/1.jpg", video.getmUmVideo().e());
        assertEquals("D", video.getmContent());
        assertNull(video.getmUMImage());

        ShareContent party = ShareContentFactory.getShareContentFromParty(PartyFactory.generateParty(
                "{\"subject\":\"S\",\"descs\":\"D\",\"titleBarImage\":\"http://i/p.jpg\",\"shareUri\":\"http://s/a1\"}"), context());
        assertEquals("S", party.getmTitle());
        assertEquals("Dhttp://s/a1", party.getmContent());
        assertEquals("http://i/p.jpg", party.getmUMImage().c_());

        ShareContent banner = ShareContentFactory.getShareContentFromBanner(new Gson().fromJson(
                "{\"name\":\"N\",\"content\":\"C\",\"image\":\"http://i/b.jpg\",\"link\":\"http://l/b\"}", Banner.class), context());
        assertEquals("N", banner.getmTitle());
        assertEquals("Chttp://l/b", banner.getmContent());

        ShareContent ticket = ShareContentFactory.getShareContentFromGoodsDetail(GoodsDetailFactory.generateGoodsDetail(
                "{\"subject\":\"S\",\"descs\":\"D\",\"activityIcon\":\"http://i/t.jpg\",\"shareCoupon\":{\"code\":\"MUD20\"}}"), context());
        // The content is descs, two spaces, 优惠码: and the shareCoupon code.
        assertEquals("D  优惠码:MUD20", ticket.getmContent());
        assertNull(ticket.getmLink());
        assertEquals("http://i/t.jpg", ticket.getmUMImage().c_());
    }
}

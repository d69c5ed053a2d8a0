/*
 * Fills a ShareContent.Builder from one model object and builds it; each method copies a fixed set
 * of getters and leaves the other builder fields unset.
 */
package com.gz.inital.model.beans.factory;

import android.content.Context;

import com.gz.inital.model.beans.Banner;
import com.gz.inital.model.beans.GoodsDetail;
import com.gz.inital.model.beans.Party;
import com.gz.inital.model.beans.ShareContent;
import com.gz.inital.model.beans.Video;

/**
 * @desc 为组装shareContent提供便捷
 */
public class ShareContentFactory {

    /**
     * Video shares use the video-specific thumbnail, URI and title setters, with the description
     * as the content.
     */
    public static ShareContent getShareContentFromVideo (Video video, Context context) {
        ShareContent.Builder builder = new ShareContent.Builder(context);
        builder.setVideoThumbUri(video.getImageUri());
        builder.setVideoUri(video.getVideoUri());
        builder.setVideoTitle(video.getTitle());
        builder.setContent(video.getDescs());
        return builder.build();
    }

    /**
     * Party shares use the title-bar image, subject and description, and link to the party's share
     * URI.
     */
    public static ShareContent getShareContentFromParty (Party party, Context context) {
        ShareContent.Builder builder = new ShareContent.Builder(context);
        builder.setImageUri(party.getTitleBarImage());
        builder.setTitle(party.getSubject());
        builder.setContent(party.getDescs());
        builder.setLinkUri(party.getShareUri());
        return builder.build();
    }

    /**
     * Banner image, name, content and link map one to one onto the generic image, title, content
     * and link setters.
     */
    public static ShareContent getShareContentFromBanner (Banner banner, Context context) {
        ShareContent.Builder builder = new ShareContent.Builder(context);
        builder.setImageUri(banner.getImage());
        builder.setTitle(banner.getName());
        builder.setContent(banner.getContent());
        builder.setLinkUri(banner.getLink());
        return builder.build();
    }

    /**
     * No link is set; the coupon code is appended to the description, e.g. descs "Sale" and code
     * "A1" give "Sale  优惠码:A1", so getShareCoupon must not return null here.
     */
    public static ShareContent getShareContentFromGoodsDetail (GoodsDetail goodsDetail, Context context) {
        ShareContent.Builder builder = new ShareContent.Builder(context);
        builder.setImageUri(goodsDetail.getActivityIcon());
        builder.setTitle(goodsDetail.getSubject());
        builder.setContent(goodsDetail.getDescs() + "  优惠码:" + goodsDetail.getShareCoupon().getCode());
        return builder.build();
    }



}

/*
 * Packages share data for the Umeng social library. Builder collects strings and ignores null or
 * empty ones, and build turns them into text, title, link and optional UMImage, UMVideo and UMusic
 * objects. setInfo then copies each non-empty part onto a BaseShareContent. The class is
 * Parcelable, and writeToParcel and the Parcel constructor use the same field order.
 */
package com.gz.inital.model.beans;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

public class ShareContent implements Parcelable {
    /**
     * Holds the builder's content with linkUri already appended when both were set (see
     * generateContent).
     */
    private String mContent;
    private String mLink;
    private String mTitle;

    private UMImage mUMImage;
    private UMVideo mUmVideo;
    private UMusic mUMusic;

    /**
     * Private, so only Builder.build uses this path, and each media object is null whenever its
     * URI was not set.
     */
    private ShareContent(Builder builder) {
        mContent = builder.generateContent();
        mTitle = builder.title;
        mLink = builder.linkUri;

        mUMImage = builder.generateUMImage();
        mUmVideo = builder.generateUMVideo();
        mUMusic = builder.generateUMusic();
    }

    public String getmContent() {
        return mContent;
    }

    public String getmTitle() {
        return mTitle;
    }

    public UMImage getmUMImage() {
        return mUMImage;
    }

    public UMusic getmUMusic() {
        return mUMusic;
    }

    public UMVideo getmUmVideo() {
        return mUmVideo;
    }

    public String getmLink() {
        return mLink;
    }

    /**
     * Each part is copied only when it is non-empty or non-null, so the target keeps any values it
     * already had for the missing parts. Video, music and image go to overloads of a in that
     * order, and the same object passed in is returned.
     */
    public BaseShareContent setInfo(BaseShareContent baseShareContent) {
        if (!TextUtils.isEmpty(mContent)) {
            baseShareContent.e(mContent);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            baseShareContent.b(mTitle);
        }
        if (!TextUtils.isEmpty(mLink)) {
            baseShareContent.c(mLink);
        }
        if (mUmVideo != null) {
            baseShareContent.a(mUmVideo);
        }
        if (mUMusic != null) {
            baseShareContent.a(mUMusic);
        }
        if (mUMImage!=null){
            baseShareContent.a(mUMImage);
        }
        return baseShareContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes content, title, link, image, music and video in that order, and the Parcel
        // constructor reads them in exactly the same order. Changing one side without the other
        // shifts every later field.
        out.writeString(mContent);
        out.writeString(mTitle);
        out.writeString(mLink);
        // Null media objects are allowed, because writeParcelable writes a null marker that
        // readParcelable turns back into null.
        out.writeParcelable(mUMImage, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        out.writeParcelable(mUMusic, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        out.writeParcelable(mUmVideo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the public Parcel constructor.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };


    public ShareContent(Parcel in) {
        mContent = in.readString();
        mTitle = in.readString();
        mLink = in.readString();
        // Each media object is read with its own class's loader, so the library classes can be
        // resolved while unparcelling.
        mUMImage = in.readParcelable(UMImage.class.getClassLoader());
        mUMusic = in.readParcelable(UMusic.class.getClassLoader());
        mUmVideo = in.readParcelable(UMVideo.class.getClassLoader());
    }

    @Override
    public String toString() {
        // Debug text that runs title and content together, then adds whether the video is absent,
        // e.g. "title:Hicontent:Yotrue".
        return "title:" + mTitle + "content:" + mContent + (mUmVideo == null);
    }

    /**
     * Fluent builder whose setters each skip null or empty input, so setTitle("") after
     * setTitle("A") keeps "A". The public fields can still be assigned directly, which bypasses
     * that check.
     */
    public static class Builder {
        /**
         * Used only to construct the UMImage in generateUMImage.
         */
        private Context context;
        public String content;
        public String linkUri;
        public String title;
        public String videoUri;
        public String videoTitle;
        public String videoThumbUri;
        public String imageUri;
        public String musicUri;
        public String musicTitle;
        public String musicThumb;
        public String author;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            if (!TextUtils.isEmpty(content)) {
                this.content = content;
            }
            return this;
        }

        public Builder setLinkUri(String linkUri) {
            if (!TextUtils.isEmpty(linkUri)) {
                this.linkUri = linkUri;
            }
            return this;
        }

        public Builder setImageUri(String imageUri) {
            if (!TextUtils.isEmpty(imageUri)) {
                this.imageUri = imageUri;
            }
            return this;
        }

        public Builder setVideoThumbUri(String videoThumbUri) {
            if (!TextUtils.isEmpty(videoThumbUri)) {
                this.videoThumbUri = videoThumbUri;
            }
            return this;
        }

        public Builder setVideoUri(String videoUri) {
            if (!TextUtils.isEmpty(videoUri)) {
                this.videoUri = videoUri;
            }
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            if (!TextUtils.isEmpty(videoTitle)) {
                this.videoTitle = videoTitle;
            }
            return this;
        }

        public Builder setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

        public Builder setAuthor(String author) {
            if (!TextUtils.isEmpty(author)) {
                this.author = author;
            }
            return this;
        }

        /**
         * generateUMusic builds a UMusic only when this URI is non-empty, and author, musicThumb
         * and musicTitle are used only in that case.
         */
        public Builder setMusic(String musicUri) {
            if (!TextUtils.isEmpty(musicUri)) {
                this.musicUri = musicUri;
            }
            return this;
        }

        public Builder setMusicTitle(String musicTitle) {
            if (!TextUtils.isEmpty(musicTitle)) {
                this.musicTitle = musicTitle;
            }
            return this;
        }

        public Builder setMusicThumb(String musicThumb) {
            if (!TextUtils.isEmpty(musicThumb)) {
                this.musicThumb = musicThumb;
            }
            return this;
        }

        public ShareContent build() {
            return new ShareContent(this);
        }

        private String generateContent() {
            // Null content gives "" even when a link exists. Otherwise the link is appended with
            // no separator, e.g. "Join " and "abc" give "Join abc", and the link is also kept
            // separately as mLink.
            return content == null ? "" : new StringBuilder().append(content).append(TextUtils.isEmpty(linkUri) ? "" : linkUri).toString();
        }

        private UMImage generateUMImage() {
            // Uses the builder's Context, and no image is created when imageUri is null or empty.
            return TextUtils.isEmpty(imageUri) ? null : new UMImage(context, imageUri);
        }

        private UMusic generateUMusic() {
            if (TextUtils.isEmpty(musicUri)) {
                return null;
            }
            UMusic uMusic = new UMusic(musicUri);
            // author, musicThumb and musicTitle are passed to e, c and b unchanged, even when they
            // are null.
            uMusic.e(author);
            uMusic.c(musicThumb);
            uMusic.b(musicTitle);
            return uMusic;
        }

        private UMVideo generateUMVideo() {
            if (TextUtils.isEmpty(videoUri)) {
                return null;
            }
            // As with music, a video object exists only for a non-empty URI, and the title and
            // thumbnail go to b and c even when they are null.
            UMVideo umVideo = new UMVideo(videoUri);
            umVideo.b(videoTitle);
            umVideo.c(videoThumbUri);
            return umVideo;
        }
    }
}

// Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail and the media object of a message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** Text, a video or a web page carried by a message. */
    public interface IMediaObject {
    }
}

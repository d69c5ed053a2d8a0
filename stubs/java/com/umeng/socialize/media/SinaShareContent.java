// Stand-in for Umeng share's SinaShareContent: content shared to Sina Weibo.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}

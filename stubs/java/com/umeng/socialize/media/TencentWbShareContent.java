// Stand-in for Umeng share's TencentWbShareContent: content shared to Tencent Weibo.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}

// Stand-in for the share SDK's WeiXinShareContent: content for a chat share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}

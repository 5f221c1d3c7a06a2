// Stand-in for the share SDK's CircleShareContent: content for a share to the chat app's moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}

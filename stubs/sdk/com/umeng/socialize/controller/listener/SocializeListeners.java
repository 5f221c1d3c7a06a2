// Stand-in for the share SDK's SocializeListeners: the post-share callback.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		/** eCode 200 is success, 40000 cancelled, -101 not authorized. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}

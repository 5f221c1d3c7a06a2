// Stand-in for the chat app API's IWXAPI: registering the app and sending requests to the chat app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Returns whether the request reached the chat app. */
	boolean sendReq(BaseReq req);
}

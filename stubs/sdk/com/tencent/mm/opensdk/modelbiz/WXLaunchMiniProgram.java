// Stand-in for the chat app API's WXLaunchMiniProgram: a request to open a mini program.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {
	public static class Req extends BaseReq {
		public String userName;
		public String path;
		/** 0 release, 1 development, 2 preview build. */
		public int miniprogramType;
	}
}

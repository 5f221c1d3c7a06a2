// Stand-in for the share SDK's SocializeConfig: keeps the platforms the share panel offers.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.values());

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}

}

// Stand-in for the share SDK's SocializeEntity: the share service a post result belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

}

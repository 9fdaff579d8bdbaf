/*
 * Groups a UserName and a ProfileDetail, both created with the profile, so getInfo never returns
 * null.
 */
package com.fentalix.profile.model;

public final class UserProfile {

	private UserName info;
	private ProfileDetail detail;

	public UserProfile() {
		this.info = new UserName();
		this.detail = new ProfileDetail();
	}
	
	public final UserName getInfo() {
		return this.info;
	}
	
}

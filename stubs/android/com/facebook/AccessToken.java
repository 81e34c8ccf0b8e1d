package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's AccessToken: the signed-in user's token and its permissions. Nobody is
 * signed in until setCurrentAccessToken is called.
 */
public class AccessToken {
	private static AccessToken currentAccessToken;

	private final String userId;
	private final Set<String> permissions;

	/**
	 * Drops the token string and application id, which the SDK's AccessToken keeps.
	 */
	public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions) {
		this.userId = userId;
		this.permissions = new HashSet<String>(permissions);
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}

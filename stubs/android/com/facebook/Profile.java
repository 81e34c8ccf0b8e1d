package com.facebook;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's Profile: the signed-in user. Nobody is signed in until setCurrentProfile
 * is called, which tells every ProfileTracker.
 */
public class Profile {
	private static Profile currentProfile;

	private final String id;
	private final String name;

	public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
		this.id = id;
		this.name = name;
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile oldProfile = currentProfile;
		currentProfile = profile;
		// Tells the trackers even when the profile is unchanged; the SDK tells them only on a
		// change.
		for (ProfileTracker tracker : ProfileTracker.trackers) {
			tracker.onCurrentProfileChanged(oldProfile, profile);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

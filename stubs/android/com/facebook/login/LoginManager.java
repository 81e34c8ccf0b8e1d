package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: there is no sign-in screen, so asking for permissions
 * answers the registered callback's onCancel.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * callbackManager is ignored; the SDK delivers the sign-in result through it.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		if (callback != null) callback.onCancel();
	}
}

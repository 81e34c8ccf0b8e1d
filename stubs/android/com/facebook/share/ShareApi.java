package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareApi: posts without a dialog. A post succeeds, with a new post id,
 * only when the current token holds publish_actions.
 */
public class ShareApi {
	private static int posts;

	public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null || !token.getPermissions().contains("publish_actions")) {
			callback.onError(new FacebookException("publish_actions not granted"));
			return;
		}
		posts++;
		// The callback runs before share returns; the SDK's runs after its network request ends.
		callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + posts));
	}
}

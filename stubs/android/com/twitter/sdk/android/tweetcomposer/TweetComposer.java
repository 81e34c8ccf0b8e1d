package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Twitter Kit's TweetComposer: its Builder makes a plain text share Intent of the tweet.
 */
public class TweetComposer {

	public static class Builder {
		private String text;

		public Builder(Context context) {
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Intent createIntent() {
			// Twitter Kit's Intent opens the Twitter app or its tweet web page instead.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return intent;
		}
	}
}

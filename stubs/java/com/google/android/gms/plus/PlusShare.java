/* Stand-in for Google Play services' PlusShare: the Builder makes a plain ACTION_SEND text intent
 * with the share's parts as extras (plus.content_url, plus.content_deep_link_id,
 * plus.call_to_action_label, plus.call_to_action_url, plus.call_to_action_deep_link_id). */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

		public Builder(Activity activity) {
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			intent.putExtra("plus.content_url", String.valueOf(uri));
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
			intent.putExtra("plus.content_deep_link_id", deepLinkId);
			return this;
		}

		public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
			intent.putExtra("plus.call_to_action_label", label);
			intent.putExtra("plus.call_to_action_url", String.valueOf(uri));
			intent.putExtra("plus.call_to_action_deep_link_id", deepLinkId);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}

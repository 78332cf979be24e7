/* Stand-in for the Facebook SDK's WebDialog (feed and requests dialogs): nothing can load here, so
 * a shown dialog cancels itself at once and its listener gets a
 * FacebookOperationCanceledException (on the main looper, through Dialog's cancel message). */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		public void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, final OnCompleteListener listener) {
		super(context);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null)
					listener.onComplete(null, new FacebookOperationCanceledException("dialog cancelled"));
			}
		});
	}

	@Override
	public void show() {
		super.show();
		cancel();
	}

	public static class BuilderBase {
		private final Context context;
		private OnCompleteListener listener;

		BuilderBase(Context context) {
			this.context = context;
		}

		public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, listener);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context);
		}
	}
}

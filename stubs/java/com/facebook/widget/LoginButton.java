/* Stand-in for the Facebook SDK's LoginButton: a click starts a new login (see Session) from the
 * Activity it was made with. Application id and permissions are only kept. */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.List;

import com.facebook.Session;

public class LoginButton extends Button {
	private String applicationId;
	private List<String> publishPermissions;

	public LoginButton(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.openActiveSession((Activity) getContext(), true, publishPermissions, null);
			}
		});
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setPublishPermissions(List<String> permissions) {
		this.publishPermissions = permissions;
	}
}

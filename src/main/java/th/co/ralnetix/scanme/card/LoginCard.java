/*
 * Card with username and password fields that sends a login through ContentService. The card
 * registers itself as the service's event listener in its constructor. When the service reports
 * LOGIN success, it stores the returned user fields in Account and closes the hosting activity.
 * The text fields exist only after the card library calls setupInnerViewElements.
 */
package th.co.ralnetix.scanme.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.config.Account;
import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.service.ContentService;

public class LoginCard extends Card implements ContentService.ContentServiceEvent {
	private ContentService contentService;
	private TextView username, password;
	private Button login_bt;
	
	public LoginCard(Context context) {
		super(context, R.layout.card_login);
		this.contentService = new ContentService(context);
		contentService.setContentServiceEvent(this);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);
		username = (TextView)view.findViewById(R.id.username);
		password = (TextView)view.findViewById(R.id.password);
	}
	
	/**
	 * Must run after setupInnerViewElements has bound the fields; the stored token from Config
	 * goes along as the third argument.
	 */
	public void login() {
		contentService.login(username.getText().toString(), password.getText().toString(), Config.getToken());
	}

	@Override
	public void onSuccess(int state, JSONObject data) {
		// Only LOGIN is handled; any other state is ignored.
		switch (state) {
		case ContentService.LOGIN:
			try {
				// The keys are read in order, so a missing key throws partway, leaving earlier
				// values saved and the activity open.
				Account.setAccount(data.getString("username"));
				Account.setEmail(data.getString("email"));
				Account.setDisplayname(data.getString("displayname"));
				((Activity)getContext()).finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

}

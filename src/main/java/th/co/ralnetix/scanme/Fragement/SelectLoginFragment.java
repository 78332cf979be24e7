/*
 * Offers three ways to sign in: the app's own login screen, Facebook or Google+. A social login
 * stores its profile as JSON text in Account and asks ContentService to log in with it. onSuccess
 * then does one of three things: it saves the account and finishes the activity, or on error 404
 * it opens RegisterFragment prefilled from that profile, or it links the profile to the account
 * already logged in. The Facebook helper needs this fragment's resume, pause, destroy and activity
 * results passed to it, and Google sign-in results retry the login.
 */
package th.co.ralnetix.scanme.Fragement;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.ralnetix.scanme.FragmentActivity;
import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.config.Account;
import th.co.ralnetix.scanme.facebook.FacebookHalper;
import th.co.ralnetix.scanme.facebook.FacebookHalper.FacebookEvent;
import th.co.ralnetix.scanme.plus.GooglePlusHelper;
import th.co.ralnetix.scanme.plus.GooglePlusHelper.GoogleEvent;
import th.co.ralnetix.scanme.service.ContentService;
import th.co.ralnetix.scanme.service.ContentService.ContentServiceEvent;

public class SelectLoginFragment extends BaseFragment implements
		OnClickListener, ContentServiceEvent {

	/**
	 * Returned by newInstance, where every call after the first gives back this one object.
	 */
	private static SelectLoginFragment baseFragment;
	private FacebookHalper facebookHalper;
	private GooglePlusHelper googlePlusHelper;
	private ContentService contentService;
	private BaseFragment fragment;
	/**
	 * Begun on each click and committed later in onSuccess. The swap to the register screen
	 * therefore uses the transaction from the most recent click.
	 */
	private FragmentTransaction ftSetting;
	private Button create_account_bt, create_facebook_bt,
	create_google_plus_bt;

	public static SelectLoginFragment newInstance(Bundle bundle) {
		if (baseFragment == null) {
			baseFragment = new SelectLoginFragment();
		}
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers are created here, before onActivityCreated sets their listeners; the
		// Facebook helper also receives the saved state.
		contentService = new ContentService(getActivity());
		contentService.setContentServiceEvent(this);
		facebookHalper = new FacebookHalper(
				getActivity(), savedInstanceState);
		googlePlusHelper = new GooglePlusHelper(
				getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.select_login, container, false);
		create_account_bt = (Button) v.findViewById(R.id.select_login_scanme_bt);
		create_facebook_bt = (Button) v.findViewById(R.id.select_login_facebook_bt);
		create_google_plus_bt = (Button) v.findViewById(R.id.select_login_google_bt);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		create_account_bt.setOnClickListener(this);
		create_facebook_bt.setOnClickListener(this);
		create_google_plus_bt.setOnClickListener(this);

		facebookHalper.setFacebookEvent(new FacebookEvent() {

			@Override
			public void onLogout() {
			}

			@Override
			public void onLogin(GraphObject graphObject) {
				// The whole Graph response is kept as text so that the 404 path and
				// RegisterFragment can read email, id and name from it later.
				JSONObject jsonObject = graphObject.getInnerJSONObject();
				Account.setFacebook(jsonObject.toString());
				contentService.login_with_facebook();
			}
		});
		googlePlusHelper.setGoogleEvent(new GoogleEvent() {

			@Override
			public void onLogout() {

			}

			@Override
			public void onLogin(String account, Person person) {
				// built with JSONObject so quotes in profile values stay escaped
				JSONObject googleJson = new JSONObject();
				try {
					// String.valueOf turns a null field into the text "null" rather than leaving
					// the key out, so later getString calls on these keys find a value.
					googleJson.put("email", String.valueOf(account));
					googleJson.put("name", String.valueOf(person.getDisplayName()));
					googleJson.put("id", String.valueOf(person.getId()));
					googleJson.put("locale", String.valueOf(person.getCurrentLocation()));
					googleJson.put("link", String.valueOf(person.getUrl()));
					googleJson.put("birthday", String.valueOf(person.getBirthday()));
					googleJson.put("gender", String.valueOf(person.getGender()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Account.setGoogle(googleJson.toString());
				contentService.login_with_google();
			}
		});
	}

	@Override
	public void onClick(View v) {
		ftSetting = getFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.select_login_scanme_bt:
			Intent intent = new Intent(getActivity(),
					FragmentActivity.class);
			intent.putExtra(FragmentActivity.INTENT, FragmentActivity.LOGIN);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.select_login_facebook_bt:
			FacebookHalper
					.Login(getActivity());
			break;
		case R.id.select_login_google_bt:
			googlePlusHelper.Login(getActivity());
			break;
		}
	}

	@Override
	public void onSuccess(int state, JSONObject jsonObject) {
		switch (state) {
		case ContentService.LOGIN: {
			try {
				Account.setAccount(jsonObject.getString("username"));
				Account.setEmail(jsonObject.getString("email"));
				Account.setDisplayname(jsonObject.getString("displayname"));
				getActivity().finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		break;
		// On error 404, the register screen opens if nobody is logged in; otherwise the profile is
		// linked to the current account with type "facebook". Any other code is treated as a login
		// reply.
		case ContentService.LOGIN_FACEBOOK: {
			try {
				int error = jsonObject.getInt("error");
				if (error == 404) {
					if (!Account.isLogin()) {
						Bundle bundle = new Bundle();
						bundle.putString("facebook", Account.getFacebook());
						fragment = RegisterFragment
								.newInstance(bundle);
						fragment.setArguments(bundle);
						// The register screen replaces what is inside R.id.Fragment, using the
						// transaction begun by the last click.
						ftSetting.replace(R.id.Fragment, fragment);
						ftSetting
								.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ftSetting.commit();
					} else {
						JSONObject facebookJson = new JSONObject(
								Account.getFacebook());
						contentService.addExtanalAccount(
								facebookJson.getString("email"),
								facebookJson.getString("id"), "facebook", "true");
					}
				} else {
					Account.setAccount(jsonObject.getString("username"));
					Account.setEmail(jsonObject.getString("email"));
					Account.setDisplayname(jsonObject.getString("displayname"));
					getActivity().finish();
				}
			} catch (JSONException e) {
				// A reply missing a key also finishes the activity here, while the plain LOGIN
				// case only prints the error.
				e.printStackTrace();
				getActivity().finish();
			}
		}
		break;

		case ContentService.LOGIN_GOOGLE_PLUS: {
			try {
				int error = jsonObject.getInt("error");
				// This follows the same flow as LOGIN_FACEBOOK, using the stored Google profile.
				if (error == 404) {
					if (!Account.isLogin()) {
						Bundle bundle = new Bundle();
						bundle.putString("google", Account.getGoogle());
						fragment = RegisterFragment
								.newInstance(bundle);
						fragment.setArguments(bundle);
						ftSetting.replace(R.id.Fragment, fragment);
						ftSetting
								.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ftSetting.commit();
					} else {
						JSONObject googleJson = new JSONObject(
								Account.getGoogle());
						contentService.addExtanalAccount(
								googleJson.getString("email"),
								googleJson.getString("id"), "google", "true");
					}
				} else {
					Account.setAccount(jsonObject.getString("username"));
					Account.setEmail(jsonObject.getString("email"));
					Account.setDisplayname(jsonObject.getString("displayname"));
					getActivity().finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				getActivity().finish();
			}
		}
		break;
		}
	}

	// ========================================================================
	// Override from Facebook
	// ========================================================================

	@Override
	public void onResume() {
		super.onResume();
		// The Facebook helper follows this fragment's lifecycle through these three calls.
		facebookHalper.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		facebookHalper.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		facebookHalper.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(getTag(), "requestCode = " + requestCode);
		// Both request codes below return to the Google sign-in flow. Login is retried only when the
		// client is neither connected nor connecting, so a second connect is not started.
		if (requestCode == GooglePlusHelper.REQUEST_CODE_SIGN_IN
				|| requestCode == GooglePlusHelper.REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
			if (resultCode == Activity.RESULT_OK) {
				if (!googlePlusHelper.getPlusClient()
						.isConnected()) {
					if (!googlePlusHelper.getPlusClient()
							.isConnecting()) {
						googlePlusHelper.Login(getActivity());
					}
				}
			}

		} else
			if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			// Facebook's own authorization result is handed to the helper's UiHelper.
			facebookHalper.getUiHelper().onActivityResult(requestCode,
					resultCode, data);
		}
	}
}

/*
 * Collects details for a new account and sends a register request through ContentService. The
 * details are either typed in or prefilled from a Facebook or Google profile, which arrives as
 * JSON text in the arguments. ProfileCard, AccountCard and PolicyCard each bind their own views
 * into fields of the enclosing fragment, and a fourth card acts as the Create button, handled by
 * onClick. The service answers through onSuccess: a REGISTER reply with error 0 starts a login
 * with the same credentials, and the LOGIN reply stores the account and finishes the activity.
 */
package th.co.ralnetix.scanme.Fragement;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.card.TextCard;
import th.co.ralnetix.scanme.config.Account;
import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.facebook.FacebookHalper;
import th.co.ralnetix.scanme.service.ContentService;
import th.co.ralnetix.scanme.service.ContentService.ContentServiceEvent;

public class RegisterFragment extends BaseFragment implements
		OnClickListener, ContentServiceEvent {
	/**
	 * Shared by every call to newInstance, so all callers of that method get the same
	 * RegisterFragment object.
	 */
	private static RegisterFragment baseFragment;
	private CardView card_profile, card_policy, card_account, card_create;
	private EditText username, password, displayname, date_of_birth,
			password_again, email;
	private Spinner gender;
	private CheckBox accept, update;
	private Button create;
	/**
	 * Profile JSON text taken from the arguments. Facebook is used first if both are set, and both
	 * stay null for a plain sign-up.
	 */
	private String facebook, google;
	/**
	 * External account email and id sent with the register request. They stay empty unless
	 * AccountCard copies them from a profile.
	 */
	private String ex_user = "", user_id = "";
	private String name = "";
	private String birthday;

	private ContentService contentService;

	/**
	 * Creates the fragment on the first call only. Every later call returns that same object with
	 * its arguments replaced by the given bundle.
	 */
	public static RegisterFragment newInstance(Bundle bundle) {
		if (baseFragment == null) {
			baseFragment = new RegisterFragment();
		}
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service is created here and this fragment is set as its listener, so every reply to
		// register and login comes back to onSuccess.
		contentService = new ContentService(getActivity());
		contentService.setContentServiceEvent(this);
		// getArguments is read with no null check, so the fragment must be given a bundle, as
		// newInstance does.
		facebook = getArguments().getString("facebook");
		google = getArguments().getString("google");
		Log.v(getTag(), "facebook = " + facebook);
		Log.v(getTag(), "google = " + google);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.create_account, container, false);
		// card1 holds the account fields and card4 is the Create button; onClick matches on
		// card4's id.
		card_account = (CardView) v.findViewById(R.id.card1);
		card_profile = (CardView) v.findViewById(R.id.card2);
		card_policy = (CardView) v.findViewById(R.id.card3);
		card_create = (CardView) v.findViewById(R.id.card4);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The profile card is set before the account card because AccountCard.init writes into
		// displayname and gender, which are only assigned in ProfileCard's setupInnerViewElements.
		ProfileCard profileCard = new ProfileCard(getActivity());
		profileCard.setTitle("Profile");
		card_profile.setCard(profileCard);

		PolicyCard policyCard = new PolicyCard(getActivity());
		policyCard.setTitle("Policy");
		card_policy.setCard(policyCard);

		AccountCard accountCard = new AccountCard(getActivity());
		accountCard.setTitle("Account");
		card_account.setCard(accountCard);

		TextCard cardTextCard = new TextCard(getActivity());
		cardTextCard.setBackgroundResourceId(R.drawable.card_org);
		card_create.setCard(cardTextCard);
		cardTextCard.setText("Create");
		cardTextCard.setGravity(Gravity.CENTER);
		cardTextCard.setColor(Color.WHITE);
		// Clicks go to onClick, which starts validation only for this card's id.
		card_create.setOnClickListener(this);
	}

	// ========================================================================
	// Content service event
	// ========================================================================
	@Override
	public void onSuccess(int state, JSONObject jsonObject) {
		// LOGIN carries the logged-in account and closes the activity; REGISTER is the reply to
		// register.
		switch (state) {
		case ContentService.LOGIN: {
			try {
				// All three keys are read before finish, so a reply missing any of them throws,
				// only prints the error and leaves the activity open.
				Account.setAccount(jsonObject.getString("username"));
				Account.setEmail(jsonObject.getString("email"));
				Account.setDisplayname(jsonObject.getString("displayname"));
				getActivity().finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		case ContentService.REGISTER: {
			try {
				int error = jsonObject.getInt("error");
				// After a successful registration (error 0), this logs in with the same username
				// and password, so the following LOGIN reply finishes the activity. Error 201 marks
				// both fields, and other error codes show nothing.
				if (error == 0) {
					contentService.login(username.getText().toString(),
							password.getText().toString(), Config.getToken());
				} else {
					if (error == 201) {
						username.setError("Username or email not available");
						email.setError("Username or email not available");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card4: {
			// Every check runs even after one fails, so all bad fields are marked at once. For
			// example, a 3-character username and an unchecked policy box are both flagged.
			boolean valid = true;
			// length counts characters, so "abcd" passes and "abc" fails. The same minimum of 4
			// applies to the password and the email.
			if (username.length() < 4) {
				username.setError("Username min 4");
				valid = false;
			}
			if (password.length() < 4) {
				password.setError("Password min 4");
				valid = false;
			}
			if (email.length() < 4) {
				email.setError("Email error");
				valid = false;
			}
			if (date_of_birth.getText().toString().isEmpty()) {
				date_of_birth.setError("Birthday error");
				valid = false;
			}
			if (!accept.isChecked()) {
				accept.setError("Accept the policy");
				valid = false;
			}
			if (valid) {
				// Passwords are compared only after every other check passes, so a mismatch is
				// shown only on an otherwise valid form.
				if (password.getText().toString()
						.equals(password_again.getText().toString())) {
					// This pattern reads what selectDate writes. The unpadded "7/3/1990" still
					// parses, to midnight of 7 March 1990 in the default time zone.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"dd/MM/yyyy");
					Calendar calendar = Calendar.getInstance();
					try {
						// The birth value sent is this calendar's milliseconds since the epoch,
						// written as decimal text.
						calendar.setTime(dateFormat.parse(date_of_birth
								.getText().toString()));
						// The arguments are display name, username, password, email, external user,
						// external id, gender label ("Male", "Female" or "Other"), birth value and
						// the update checkbox. The external values stay "" unless a social profile
						// was given.
						contentService
								.register(displayname.getText().toString(), username.getText().toString(),
										password.getText().toString(),
										email.getText().toString(), ex_user,
										user_id, gender.getSelectedItem()
												.toString(), String
												.valueOf(calendar
														.getTimeInMillis()),
										update.isChecked());
					} catch (ParseException e) {
						// Text that does not parse is only logged here, and no request is sent.
						e.printStackTrace();
					}
				} else {
					// Only the first password field is marked; password_again gets no error.
					password.setError("Password not match.");
				}
			}
		}
			break;
		}
	}

	// ========================================================================
	// User Interface
	// ========================================================================

	public class PolicyCard extends Card {
		/**
		 * Binds the accept checkbox, which onClick requires to be checked.
		 */
		public PolicyCard(Context context) {
			super(context, R.layout.card_policy_register);
		}

		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			super.setupInnerViewElements(parent, view);
			accept = (CheckBox) view.findViewById(R.id.accept);

			init();
		}

		private void init() {
		}
	}

	public class AccountCard extends Card {

		/**
		 * Card with username, password, repeated password and email. After binding these fields it
		 * prefills the form from a social profile when one was passed.
		 */
		public AccountCard(Context context) {
			super(context, R.layout.card_account_register);
		}

		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			super.setupInnerViewElements(parent, view);

			username = (EditText) view.findViewById(R.id.username);
			password = (EditText) view.findViewById(R.id.password);
			email = (EditText) view.findViewById(R.id.email);
			password_again = (EditText) view.findViewById(R.id.password_again);

			init();
		}

		private void init() {
			// Facebook is used when both profiles are present. The profile email fills both
			// username and email and also becomes the external user, and the profile id becomes
			// the external id.
			if (facebook != null) {
				try {
					JSONObject jsonObject = new JSONObject(facebook);
					username.setText(jsonObject.getString("email"));
					email.setText(jsonObject.getString("email"));
					displayname.setText(jsonObject.getString("name"));
					ex_user = jsonObject.getString("email");
					user_id = jsonObject.getString("id");
					name = jsonObject.getString("name");
					birthday = jsonObject.getString("birthday");
					// Any Facebook gender other than "male" selects index 1, "Female"; "Other" is
					// never picked here.
					if (jsonObject.getString("gender").equals("male"))
						gender.setSelection(0);
					else
						gender.setSelection(1);
				} catch (JSONException e) {
					// A missing key stops the prefill at that point. Fields set before it keep
					// their values and the rest stay as they were.
					e.printStackTrace();
				}
			} else if (google != null) {
				try {
					JSONObject jsonObject = new JSONObject(google);
					username.setText(jsonObject.getString("email"));
					email.setText(jsonObject.getString("email"));
					displayname.setText(jsonObject.getString("name"));
					ex_user = jsonObject.getString("email");
					user_id = jsonObject.getString("id");
					name = jsonObject.getString("name");
					birthday = jsonObject.getString("birthday");
					// The Google value is used directly as a spinner index. getInt also accepts
					// numeric text such as "1".
					gender.setSelection(jsonObject.getInt("gender"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class ProfileCard extends Card {

		/**
		 * Card with display name, birth date, gender and the update checkbox. init fills the
		 * gender list and turns the birth field into a trigger for the date picker.
		 */
		public ProfileCard(Context context) {
			super(context, R.layout.card_profile_register);
		}

		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			super.setupInnerViewElements(parent, view);

			displayname = (EditText) view.findViewById(R.id.display_name);
			date_of_birth = (EditText) view.findViewById(R.id.date_of_birth);
			gender = (Spinner) view.findViewById(R.id.gender);
			update = (CheckBox) view.findViewById(R.id.update);

			init();
		}

		private void init() {
			// The order of these labels fixes the indexes AccountCard selects: 0 Male, 1 Female, 2
			// Other. The chosen label itself is what register sends.
			ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_dropdown_item_1line,
					new String[] { "Male", "Female", "Other" });
			gender.setAdapter(genderAdapter);

			// TYPE_NULL keeps the soft keyboard away, so the date comes only from selectDate's
			// dialog.
			date_of_birth.setInputType(InputType.TYPE_NULL);
			date_of_birth.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectDate();
				}
			});
		}
	}

	/**
	 * Opens a date picker starting on today's date and writes the chosen day back as d/M/yyyy
	 * text, which onClick later parses.
	 */
	public void selectDate() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// There is no zero padding; monthOfYear from DatePicker counts from 0.
						// For example, 7 March 1990 is written "7/3/1990".
						date_of_birth.setText(new StringBuilder().append(
								dayOfMonth).append("/").append(monthOfYear + 1)
								.append("/").append(year));

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();

	}

	// ========================================================================
	// On Back pressed
	// ========================================================================

	@Override
	public void onBackPressed() {
		// After the normal back handling, leaving a Facebook-prefilled form starts the Facebook
		// login again.
		super.onBackPressed();
		if (facebook != null) {
			FacebookHalper
					.Login(getActivity());
		}
	}
}

/*
 * Drives the ScanMe account screens end to end under Robolectric against a local server: the login
 * choice, ScanMe login, and registration with its field checks. It also covers Facebook and
 * Google+ sign-in, the profile with points and logout, and device-token and GCM registration at
 * start. Social sign-in data come from system properties such as facebook.me, google.account,
 * google.person and gcm.error. Tests seed the server with post and open one FragmentActivity at a
 * time through open, which tears down the previous screen. They poll background replies with
 * waitFor, and signIn and Account.clear set up or drop the shared account and token state.
 */
package th.co.ralnetix.scanme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import com.facebook.Session;

import rajawali.vuforia.RajawaliVuforiaActivity;

import th.co.ralnetix.scanme.Fragement.RegisterFragment;
import th.co.ralnetix.scanme.Fragement.SelectLoginFragment;
import th.co.ralnetix.scanme.config.Account;
import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.plus.GooglePlusHelper;
import th.co.ralnetix.scanme.utils.SharedPreference;

public class AccountTest extends AppTestBase {
	/**
	 * Facebook profile with id fb42 and gender female; the register form maps female to spinner
	 * position 1.
	 */
	private static final String FB = "{\"id\":\"fb42\",\"name\":\"Ann Lee\",\"email\":\"ann@fb.example\","
			+ "\"birthday\":\"03/07/1990\",\"gender\":\"female\"}";
	/**
	 * Google+ person with id g77, which server accounts link to through user_id.
	 */
	private static final String GP = "{\"id\":\"g77\",\"displayName\":\"Ann Lee\",\"birthday\":\"1990-03-07\","
			+ "\"gender\":\"female\"}";
	/**
	 * Controller of the single open screen; closeScreen tears it down before the next open and
	 * after each test.
	 */
	private ActivityController<FragmentActivity> screen;

	@After
	public void closeScreen() {
		if (screen != null) {
			screen.get().finish();
			screen.pause().stop().destroy();
		}
	}

	/** The menu's account row, refreshed when the screens it opens come back. */
	@Test
	public void menuRowOpensLoginChoiceOrProfile() throws Exception {
		// A linked Facebook account signs in on the login choice itself: Robolectric files started
		// screens by intent filter, so a LOGIN screen started from there would take the row's record.
		System.setProperty("facebook.me", FB);
		// The account is linked to Facebook id fb42, so the Facebook button signs in rather than
		// opening the register form.
		post("/register", "username", "ann", "password", "secret", "email", "ann@x.example",
				"displayname", "Ann Lee", "ex_user", "ann@fb.example", "user_id", "fb42");
		MainActivity main = launch();
		// Waits for the token the app saves at start before the menu row is used.
		waitFor("token", () -> !SharedPreference.none.equals(Config.getToken()));
		ListView list = main.findViewById(R.id.list_menu);
		// Signed out, the row is titled "Account"; after login it shows the display name.
		assertEquals("Account", rowTitle(list));
		// Signed out, the row starts the login choice screen.
		Intent choice = row(main);
		assertEquals(FragmentActivity.SELECT_LOGIN, screenOf(choice));
		FragmentActivity c = open(choice);
		c.findViewById(R.id.select_login_facebook_bt).performClick();
		waitFor("login", c::isFinishing);
		// The row changes title only once the finished screen's result reaches MainActivity.
		deliverResult(main, choice);
		assertEquals("Ann Lee", rowTitle(list));

		// Signed in, the same row starts the profile screen instead.
		Intent profile = row(main);
		assertEquals(FragmentActivity.PROFILE, screenOf(profile));
		FragmentActivity p = open(profile);
		// Points come from the server's user info, and this account has no scans.
		waitFor("points", () -> "0".equals(text(p, R.id.point)));
		p.findViewById(R.id.logout).performClick();
		// Logout swaps the profile for the login choice inside the same activity.
		waitFor("login choice", () -> fragment(p) instanceof SelectLoginFragment);
		// Backing out finishes the screen so its result can be handed back, which resets the row
		// title.
		p.onBackPressed();
		deliverResult(main, profile);
		assertEquals("Account", rowTitle(list));
	}

	/** Log in with a ScanMe account. */
	@Test
	public void scanmeLoginSavesAccountAndCloses() throws Exception {
		post("/register", "username", "ann", "password", "secret", "email", "ann@x.example");
		// open tears down any earlier screen first, so only this one is live.
		FragmentActivity choice = open(FragmentActivity.SELECT_LOGIN);
		choice.findViewById(R.id.select_login_scanme_bt).performClick();
		// The ScanMe button starts a separate LOGIN screen rather than swapping the fragment.
		Intent next = shadowOf(choice).getNextStartedActivity();
		assertEquals(FragmentActivity.LOGIN, screenOf(next));
		FragmentActivity login = open(next);
		type(login, R.id.username, "ann");
		type(login, R.id.password, "wrong");
		// The submit control is picked by position in the fragment's root layout, so reordering
		// that layout's children breaks this line.
		View submit = ((ViewGroup) fragment(login).getView()).getChildAt(1);
		submit.performClick();
		// The progress dialog closes when the wrong-password reply arrives, while the screen stays
		// open and nobody is logged in.
		waitFor("reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertFalse(Account.isLogin());
		type(login, R.id.password, "secret");
		submit.performClick();
		waitFor("login", Account::isLogin);
		assertEquals("ann@x.example", Account.getEmail());
		assertTrue(login.isFinishing());
	}

	/** Register with the checks, the date picker, error 201 and the login after. */
	@Test
	public void registerChecksPicksDateAndLogsIn() throws Exception {
		post("/register", "username", "taken", "password", "x", "email", "ann@taken.example");
		// From the menu row: the login choice, then the ScanMe button, which starts the LOGIN
		// screen.
		open(row(launch())).findViewById(R.id.select_login_scanme_bt).performClick();
		FragmentActivity login = open(shadowOf(screen.get()).getNextStartedActivity());
		((ViewGroup) fragment(login).getView()).getChildAt(2).performClick();
		// The click on the login fragment's third child (index 2) started the REGISTER screen,
		// read back here.
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(FragmentActivity.REGISTER, screenOf(register));
		FragmentActivity reg = open(register);
		assertEquals("", text(reg, R.id.username));
		type(reg, R.id.username, "ann");
		type(reg, R.id.password, "abc");
		type(reg, R.id.email, "a@b");
		// card4 is the create control. The username and password have 3 characters against a
		// minimum of 4, "a@b" is rejected as an email, and no birthday is set, so four errors show
		// at once.
		reg.findViewById(R.id.card4).performClick();
		assertEquals("Username min 4", error(reg, R.id.username));
		assertEquals("Password min 4", error(reg, R.id.password));
		assertEquals("Email error", error(reg, R.id.email));
		assertEquals("Birthday error", error(reg, R.id.date_of_birth));

		type(reg, R.id.username, "annlee");
		type(reg, R.id.password, "secret");
		// Differs from the password only in case, so the match check is case-sensitive.
		type(reg, R.id.password_again, "secreT");
		type(reg, R.id.email, "ann@taken.example");
		type(reg, R.id.display_name, "Annie");
		reg.findViewById(R.id.date_of_birth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, so month 2 is March and the field shows day/month/year as
		// "7/3/1990".
		picker.updateDate(1990, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click reach the date listener before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7/3/1990", text(reg, R.id.date_of_birth));
		((CheckBox) reg.findViewById(R.id.accept)).setChecked(true);
		// The policy is now accepted and the other fields are valid, so the only failure left is
		// the password mismatch.
		reg.findViewById(R.id.card4).performClick();
		assertEquals("Password not match.", error(reg, R.id.password));

		type(reg, R.id.password_again, "secret");
		reg.findViewById(R.id.card4).performClick();
		// Error 201 from the server marks both the username and the email as not available.
		waitFor("201", () -> "Username or email not available".equals(error(reg, R.id.email)));
		assertEquals("Username or email not available", error(reg, R.id.username));

		type(reg, R.id.email, "ann@x.example");
		reg.findViewById(R.id.card4).performClick();
		waitFor("login", Account::isLogin);
		assertTrue(reg.isFinishing());
		assertEquals("Annie", Account.getDisplayname());
		// The birthday is sent as the picked date in milliseconds, built in the default time zone
		// as GregorianCalendar does.
		assertEquals(String.valueOf(new GregorianCalendar(1990, 2, 7).getTimeInMillis()),
				server.user("annlee").get("date_of_birth"));
	}

	/** Create registers only once the policy is accepted. */
	@Test
	public void registerNeedsPolicyAccepted() throws Exception {
		// Opens REGISTER directly, with every field valid and the birthday typed in.
		FragmentActivity reg = open(FragmentActivity.REGISTER);
		type(reg, R.id.username, "annlee");
		type(reg, R.id.password, "secret");
		type(reg, R.id.password_again, "secret");
		type(reg, R.id.email, "ann@x.example");
		type(reg, R.id.date_of_birth, "7/3/1990");
		CheckBox accept = reg.findViewById(R.id.accept);
		reg.findViewById(R.id.card4).performClick();
		// With the policy unchecked, create only sets an error on the checkbox.
		assertEquals("Accept the policy", String.valueOf(accept.getError()));
		accept.setChecked(true);
		reg.findViewById(R.id.card4).performClick();
		waitFor("login", Account::isLogin);
		assertEquals("ann@x.example", server.user("annlee").get("email"));
	}

	/** Facebook login: unknown opens the filled register form, signed in links, linked logs in. */
	@Test
	public void facebookRegistersLinksAndLogsIn() throws Exception {
		System.setProperty("facebook.me", FB);
		FragmentActivity a = open(FragmentActivity.SELECT_LOGIN);
		a.findViewById(R.id.select_login_facebook_bt).performClick();
		// No server account has Facebook id fb42 yet, so the register form opens in the same
		// activity, filled from the profile.
		waitFor("register screen", () -> fragment(a) instanceof RegisterFragment);
		assertEquals("ann@fb.example", text(a, R.id.username));
		assertEquals("ann@fb.example", text(a, R.id.email));
		assertEquals("Ann Lee", text(a, R.id.display_name));
		assertEquals(1, ((Spinner) a.findViewById(R.id.gender)).getSelectedItemPosition());

		post("/register", "username", "ann", "password", "secret", "email", "ann@x.example");
		post("/login", "username", "ann", "password", "secret", "token", "t1");
		// The /login post binds token t1 to ann, so the session set here is valid on the server.
		signIn("ann", "t1");
		FragmentActivity b = open(FragmentActivity.SELECT_LOGIN);
		b.findViewById(R.id.select_login_facebook_bt).performClick();
		// With a session open, Facebook links fb42 to ann and closes the choice screen.
		waitFor("linked", b::isFinishing);

		// Signed out, the now-linked Facebook id logs in as ann.
		Account.clear();
		FragmentActivity c = open(FragmentActivity.SELECT_LOGIN);
		c.findViewById(R.id.select_login_facebook_bt).performClick();
		waitFor("login", Account::isLogin);
		assertEquals("ann", Account.getAccount());
		assertTrue(c.isFinishing());
	}

	/** A failed profile request after the Facebook sign-in leaves the login choice as it is. */
	@Test
	public void facebookProfileRequestFails() {
		System.setProperty("facebook.me", FB);
		FragmentActivity a = open(FragmentActivity.SELECT_LOGIN);
		a.findViewById(R.id.select_login_facebook_bt).performClick();
		// Steps the main looper one task at a time, stopping as soon as the session opens, so the
		// profile request has not run yet.
		while (!Session.getActiveSession().isOpened())
			shadowOf(Looper.getMainLooper()).runOneTask();
		// Removing the profile makes the request that follows fail.
		System.clearProperty("facebook.me");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment(a) instanceof SelectLoginFragment);
		assertFalse(a.isFinishing());
	}

	/** Google+ login: the register form filled from the Google profile, and a linked login. */
	@Test
	public void googleFillsRegisterOrLogsIn() throws Exception {
		// Google+ sign-in reads the account name and the person JSON from these properties.
		System.setProperty("google.account", "ann@g.example");
		System.setProperty("google.person", GP);
		FragmentActivity a = open(FragmentActivity.SELECT_LOGIN);
		a.findViewById(R.id.select_login_google_bt).performClick();
		waitFor("register screen", () -> fragment(a) instanceof RegisterFragment);
		// The register username is filled from the Google account name.
		assertEquals("ann@g.example", text(a, R.id.username));
		assertEquals("Ann Lee", text(a, R.id.display_name));
		assertEquals(1, ((Spinner) a.findViewById(R.id.gender)).getSelectedItemPosition());

		// This account is linked to Google user g77, so the second tap logs in as anng.
		post("/register", "username", "anng", "password", "secret", "email", "ann@g.example",
				"ex_user", "ann@g.example", "user_id", "g77");
		FragmentActivity b = open(FragmentActivity.SELECT_LOGIN);
		b.findViewById(R.id.select_login_google_bt).performClick();
		waitFor("login", Account::isLogin);
		assertEquals("anng", Account.getAccount());
		assertTrue(b.isFinishing());
	}

	/** Profile points, logout with a new token, and a stale session. */
	@Test
	public void profileShowsPointsLogsOutAndDropsStaleSession() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The device id dev1 is what /token/dev1 below asks a token for.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev1");
		post("/register", "username", "ann", "password", "secret", "email", "ann@x.example");
		String token = post("/token/dev1").getString("token");
		post("/login", "username", "ann", "password", "secret", "token", token);
		// Two scans with this token give the profile two points.
		post("/" + token + "/scan", "target_id", "sample");
		post("/" + token + "/scan", "target_id", "sample");
		signIn("ann", token);
		FragmentActivity p = open(FragmentActivity.PROFILE);
		waitFor("points", () -> "2".equals(text(p, R.id.point)));
		assertEquals("Ann Lee", text(p, R.id.displayname));

		p.findViewById(R.id.logout).performClick();
		waitFor("login choice", () -> fragment(p) instanceof SelectLoginFragment);
		assertFalse(Account.isLogin());
		// After logout the old token no longer maps to a user on the server, so user info answers
		// 404.
		assertEquals(404, post("/" + token + "/user/info").getInt("error"));
		// Logout obtains a new device token, neither the old one nor the none marker.
		assertNotEquals(token, Config.getToken());
		assertNotEquals(SharedPreference.none, Config.getToken());

		// Signing back in with the stale token makes the profile fall back to the login choice and
		// drop the account.
		signIn("ann", token);
		FragmentActivity q = open(FragmentActivity.PROFILE);
		waitFor("login choice", () -> fragment(q) instanceof SelectLoginFragment);
		assertFalse(Account.isLogin());
	}

	/** The profile's dialog goes on an info reply without points, and with the screen. */
	@Test
	public void profileDialogGoesOnBadReplyAndOnLeaving() throws Exception {
		signIn("ann", "tok");
		// Builds files/tok/user/info under the app data folder so the server can serve it as a
		// reply.
		new File(data, "files/tok/user").mkdirs();
		file("tok/user/info", "{\"error\":0}".getBytes(StandardCharsets.UTF_8));
		// The info reply lacks "point": served as that file.
		Config.URL = "http://127.0.0.1:" + server.port() + "/files";
		open(FragmentActivity.PROFILE);
		Dialog hud = ShadowDialog.getLatestDialog();
		// The progress dialog still closes even though the reply has no points.
		waitFor("reply", () -> !hud.isShowing());

		// A 404 reply (unbound token) that comes only after the screen is gone.
		Config.URL = server.url();
		List<Runnable> held = new ArrayList<Runnable>();
		// Held tasks keep the info request from running until after the screen is closed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		open(FragmentActivity.PROFILE);
		ShadowPausedAsyncTask.overrideExecutor(null);
		Dialog hud2 = ShadowDialog.getLatestDialog();
		closeScreen();
		screen = null;
		// Closing the screen dismisses its dialog before any reply arrives.
		assertFalse(hud2.isShowing());
		// The held request now reaches the real server, which answers 404 for the unbound token
		// tok, and the account is dropped with the screen already gone.
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Account.isLogin());
	}

	/** The Main screen connects Google+ on start; without an account it asks to sign in. */
	@Test
	public void mainConnectsGooglePlusOnStart() {
		// Without google.account the Google+ connect fails, but Main stays open.
		Main failed = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(failed.isFinishing());
		GooglePlusHelper helper = ReflectionHelpers.getField(failed, "googlePlusHelper");
		assertFalse(helper.getPlusClient().isConnected());

		System.setProperty("google.account", "ann@g.example");
		System.setProperty("google.person", GP);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		helper = ReflectionHelpers.getField(main, "googlePlusHelper");
		assertTrue(helper.getPlusClient().isConnected());
	}

	/** A fresh install asks for its device token at start; scans and logins carry it. */
	@Test
	public void startAsksForDeviceToken() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev1");
		post("/register", "username", "ann", "password", "secret", "email", "ann@x.example");
		// The AR screen reads this target property; once the property is cleared, a scan is
		// expected that carries the start-up token.
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		launch();
		waitFor("token", () -> !SharedPreference.none.equals(Config.getToken()));
		String token = Config.getToken();
		// The first token request sends the device id and the current GCM id, and no token because
		// none is saved yet.
		Map<String, String> request = server.tokenRequests().get(0);
		assertEquals("dev1", request.get("device"));
		assertEquals(Config.GCM, request.get("pushnotification"));
		assertFalse(request.containsKey("token"));
		System.clearProperty(RajawaliVuforiaActivity.TARGET_PROPERTY);
		waitFor("scan", () -> server.scans().size() == 1);
		assertEquals(token, server.scans().get(0).get("token"));

		FragmentActivity login = open(FragmentActivity.LOGIN);
		type(login, R.id.username, "ann");
		type(login, R.id.password, "secret");
		((ViewGroup) fragment(login).getView()).getChildAt(1).performClick();
		waitFor("login", Account::isLogin);
		// Login binds the device token to ann on the server, so user info for it now succeeds.
		assertEquals(0, post("/" + token + "/user/info").getInt("error"));

		// A second launch sends the saved token with its request, and the app keeps that same
		// token.
		launch();
		waitFor("second token request", () -> server.tokenRequests().size() == 2);
		assertEquals(token, server.tokenRequests().get(1).get("token"));
		waitFor("token kept", () -> token.equals(Config.getToken()));
	}

	/** A failed GCM registration keeps the id it had, saves none, and still asks for a token. */
	@Test
	public void failedGcmRegistrationStillAsksForToken() throws Exception {
		// Preset GCM id; gcm.error makes the GCM registration fail with that error.
		Config.GCM = "gcm-before";
		System.setProperty("gcm.error", "SERVICE_NOT_AVAILABLE");
		try {
			launch();
			waitFor("token", () -> !SharedPreference.none.equals(Config.getToken()));
		} finally {
			// Cleared in finally so later tests register normally even if the wait fails.
			System.clearProperty("gcm.error");
		}
		// The failed registration keeps the preset id, sends it in the token request and saves
		// nothing under GCM.
		assertEquals("gcm-before", Config.GCM);
		assertEquals("gcm-before", server.tokenRequests().get(0).get("pushnotification"));
		assertEquals(SharedPreference.none, SharedPreference.load("GCM"));
	}

	/**
	 * Fakes a signed-in state from the account fields and a token saved under "token".
	 */
	private static void signIn(String user, String token) {
		Account.setAccount(user);
		Account.setEmail(user + "@x.example");
		Account.setDisplayname("Ann Lee");
		SharedPreference.save("token", token);
	}

	/**
	 * The INTENT extra picks which screen the FragmentActivity shows.
	 */
	private FragmentActivity open(int screen) {
		return open(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
				.putExtra(FragmentActivity.INTENT, screen));
	}

	private FragmentActivity open(Intent intent) {
		closeScreen();
		// setup drives the activity through create, start and resume, so it is live before the
		// test taps it.
		screen = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
		return screen.get();
	}

	/** Taps the menu's account row and gives the screen it started. */
	private static Intent row(MainActivity main) {
		ListView list = main.findViewById(R.id.list_menu);
		// Builds a fresh view for row 0 and clicks it through the list's item listener.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Hands the open screen's result, once it has finished, to the AR screen that started it. */
	private void deliverResult(MainActivity main, Intent started) {
		FragmentActivity a = screen.get();
		// receiveResult passes the finished screen's result code and data to MainActivity as the
		// result for the intent it started.
		shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int screenOf(Intent intent) {
		// 0 when the extra is missing.
		return intent.getIntExtra(FragmentActivity.INTENT, 0);
	}

	private static Fragment fragment(Activity a) {
		// Tests tell which screen an activity shows from the fragment in its R.id.Fragment
		// container.
		return a.getFragmentManager().findFragmentById(R.id.Fragment);
	}

	private static String rowTitle(ListView list) {
		// Builds row 0's view afresh from the adapter, so the title reflects the adapter's current
		// data.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.menu_tile)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		// null when the field has no error set.
		return e == null ? null : e.toString();
	}

	private JSONObject post(String path, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		// form holds name, value pairs; each value is URL-encoded and pairs are joined with &, so
		// ("n", "a b") gives n=a+b.
		for (int i = 0; i < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The reply is parsed as JSON, whose error field carries the server's result code.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}

/*
 * Builds the sign-in screen in code as a padded vertical column of three CardViews, which stay
 * empty until onActivityCreated gives them their cards. Clicks on the two text cards come back to
 * onClick, which either opens the register screen or asks the LoginCard to send its form.
 * newInstance hands back one shared instance.
 */
package th.co.ralnetix.scanme.Fragement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.view.CardView;

import th.co.ralnetix.scanme.FragmentActivity;
import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.card.LoginCard;
import th.co.ralnetix.scanme.card.TextCard;

/**
 * Own-account sign-in: the LoginCard form and, under it, a "Login" card that sends it and a
 * "Register" card that opens the register screen. LoginCard handles the reply itself and closes
 * the activity.
 */
public class LoginFragment extends BaseFragment implements OnClickListener {

	private static LoginFragment baseFragment;
	private CardView card_login, card_submit, card_register;
	private LoginCard loginCard;

	/**
	 * One instance for the process: each call returns the same fragment with the new arguments set
	 * on it.
	 */
	public static LoginFragment newInstance(Bundle bundle) {
		if (baseFragment == null) {
			baseFragment = new LoginFragment();
		}
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v = new LinearLayout(getActivity());
		v.setOrientation(LinearLayout.VERTICAL);
		// 8 dp in pixels, truncated: at density 1.5 that is 12, and at 2.75 it is 22.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		v.setPadding(padding, padding, padding, padding);
		card_login = new CardView(getActivity(), null);
		card_submit = new CardView(getActivity(), null);
		card_register = new CardView(getActivity(), null);
		v.addView(card_login);
		v.addView(card_submit);
		v.addView(card_register);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so the three CardViews already exist to take their cards here.
		loginCard = new LoginCard(getActivity());
		loginCard.setTitle("Login");
		card_login.setCard(loginCard);

		setTextCard(card_submit, "Login");
		setTextCard(card_register, "Register");
	}

	/** Puts a white, centred text card on cardView, whose clicks come to onClick. */
	private void setTextCard(CardView cardView, String text) {
		TextCard cardTextCard = new TextCard(getActivity());
		cardTextCard.setBackgroundResourceId(R.drawable.card_org);
		cardView.setCard(cardTextCard);
		cardTextCard.setText(text);
		cardTextCard.setGravity(Gravity.CENTER);
		cardTextCard.setColor(Color.WHITE);
		cardView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two text cards get this listener, so any click that is not on the Register card
		// comes from the Login card.
		if (v == card_register) {
			Intent intent = new Intent(getActivity(), FragmentActivity.class);
			intent.putExtra(FragmentActivity.INTENT, FragmentActivity.REGISTER);
			startActivity(intent);
		} else {
			loginCard.login();
		}
	}
}

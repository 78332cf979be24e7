package th.co.ralnetix.scanme.Fragement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.view.CardView;

import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.card.LoginCard;
import th.co.ralnetix.scanme.card.TextCard;

/**
 * Own-account sign-in: the LoginCard form and, under it, a "Login" card that sends it. LoginCard
 * handles the reply itself and closes the activity.
 */
public class LoginFragment extends BaseFragment implements OnClickListener {

	private static LoginFragment baseFragment;
	private CardView card_login, card_submit;
	private LoginCard loginCard;

	/**
	 * One instance is kept in a static field and reused; every call replaces its arguments with
	 * the given bundle.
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
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		v.setPadding(padding, padding, padding, padding);
		card_login = new CardView(getActivity(), null);
		card_submit = new CardView(getActivity(), null);
		v.addView(card_login);
		v.addView(card_submit);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loginCard = new LoginCard(getActivity());
		loginCard.setTitle("Login");
		card_login.setCard(loginCard);

		TextCard cardTextCard = new TextCard(getActivity());
		cardTextCard.setBackgroundResourceId(R.drawable.card_org);
		card_submit.setCard(cardTextCard);
		cardTextCard.setText("Login");
		cardTextCard.setGravity(Gravity.CENTER);
		cardTextCard.setColor(Color.WHITE);
		card_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		loginCard.login();
	}
}

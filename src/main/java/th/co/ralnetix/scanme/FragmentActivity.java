/*
 * Hosts one fragment, chosen by an int extra stored under the INTENT key. onCreate reads that
 * number, copies all extras into a bundle and passes both to IntentFragment. IntentFragment sets
 * the action bar title and replaces the R.id.Fragment container with the matching fragment. The
 * chosen fragment is kept in a field, so activity results and back presses reach it.
 */
package th.co.ralnetix.scanme;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import th.co.ralnetix.scanme.Fragement.BaseFragment;
import th.co.ralnetix.scanme.Fragement.LoginFragment;
import th.co.ralnetix.scanme.Fragement.ProfileFragment;
import th.co.ralnetix.scanme.Fragement.RegisterFragment;
import th.co.ralnetix.scanme.Fragement.SelectLoginFragment;
import th.co.ralnetix.scanme.Fragement.SharePhoto;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {
	/**
	 * Extra key under which callers put one of the screen numbers below.
	 */
	public static final String INTENT = "FragmentActivity";
	/**
	 * These numbers select the screen and also serve as request codes; MenuFragment passes PROFILE
	 * and SELECT_LOGIN to startActivityForResult.
	 */
	public static final int LOGIN = 1;
	public static final int REGISTER = 2;
	public static final int SELECT_LOGIN = 3;
	public static final int PROFILE = 4;
	public static final int SHARE_PHOTO = 5;

	private FragmentManager fmSetting;
	private FragmentTransaction ftSetting;
	private BaseFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		// Pick the fragment to show from the intent extras
		Intent intent = getIntent();
		// A missing INTENT extra reads as 0, which matches no case, so no fragment is placed.
		int fragmentNumber = intent.getExtras().getInt(INTENT);
		Bundle bundle = new Bundle();
		// The copy includes the INTENT number itself, and it becomes the fragment's arguments.
		bundle.putAll(getIntent().getExtras());

		IntentFragment(fragmentNumber, bundle);
	}

	/**
	 * Each case follows the same steps: set the title, create the fragment, set its arguments,
	 * replace the container with a fade and commit. An unknown number commits nothing.
	 */
	public void IntentFragment(int intentFragment, Bundle bundle) {
		ActionBar actionBar = getActionBar();
		fmSetting = getFragmentManager();
		ftSetting = fmSetting.beginTransaction();

		switch (intentFragment) {
		case LOGIN:
			actionBar.setTitle("Login");
			fragment = LoginFragment.newInstance(getIntent().getExtras());
			// Runs after newInstance and replaces any arguments the factory set;
			// ProfileFragment.newInstance, for one, already set the same extras.
			fragment.setArguments(bundle);
			ftSetting.replace(R.id.Fragment, fragment);
			ftSetting.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftSetting.commit();
			break;
		case REGISTER:
			actionBar.setTitle("Register");
			fragment = RegisterFragment.newInstance(getIntent().getExtras());
			fragment.setArguments(bundle);
			ftSetting.replace(R.id.Fragment, fragment);
			ftSetting.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftSetting.commit();
			break;
		case SELECT_LOGIN:
			actionBar.setTitle("Login by");
			fragment = SelectLoginFragment.newInstance(getIntent().getExtras());
			fragment.setArguments(bundle);
			ftSetting.replace(R.id.Fragment, fragment);
			ftSetting.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftSetting.commit();
			break;
		case PROFILE:
			actionBar.setTitle("Profile");
			fragment = ProfileFragment.newInstance(getIntent().getExtras());
			fragment.setArguments(bundle);
			ftSetting.replace(R.id.Fragment, fragment);
			ftSetting.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftSetting.commit();
			break;
		case SHARE_PHOTO:
			actionBar.setTitle("Share photo");
			fragment = SharePhoto.newInstance(getIntent().getExtras());
			fragment.setArguments(bundle);
			ftSetting.replace(R.id.Fragment, fragment);
			ftSetting.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftSetting.commit();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The hosted fragment gets every result, whatever its request code.
		fragment.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed(){
		// The fragment's hook runs first, then the default back handling.
		fragment.onBackPressed();
		super.onBackPressed();
	}

}

package th.co.ralnetix.scanme;

import android.app.Activity;
import android.os.Bundle;

import th.co.ralnetix.scanme.plus.GooglePlusHelper;

public class Main extends Activity {
	private GooglePlusHelper googlePlusHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper gets this activity, which a failed connection asks to resolve the sign-in,
		// and starts along with it.
		googlePlusHelper = new GooglePlusHelper(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		googlePlusHelper.onStart();
	}
}

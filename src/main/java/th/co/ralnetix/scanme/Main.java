package th.co.ralnetix.scanme;

import android.app.Activity;
import android.os.Bundle;

import th.co.ralnetix.scanme.plus.GooglePlusHelper;

public class Main extends Activity {
	private GooglePlusHelper googlePlusHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper gets the base context and starts along with this activity.
		googlePlusHelper = new GooglePlusHelper(getBaseContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
		googlePlusHelper.onStart();
	}
}

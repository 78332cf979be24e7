package th.co.ralnetix.scanme.Fragement;

import android.app.Fragment;

public class BaseFragment extends Fragment {

	private static BaseFragment baseFragment;

	/**
	 * Does nothing by default; subclasses override it to act before the activity's own back
	 * handling.
	 */
	public void onBackPressed() {
		// when back key from device pass to fragment activity
	}
}

package th.co.ralnetix.scanme.Fragement;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.lib.webservice.Content;
import com.android.lib.webservice.HttpAttr;
import com.android.lib.webservice.HttpContent;
import com.belbezo.android.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.config.Account;
import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.service.ContentService;

/**
 * Shows the display name and points, and logs out through ContentService, which reports back
 * through onSuccess.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener , ContentService.ContentServiceEvent {

	private static ProfileFragment baseFragment;
	private ProgressHUD mProgressHUD;
	private BaseFragment fragment;
	private FragmentTransaction ftSetting;

	private Button logout;
	private TextView displayname, point;
	
	private ContentService contentService;

	/**
	 * Returns one shared instance, created on the first call. Later calls only replace its
	 * arguments.
	 */
	public static ProfileFragment newInstance(Bundle bundle) {
		if (baseFragment == null) {
			baseFragment = new ProfileFragment();
		}

		baseFragment.setArguments(bundle);

		return baseFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentService = new ContentService(getActivity());
		contentService.setContentServiceEvent(this);
		// login loading popup
		mProgressHUD = ProgressHUD.show(getActivity(), "Connecting", true,
				false, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.profile, container, false);
		logout = (Button) v.findViewById(R.id.logout);
		displayname = (TextView) v.findViewById(R.id.displayname);
		point = (TextView) v.findViewById(R.id.point);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		logout.setOnClickListener(this);
		displayname.setText(Account.getDisplayname());

		// Points are fetched again each time the activity is created; the name comes from Account.
		HttpAttr httpAttr = new HttpAttr(Config.getUrl() + "/user/info");
		HttpContent httpContent = new HttpContent(httpAttr);
		httpContent.setOnHttpContentEvent(new HttpContent.HttpContentEvent() {

			@Override
			public void onSucess(String content, int statusCode) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// 404 here is the "error" field in the body, not the HTTP status. In that case
					// the stored account is cleared and the login choice replaces this screen.
					if (jsonObject.getInt("error") == 404) {
						// session is no longer valid: back to the login choice
						Account.clear();
						// A reply after onDestroy finds the fragment detached; its dialog is gone.
						if (!isAdded())
							return;
						fragment = SelectLoginFragment.newInstance(null);
						// A transaction of its own: the one a logout click keeps open stays
						// uncommitted for the logout reply.
						FragmentTransaction ftSetting = getFragmentManager().beginTransaction();
						ftSetting.replace(R.id.Fragment, fragment);
						ftSetting
								.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ftSetting.commit();
					}else{
						point.setText(""+jsonObject.getInt("point"));
					}
					
					// Both branches reach this line. A JSONException skips it and dismisses the
					// dialog in the catch.
					mProgressHUD.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					mProgressHUD.dismiss();
				}

			}

			@Override
			public void onProcess(Content.HttpContentProcess process) {
				
			}
		});
		httpContent.start();

	}

	@Override
	public void onDestroy() {
		// The dialog shown in onCreate goes with the fragment, also before the reply came.
		mProgressHUD.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// This transaction is committed later in onSuccess for TOKEN, so that reply needs a click
		// to have opened it first.
		ftSetting = getFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.logout:
			contentService.logout();
			
			
			
			break;
		}
	}

	@Override
	public void onSuccess(int state, JSONObject jsonObject) {

		switch (state) {
		// For TOKEN, the login choice replaces this screen using the transaction opened in
		// onClick.
		case ContentService.TOKEN:
			 fragment = SelectLoginFragment.newInstance(null);
			 ftSetting.replace(R.id.Fragment, fragment);
			 ftSetting.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			 ftSetting.commit();
			break;
		case ContentService.LOGOUT:
			// LOGOUT triggers a token request and leaves the screen as it is.
			contentService.getToken();
			break;
		}

	}
}

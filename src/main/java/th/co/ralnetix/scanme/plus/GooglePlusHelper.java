/*
 * Wraps a PlusClient that asks for the plus.login scope and the MomentUtil actions. On a
 * successful connection the account name and current person are passed to the registered
 * GoogleEvent. On failure the resolution flow is started on the context cast to Activity, with
 * REQUEST_CODE_SIGN_IN. onStart and Login connect, and onStop disconnects. publishFeedDialog
 * launches a share intent built by getInteractivePostIntent, with REQUEST_CODE_INTERACTIVE_POST.
 * The context must be an Activity for sign-in resolution and a MainActivity for sharing; otherwise
 * the casts throw ClassCastException.
 */
package th.co.ralnetix.scanme.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;

import th.co.ralnetix.scanme.MainActivity;

public class GooglePlusHelper {

    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    public static final int REQUEST_CODE_SIGN_IN = 1;
    public static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    public static final int REQUEST_CODE_INTERACTIVE_POST = 1101;
    private PlusClient mPlusClient;
    private Context context;

    public interface GoogleEvent
    {
        public void onLogin(String name, Person person);
        public void onLogout();
    }

    /**
     * Should be set before connecting: if it is null when onConnected runs, the login result is
     * not delivered.
     */
    public GoogleEvent googleEvent;

    public void setGoogleEvent(GoogleEvent googleEvent)
    {
        this.googleEvent=googleEvent;
    }

    public GooglePlusHelper(final Context context) {
        this.context = context;

        mPlusClient = new PlusClient.Builder(context,new GooglePlayServicesClient.ConnectionCallbacks() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected(Bundle bundle) {
                Log.v(this.getClass().getName(), "Suss");
                if(googleEvent!=null)
                {
                    googleEvent.onLogin(mPlusClient.getAccountName(),mPlusClient.getCurrentPerson());
                    Log.v("test"," - "+mPlusClient.getCurrentPerson());
                }
            }
        },new GooglePlayServicesClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                try {
                    // The resolution result comes back through the activity's onActivityResult
                    // under REQUEST_CODE_SIGN_IN.
                    connectionResult.startResolutionForResult((Activity) context, REQUEST_CODE_SIGN_IN);

                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                Log.v(this.getClass().getName(), "error");
            }
        }).setActions(MomentUtil.ACTIONS).setScopes("https://www.googleapis.com/auth/plus.login").build();
    }

    public void onStart() {
        Log.v(this.getClass().getName(), "Start start start");
        mPlusClient.connect();
    }

    /**
     * Works like onStart. Connecting leads either to onConnected or to the failure resolution.
     */
    public void Login(Activity activity)
    {
        mPlusClient.connect();
    }


    public void onStop() {
        mPlusClient.disconnect();
    }

    public void publishFeedDialog() {
        ((MainActivity) context).startActivityForResult(getInteractivePostIntent(), REQUEST_CODE_INTERACTIVE_POST);
    }

    /**
     * One fixed store page URL is used three times: as the call-to-action target, as its deep-link
     * id and as the content URL. The button is labelled "PLAY".
     */
    public Intent getInteractivePostIntent() {
        String callToActionUrl = "https://play.google.com/store/apps/details?id=th.co.ralnetix.gang";
        String callToActionDeepLinkId = callToActionUrl;
        String callToActionLabel = "PLAY";

        Uri callToActionUri = Uri.parse(callToActionUrl);

        PlusShare.Builder share = new PlusShare.Builder((MainActivity) context);
        share.addCallToAction(callToActionLabel, callToActionUri, callToActionDeepLinkId);
        share.setContentUrl(Uri.parse(callToActionUrl));
        // Only the deep-link id is supplied; the title, description and thumbnail are left null.
        share.setContentDeepLinkId(callToActionUrl, null, null, null);
        share.setText("Go go ScanMe");
        return share.getIntent();
    }

    public PlusClient getPlusClient()
    {
        return mPlusClient;
    }

}

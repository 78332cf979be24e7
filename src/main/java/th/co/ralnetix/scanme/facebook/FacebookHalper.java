/*
 * Wraps the Facebook SDK session for one activity, which must forward its lifecycle calls to the
 * matching methods here. Session state changes reach onSessionStateChange through the
 * UiLifecycleHelper callback or the ensureOpenSession callback. An opened session sets the static
 * isLogin flag and asynchronously fetches the "me" profile, passing it to FacebookEvent.onLogin; a
 * closed one clears the flag and calls onLogout. Separate helpers show a feed dialog and an app
 * request dialog, reporting outcomes with toasts.
 */
package th.co.ralnetix.scanme.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.ralnetix.scanme.R;

public class FacebookHalper {
	
	/**
	 * Log tag for every message this class writes.
	 */
	private final String TAG="Facebook helper";
	private Session session;
	private Activity activity;
	private FacebookEvent facebookEvent;
	
	/**
	 * Built with an anonymous subclass initializer; Login passes this list as publish permissions
	 * and ensureOpenSession as open permissions.
	 */
	public static final ArrayList<String> PERMISSIONS =
		new ArrayList<String>() {{
			add("user_friends");
			add("public_profile");
			add("email");
		}};

	public static final String id = "id";
	public static final String name = "name";
	public static final String first_name = "first_name";
	public static final String middle_name = "middle_name";
	public static final String last_name = "last_name";
	public static final String username = "username";
	
	/**
	 * Static, so every instance and caller sees one flag; only onSessionStateChange sets it.
	 */
	public static boolean isLogin=false;
	
	private UiLifecycleHelper uiHelper;
	
	/**
	 * Handed to UiLifecycleHelper so each state change it sees flows into onSessionStateChange.
	 */
	private Session.StatusCallback callback =
			new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Log.v(TAG, "callback");
			onSessionStateChange(session, state, exception);	
		}
	};
	
	/**
	 * May stay null; every notification checks for null before calling it.
	 */
	public void setFacebookEvent (FacebookEvent facebookEvent) {
		this.facebookEvent = facebookEvent;
	}

	/**
	 * uiHelper.onCreate must receive the activity's saved state. Until setFacebookEvent is called,
	 * state changes still update isLogin but notify no one.
	 */
	public FacebookHalper(Activity activity,Bundle savedInstance) {
		uiHelper = new UiLifecycleHelper(activity, callback);
		uiHelper.onCreate(savedInstance);
		this.activity=activity;
		Log.v(TAG,"FacebookHalper Create");
	}
	   
	/**
	 * The host activity must call this and the forwarding methods below from its own matching
	 * callbacks so the helper tracks the session.
	 */
	public void onResume() {
		Log.v(TAG,"onResume");
		uiHelper.onResume();
	}
	
	/**
	 * Gives the host the helper itself for calls not wrapped here, such as onActivityResult after
	 * a login screen.
	 */
	public UiLifecycleHelper getUiHelper(){
		Log.v(TAG,"getUiHelper");
		return uiHelper;
	}
	
	public void onPause(){
		Log.v(TAG,"onPause");
		uiHelper.onPause();
	  }
	
	public void onDestroy(){
		Log.v(TAG,"onDestroy");
	    uiHelper.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState){
		Log.v(TAG,"onSaveInstanceState");
	    uiHelper.onSaveInstanceState(outState);
	}
	
	/**
	 * An opened session triggers a profile fetch that ends in onLogin when the profile comes back,
	 * while a closed one calls onLogout at once. Intermediate states such as opening are ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    if (state.isOpened()) {
	        Log.i(TAG, "Logged in...");
	        isLogin=true;
	        // isLogin is already true here even if the profile fetch that follows fails.
	        doBatchRequest();
	    } else if (state.isClosed()) {
	        Log.i(TAG, "Logged out...");
	        isLogin=false;
	        if(facebookEvent!=null)
	        	facebookEvent.onLogout();
	    }
	}
	
	/**
	 * Adds one request per id to a batch and sends it in one async call; onLogin fires later on
	 * completion, and only when a graph object came back.
	 */
	private void doBatchRequest() {
	    String[] requestIds = { "me" };
	    RequestBatch requestBatch = new RequestBatch();
	    for (final String requestId : requestIds) {
	        Request request = new Request(Session.getActiveSession(), requestId, null, null, new Request.Callback() {
	            @Override
	            public void onCompleted(Response response) {
	                final GraphObject graphObject = response.getGraphObject();
	                // A failed request (network error, expired session) has no graph object and
	                // reports nothing.
	                if (graphObject == null)
	                	return;
	                Log.v(TAG, graphObject.getInnerJSONObject().toString());
	                if(facebookEvent!=null)
	                	facebookEvent.onLogin(graphObject);
	            }
	        });
	        requestBatch.add(request);
	    }
	    // Returns at once; results arrive only through the callback above.
	    requestBatch.executeAsync();
	}

	/**
	 * Shows a feed dialog for the active session with fixed sample content. On completion, a post
	 * id means posted, no post id or a cancel exception means cancelled, and any other error is
	 * reported as a failure.
	 */
	public void publishFeedDialog() {
	    Bundle params = new Bundle();
	    	params.putString("name", "Facebook SDK for Android");
	        params.putString("caption", "Build great social apps and get more installs.");
	        params.putString("description", "The Facebook SDK for Android makes it easier and faster to develop Facebook integrated Android apps.");
	        params.putString("link", "https://developers.facebook.com/android");
	        params.putString("picture", "https://raw.github.com/fbsamples/ios-3.x-howtos/master/Images/iossdk_logo.png");
	    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
	 
	        @Override
	        public void onComplete(Bundle values, FacebookException error) {
	            if (error == null) {
	                final String postId = values.getString("post_id");
	                if (postId != null) {
	                    Toast.makeText(getActivity(), "Posted story, id: " + postId, Toast.LENGTH_SHORT).show();
	                } else {
	                    // User clicked the Cancel button
	                    Toast.makeText(getActivity().getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
	                }
	            } else if (error instanceof FacebookOperationCanceledException) {
	                // User clicked the "x" button
	            	Toast.makeText(getActivity().getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
	            } else {
	                // Generic, ex: network error
	                Toast.makeText(getActivity().getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
	            }
	        }
	 
	    }).build();
	    feedDialog.show();
	}
	
	/**
	 * Acts only when the active session is open; a closed session passes the outer check but
	 * nothing happens, and a null session does nothing.
	 */
	public void sendRequestDialog() {
	    // Also kept in the session field, overwriting any earlier value.
	    session = Session.getActiveSession();
	 
	    if(session != null && (session.isOpened() || session.isClosed()) ) {
	        if (session.isOpened()) {
	            Bundle params = new Bundle();
	            params.putString("message", "Message send");
	            WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
	                @Override
	                public void onComplete(Bundle values, FacebookException error) {
	                    if (error != null) {
	                        if (!(error instanceof FacebookOperationCanceledException)) {
	                            Toast.makeText(getActivity().getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
	                        }
	                    } else {
	                        // With no error and a non-null request id, the id is looked up through
	                        // getRequestData and announced in a toast.
	                        final String requestId = values.getString("request");
	                        if (requestId != null) {
	                            getRequestData(requestId);
	                            Toast.makeText(getActivity(), "send complate id = "+requestId, Toast.LENGTH_SHORT).show();
	                        }
	                    }
	                }
	            }).build();
	            // Stretches the dialog to full screen and turns off the dim behind it.
	            requestsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	            requestsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	            requestsDialog.show();
	        }
	    }
	 
	}
	
	/**
	 * Fetches one request object by id and shows a single long toast. The text starts as "Incoming
	 * request". If the object has a data property, the text becomes the error message and is
	 * replaced by a sender, badge and karma line only when the data JSON parses fully. Without
	 * data but with an error, it shows the error message. With no graph object at all, it stays
	 * "Incoming request".
	 */
	public void getRequestData(String inRequestId) {
	    Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.GET, new Request.Callback() {
	 
	        @Override
	        public void onCompleted(Response response) {
	            GraphObject graphObject = response.getGraphObject();
	            FacebookRequestError error = response.getError();
	            String toastText = "Incoming request";
	            if (graphObject != null) {
	                if (graphObject.getProperty("data") != null) {
	                    toastText = "Error getting request info";
	                    JSONObject dataObject;
	                    try {
	                        dataObject = new JSONObject((String) graphObject.getProperty("data"));
	                        String badgeName = dataObject.getString("badge_of_awesomeness");
	                        String karma = dataObject.getString("social_karma");
	                        // Casts the from property straight to JSONObject; only a JSONException
	                        // is caught below.
	                        JSONObject fromObject = (JSONObject) graphObject.getProperty("from");
	                        toastText = fromObject.getString("name") + " sent you a gift";
	                        toastText += "\n\n" + "Badge: " + badgeName + " Karma: " + karma;
	                    } catch (JSONException e) {
	 
	                    }
	                } else if (error != null) {
	                    toastText = "Error getting request info";
	                }
	            }
	 
	            // Runs on every path, so a toast always appears.
	            Toast.makeText(getActivity().getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
	        }
	    });
	 
	    Request.executeBatchAsync(request);
	}
	
	/**
	 * Returns the stored Activity typed as Context, as the dialog builders and toasts need.
	 */
	public Context getActivity() {
		return activity;
	}
	
	/**
	 * Starts a login without any on-screen button by building a LoginButton in code and clicking
	 * it programmatically. The app id comes from the string resource, and PERMISSIONS are
	 * requested as publish permissions.
	 */
	public static void Login(Activity activity) {
		LoginButton authButton = new LoginButton(activity);
		authButton.setApplicationId(activity.getResources().getString(R.string.app_id));
		authButton.setPublishPermissions(PERMISSIONS);
		authButton.callOnClick();
	}
	 
	 /**
	  * Returns true only when an active session is already open. Otherwise it starts opening one
	  * with the login UI allowed and returns false at once; the outcome arrives later through
	  * onSessionStateChange.
	  */
	 private boolean ensureOpenSession() {
	  if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
	   Session.openActiveSession(activity, true, PERMISSIONS, new Session.StatusCallback() {
	    // callback when session changes state
	    @Override public void call(Session session, SessionState state, Exception exception) { 
	     onSessionStateChange(session, state, exception);
	    }
	   });
	   return false;
	  }
	  return true;
	 }
	 
	 /**
	  * Receives the results: onLogin with the fetched profile, and onLogout when the session
	  * closes.
	  */
	 public interface FacebookEvent {
		public void onLogin(GraphObject user); 
	    public void onLogout();
	 }
}

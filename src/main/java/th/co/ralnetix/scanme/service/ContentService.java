/*
 * Sends the app's account, device-token, logout and target-lookup requests to its server, and
 * registers the device for push messages. Each request method fills an HttpAttr with an endpoint
 * and form values, gives it to an HttpContent with a listener, and starts it. The reply is parsed
 * as JSON and passed to the one ContentServiceEvent with a state code naming the request. A reply
 * that does not parse is only printed, and the listener hears nothing. Requests also share state
 * through SharedPreference and Config: getGcmRegister puts the push id in Config.GCM, which
 * getToken sends, and getToken saves the token it gets back.
 */
package th.co.ralnetix.scanme.service;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.lib.system.DoInBackground;
import com.android.lib.webservice.Content.HttpContentProcess;
import com.android.lib.webservice.HttpAttr;
import com.android.lib.webservice.HttpContent.HttpContentEvent;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.config.Account;
import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.connect.HttpContent;
import th.co.ralnetix.scanme.utils.SharedPreference;

public class ContentService  {
	/**
	 * Receives every parsed reply; state is one of the codes below and tells the caller which
	 * request it answers.
	 */
	public static interface ContentServiceEvent {
		public void onSuccess(int state,JSONObject data);
	}

	/**
	 * State codes for ContentServiceEvent.onSuccess. LOGIN_FACEBOOK and LOGIN_GOOGLE_PLUS are also
	 * reported by addExtanalAccount.
	 */
	public static final int LOGIN = 100;
	public static final int REGISTER = 101;
	public static final int LOGIN_FACEBOOK = 102;
	public static final int LOGIN_GOOGLE_PLUS = 103;
	public static final int TOKEN = 104;
	public static final int LOGOUT = 105;
	public static final int GCM = 106;
	public static final int TARGET_INFO = 107; 

	private Context context;
	/**
	 * One listener shared by all requests, so a reply goes to whichever listener is set when it
	 * arrives. It must be set before any reply comes back, or the callbacks throw
	 * NullPointerException.
	 */
	private ContentServiceEvent contentServiceEvent;
	public void setContentServiceEvent(ContentServiceEvent contentServiceEvent){
		this.contentServiceEvent = contentServiceEvent;
	}
	
	/**
	 * The context is used to build each HttpContent and to reach the telephony service and string
	 * resources.
	 */
	public ContentService(Context context){
		this.context = context;
	}
	
	
	public void register(String displayname, String username, String password, String email, String ex_user, String user_id, String gender, String date_of_birth, boolean update_news){
		HttpAttr httpAttr= new HttpAttr(Config.URL+"/register");
		httpAttr.addValue("displayname", displayname);
		httpAttr.addValue("username", username);
		httpAttr.addValue("password", password);
		httpAttr.addValue("email", email);
		httpAttr.addValue("ex_user", ex_user);
		httpAttr.addValue("user_id", user_id);
		// The type is always sent as "facebook", whatever ex_user or user_id the caller passes.
		httpAttr.addValue("type", "facebook");
		httpAttr.addValue("gender", gender);
		httpAttr.addValue("date_of_birth", date_of_birth);
		// The boolean goes out as the text "true" or "false".
		httpAttr.addValue("update_news", String.valueOf(update_news));
		
		HttpContent httpContent = new HttpContent(context,httpAttr,true);
		httpContent.setOnHttpContentEvent(new HttpContentEvent() {
			@Override
			public void onSucess(String result, int resultcode) {
				try {
					// The listener is called only when the reply parses as a JSON object.
					ContentService.this.contentServiceEvent.onSuccess(REGISTER, new JSONObject(result));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onProcess(HttpContentProcess httpContentProcess) {
			}
		});
		httpContent.start();		
	}
	
	
	public void login(String username,String password, String token) {
		HttpAttr httpAttr= new HttpAttr(Config.URL+"/login");
		httpAttr.addValue("username", username);
		httpAttr.addValue("password", password);
		httpAttr.addValue("token", token);
		httpAttr.addValue("expirydate", 100000);
		
		HttpContent httpContent = new HttpContent(context,httpAttr,true);
		httpContent.setOnHttpContentEvent(new HttpContentEvent() {
			@Override
			public void onSucess(String result, int resultcode) {
				try {
					ContentService.this.contentServiceEvent.onSuccess(LOGIN, new JSONObject(result));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onProcess(HttpContentProcess httpContentProcess) {
			}
		});
		httpContent.start();
	}
	
	public void login_with_facebook(){

		String ex_account,email,user_id,token;
		// All four values start empty, so the request is still sent, with empty values, when no
		// Facebook profile is saved or the saved one is unreadable.
		ex_account=email=user_id=token="";
		
		String fb = SharedPreference.load("facebook");
		if(!fb.equals("unknown")){
			// Fields are filled in order, so a partial profile gives partial values. For example,
			// a saved JSON without "id" throws after email and ex_account are set, and the request
			// goes out with user_id and token empty.
			try {
				JSONObject jsonObj = new JSONObject(fb);
				email = jsonObj.getString("email");
				// ex_account takes the same "email" value, not a separate key.
				ex_account = jsonObj.getString("email");
				user_id = jsonObj.getString("id");
				token = Config.getToken();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
			
		HttpAttr httpAttr= new HttpAttr(Config.URL+"/login_ex");
		httpAttr.addValue("ex_account", ex_account);
		httpAttr.addValue("user_id", user_id);
		httpAttr.addValue("token", token);
		httpAttr.addValue("email", email);
		httpAttr.addValue("expirydate", 100000000);
		
		HttpContent httpContent = new HttpContent(context,httpAttr,true);
		httpContent.setOnHttpContentEvent(new HttpContentEvent() {
			@Override
			public void onSucess(String result, int resultcode) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					ContentService.this.contentServiceEvent.onSuccess(LOGIN_FACEBOOK,jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onProcess(HttpContentProcess httpContentProcess) {
			}
		});
		httpContent.start();
	}
		
	public void login_with_google() {

		String ex_account,email,user_id,token;
		ex_account=email=user_id=token="";

		
		// Same steps as login_with_facebook, but reads the saved "google" profile and reports
		// LOGIN_GOOGLE_PLUS.
		String google = SharedPreference.load("google");
		if(!google.equals("unknown")){
			try {
				JSONObject jsonObj = new JSONObject(google);
				email = jsonObj.getString("email");
				ex_account = jsonObj.getString("email");
				user_id = jsonObj.getString("id");
				token = Config.getToken();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		HttpAttr httpAttr= new HttpAttr(Config.URL+"/login_ex");
		httpAttr.addValue("ex_account", ex_account);
		httpAttr.addValue("user_id", user_id);
		httpAttr.addValue("token", token);
		httpAttr.addValue("email", email);
		httpAttr.addValue("expirydate", 100000000);
		
		HttpContent httpContent = new HttpContent(context,httpAttr,true);
		httpContent.setOnHttpContentEvent(new HttpContentEvent() {
			@Override
			public void onSucess(String result, int resultcode) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					ContentService.this.contentServiceEvent.onSuccess(LOGIN_GOOGLE_PLUS,jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onProcess(HttpContentProcess httpContentProcess) {
			}
		});
		httpContent.start();
	}	
	
	/**
	 * type picks the state code the reply is reported under, and it must not be null because the
	 * callback calls equals on it.
	 */
	public void addExtanalAccount(String ex_user,String user_id,String type,String b){
		HttpAttr httpAttr= new HttpAttr(Config.getUrl()+"/user/externalaccount");
		httpAttr.addValue("ex_user", ex_user);
		httpAttr.addValue("user_id", user_id);
		httpAttr.addValue("type", type);
		httpAttr.addValue("b", b);
		
		HttpContent httpContent = new HttpContent(context,httpAttr,true);
		httpContent.setOnHttpContentEvent(new HttpContentEvent() {
			@Override
			public void onSucess(String result, int resultcode) {
				JSONObject jsonObj;			
				// For any type other than "facebook" or "google", the reply is dropped and the
				// listener is not called.
				if(type.equals("facebook")){
					try {
						jsonObj = new JSONObject(result);
						ContentService.this.contentServiceEvent.onSuccess(LOGIN_FACEBOOK,jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(type.equals("google")){
					try {
						jsonObj = new JSONObject(result);
						ContentService.this.contentServiceEvent.onSuccess(LOGIN_GOOGLE_PLUS,jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}		
			public void onProcess(HttpContentProcess httpContentProcess) {
			}
		});
		httpContent.start();		
	}
		
	
	public void getToken() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// The device id from TelephonyManager becomes part of the path.
		HttpAttr httpAttr= new HttpAttr(Config.URL+"/token/"+tm.getDeviceId());
		// A previously saved token is sent back, so the server can match this device to the token
		// it already issued.
		if(!SharedPreference.load("token").equals("unknown")){
			httpAttr.addValue("token", SharedPreference.load("token"));
		}
		
		httpAttr.addValue("platform", "Android");
		httpAttr.addValue("version", android.os.Build.VERSION.SDK_INT);
		httpAttr.addValue("brand", android.os.Build.BRAND);
		httpAttr.addValue("variant", android.os.Build.MODEL);
		// Sends whatever push id Config.GCM holds at this moment, so calling getGcmRegister first
		// lets this request carry a fresh id.
		httpAttr.addValue("pushnotification",Config.GCM);

		HttpContent httpContent = new HttpContent(context,httpAttr,false);
		httpContent.setOnHttpContentEvent(new HttpContentEvent() {
			@Override
			public void onSucess(String result, int resultcode) {
									
				try {
					final JSONObject jsonObj = new JSONObject(result);
					// The token is saved before the listener is told. If the reply has no "token"
					// key, getString throws, and nothing is saved or reported.
					SharedPreference.save("token", jsonObj.getString("token"));
					ContentService.this.contentServiceEvent.onSuccess(TOKEN, jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onProcess(HttpContentProcess httpContentProcess) {
			}
		});
		httpContent.start();
	}


	public void logout() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		HttpAttr httpAttr= new HttpAttr(Config.getUrl()+"/logout");
		// The device id is sent under the key "emei".
		httpAttr.addValue("emei", tm.getDeviceId());

		HttpContent content = new HttpContent(context,httpAttr,true);
		content.setOnHttpContentEvent(new HttpContentEvent() {
			@Override
			public void onSucess(String result, int resultcode) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// Local account data is cleared only after the server's reply parses, so a
					// failed or unreadable logout leaves the account in place.
					Account.clear();
					ContentService.this.contentServiceEvent.onSuccess(LOGOUT, jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			public void onProcess(HttpContentProcess httpContentProcess) {}
		});
		content.start();		
	}
	
	
	public void getGcmRegister() {
		new DoInBackground(){
			
			private String regid;
			private GoogleCloudMessaging gcm;
			@Override
			public void Run() {
				super.Run();
	
				gcm = GoogleCloudMessaging.getInstance(ContentService.this.context);
				try {
					// The sender id comes from the string resource R.string.sender. If the
					// resource is missing or registration throws IOException, regid stays null.
					regid = gcm.register(ContentService.this.context.getResources().getString(R.string.sender));

				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
			public void onSuccess() {
				super.onSuccess();
				try {
	
					// Config.GCM is set before the listener is told, so a token request made from
					// the listener sends the new id. A failed registration (regid null) keeps
					// Config.GCM and the saved id, and tells the listener with no "id".
					if (regid != null)
						Config.GCM = regid;
					Log.i("GCM", "Device registered, registration ID" + regid);
					JSONObject jsonObj = new JSONObject().put("id", regid);
					ContentService.this.contentServiceEvent.onSuccess(GCM, jsonObj);
					// The id is saved only after the listener has returned.
					if (regid != null)
						SharedPreference.save("GCM", regid);
					
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			};

		}.start();	
	}


	public void getTarget(String target_id) {
		// target_id is appended to the path exactly as given.
		HttpAttr httpAttr= new HttpAttr(Config.getUrl()+"/target/"+target_id);
		httpAttr.addValue("view", "json");

		HttpContent  httpContent = new HttpContent (context,httpAttr,false);
		httpContent.setOnHttpContentEvent(new HttpContentEvent() {
			@Override
			public void onSucess(String result, int resultcode) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// Reports the parsed target reply as TARGET_INFO.
					ContentService.this.contentServiceEvent.onSuccess(TARGET_INFO, jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			public void onProcess(HttpContentProcess httpContentProcess) {}
		});
		httpContent.start();	
	
	}
}

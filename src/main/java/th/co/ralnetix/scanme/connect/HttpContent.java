/*
 * Extends the library's HttpContent so that, when dialog is true, a "Connecting" progress HUD
 * appears as the request starts. The HUD is dismissed in onPostExecute before the parent class
 * handles the result.
 */
package th.co.ralnetix.scanme.connect;

import android.content.Context;
import android.content.DialogInterface;

import com.android.lib.webservice.HttpAttr;
import com.belbezo.android.ProgressHUD;

public class HttpContent extends com.android.lib.webservice.HttpContent implements DialogInterface.OnCancelListener{
	
	private ProgressHUD mProgressHUD;
	private boolean dialog;
	private Context context;
	
	public HttpContent(Context context,HttpAttr httpAttr, boolean dialog) {
		super(httpAttr);
		this.context=context;
		this.dialog = dialog;
	}
	
	@Override
	public boolean start() {
		if(dialog)
			mProgressHUD = ProgressHUD.show(context, "Connecting", true, false, this);
		return super.start();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if(dialog)
			mProgressHUD.dismiss();
		super.onPostExecute(result);
	}

	/**
	 * Registered as the HUD's cancel listener, but a cancel here leaves the request running.
	 */
	@Override
	public void onCancel(DialogInterface dialogInterface) {
	}
}

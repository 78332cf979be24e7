/*
 * Reports a scanned target to the server. scan uses the GPS tracker's current location when one is
 * available and otherwise falls back to 0,0. sendScan then sends the target id, the coordinates,
 * the view duration and a uuid to the "/scan" path under Config's base URL. A JSON response body
 * is parsed and handed to the registered RendererServiceEvent.
 */
package th.co.ralnetix.scanme.render;

import android.location.Location;
import android.util.Log;

import com.android.lib.webservice.Content;
import com.android.lib.webservice.HttpAttr;
import com.android.lib.webservice.HttpContent;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.ralnetix.scanme.Gps.GPSTracker;
import th.co.ralnetix.scanme.config.Config;

public class RendererService
{
	private Renderer renderer;
	private GPSTracker gpsTracker;

    public interface RendererServiceEvent
    {
        public void onSuccess(JSONObject jsonObject);
    }

    /**
     * Must be set before a scan response arrives, since the success handler calls it without
     * checking.
     */
    private RendererServiceEvent rendererServiceEvent;

    public void setRendererServiceEvent(RendererServiceEvent rendererServiceEvent)
    {
        this.rendererServiceEvent = rendererServiceEvent;
    }

	public RendererService(Renderer renderer)
	{
		this.renderer=renderer;
		gpsTracker = GPSTracker.getInstance();
	}
	
	public void scan(String target_id,long viewDatation)
	{
		Location location = gpsTracker._location;
		// Real coordinates are sent only when the tracker holds a location and also reports that
		// it can get one; otherwise zeros are sent.
		if(location!=null&&gpsTracker.canGetLocation())
		{
			sendScan(target_id, location.getLatitude(), location.getLongitude(),viewDatation);
		}
		else
		{
			Log.v("","Gps is not enable");
			sendScan(target_id,0,0,viewDatation);
		}
	}
	
	public void sendScan(String target_id,double lat,double lng,long viewDatation)
	{
		HttpAttr httpAttr = new HttpAttr(Config.getUrl()+"/scan");
		httpAttr.addValue("target_id",target_id);
		// The coordinates are joined as text, so 13.75 and 100.5 give "13.75,100.5", and the
		// fallback gives "0.0,0.0".
		httpAttr.addValue("lat_long",lat+","+lng);
		httpAttr.addValue("viewduration",viewDatation);
		// The uuid field carries the same target id.
		httpAttr.addValue("uuid",target_id);
		HttpContent httpContent = new HttpContent(httpAttr);
		httpContent.setOnHttpContentEvent(new HttpContent.HttpContentEvent() {
			@Override
			public void onSucess(String result,int status) {
				try {
                    // A body that is not a JSON object throws JSONException, which is printed, and
                    // no callback is made.
                    rendererServiceEvent.onSuccess(new JSONObject(result));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProcess(Content.HttpContentProcess httpContentProcess) {

			}
		});
		httpContent.start();
	}
}

package th.co.ralnetix.scanme.Gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * One tracker for the process. getLocation starts updates from the GPS and network providers
 * that are enabled and keeps the newest fix in _location.
 */
public class GPSTracker implements LocationListener {

	private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private static GPSTracker gpsTracker;

	public Location _location;
	private LocationManager locationManager;
	private boolean canGetLocation;

	public static GPSTracker getInstance() {
		if (gpsTracker == null) {
			gpsTracker = new GPSTracker();
		}
		return gpsTracker;
	}

	/**
	 * Returns the last known fix (network first, then GPS when it has one), or null. Without an
	 * enabled provider or without the location permission, canGetLocation stays false.
	 */
	public Location getLocation(Context context) {
		canGetLocation = false;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null)
			return _location;
		try {
			for (String provider : new String[] {
					LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (!locationManager.isProviderEnabled(provider))
					continue;
				locationManager.requestLocationUpdates(provider,
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				canGetLocation = true;
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null)
					_location = location;
			}
		} catch (SecurityException e) {
			Log.v(getClass().getName(), "No location permission");
		}
		return _location;
	}

	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		_location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}

package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client (not the real SDK), with only the members 004 calls. It
 * reports what Android's LocationManager last knew: start() tells the changed listeners on the main
 * thread, and getLocation() hands "latitude,longitude" of the newest last-known location of any
 * provider to the receive listeners, or an empty text when no provider knows one (or location is
 * not permitted), returning 0 for a fix and 1 for none.
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationChangedListener> changedListeners = new ArrayList<>();
	private final List<ReceiveListener> receiveListeners = new ArrayList<>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void addLocationChangedlistener(LocationChangedListener listener) {
		changedListeners.add(listener);
	}

	public void addRecerveListener(ReceiveListener listener) {
		receiveListeners.add(listener);
	}

	public void start() {
		started = true;
		handler.post(() -> {
			if (started) {
				for (LocationChangedListener listener : new ArrayList<>(changedListeners)) {
					listener.onLocationChanged();
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public int getLocation() {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		final String text = best == null ? "" : best.getLatitude() + "," + best.getLongitude();
		handler.post(() -> {
			for (ReceiveListener listener : new ArrayList<>(receiveListeners)) {
				listener.onReceive(text);
			}
		});
		return best == null ? 1 : 0;
	}
}

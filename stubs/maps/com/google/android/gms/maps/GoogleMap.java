/*
 * Stand-in for Google Play Services' map: it draws nothing and records the camera target and
 * zoom of the last camera move.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
	private CameraUpdate camera;

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	/** Where the last camera move went, or null before any move. */
	public LatLng getCameraTarget() {
		return camera == null ? null : camera.target;
	}
}

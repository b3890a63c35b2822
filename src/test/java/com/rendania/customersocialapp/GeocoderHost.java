package com.rendania.customersocialapp;

import android.location.Geocoder;
import java.util.Collections;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder, which these machines lack: a phone without a geocoding service answers
 * a place name or a position with no addresses. Robolectric leaves the lookups that API 33+ routes
 * every lookup through unanswered, and the app would wait a minute for each.
 */
@Implements(Geocoder.class)
public class GeocoderHost {
    @Implementation(minSdk = 33)
    protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
            double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        listener.onGeocode(Collections.emptyList());
    }

    @Implementation(minSdk = 33)
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(Collections.emptyList());
    }
}

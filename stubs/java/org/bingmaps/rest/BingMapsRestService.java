/*
 * Stand-in for the REST client of the Bing Maps Android SDK (org.bingmaps.rest), which no registry
 * serves: only the members the app calls. It makes the real Locations REST call (reverse geocode)
 * and hands the parsed locations to the caller's Handler.
 */
package org.bingmaps.rest;

import android.os.Handler;

import org.bingmaps.rest.models.Address;
import org.bingmaps.rest.models.Location;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;

public class BingMapsRestService {

    public Handler ReverseGeocodeAsyncCompleted;
    private final String key;
    private final String culture;

    public BingMapsRestService(String key, String culture) {
        this.key = key;
        this.culture = culture;
    }

    /** Sends the locations found at the point, or null on any failure, as the message's obj. */
    public void ReverseGeocodeAsync(double latitude, double longitude) {
        new Thread(() -> {
            Location[] locations = null;
            try {
                URL url = new URL(String.format(Locale.US, "https://dev.virtualearth.net/REST/v1/Locations/%f,%f?c=%s&key=%s",
                        latitude, longitude, URLEncoder.encode(culture, "UTF-8"), URLEncoder.encode(key, "UTF-8")));
                try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
                    JSONArray resources = new JSONObject(scanner.useDelimiter("\\A").next())
                            .getJSONArray("resourceSets").getJSONObject(0).getJSONArray("resources");
                    locations = new Location[resources.length()];
                    for (int i = 0; i < resources.length(); i++) {
                        JSONObject address = resources.getJSONObject(i).getJSONObject("address");
                        locations[i] = new Location();
                        locations[i].Address = new Address();
                        locations[i].Address.AddressLine = address.optString("addressLine");
                        locations[i].Address.Locality = address.optString("locality");
                    }
                }
            } catch (Exception e) {
                locations = null;
            }
            if (ReverseGeocodeAsyncCompleted != null) {
                ReverseGeocodeAsyncCompleted.obtainMessage(0, locations).sendToTarget();
            }
        }).start();
    }
}

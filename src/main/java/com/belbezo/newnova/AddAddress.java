/*
 * Lets the user pick a point on an osmdroid map and shows the street address that Bing Maps
 * reverse geocoding finds for it. onCreate sets the tile source and centres on the city start
 * point, then on the best device fix. moveMap and reload_map_data both end in
 * GetAddressFromLocation, which records latitude_sel/longitude_sel and starts ReverseGeocodeAsync;
 * its handler fills the two address text views. Fixes from the listener or from last-known
 * locations are ranked by isBetterLocation before they replace currentLocation. When either child
 * screen returns, this screen closes.
 */
package com.belbezo.newnova;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbezo.view.TransparentPanel;

import org.bingmaps.rest.BingMapsRestService;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;

public class AddAddress extends Activity implements LocationListener {

    private LocationManager locationManager;
    /**
     * Two minutes in milliseconds (1000 * 60 * 2 = 120000); isBetterLocation treats a fix that is
     * more than this newer or older than the current best as decisive, whatever its accuracy.
     */
    private final static int intervalTime = 1000 * 60 * 2;
    /**
     * Static, so the last coordinates outlive the activity and a later instance of this screen
     * starts from them; both moveMap overloads read 0.0 in either field as no fix yet.
     */
    private static Double actualLatitude = 0.0, actualLongitude = 0.0;
    public Location currentLocation;
    /**
     * Static and reassigned in each onCreate; moveMap and reload_map_data dereference it, so they
     * must run after onCreate has found the view.
     */
    private static MyMapViewAddress mapView = null;
    /**
     * While true, onLocationChanged copies each incoming fix into the static coordinates;
     * moveMap() sets it back to true before it reads a fix.
     */
    public static Boolean enable_loc_change = true;
    /**
     * The point whose address is shown. GetAddressFromLocation sets it, and the geocode handler
     * compares against it to drop replies for an older point. It is also passed to both child
     * screens.
     */
    public Double latitude_sel, longitude_sel;
    /**
     * onActivityResult ignores the request code, so both codes lead to the same handling.
     */
    public static final int MY_REQUEST_CODE = 1;
    public static final int REQUEST_CODE_CALLTAXI = 2;
    private final View.OnClickListener buttonBack = new View.OnClickListener() {

        public void onClick(View v) {

            finish();

        }

    };

    /**
     * Reset to false by every address look-up and sent to AddAddressNextStep as an extra.
     */
    public Boolean nearby_place_selected = false;

    /**
     * The street number is split off the geocoded line and cleared by reload_map_data; the
     * building and details values are forwarded as extras alongside it.
     */
    public String edit_address_street_no, edit_address_more_details_no, edit_address_building_no;
    /**
     * Gates the bottom panel's jump to EditAddress; it starts as true.
     */
    private Boolean CAN_EDIT_ADDRESS = true;
    /**
     * Initial zoom applied in onCreate, inside the 8 to 20 range of the tile source.
     */
    public int cameraZoom = 17;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase,"ro"));
    }

    /**
     * Returns true at once on API 22 and below, where location permissions are granted at install
     * time. On newer levels both fine and coarse must be granted. Otherwise it starts a request
     * with the given code and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions(int REQUEST_CODE)
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)&&
                    (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                return true;
            else {
                requestPermissions(REQUEST_CODE);
                return false;
            }
        }
        else
            return true;
    }
    /**
     * Overload that builds the fine-then-coarse array for the framework call. That order makes
     * grantResults[0] fine and grantResults[1] coarse in onRequestPermissionsResult.
     */
    private void requestPermissions(int REQUEST_CODE) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);
        }
    }

    /**
     * Called after a permission grant. A null argument does nothing. The fix replaces
     * currentLocation and the static coordinates only if isBetterLocation ranks it higher. The map
     * is then recentred and re-geocoded on whatever coordinates are stored.
     */
    public void moveMap(Location location){
        if(location!=null) {
            if (isBetterLocation(location, currentLocation)) {
                currentLocation = location;
                actualLatitude = location.getLatitude();
                actualLongitude = location.getLongitude();
            }
            // Both coordinates must be non-zero, so a point exactly on the equator or the prime
            // meridian counts as no fix.
            if ((actualLatitude.doubleValue() != 0.0) && (actualLongitude.doubleValue() != 0.0)) {
                IMapController mapControler = mapView.getController();
                mapControler.setCenter(new GeoPoint(actualLatitude, actualLongitude));
                GetAddressFromLocation(actualLatitude, actualLongitude);
            }
        }
    }

    /**
     * Each update becomes currentLocation without ranking, and the map is not moved here; the
     * stored coordinates take effect on the next moveMap call, such as a tap on the location
     * button.
     */
    @Override
    public void onLocationChanged(Location location) {

        currentLocation = location;
        if (enable_loc_change) {
            actualLatitude = location.getLatitude();
            actualLongitude = location.getLongitude();
        }


    }

    /**
     * Builds the tile host from USER preferences. When map_server2 equals the fixed host compared
     * here, currentlinknumber "1" gives map_server1 + "." + map_server2, and any other value gives
     * map_server1 + "backup." + map_server2. Every other host uses the dotted form. Any exception
     * leaves the map's tile source unchanged.
     */
    private void SetMapTileSource(MyMapViewAddress mapView) {
        try {
            String tileHost;
            if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server2", "").equalsIgnoreCase("tileserver.example")) {
                if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
                    tileHost = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server1", "") + "." + getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server2", "");
                else
                    tileHost = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server1", "") + "backup." + getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server2", "");
            } else {
                tileHost = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server1", "") + "." + getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server2", "");
            }


            OnlineTileSourceBase myTile;
            // Zoom 8 to 20, 1024-pixel tiles and .png endings; the one base URL joins the protocol
            // string, the host and the link string.
            myTile = new OnlineTileSourceBase("MapTaxiRAL", 8, 20, 1024, ".png",
                    new String[]{getString(R.string.map_protocol)+ tileHost + getString(R.string.map_link)}, "&copy; " + getString(R.string.map_copy)) {

                @Override
                public String getTileURLString(long pMTileIndex) {
                    // Tiles are fetched as base/zoom/x/y.png, so zoom 17, x 73000, y 45000 becomes
                    // the base followed by "17/73000/45000.png".
                    return getBaseUrl() + MapTileIndex.getZoom(pMTileIndex) + "/"
                            + MapTileIndex.getX(pMTileIndex) + "/" + MapTileIndex.getY(pMTileIndex)
                            + mImageFilenameEnding;
                }

                @Override
                public String getCopyrightNotice() {
                    return "&copy; " + AddAddress.this.getString(R.string.map_copy);
                }
            };

            mapView.setTileSource(myTile);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation because the flag is static and shared across instances.
        enable_loc_change = true;

        setContentView(R.layout.add_address_layout);

        findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);
        // Code 998 links a delayed grant to onRequestPermissionsResult, which registers these same
        // listeners. Both providers report with no minimum time or distance, so every fix reaches
        // onLocationChanged.
        if (checkPermissions(998)) {
            // Get the location manager
            try {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            } catch (Exception e) {
            }
        }
        mapView = findViewById(R.id.city_map_view);
        mapView.myparent = this;

        mapView.setTilesScaledToDpi(true);

        SetMapTileSource(mapView);
        mapView.setMultiTouchControls(true);
        IMapController mapControler = mapView.getController();
        mapControler.setZoom(Double.valueOf(cameraZoom));

        // The city centre from string resources is the first point shown and the first one that
        // reload_map_data geocodes.
        GeoPoint startPoint = new GeoPoint(Float.parseFloat(getString(R.string.lat_city)), Float.parseFloat(getString(R.string.long_city)));
        mapControler.setCenter(startPoint);

        // Order matters: reload_map_data geocodes the city centre first. Then, if a fix exists,
        // moveMap points latitude_sel at it, so the fix's address is the one kept.
        reload_map_data();

        moveMap();

        ImageButton locationButton = findViewById(R.id.buttonGetLocation);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on the better of the last-known fixes and any fix already taken from
                // onLocationChanged.
                moveMap();
            }
        });

        Button nextButton = findViewById(R.id.buttonSettings);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The address sent on is whatever the text view shows: the geocoded street,
                // without its number when one was split off.
                String adresa_selectata = ((TextView) findViewById(R.id.currentAddressTextView)).getText().toString();
                Intent resultIntent = new Intent(AddAddress.this, AddAddressNextStep.class);
                resultIntent.putExtra("edit_address_street", adresa_selectata);
                resultIntent.putExtra("edit_address_street_no", edit_address_street_no);
                resultIntent.putExtra("edit_address_building_no", edit_address_building_no);
                resultIntent.putExtra("edit_address_more_details_no", edit_address_more_details_no);
                resultIntent.putExtra("latitude_sel", latitude_sel);
                resultIntent.putExtra("longitude_sel", longitude_sel);
                resultIntent.putExtra("nearby_place_selected", nearby_place_selected);
                // Whatever result the child returns, this screen closes through onActivityResult.
                startActivityForResult(resultIntent, REQUEST_CODE_CALLTAXI);
            }
        });

        // Bottom
        final TransparentPanel panel = findViewById(R.id.transparent_panel);

        // Separate request with code 990 when either permission is missing;
        // onRequestPermissionsResult has no case for 990, so its answer triggers nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 990);
            }
        }
        panel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens EditAddress with the shown text, the street number and the point, marked
                // with ADD_BOOKMARK "1".
                if (CAN_EDIT_ADDRESS) {
                    String adresa_selectata = ((TextView) findViewById(R.id.currentAddressTextView)).getText().toString();
                    Intent resultIntent = new Intent(AddAddress.this, EditAddress.class);
                    resultIntent.putExtra("ADDRESS_SELECTED", adresa_selectata);
                    resultIntent.putExtra("edit_address_street_no", edit_address_street_no);
                    resultIntent.putExtra("latitude_sel", latitude_sel);
                    resultIntent.putExtra("longitude_sel", longitude_sel);
                    resultIntent.putExtra("ADD_BOOKMARK", "1");
                    startActivityForResult(resultIntent, MY_REQUEST_CODE);
                }

            }

        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any request code and any result, including a cancelled child, returns RESULT_OK with no
        // data and closes this screen.
        setResult(RESULT_OK, null);
        finish();

    }

    public void moveMap(){

        // Turns listener copying of fixes back on before a fix is read.
        enable_loc_change = true;

        Location location = getLocation();
        // isBetterLocation returns true for a null candidate while currentLocation is still null,
        // so the separate null test keeps a missing fix from clearing currentLocation.
        if ((isBetterLocation(location, currentLocation)) && (location != null)) {
            currentLocation = location;
            try {
                actualLatitude = location.getLatitude();
                actualLongitude = location.getLongitude();

            } catch (Exception e) {
            }
        }

        if ((actualLatitude.doubleValue() != 0.0) && (actualLongitude.doubleValue() != 0.0)) {
            // set the map center

            IMapController mapControler = mapView.getController();
            mapControler.setCenter(new GeoPoint(actualLatitude, actualLongitude));

            GetAddressFromLocation(actualLatitude, actualLongitude);

        }
    }

    /**
     * Writes the selection before the request, so the handler can tell its own reply from one for
     * an earlier point. It also clears the number view and resets nearby_place_selected; any
     * exception is swallowed.
     */
    public void GetAddressFromLocation(double actualLatitude, double actualLongitude) {
        try {
            latitude_sel = actualLatitude;
            longitude_sel = actualLongitude;

            nearby_place_selected = false;
            TextView textNoView = findViewById(R.id.currentAddressNoTextView);
            textNoView.setText("");

            ReverseGeocodeAsync(latitude_sel = actualLatitude, longitude_sel = actualLongitude);

        } catch (Exception se) {

        }
    }

    /**
     * Sends the reverse geocode with the key from resources and a Handler built on the calling
     * thread, here the UI thread, so handleMessage may update views. Only the first returned
     * location is used.
     */
    public void ReverseGeocodeAsync(Double latitude, Double longitude) {
        try {
            BingMapsRestService service = new BingMapsRestService(getString(R.string.BingKey), "us-US");

            // Indicate that the request is made asynchronously and attach the result handler
            service.ReverseGeocodeAsyncCompleted = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A late answer for a point that is no longer the selected one is dropped, so
                    // the city-centre look-up cannot overwrite the address of the fix.
                    if (msg.obj != null && latitude.equals(latitude_sel) && longitude.equals(longitude_sel)) {
                        org.bingmaps.rest.models.Location[] locations = (org.bingmaps.rest.models.Location[]) msg.obj;

                        if (locations != null && locations.length > 0) {
                            org.bingmaps.rest.models.Location l = locations[0];

                            String currentAddressLine = l.Address.AddressLine;

                            // An empty address line leaves the street view as it was, with the
                            // number view already cleared by GetAddressFromLocation.
                            if (currentAddressLine.length() > 0) {
                                // For "Strada Mare, 12" the tokens are "Strada", "Mare," and "12".
                                // "12" goes to the number view and edit_address_street_no, the
                                // rest becomes " Strada Mare," with a leading space, and the
                                // trailing comma is cut below.
                                String[] tokens = l.Address.AddressLine.split(" ");
                                currentAddressLine = l.Address.AddressLine;
                                String lastToken = tokens[tokens.length - 1].toLowerCase();
                                TextView addTextView = findViewById(R.id.currentAddressTextView);
                                TextView addNoTextView = findViewById(R.id.currentAddressNoTextView);
                                // Replaces a fixed two-character sequence with "a"; the rebuilt
                                // line below applies the same replacement token by token.
                                String final_currentAddressLine = currentAddressLine.replaceAll("\u00c3\u00a2", "a").replaceAll("\u00c3\u00a2", "a");
                                // A trailing number (or "nr." prefix) is the street number
                                if (isNumeric(lastToken) || (lastToken.indexOf("nr.") == 0)) {
                                    if (lastToken.indexOf("nr.") == 0) {
                                        // replaceAll takes a regular expression, so the dot
                                        // matches any character; "nr.5" becomes "5".
                                        lastToken = lastToken.replaceAll("nr.", "");
                                    }
                                    final_currentAddressLine = "";
                                    addNoTextView.setText(lastToken);
                                    edit_address_street_no = lastToken;
                                    for (int i = 0; i <= (tokens.length - 2); i++) {
                                        final_currentAddressLine += " " + tokens[i].replaceAll("\u00c3\u00a2", "a").replaceAll("\u00c3\u00a2", "a");
                                    }
                                }
                                if ((final_currentAddressLine != null) && (final_currentAddressLine.length() > 0) && (final_currentAddressLine.charAt(final_currentAddressLine.length() - 1) == ',')) {
                                    final_currentAddressLine = final_currentAddressLine.substring(0, final_currentAddressLine.length() - 1);
                                }

                                addTextView.setText(final_currentAddressLine);
                            }
                        }
                    }
                }
            };
            // Make the search request
            service.ReverseGeocodeAsync(latitude, longitude);

        } catch (Exception e) {
        }
    }

    /**
     * True for anything Double.parseDouble accepts, such as "12" or "3.5"; "12a" and the empty
     * string give false.
     */
    public boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (Exception nfe) {
            return false;
        }
        return true;
    }

    /**
     * Clears the stored street number and geocodes whatever point the map is centred on.
     */
    public void reload_map_data() {

        edit_address_street_no = "";

        IGeoPoint center = mapView.getMapCenter();
        GetAddressFromLocation(center.getLatitude(), center.getLongitude());

    }

    @Override
    protected void onDestroy() {
        // The updates asked for in onCreate or after the permission answer end with the screen.
        try {
            locationManager.removeUpdates(this);
        } catch (Exception e) {
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Handle resume event
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Needs both permissions through checkPermissions, which may also start a 998 request, and
     * then takes the better of the GPS and network last-known fixes.
     */
    public Location getLocation() {
        if (checkPermissions(998)) {
            return getBestLastKnownLocation(3);
        } else
            return null;
    }

    /**
     * Provider state changes are not tracked; getBestLastKnownLocation queries providers when
     * asked.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    // needs: 1 = GPS only, 2 = network only, 3 = both
    public Location getBestLastKnownLocation(int needs) {
        // On API 23 and above this returns null only when neither permission is granted. A needs
        // value of 0 or below reads no provider and yields null. Exceptions from the manager,
        // including an unset locationManager, leave both fixes null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return null;
            }
        }
        Location locationGPS = null, locationNetwork = null;
        try {
            if ((needs == 1) || (needs > 2)) {
                locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            if ((needs == 2) || (needs > 2)) {
                locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ex) {
        }
        // With both fixes present, GPS is the candidate, so the network fix wins only when GPS is
        // not ranked better.
        if (locationNetwork == null) {
            return locationGPS;
        } else if (locationGPS == null) {
            return locationNetwork;
        } else if (isBetterLocation(locationGPS, locationNetwork)) {
            return locationGPS;
        } else {
            return locationNetwork;
        }
    }

    /**
     * Ranks by age first, then accuracy. A candidate 3 minutes newer (180000 > 120000) wins at
     * once. One 30 s newer at 50 m accuracy against 30 m has accuracyDelta 20, so it wins only
     * from the same provider, since 20 does not exceed 200. A null candidate loses unless there is
     * no current best.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // A new location is always better than no location
        if (currentBestLocation == null) {
            return true;
        }

        if (location != null) {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > intervalTime;
            boolean isSignificantlyOlder = timeDelta < -intervalTime;
            boolean isNewer = timeDelta > 0;

            if (isSignificantlyNewer) {
                return true;
            } else if (isSignificantlyOlder) {
                return false;
            }
            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            // Check if the old and new location are from the same provider
            boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

            // Determine location quality using a combination of timeliness and accuracy
            if (isMoreAccurate) {
                return true;
            } else if (isNewer && !isLessAccurate) {
                return true;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Two null providers count as the same provider.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            boolean canGPS = false, canNetwork = false;
            switch (requestCode) {
                case 998: {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                        if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) || (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                            try {
                                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                            } catch (Exception e) {
                            }

                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                                canGPS = true;
                            if (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                                canNetwork = true;
                            Location loc = null;
                            if ((canGPS == true) && (canNetwork == true))
                                loc = getBestLastKnownLocation(3);
                            else
                            if (canGPS == true)
                                loc = getBestLastKnownLocation(1);
                            else
                                loc = getBestLastKnownLocation(2);

                            moveMap(loc);

                        }
                    }
                    return;
                }

            }
        } catch (Exception e) {

        }
    }

}

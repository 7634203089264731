/*
 * Drives the main map screen of a taxi-ordering client: an osmdroid map centred on the device fix
 * or on a chosen address, which is reverse geocoded through the Bing Maps REST library into the
 * street and number fields that feed the order and address screens. Three timers started from
 * onCreate through handlers poll the backend for pending payments, active orders and link status.
 * Their replies come back through MapWebService.MyPostExecute, which dispatches on the action tag
 * to MyAfterPayments, MyAfterOrders, MyLoadProvidersF or the link handler. State is kept in public
 * static fields and in the "USER" preferences file, where check_link picks which of two backend
 * URLs later requests use. Location updates are registered in onStart and removed in onStop, and
 * permission answers arrive in onRequestPermissionsResult under codes 997, 998 and 999.
 */
package com.belbezo.newnova;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.belbezo.view.TransparentPanel;
import com.belbezo.view.TransparentPanelUpdate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.bingmaps.rest.BingMapsRestService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;

/**
 * The class is its own LocationListener, so the same instance is passed to requestLocationUpdates
 * for both the GPS and network providers and receives every fix in onLocationChanged.
 */
@SuppressWarnings("ALL")
public class FirstScreenActivity extends Activity implements LocationListener {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. MY_REQUEST_CODE
     * serves both address-editor launches, and REQUEST_CODE_BOOKMARK serves both the bookmark list
     * and the history screen, so one branch handles results from either.
     */
    public final static int MY_REQUEST_CODE = 1;
    public final static int REQUEST_CODE_CALLTAXI = 2;
    public final static int REQUEST_CODE_BOOKMARK = 4;
    public final static int REQUEST_CODE_LOGOUT = 6;
    /**
     * Best fix accepted so far. It is static, so it outlives a single instance; isBetterLocation
     * compares each new fix against it, and while it is null any fix wins.
     */
    public static Location currentLocation = null;
    /**
     * Pickup address parts, filled by reverse geocoding, the address editor or a bookmark, and
     * sent as extras to CallTaxi and EditAddress.
     */
    public static String street_no, scara, building_no, more_details, street;
    /**
     * latitude/longitude are the point the pickup refers to, and actualLatitude/actualLongitude
     * are the last accepted device fix. The actual pair starts at 0.0, which moveMap reads as no
     * fix yet; latitude_sel/longitude_sel stay null until a nearby place is picked.
     */
    public static Double latitude_sel, longitude_sel, longitude, latitude, actualLongitude = 0.0, actualLatitude = 0.0;
    /**
     * Assigned in onCreate from the layout; being static, it is reachable as
     * FirstScreenActivity.mapView.
     */
    public static MyMapViewFScreen mapView = null;
    /**
     * When false, onLocationChanged ignores new fixes (unless isStarting), so a bookmark, history
     * entry or nearby place stays selected; myGetCrtLocation sets it back to true.
     */
    public static Boolean enable_loc_change = true;
    /**
     * Handshake between the retry timer in LoadProviders and MyLoadProvidersF: loadingProviders
     * marks a request in flight, and loadedProviders makes the next tick cancel the timer.
     */
    public static boolean loadingProviders = false;
    public static boolean loadedProviders = false;
    /**
     * Parallel arrays filled by MyLoadProvidersF. Index i of each describes the same entry, and
     * all three are allocated with the same length.
     */
    public static String[] providersName = null;
    public static double[] providersLat = null;
    public static double[] providersLong = null;
    /**
     * Two minutes in milliseconds (2 × 60 × 1000 = 120000). isBetterLocation treats a time gap
     * beyond this as decisive on its own.
     */
    private static final int intervalTime = 2 * 60 * 1000;
    private TimerTask TimerTaskPayment;
    private TimerTask TimerTaskOrder;
    private TimerTask TimerTaskLinkCeck;
    /**
     * Static, so when initPayment runs in a later instance it cancels the payment timer an earlier
     * instance left running before it starts its own.
     */
    private static Timer TimerPayment;
    private static Timer TimerOrder;
    /**
     * Static for the same reason as TimerPayment: initLinkCeck cancels any link-check timer still
     * held here before replacing it.
     */
    private static Timer TimerLinkCeck;
    /**
     * Locality of the last reverse-geocoded address.
     */
    public String Oras;
    /**
     * Holds the last plain no-internet notice of a failed request. MyPostExecute tries to dismiss
     * it at the start of every backend reply; the missing-payment notice and the provider retry
     * dialog are not held here, so the polls leave them open.
     */
    MyDialog alertDialog;
    /**
     * Retry timer and task created by LoadProviders; both are cancelled before new ones are
     * made.
     */
    Timer countdownTimer;
    TimerTask countdownTimerTask;
    /**
     * Loading dialog shown while providers load; it is dismissed when the furnizori reply arrives,
     * whether it succeeded or failed.
     */
    MyDialog dialogGlobal;
    /**
     * Built once in onCreate; onBackPressed creates a fresh exitDialog from it on each press.
     */
    MyDialog.Builder exitBuilder;
    MyDialog exitDialog;
    /**
     * True until onResume has asked for the notification permission. checkPermissions sets it back
     * to true on every location check, so the next resume asks again.
     */
    boolean firstNotification = true;
    MyDialog cancelDialog;
    /**
     * Tracks whether an exit dialog is open, so the next back press cancels it before showing
     * another.
     */
    Boolean showExit = false;
    private Animation animHide;
    /**
     * Id of the last payment for which ProcessPayment or the missing-card alert was raised. It
     * keeps the 5-second poll from repeating the same payment; 0 means none yet.
     */
    private int lastPayment = 0;
    private Handler mHandlerPayment = new Handler();
    /**
     * Posted once from onCreate. It starts the payment poll every 5 s and the order poll every 2
     * s, both with no initial delay. The timer threads only hop to the UI thread, where
     * preferences are read and MapWebService is started, so each tick uses current preference
     * values.
     */
    private Runnable initPayment = () -> {
        if (TimerPayment != null) {
            try {
                TimerPayment.cancel();
            } catch (Exception ignored) {
            }
        }
        TimerTaskPayment = new TimerTask() {
            @Override
            public void run() {
                // The CARD flag is re-read on every tick. When check_link stores "0", the poll
                // stops sending requests without the timer being cancelled; the default "1" keeps
                // polling until a link check says otherwise.
                if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("CARD", "1").equalsIgnoreCase("1")) {
                    runOnUiThread(() -> {
                        String VirtualImei = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
                        List<Pair> values = new ArrayList<>();
                        values.add(new Pair("action", "check_payment"));
                        values.add(new Pair("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
                        values.add(new Pair("device_id", VirtualImei));
                        values.add(new Pair("app_id", "androidapp"));
                        // linknumber "1" selects WEB_URL1, and any other value, including the "0"
                        // written on logout, selects WEB_URL2. The polls follow linknumber, while
                        // provider loading and cancel follow currentlinknumber.
                        String url = (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("linknumber", "1").equalsIgnoreCase("1")) ? getString(R.string.WEB_URL1) : getString(R.string.WEB_URL2);
                        new MapWebService().execute(url, "check_payment", values, FirstScreenActivity.this);
                    });
                }
            }
        };
        TimerPayment = new Timer();
        // Period 5 * 1000 = 5000 ms, first run immediately.
        TimerPayment.schedule(TimerTaskPayment, 0, 5 * 1000);
        // Order poll; each reply goes to MyAfterOrders, which refreshes the active-order banner
        // and the fields the btntrimite button forwards.
        TimerTaskOrder = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    String VirtualImei = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
                    List<Pair> values = new ArrayList<>();
                    values.add(new Pair("action", "check_order"));
                    values.add(new Pair("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
                    values.add(new Pair("device_id", VirtualImei));
                    values.add(new Pair("app_id", "androidapp"));
                    String url = (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("linknumber", "1").equalsIgnoreCase("1")) ? getString(R.string.WEB_URL1) : getString(R.string.WEB_URL2);
                    new MapWebService().execute(url, "check_order", values, FirstScreenActivity.this);
                });
            }
        };
        TimerOrder = new Timer();
        // Period 2 * 1000 = 2000 ms, the most frequent of the three polls.
        TimerOrder.schedule(TimerTaskOrder, 0, 2 * 1000);
    };
    private Handler mHandlerLinkCeck = new Handler();
    /**
     * Posted from onCreate; sends check_link every 60 s. Its reply stores the feature flags in
     * preferences and chooses currentlinknumber, the server used by provider loading, cancel and
     * the map tiles.
     */
    private Runnable initLinkCeck = () -> {
        if (TimerLinkCeck != null) {
            try {
                TimerLinkCeck.cancel();
            } catch (Exception ignored) {
            }
        }
        TimerTaskLinkCeck = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    String VirtualImei = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
                    List<Pair> values = new ArrayList<>();
                    values.add(new Pair("action", "check_link"));
                    values.add(new Pair("device_id", VirtualImei));
                    String url = (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("linknumber", "1").equalsIgnoreCase("1")) ? getString(R.string.WEB_URL1) : getString(R.string.WEB_URL2);
                    new MapWebService().execute(url, "check_link", values, FirstScreenActivity.this);
                });
            }
        };
        TimerLinkCeck = new Timer();
        // Period 60 * 1000 = 60000 ms, first run immediately.
        TimerLinkCeck.schedule(TimerTaskLinkCeck, 0, 60 * 1000);
    };
    /**
     * Sent to CallTaxi as an extra. The POI list sets it to true and GetAddressFromLocation resets
     * it to false.
     */
    public Boolean nearby_place_selected = false;
    /**
     * Tick counter for the provider retry timer. LoadProviders never resets it, so it keeps
     * counting across calls.
     */
    private int retryTicks;
    /**
     * Gates the tap on the transparent address panel. Choosing a nearby place clears it, and
     * reload_map_data restores it.
     */
    private Boolean CAN_EDIT_ADDRESS = true;
    /**
     * Initial map zoom level applied in onCreate.
     */
    public int cameraZoom = 17;
    /**
     * isStarting stays true until the first fix reaches onLocationChanged, which then recentres
     * the map once even if enable_loc_change is false.
     */
    public Boolean can_change_address = true, isStarting = true;
    /**
     * When from_bookmark1 or from_history is true, ReverseGeocodeAsync does nothing, so an address
     * taken from a bookmark or history entry is not overwritten by geocoding.
     */
    Boolean from_bookmark = false, from_history, from_bookmark1;
    /**
     * True only for the first initLocation call after onCreate, which checks and requests
     * permissions; later calls register listeners directly.
     */
    boolean firstInitlocation = false;
    /**
     * Order details copied by MyAfterOrders from the latest check_order reply and forwarded by the
     * btntrimite button to CallTaxiNow. eta, timp_real and idcomanda are null when the reply text
     * is not an integer.
     */
    Integer eta = 0;
    Integer timp_real = 0;
    String existaFurnizor;
    String latitude_com;
    String longitude_com;
    String edit_address_street;
    private Boolean footer = true;
    String companie_taxi;
    String numar_masina;
    Integer idcomanda;
    String edit_address_street_no;
    String edit_address_building_no;
    String edit_address_more_details_no;
    String oLatitude_sel;
    String oLongitude_sel;
    String driver_uuid;
    /**
     * First assigned in initLocation or onRequestPermissionsResult; until then
     * getBestLastKnownLocation and myGetProvider find it null.
     */
    private LocationManager locationManager;

    //FUNCTII PENTRU PERMISIuni
    private boolean checkPermissions(int code) {
        // Below API 23 (LOLLIPOP_MR1 is 22) permissions are granted at install, so the method
        // returns true without asking. Code 997 checks notifications; any other code checks
        // location and needs both fine and coarse access. A false result has already started a
        // request under the same code, and its answer reaches onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (code == 997) {
                int permissionNotification = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
                if (permissionNotification != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(code);
                    return false;
                } else {
                    return true;
                }
            } else {
                // Location checks re-arm the notification prompt that onResume shows once per
                // arming.
                firstNotification = true;
                int permissionFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCoarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                // Both permissions must be granted; one of the two alone still triggers a request
                // and returns false.
                if ((permissionFine == PackageManager.PERMISSION_GRANTED) && (permissionCoarse == PackageManager.PERMISSION_GRANTED)) {
                    return true;
                } else {
                    requestPermissions(code);
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Asks for the same permission set that checkPermissions tested for this code; it does nothing
     * below API 23.
     */
    private void requestPermissions(int code) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (code == 997) {
                requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        code);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        code);
            }
        }
    }

    /**
     * The fix is adopted only if isBetterLocation prefers it, but the map is recentred on
     * actualLatitude/actualLongitude either way, so a rejected fix still brings the view back to
     * the last accepted one. Recentring also sets the pickup coordinates and starts reverse
     * geocoding. A null fix changes nothing and skips the provider check.
     */
    public void moveMap(Location mylocation, boolean checkProvider) {
        if (mylocation != null) {
            if (isBetterLocation(mylocation, currentLocation)) {
                currentLocation = mylocation;
                actualLatitude = currentLocation.getLatitude();
                actualLongitude = currentLocation.getLongitude();
            }
            // 0.0 is the initial value and means no fix has been accepted yet; the map then stays
            // where it was.
            if ((actualLatitude != 0.0) && (actualLongitude != 0.0)) {
                latitude = actualLatitude;
                longitude = actualLongitude;
                mapView.getController().setCenter(
                        new GeoPoint(actualLatitude, actualLongitude));
                GetAddressFromLocation(actualLatitude, actualLongitude);
            }
            // Only the location button passes true, which adds the GPS-enabled check and its
            // alert.
            if (checkProvider)
                myGetProvider();
        }

    }

    /**
     * Trims, then parses: " 12 " gives 12, while "abc" or a null value gives null instead of
     * throwing.
     */
    private Integer parseInteger(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects {"result":[...]}. Each entry with total "0" hides the active-order banner; any other
     * entry copies its fields and shows the banner with its street and number. With several
     * entries the last one decides both the stored fields and the banner's visibility.
     */
    public void MyAfterOrders(String jsonObject) {
        try {
            JSONObject one;
            int counter;
            JSONArray jsonarray;
            jsonarray = new JSONObject(jsonObject).getJSONArray("result");
            for (counter = 0; counter < jsonarray.length(); counter++) {
                one = jsonarray.getJSONObject(counter);
                String total = one.getString("total");
                // Example: [{"total":"1",...},{"total":"0"}] leaves the first entry's fields
                // stored but ends with the banner hidden.
                if (total.equalsIgnoreCase("0")) {
                    findViewById(R.id.layout_mesaj1).setVisibility(View.GONE);
                    continue;
                }
                // Numeric fields go through parseInteger, so a non-numeric value stores null
                // rather than aborting the loop.
                idcomanda = parseInteger(one.getString("id"));
                timp_real = parseInteger(one.getString("timp_real"));
                existaFurnizor = one.getString("exista_furnizor");
                driver_uuid = one.getString("driver_uuid");
                companie_taxi = one.getString("car_company");
                numar_masina = one.getString("car_number");
                oLatitude_sel = one.getString("latitude");
                oLongitude_sel = one.getString("longitude");
                eta = parseInteger(one.getString("eta"));
                existaFurnizor = one.getString("exista_furnizor");
                latitude_com = one.getString("latitude_com");
                longitude_com = one.getString("longitude_com");
                edit_address_street = one.getString("street");
                edit_address_street_no = one.getString("street_no");
                edit_address_building_no = one.getString("building");
                edit_address_more_details_no = one.getString("details");
                ((TextView) findViewById(R.id.textView15)).setText(edit_address_street + " " + edit_address_street_no);
                findViewById(R.id.layout_mesaj1).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A missing key or malformed JSON hides the banner. Fields assigned before the failure
            // keep their new values.
            Log.e("devpw", "Eroaer ord:" + e.getMessage());
            findViewById(R.id.layout_mesaj1).setVisibility(View.GONE);
        }
    }

    /**
     * commit() writes synchronously, so the values are on disk before the logout path kills the
     * process right after.
     */
    private void SavePreferencesNow(String key, String value) {
        final SharedPreferences settings = getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * apply() returns at once and writes in the background; used wherever the process keeps
     * running.
     */
    private void SavePreferences(String key, String value) {
        final SharedPreferences settings = getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "" for an absent key; onResume treats "" as no stored language.
     */
    private String LoadPreferences(String key) {
        SharedPreferences prefs = getSharedPreferences("USER",
                Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }


    /**
     * Back never closes the screen directly. Each press cancels an exit dialog that is already
     * open and shows a fresh one from exitBuilder, so repeated presses never stack dialogs. Any
     * failure, such as the builder not yet existing, is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (showExit) {
                exitDialog.cancel();
            }
            showExit = true;
            exitDialog = exitBuilder.create();
            exitDialog.show();
        } catch (Exception e) {
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // While enable_loc_change is false (a bookmark, history entry or nearby place is
        // selected), fixes are ignored, except for the very first one.
        if (enable_loc_change || isStarting) {
            if (isBetterLocation(location, currentLocation)) {
                currentLocation = location;
                actualLatitude = currentLocation.getLatitude();
                actualLongitude = currentLocation.getLongitude();
            }
            // The first fix recentres the map through myGetCrtLocation(false), which skips the
            // GPS-enabled alert and turns enable_loc_change back on.
            if (isStarting) {
                isStarting = false;
                myGetCrtLocation(false);
            }
        }
    }

    /**
     * Replaces any loading dialog with a new one showing the Loading string and a progress
     * indicator. On the first call dialogGlobal is null, and the dismiss failure is caught.
     */
    private void initializeDialog() {
        try {
            dialogGlobal.dismiss();
        } catch (Exception e) {
        }
        try {
            MyDialog.Builder builder;
            builder = new MyDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.Loading));
            builder.showProgress(true);
            builder.setBackAction(false);
            dialogGlobal = builder.create();
            dialogGlobal.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns at once if providers are already loaded. Otherwise it shows the loading dialog and
     * starts a 3-second retry timer. Tick 1 sends the request; later ticks cancel once
     * loadedProviders is true. On a tick where retryTicks exceeds 5 (the sixth, about 15 s in),
     * the task is cancelled, but because the flags were just cleared, that same tick still sends
     * one last request.
     */
    private void LoadProviders() {
        if ((providersName != null) && (providersName.length != 0)) {
            return;
        }
        initializeDialog();
        try {
            // Stops a retry timer left from an earlier call before creating a new one; on the first
            // call the field is null and the failure is ignored.
            countdownTimerTask.cancel();
            countdownTimer.cancel();
        } catch (Exception ignored) {
        }
        try {
            loadingProviders = false;
            loadedProviders = false;
            countdownTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Counting and flag changes run on the UI thread, the same thread on which
                    // MyLoadProvidersF sets the flags, so the two never interleave.
                    runOnUiThread(() -> {
                        // retryTicks is not reset here. On a retry from the no-internet dialog,
                        // the first tick already exceeds 5: it cancels the task and, with the
                        // flags cleared, sends exactly one request.
                        retryTicks++;
                        if (retryTicks > 5) {
                            // Inside this lambda, cancel() resolves to the enclosing TimerTask, so
                            // it stops this retry task, not the Timer.
                            cancel();
                            loadingProviders = false;
                            loadedProviders = false;
                        }
                        if (loadedProviders) {
                            cancel();
                        }
                        // A request is sent only when none is marked in flight; the flag stays
                        // true until the reply handler or the timeout branch clears it.
                        if (loadingProviders == false) {
                            loadingProviders = true;
                            MyLoadProviders();
                        }
                    });
                }
            };
            countdownTimer = new Timer();
            countdownTimer.schedule(countdownTimerTask, 0, 3 * 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Requests the provider list with the furnizori action from the server chosen by
     * currentlinknumber. The reply is routed by MapWebService to MyLoadProvidersF, or to the
     * no-internet dialog on error.
     */
    private void MyLoadProviders() {
        String VirtualImei = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
        String url = (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1")) ? getString(R.string.WEB_URL1) : getString(R.string.WEB_URL2);
        MapWebService webse = new MapWebService();
        List<Pair> values = new ArrayList<>();
        values.add(new Pair("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
        values.add(new Pair("device_id", VirtualImei));
        values.add(new Pair("app_id", "androidapp"));
        values.add(new Pair("action", "furnizori"));
        webse.execute(url, "furnizori", values, this);
    }

    /**
     * Title-cases each run of ASCII letters: "MAIN STREET 5" becomes "Main Street 5", and "o'NEIL"
     * becomes "O'Neil". Digits, punctuation and letters outside a–z split the runs and pass
     * through unchanged. The replacement text holds only letters, so appendReplacement finds no
     * group references in it.
     */
    private String capitalize(String line) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(line);
        while (matcher.find()) {
            matcher.appendReplacement(sb, Objects.requireNonNull(matcher.group(1)).toUpperCase()
                    + Objects.requireNonNull(matcher.group(2)).toLowerCase());
        }
        return matcher.appendTail(sb).toString();
    }

    /**
     * Handles a check_payment reply. "total" toggles the payment banner. When "de_plata" is
     * positive, either ProcessPayment is started with the fare breakdown or, for an "op" payment
     * without a card, an alert is shown; in both cases this happens once per payment id.
     */
    public void MyAfterPayments(String jsonObject) {
        JSONObject one;
        try {
            one = new JSONObject(jsonObject);
            // A positive total shows the banner; zero or negative hides it.
            if (one.getInt("total") > 0) {
                findViewById(R.id.layout_mesaj).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_mesaj).setVisibility(View.GONE);
            }
            if (one.getInt("de_plata") > 0) {
                int cid = one.getInt("id");
                // Example: three polls in a row returning id 42 start ProcessPayment once; a later
                // reply with id 43 starts it again.
                if (lastPayment == cid)
                    return;
                lastPayment = cid;
                // an "op" payment needs a card on file
                boolean cardMissing = false;
                // Only the "op" payment type needs a card. An absent "card" key leaves lcard at 0
                // and counts as missing, the same as an empty string.
                if (one.getString("plata").equalsIgnoreCase("op")) {
                    int lcard = 0;
                    try {
                        lcard = one.getString("card").length();
                    } catch (Exception e) {
                    }
                    cardMissing = lcard <= 0;
                }

                // Every extra below is read with a throwing getter. A missing key aborts in the
                // outer catch after lastPayment is already set, so that payment id is not retried.
                if (!cardMissing) {
                    Intent myIntent;
                    myIntent = new Intent(FirstScreenActivity.this, ProcessPayment.class);
                    myIntent.putExtra("id", one.getInt("id"));
                    myIntent.putExtra("order_id", one.getInt("order_id"));
                    myIntent.putExtra("dest_street", one.getString("dest_street"));
                    myIntent.putExtra("tarifM", one.getDouble("tarifM"));
                    myIntent.putExtra("tarifS", one.getDouble("tarifS"));
                    myIntent.putExtra("tarifP", one.getDouble("tarifP"));
                    myIntent.putExtra("distanta", one.getDouble("distanta"));
                    myIntent.putExtra("stationare", one.getDouble("stationare"));
                    myIntent.putExtra("tips", one.getDouble("tips"));
                    myIntent.putExtra("tvaTips", one.getDouble("tvaTips"));
                    myIntent.putExtra("totalMers", one.getDouble("totalMers"));
                    myIntent.putExtra("tvaTotalMers", one.getDouble("tvaTotalMers"));
                    myIntent.putExtra("totalStat", one.getDouble("totalStat"));
                    myIntent.putExtra("tvaTotalStat", one.getDouble("tvaTotalStat"));
                    myIntent.putExtra("cotaTVA", one.getDouble("cotaTVA"));
                    myIntent.putExtra("card", one.getString("card"));
                    myIntent.putExtra("expira", one.getString("expira"));
                    myIntent.putExtra("tip", one.getInt("tip"));
                    myIntent.putExtra("juridic", one.getInt("juridic"));
                    startActivity(myIntent);
                } else {
                    MyDialog.Builder builder = new MyDialog.Builder(this);
                    builder.setTitle(getString(R.string.atentie));
                    builder.setMessage(getString(R.string.text_cursacucardError));
                    builder.setCancelable(true);
                    builder.setPositiveButton(getString(R.string.continua),
                            (dialog1, id) -> dialog1.dismiss());
                    builder.create().show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses {"furnizori":[...]} into the three static arrays, title-casing addresses, then marks
     * loading done. On a parse failure the flags stay unchanged, so the retry timer keeps polling
     * until its limit.
     */
    public void MyLoadProvidersF(String jsonObject) {
        JSONObject one;
        int counter;
        JSONArray jsonarray;
        try {
            jsonarray = new JSONObject(jsonObject).getJSONArray("furnizori");
            // The arrays are allocated before the loop. A failure midway leaves them partly filled
            // but with a non-zero length, which LoadProviders then treats as already loaded. An
            // empty list gives length 0, so a later LoadProviders call loads again.
            providersName = new String[jsonarray.length()];
            providersLat = new double[jsonarray.length()];
            providersLong = new double[jsonarray.length()];
            for (counter = 0; counter < jsonarray.length(); counter++) {
                one = jsonarray.getJSONObject(counter);
                providersName[counter] = capitalize(one.getString("address"));
                providersLat[counter] = one.getDouble("latitude");
                providersLong[counter] = one.getDouble("longitude");
            }
            // Setting loadedProviders makes the next retry tick cancel the timer.
            loadingProviders = false;
            loadedProviders = true;
        } catch (Exception e) {

        }
    }

    //map view
    private void SetMapTileSource(MyMapViewFScreen mapView1) {
        // Builds the tile host from the map_server1 and map_server2 preferences and installs it on
        // the given map view. onResume calls it again, so a currentlinknumber change from
        // check_link switches tile servers on the next resume. Any failure leaves the previous
        // tile source in place.
        try {
            String tileHost;
            // Only for the host compared on this line does the link choice matter; any other
            // map_server2 always gives map_server1 + "." + map_server2.
            if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server2", "").equalsIgnoreCase("tileserver.example")) {
                if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1")) {
                    tileHost = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server1", "") + "." + getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server2", "");
                } else {
                    // With map_server1 "a" and currentlinknumber "2", the host becomes "abackup."
                    // + map_server2, with no dot between "a" and "backup".
                    tileHost = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server1", "") + "backup." + getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server2", "");
                }
            } else {
                tileHost = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server1", "") + "." + getSharedPreferences("USER", Context.MODE_PRIVATE).getString("map_server2", "");
            }
            // Tile source with zoom levels 8 to 20, 1024-pixel tiles and a ".png" suffix; the base
            // URL is protocol + host + map_link from resources.
            OnlineTileSourceBase MapTaxiRAL = new OnlineTileSourceBase("MapTaxiRAL", 8, 20, 1024, ".png", new String[]{getString(R.string.map_protocol) + tileHost + getString(R.string.map_link)}, "&copy; " + getString(R.string.map_copy)) {
                @Override
                public String getTileURLString(final long pMapTileIndex) {
                    // Tile URL layout base/zoom/x/y.png; for example zoom 17, x 74000, y 46000
                    // gives base + "17/74000/46000.png".
                    return getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex) + "/" + MapTileIndex.getX(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex) + mImageFilenameEnding;
                }

                @Override
                public String getCopyrightNotice() {
                    return "&copy; " + FirstScreenActivity.this.getString(R.string.map_copy);
                }
            };
            mapView1.setTileSource(MapTaxiRAL);
        } catch (Exception ignored) {
        }
    }

    /**
     * The order matters: osmdroid settings are loaded before the layout inflates the map view, the
     * map is centred on the city from resources before reverse geocoding, and the polls are posted
     * last so their first ticks run after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastPayment = 0;
        Context ctx = getApplicationContext();
        // osmdroid reads its configuration when the map view is created, so it must be loaded
        // before setContentView.
        org.osmdroid.config.Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        setContentView(R.layout.activity_first_screen);
        // Shows the loading dialog and starts provider loading before anything else on the screen
        // is set up.
        LoadProviders();
        firstInitlocation = true;
        isStarting = true;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The longer screen side decides: 480×800 gives max 800, so "0"; 480×640 gives 640, so
        // "1".
        if (Math.max(width, height) < 720) {
            SavePreferences("low_res", "1");
        } else {
            SavePreferences("low_res", "0");
        }
        //EXIT DIALOG
        exitBuilder = new MyDialog.Builder(this);
        exitBuilder.setMessage(getResources().getString(R.string.inchideApp));
        exitBuilder.setTitle(getResources().getString(R.string.atentie));
        // In the exit dialog the positive button carries the No label and only closes the dialog.
        exitBuilder.setPositiveButton(getResources().getString(R.string.No),
                (dialog1, id) -> {
                    showExit = false;
                    dialog1.dismiss();
                });
        //Prepare MAP VIEW
        mapView = findViewById(R.id.city_map_view);
        // Gives the custom map view a reference back to this activity.
        mapView.myparent = this;
        mapView.setTilesScaledToDpi(true);
        SetMapTileSource(mapView);
        mapView.setMultiTouchControls(true);
        IMapController mapcontroller = mapView.getController();
        mapcontroller.setZoom(Double.valueOf(cameraZoom));
        // The same resource strings are parsed as float for the centre but as double for the
        // pickup coordinates below.
        mapcontroller.setCenter(new GeoPoint(Float.parseFloat(getString(R.string.lat_city)), Float.parseFloat(getString(R.string.long_city))));
        latitude = Double.valueOf(getString(R.string.lat_city));
        longitude = Double.valueOf(getString(R.string.long_city));
        // Clears the address parts and reverse geocodes the initial centre, once the map is laid
        // out (osmdroid applies setCenter only then) and the bookmark and history flags are set.
        mapView.post(this::reload_map_data);
        exitBuilder.setBackAction(false);
        // The negative button carries the Yes label and ends the app: it moves the task back and
        // kills the process, with System.exit and finish as fallbacks.
        exitBuilder.setNegativeButton(getResources().getString(R.string.Yes),
                (dialog1, id) -> {
                    showExit = false;
                    dialog1.dismiss();
                    try {
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception ignored) {
                    }
                    try {
                        System.exit(1);
                    } catch (Exception ignored) {
                    }
                    finish();
                });
        // Opened with "from_first", the screen marks the address as coming from a bookmark and
        // blocks address changes.
        if (getIntent().getStringExtra("from_first") != null) {
            can_change_address = false;
            from_bookmark = true;
        }
        // Without "mfrom_bookmark", the current location is requested at once. locationManager is
        // first assigned in initLocation from onStart, so at this point getBestLastKnownLocation
        // finds it null, catches the failure and returns null, and the map stays on the city
        // centre until a fix arrives.
        if (getIntent().getStringExtra("mfrom_bookmark") != null) {
            enable_loc_change = false;
            from_bookmark1 = true;
        } else {
            myGetCrtLocation(false);
            enable_loc_change = true;
            from_bookmark1 = false;
        }
        // This check runs last, so without "mfrom_history" enable_loc_change ends true even when
        // "mfrom_bookmark" set it false above.
        if (getIntent().getStringExtra("mfrom_history") != null) {
            enable_loc_change = false;
            from_history = true;
        } else {
            enable_loc_change = true;
            from_history = false;
        }
        initGetCrtLocation();
        initCallTaxiButton();
        init2buttons();
        initTransparentPanel();
        initMenu();
        // Posting with zero delay starts the timers from the message queue once onCreate has
        // returned.
        mHandlerLinkCeck.postDelayed(initLinkCeck, 0);
        mHandlerPayment.postDelayed(initPayment, 0);
    }

    /**
     * Routes results by request code. Address edits update the number fields; a bookmark or
     * history pick replaces the whole address and recentres; a logout result resets the account
     * preferences and restarts at SplashScreen. For the call-taxi code, the call button is
     * restored whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Both address-editor launches return here; more_details is cleared because the
                // editor does not return it.
                street_no = Objects.requireNonNull(data.getExtras()).getString("edit_address_street_no");
                building_no = data.getExtras().getString("edit_address_building_no");
                scara = data.getExtras().getString("edit_address_scara");
                more_details = "";
                SetStreetNoToView(street_no);
            }
        } else if (requestCode == REQUEST_CODE_LOGOUT) {
            if (resultCode == RESULT_OK) {
                // Same account reset as the menu logout, but the process keeps running and
                // SplashScreen is opened instead.
                SavePreferences("linknumber", "0");
                SavePreferences("newaccount", "1");
                SavePreferences("VirtualImei", "0");
                startActivity(new Intent(FirstScreenActivity.this, SplashScreen.class));
                finish();
            }
        } else if (requestCode == REQUEST_CODE_BOOKMARK) {
            if (resultCode == RESULT_OK) {
                // Setting from_bookmark1 makes ReverseGeocodeAsync skip geocoding, so the street
                // set below stays on screen.
                enable_loc_change = false;
                from_bookmark1 = true;
                try {
                    if (Objects.requireNonNull(data.getExtras()).getString("mfrom_history") != null) {
                        enable_loc_change = false;
                        from_history = true;
                    }
                } catch (Exception ignored) {
                }
                street = Objects.requireNonNull(data.getExtras()).getString("street");
                street_no = data.getExtras().getString("street_no");
                building_no = data.getExtras().getString("building");
                scara = data.getExtras().getString("scara");
                more_details = data.getExtras().getString("details");
                // Bundle.getDouble returns 0.0 for an absent key, so a result without coordinates
                // would centre on 0,0.
                latitude = data.getExtras().getDouble("latitude");
                longitude = data.getExtras().getDouble("longitude");
                SetStreetNameToView(street);
                mapView.getController().setCenter(
                        new GeoPoint(latitude, longitude));
                // Because from_bookmark1 is true, this only stores the coordinates and clears the
                // number field, which is then filled; ReverseGeocodeAsync does nothing.
                GetAddressFromLocation(latitude, longitude);
                SetStreetNoToView(street_no);
            }
        } else if (requestCode == REQUEST_CODE_CALLTAXI) {
            // The call UI is restored first, for every result code.
            initStartTaxi();
            if (resultCode == RESULT_OK) {
                street_no = Objects.requireNonNull(data.getExtras()).getString("edit_address_street_no");
                building_no = data.getExtras().getString("edit_address_building_no");
                scara = data.getExtras().getString("edit_address_scara");
                more_details = "";
                SetStreetNoToView(street_no);
                StartEditAddressFromCall();
            } else {
                if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        String cancel = Objects.requireNonNull(data.getExtras()).getString("cancel");
                        // Cancel codes "1" and "2" both show the no-taxi alert; a cancelled result
                        // without data only resets the marker image.
                        if (cancel.equalsIgnoreCase("2") || cancel.equalsIgnoreCase("1")) {
                            ShowErrorNoTaxi();
                        }
                    }
                    ImageView marker = findViewById(R.id.imageView1);
                    marker.setImageResource(R.drawable.man);
                }
            }
        }
    }

    /**
     * Shows the no-taxi alert; failures while building or showing it are ignored.
     */
    private void ShowErrorNoTaxi() {
        try {
            MyDialog.Builder builder;
            builder = new MyDialog.Builder(this);
            builder.setMessage(getString(R.string.NoTaxiAvailable));
            builder.setTitle(getString(R.string.app_name));
            builder.setPositiveButton("OK", (dialog1, id) -> dialog1.dismiss());
            builder.create().show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Brings back the call-taxi area and a green button and re-allows address changes; it is the
     * counterpart of initCallTaxi and also runs on every resume.
     */
    private void initStartTaxi() {
        RelativeLayout rlCall = findViewById(R.id.relativeLayout2);
        rlCall.setVisibility(View.VISIBLE);
        ImageButton callTaxiButton = findViewById(R.id.CallTaxi);
        callTaxiButton.setImageResource(R.drawable.call_cab_green);
        callTaxiButton.setVisibility(View.VISIBLE);
        can_change_address = true;
    }

    /**
     * Tapping the address panel opens the editor unless a nearby place has locked the address.
     */
    private void initTransparentPanel() {
        TransparentPanel transparentPanel = findViewById(R.id.transparent_panel);
        transparentPanel.setOnClickListener(arg0 -> {
            if (CAN_EDIT_ADDRESS) {
                StartEditAddress();
            }
        });
    }

    /**
     * Opens the address editor for the current pickup; the result returns under MY_REQUEST_CODE.
     */
    private void StartEditAddress() {
        Intent myIntent = new Intent(FirstScreenActivity.this, EditAddress.class);
        myIntent.putExtra("ADDRESS_SELECTED", street);
        myIntent.putExtra("edit_address_street_no", street_no);
        myIntent.putExtra("latitude_sel", latitude);
        myIntent.putExtra("longitude_sel", longitude);
        myIntent.putExtra("edit_address_scara", scara);
        myIntent.putExtra("edit_address_building_no", building_no);
        startActivityForResult(myIntent, MY_REQUEST_CODE);
    }

    /**
     * Same extras as StartEditAddress plus FILL_ADDRESS "1".
     */
    private void StartEditAddressFromCall() {
        Intent myIntent = new Intent(FirstScreenActivity.this, EditAddress.class);
        myIntent.putExtra("ADDRESS_SELECTED", street);
        myIntent.putExtra("edit_address_street_no", street_no);
        myIntent.putExtra("edit_address_scara", scara);
        myIntent.putExtra("edit_address_building_no", building_no);
        myIntent.putExtra("latitude_sel", latitude);
        myIntent.putExtra("longitude_sel", longitude);
        myIntent.putExtra("FILL_ADDRESS", "1");
        startActivityForResult(myIntent, MY_REQUEST_CODE);
    }

    /**
     * Wires the call button, the order-cancel button and the button that opens the live order
     * screen.
     */
    private void initCallTaxiButton() {
        ImageButton callTaxiButton = findViewById(R.id.CallTaxi);
        callTaxiButton.setOnClickListener(arg0 -> CallTaxiFromCurrentAddress());
        // The cancel request goes to the server picked by currentlinknumber. MapWebService has no
        // case for the "cancel" tag, so a successful reply only dismisses alertDialog; an error
        // shows the generic no-internet alert.
        findViewById(R.id.btncancel).setOnClickListener(v1 -> {
            try {
                MyDialog.Builder builder = new MyDialog.Builder(FirstScreenActivity.this);
                builder.setTitle(getString(R.string.atentie));
                builder.setMessage(getString(R.string.sigur_anulati));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Yes),
                        (dialog1, id) -> {
                            String VirtualImei = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
                            String url = (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1")) ? getString(R.string.WEB_URL1) : getString(R.string.WEB_URL2);
                            MapWebService web = new MapWebService();
                            List<Pair> values = new ArrayList<>();
                            values.add(new Pair("version", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
                            values.add(new Pair("device_id", VirtualImei));
                            values.add(new Pair("app_id", "androidapp"));
                            values.add(new Pair("action", "cancel"));
                            web.execute(url, "cancel", values, FirstScreenActivity.this);
                            dialog1.dismiss();
                        });
                builder.setNegativeButton(getString(R.string.No),
                        (dialog12, id) -> dialog12.dismiss());
                cancelDialog = builder.create();
                cancelDialog.show();
            } catch (Exception e) {
            }
        });
        // Opens CallTaxiNow with the order fields stored by the last MyAfterOrders; the button
        // sits in the banner that MyAfterOrders shows only for a non-zero order.
        findViewById(R.id.btntrimite).setOnClickListener(v -> runOnUiThread(() -> {
            Intent myIntent;
            myIntent = new Intent(FirstScreenActivity.this, CallTaxiNow.class);
            myIntent.putExtra("idcomanda", idcomanda);
            myIntent.putExtra("edit_address_street_no", edit_address_street_no);
            myIntent.putExtra("edit_address_street", edit_address_street);
            myIntent.putExtra("edit_address_building_no", edit_address_building_no);
            myIntent.putExtra("edit_address_more_details_no", edit_address_more_details_no);
            myIntent.putExtra("latitude_sel", oLatitude_sel);
            myIntent.putExtra("longitude_sel", oLongitude_sel);
            myIntent.putExtra("companie_taxi", companie_taxi);
            myIntent.putExtra("numar_masina", numar_masina);
            myIntent.putExtra("driver_uuid", driver_uuid);
            myIntent.putExtra("eta", eta);
            myIntent.putExtra("timp_real", timp_real);
            // The company coordinates are forwarded only when exista_furnizor was "1".
            if (existaFurnizor.equalsIgnoreCase("1")) {
                myIntent.putExtra("existaFurnizor", "1");
                myIntent.putExtra("latitude_com", latitude_com);
                myIntent.putExtra("longitude_com", longitude_com);
            } else {
                myIntent.putExtra("existaFurnizor", "0");
            }
            startActivity(myIntent);
        }));
    }

    /**
     * Wires the nearby-places and bookmark buttons.
     */
    private void init2buttons() {
        ImageButton callPOI = findViewById(R.id.buttonmyPOI);
        callPOI.setOnClickListener(arg0 -> ShowPoi());
        ImageButton callBookmark = findViewById(R.id.buttonmyBookmark);
        callBookmark.setOnClickListener(arg0 -> ShowBookmark());
    }

    /**
     * The bookmark list answers under REQUEST_CODE_BOOKMARK.
     */
    private void ShowBookmark() {
        Intent myIntent1 = new Intent(FirstScreenActivity.this, ListBookmarks.class);
        startActivityForResult(myIntent1, REQUEST_CODE_BOOKMARK);
    }

    /**
     * Shows the nearby-places panel and hides the call button, and disables map clicks until
     * HideRightMenu. It then queries Bing's points-of-interest data around the map centre; GetPOI
     * fetches it in the background and hands the JSON to ShowPlacesBing.
     */
    private void ShowPoi() {
        TransparentPanelUpdate popupWindow = findViewById(R.id.popup_window);
        popupWindow.setVisibility(View.GONE);
        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        Button hideNearbyPlaces = findViewById(R.id.buttonHideNearbyPlaces);
        ImageButton callTaxiButton = findViewById(R.id.CallTaxi);
        callTaxiButton.setVisibility(View.INVISIBLE);
        mapView.setClickable(false);
        popupWindow.setVisibility(View.VISIBLE);
        popupWindow.startAnimation(animShow);
        IGeoPoint point = mapView.getMapCenter();
        // Asks for at most 20 places within a radius of 200 around the centre, returning only
        // name, address line, coordinates and distance.
        String link = "https://spatial.virtualearth.net/REST/v1/data/Microsoft/PointsOfInterest?spatialFilter=nearby("
                + point.getLatitude() + "," + point.getLongitude()
                + ",200)&$select=AddressLine,DisplayName,Latitude,Longitude,__Distance&$top=20&$format=json&key="
                + getString(R.string.BingKey);
        new GetPOI().execute(link);
        hideNearbyPlaces.setOnClickListener(arg0 -> HideRightMenu());
    }

    /**
     * Reads d.results from the Bing JSON into NearbyPlacesList rows for the list view. Any parse
     * failure, including the empty string GetPOI returns on a network error, leaves the list
     * unchanged.
     */
    public void ShowPlacesBing(String code) {
        JSONArray jsonArray;
        try {
            JSONObject json = new JSONObject(code);
            JSONObject d = json.getJSONObject("d");
            jsonArray = d.getJSONArray("results");
            ArrayList<NearbyPlacesList> places = new ArrayList<>();
            JSONObject jsonobject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonobject = jsonArray.getJSONObject(i);
                NearbyPlacesList place = new NearbyPlacesList();
                place.setTitlu(jsonobject.getString("DisplayName"));
                place.setAdresa(jsonobject.getString("AddressLine"));
                place.setLat(jsonobject.getDouble("Latitude"));
                place.setLon(jsonobject.getDouble("Longitude"));
                places.add(place);
            }
            final ListView listview = findViewById(R.id.list);

                listview.setAdapter(new NearbyPlacesListAdapter(FirstScreenActivity.this, places));
                listview.setFastScrollEnabled(true);
                if (!footer) {
                    View footerView = getLayoutInflater().inflate(R.layout.footer_view, listview, false);
                    listview.addFooterView(footerView);
                    footer = true;
                }
                // Choosing a place makes it the pickup: it fills the address text, locks address
                // editing, stops location updates from moving the pickup, recentres the map and
                // then reverse geocodes the place.
                listview.setOnItemClickListener((parent, view, position, id) -> {
                    NearbyPlacesList entry = (NearbyPlacesList) listview.getItemAtPosition(position);
                    latitude_sel = entry.getLat();
                    longitude_sel = entry.getLon();
                    ((TextView) findViewById(R.id.currentAddressTextView))
                            .setText(entry.getTitlu() + ", " + entry.getAdresa());
                    ((TextView) findViewById(R.id.currentAddressNoTextView)).setText("");
                    nearby_place_selected = true;
                    HideRightMenu();
                    // Locks the panel tap until reload_map_data restores it.
                    CAN_EDIT_ADDRESS = false;

                    ImageButton callTaxiButton = findViewById(R.id.CallTaxi);
                    // The button turns grey and unclickable here; the geocode callback turns it
                    // green and clickable again once it gets a non-empty address.
                    callTaxiButton.setImageResource(R.drawable.call_cab_grey);
                    callTaxiButton.setClickable(false);
                    street = entry.getAdresa();
                    more_details = entry.getTitlu();
                    latitude = latitude_sel;
                    longitude = longitude_sel;
                    enable_loc_change = false;
                    mapView.getController().setCenter(
                            new GeoPoint(latitude_sel, longitude_sel));
                    GetAddressFromLocation(latitude_sel, longitude_sel);
                });

        } catch (Exception e) {
        }
    }

    /**
     * Hides the call UI and opens CallTaxi; initStartTaxi in onResume restores the UI on return.
     */
    private void CallTaxiFromCurrentAddress() {
        initCallTaxi();
        StartCallTaxi();
    }

    /**
     * Writes to the number field only; the stored street_no is set by the caller.
     */
    private void SetStreetNoToView(String streetNo) {
        ((TextView) findViewById(R.id.currentAddressNoTextView))
                .setText(streetNo);
    }

    private void SetStreetNameToView(String streetName) {
        ((TextView) findViewById(R.id.currentAddressTextView)).setText(streetName);
    }

    /**
     * Hides the call area and button and resets the marker image while CallTaxi is open.
     */
    private void initCallTaxi() {
        RelativeLayout rlCall = findViewById(R.id.relativeLayout2);
        rlCall.setVisibility(View.GONE);
        ImageButton callTaxiButton = findViewById(R.id.CallTaxi);
        callTaxiButton.setVisibility(View.GONE);
        ImageView marker = findViewById(R.id.imageView1);
        marker.setImageResource(R.drawable.man);
    }

    /**
     * Sends the pickup as stored now; nearby_place_selected and a 1/0 history flag travel along.
     */
    private void StartCallTaxi() {
        Intent myIntent = new Intent(FirstScreenActivity.this, CallTaxi.class);
        myIntent.putExtra("edit_address_street", street);
        myIntent.putExtra("edit_address_street_no", street_no);
        myIntent.putExtra("edit_address_building_no", building_no);
        myIntent.putExtra("edit_address_more_details_no", more_details);
        myIntent.putExtra("edit_address_scara", scara);
        myIntent.putExtra("latitude_sel", latitude);
        myIntent.putExtra("longitude_sel", longitude);
        myIntent.putExtra("nearby_place_selected", nearby_place_selected);
        if (from_history) {
            myIntent.putExtra("from_history", 1);
        } else {
            myIntent.putExtra("from_history", 0);
        }
        startActivity(myIntent);
    }

    /**
     * Builds the popup menu on each tap, so the payment items follow the current CARD flag, and
     * routes item clicks to onOptionsItemSelected.
     */
    private void initMenu() {
        final ImageButton callMyMenu = findViewById(R.id.buttonmyMenu);
        callMyMenu.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(FirstScreenActivity.this, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.mymenu, popup.getMenu());
            Menu menu = popup.getMenu();
            // CARD "1", the default, shows both payment entries; any other value hides them.
            if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("CARD", "1").equalsIgnoreCase("1")) {
                menu.findItem(R.id.action_newpayment).setVisible(true);
                menu.findItem(R.id.action_payment).setVisible(true);
            } else {
                menu.findItem(R.id.action_newpayment).setVisible(false);
                menu.findItem(R.id.action_payment).setVisible(false);
            }
            FirstScreenActivity.this.invalidateOptionsMenu();
            // The popup reuses the options-menu handler, so both menus share one switch.
            popup.setOnMenuItemClickListener(FirstScreenActivity.this::onOptionsItemSelected);
            popup.show();
        });
    }

    /**
     * Each item opens its screen or performs its action and returns true. Unknown ids fall through
     * to the framework.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_poi:
                ShowPoi();
                return true;
            case R.id.action_mybookmark:
                ShowBookmark();
                return true;
            case R.id.action_payment:
                startActivity(new Intent(FirstScreenActivity.this, Profiles.class));
                return true;
            // CARD is checked again because the value may have changed since the menu was built.
            case R.id.action_newpayment:
                if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("CARD", "1").equalsIgnoreCase("1")) {
                    startActivity(new Intent(FirstScreenActivity.this, AddPayment.class));
                } else {
                    MyDialog.Builder builder = new MyDialog.Builder(this);
                    builder.setTitle(getString(R.string.atentie));
                    builder.setCancelable(true);
                    builder.setMessage(getString(R.string.MessNoPayment));
                    builder.setPositiveButton(getString(R.string.continua),
                            (dialog, id1) -> dialog.dismiss());
                    builder.create().show();
                }
                return true;
            // History shares REQUEST_CODE_BOOKMARK, so its result goes through the bookmark
            // branch, which also reads its "mfrom_history" flag.
            case R.id.action_history:
                Intent myIntent1;
                myIntent1 = new Intent(FirstScreenActivity.this, History.class);
                startActivityForResult(myIntent1, REQUEST_CODE_BOOKMARK);
                return true;
            case R.id.action_estimare:
                // Passes the current pickup coordinates to MyShowSearchAddr.
                new MyShowSearchAddr(this, latitude, longitude).execute();
                return true;
            case R.id.action_feedback:
                startActivity(new Intent(FirstScreenActivity.this, FeedBack.class));
                return true;
            case R.id.action_dispecerat:
                startActivity(new Intent(FirstScreenActivity.this, Dispecerat.class));
                return true;
            case R.id.action_share:
                try {
                    Intent shareIntent;
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "\n" + getString(R.string.share_text) + "\n\n" + getString(R.string.share_link) + " \n\n");
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
                } catch (Exception ignored) {
                }
                return true;
            case R.id.action_problem:
                startActivity(new Intent(FirstScreenActivity.this, ReportProblem.class));
                return true;
            // ShowAboutUs types: 1 about, 3 terms, 4 privacy.
            case R.id.action_aboutus:
                ShowAboutUs(1);
                return true;
            case R.id.action_terms:
                ShowAboutUs(3);
                return true;
            case R.id.action_privacy:
                ShowAboutUs(4);
                return true;
            // Settings answers under REQUEST_CODE_LOGOUT, whose OK result resets the account.
            case R.id.action_myinfo:
                Intent myIntent;
                myIntent = new Intent(FirstScreenActivity.this, Settings.class);
                startActivityForResult(myIntent, REQUEST_CODE_LOGOUT);
                return true;
            case R.id.action_logout:
                // Uses the committing save because the process is killed right after.
                SavePreferencesNow("linknumber", "0");
                SavePreferencesNow("newaccount", "1");
                SavePreferencesNow("VirtualImei", "0");
                try {
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception ignored) {
                }
                try {
                    System.exit(1);
                } catch (Exception ignored) {
                }
                finish();
                return true;
            case R.id.action_close:
                try {
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception ignored) {
                }
                try {
                    System.exit(1);
                } catch (Exception ignored) {
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns to device-location mode: it clears the bookmark and history flags and extra details,
     * allows fix updates again, and then centres on the best last-known fix.
     */
    public void myGetCrtLocation(boolean checkProvider) {
        from_history = false;
        from_bookmark1 = false;
        more_details = "";
        from_bookmark = false;
        enable_loc_change = true;
        moveMap(getLocation(), checkProvider);
    }

    /**
     * The location button passes true, which adds the GPS-enabled alert.
     */
    private void initGetCrtLocation() {
        ImageButton locationButton = findViewById(R.id.buttonGetLocation);
        locationButton.setOnClickListener(arg0 -> myGetCrtLocation(true));
    }

    /**
     * Prefers a fix that is much newer, or more accurate, or newer and no less accurate, or newer
     * from the same provider and at most 200 m less accurate. Example: a fix 30 s newer from the
     * same provider with accuracy 50 against 20 has delta 30. It is neither more accurate nor
     * equally accurate, but 30 ≤ 200, so it is accepted.
     */
    protected boolean isBetterLocation(Location location,
                                       Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }
        // A null candidate never replaces an existing fix.
        if (location == null) {
            return false;
        }
        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // More than 120000 ms newer wins outright, and more than 120000 ms older loses outright,
        // whatever the accuracy.
        boolean isSignificantlyNewer = timeDelta > intervalTime;
        boolean isSignificantlyOlder = timeDelta < -intervalTime;
        boolean isNewer = timeDelta > 0;
        // If it's been more than two minutes since the current location, use
        // the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than two minutes older, it must be
            // worse
        } else if (isSignificantlyOlder) {
            return false;
        }
        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
                .getAccuracy());
        // Accuracy is in metres and the difference is truncated to int, so a 0.5 m gap counts as
        // equal accuracy.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());
        // Determine location quality using a combination of timeliness and
        // accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /**
     * Two null providers count as the same; null against a name does not.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Undoes ShowPoi: it re-enables map clicks, animates the panel away and shows the call button
     * again.
     */
    public void HideRightMenu() {
        mapView.setClickable(true);
        TransparentPanelUpdate popupWindow = findViewById(R.id.popup_window);
        animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        popupWindow.startAnimation(animHide);
        popupWindow.setVisibility(View.GONE);
        ImageButton callTaxiButton = findViewById(R.id.CallTaxi);
        callTaxiButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the pickup coordinates, clears the number field and the nearby-place flag, then starts
     * reverse geocoding.
     */
    public void GetAddressFromLocation(double pLatitude, double pLongitude) {
        try {
            nearby_place_selected = false;
            ((TextView) findViewById(R.id.currentAddressNoTextView)).setText("");
            latitude = pLatitude;
            longitude = pLongitude;
            ReverseGeocodeAsync();
        } catch (Exception ignored) {
        }
    }

    /**
     * Skipped while from_bookmark1 or from_history is true. Otherwise it asks Bing for the address
     * at latitude/longitude. The Handler receives the result on the thread that created it, the UI
     * thread here, so it can update views directly.
     */
    public void ReverseGeocodeAsync() {
        if (!from_bookmark1) {
            if (!from_history) {
                try {
                    // The culture string is passed exactly as written.
                    BingMapsRestService svc = new BingMapsRestService(getString(R.string.BingKey), "us-US");
                    final Double askedLatitude = latitude, askedLongitude = longitude;
                    svc.ReverseGeocodeAsyncCompleted = new Handler() {
                        public void handleMessage(Message m) {
                            // A late answer for a point that is no longer the pickup is dropped, so
                            // the city-centre look-up cannot overwrite the address of a fix.
                            if (m.obj != null && askedLatitude.equals(latitude) && askedLongitude.equals(longitude)) {
                                org.bingmaps.rest.models.Location[] _objResult = (org.bingmaps.rest.models.Location[]) m.obj;
                                if (_objResult != null) {
                                    if (_objResult.length > 0) {
                                        org.bingmaps.rest.models.Location _addrResult = _objResult[0];
                                        {
                                            // Only the first result is used, and an empty address
                                            // line leaves the fields as they were.
                                            if (_addrResult.Address.AddressLine.length() > 0) {
                                                String[] words = _addrResult.Address.AddressLine.split(" ");
                                                String _myAddresse = _addrResult.Address.AddressLine;
                                                String address_last_word = words[words.length - 1].toLowerCase();
                                                _myAddresse = _myAddresse.replaceAll("Ã¢", "a");
                                                _myAddresse = _myAddresse.replaceAll("Ã¢", "a");
                                                Oras = _addrResult.Address.Locality;
                                                TextView streetView = findViewById(R.id.currentAddressTextView);
                                                TextView streetNoView = findViewById(R.id.currentAddressNoTextView);
                                                // If the last word is a number or starts with "nr.",
                                                // it becomes the street number and the rest is
                                                // rebuilt. Example: "Main Street 12" gives number
                                                // "12" and street " Main Street"; the rebuild puts a
                                                // space before every word, so the street starts with
                                                // a space. "nr.5" gives number "5".
                                                if (isNumeric(address_last_word) || (address_last_word.indexOf("nr.") == 0)) {
                                                    if (address_last_word.indexOf("nr.") == 0) {
                                                        // replaceAll takes a regex, so the dot matches any
                                                        // character as well as a literal dot.
                                                        address_last_word = address_last_word.replaceAll("nr.", "");
                                                    }
                                                    streetNoView.setText(address_last_word);
                                                    street_no = address_last_word;
                                                    _myAddresse = "";
                                                    for (int i = 0; i <= words.length - 2; i++) {
                                                        _myAddresse = _myAddresse + " " + words[i].replaceAll("Ã¢", "a").replaceAll("Ã¢", "a");
                                                    }
                                                }
                                                if (_myAddresse != null) {
                                                    if (_myAddresse.length() > 0) {
                                                        // A comma left before the number is dropped: "Main
                                                        // Street, 12" rebuilds as " Main Street," and is
                                                        // shown as " Main Street".
                                                        if (_myAddresse.charAt(_myAddresse.length() - 1) == ',') {
                                                            _myAddresse = _myAddresse.substring(0, _myAddresse.length() - 1);
                                                        }
                                                    }
                                                }
                                                streetView.setText(_myAddresse);
                                                street = _myAddresse;
                                                ImageButton callTaxiButton = findViewById(R.id.CallTaxi);
                                                // A non-empty street re-enables the call button that
                                                // the POI selection had greyed out.
                                                if (_myAddresse.length() > 0) {
                                                    callTaxiButton.setImageResource(R.drawable.call_cab_green);
                                                    callTaxiButton.setClickable(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
                    svc.ReverseGeocodeAsync(latitude, longitude);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Anything Double.parseDouble accepts counts: "12" and "1e3" are numeric, while "12a" and ""
     * are not.
     */
    public boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    /**
     * Resets the address parts, unlocks address editing and reverse geocodes whatever the map is
     * centred on.
     */
    public void reload_map_data() {
        street_no = "";
        CAN_EDIT_ADDRESS = true;
        scara = "";
        building_no = "";
        IGeoPoint point = mapView.getMapCenter();
        latitude = point.getLatitude();
        longitude = point.getLongitude();
        GetAddressFromLocation(latitude, longitude);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the tile cache of this map view before the activity goes away, and stops its
        // three polls.
        mapView.getTileProvider().clearTileCache();
        try {
            TimerPayment.cancel();
            TimerOrder.cancel();
            TimerLinkCeck.cancel();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }


    /**
     * On resume it asks once for the notification permission, applies a stored language that
     * differs from the current one, restores the call UI and reinstalls the tile source for the
     * current link.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstNotification) {
            firstNotification = false;
            checkPermissions(997);
        }
        String myLocaleString;
        Context ctx;
        myLocaleString = LoadPreferences("language");
        if (!myLocaleString.isEmpty()) {
            ctx = getApplicationContext();
            // Compared case-insensitively with the language of the current configuration; an empty
            // preference skips the whole block.
            if (!getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(myLocaleString)) {
                Locale locale = new Locale(myLocaleString.toLowerCase());
                Locale.setDefault(locale);
                Resources resources = ctx.getResources();
                android.content.res.Configuration configuration = new android.content.res.Configuration(resources.getConfiguration());
                // Before Android N, the resources' configuration is updated in place.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                } else {
                    // From Android N on, recreate() rebuilds the activity, so attachBaseContext
                    // runs again on the new instance.
                    configuration.setLocale(locale);
                    createConfigurationContext(configuration);
                    recreate();
                }
            }
        }
        initStartTaxi();
        // Picks up a currentlinknumber change made by check_link since the last resume.
        SetMapTileSource(mapView);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every instance's base context passes through LocaleHelper, with "ro" as the second
        // argument.
        super.attachBaseContext(LocaleHelper.onAttach(base, "ro"));
    }

    /**
     * The first call after onCreate checks permissions; if they are missing, it requests them and
     * the listeners are registered from onRequestPermissionsResult instead. Later calls register
     * both providers directly, and a SecurityException there is caught.
     */
    private void initLocation() {
        if (firstInitlocation) {
            firstInitlocation = false;
            if (checkPermissions(998)) {
                try {
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // With neither permission granted, nothing is registered.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Updates at most every 2000 ms and with no minimum distance, for each
                        // provider whose permission is held.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, FirstScreenActivity.this);
                    }
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, FirstScreenActivity.this);
                    }
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, FirstScreenActivity.this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, FirstScreenActivity.this);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Listeners are registered before super.onStart and removed in onStop, so fixes arrive only
     * while the screen is visible.
     */
    @Override
    protected void onStart() {
        initLocation();
        super.onStart();
    }


    @Override
    public void onStop() {
        try {
            locationManager.removeUpdates(FirstScreenActivity.this);
        } catch (Exception ignored) {
        }
        super.onStop();
    }

    /**
     * Returns null and starts a permission request when location access is not fully granted;
     * otherwise it returns the best last-known fix from both providers.
     */
    public Location getLocation() {
        if (checkPermissions(998)) {
            return getBestLastKnownLocation(3);
        } else {
            return null;
        }
    }

    /**
     * location_provider 1 reads GPS, 2 reads network, and 3 or more reads both. Example: mode 3
     * with both fixes present returns whichever isBetterLocation prefers, with GPS as the
     * candidate.
     */
    public Location getBestLastKnownLocation(int location_provider) {
        Location gpsLocation = null;
        Location networkLocation = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permissionFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCoarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if ((permissionFine != PackageManager.PERMISSION_GRANTED) && (permissionCoarse != PackageManager.PERMISSION_GRANTED)) {
                return null;
            }
        }
        try {
            // getting GPS location
            if (location_provider == 1 || (location_provider > 2)) {
                // A null locationManager or a provider error is caught and leaves both fixes null,
                // so the method returns null.
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // get location from Network Provider
            if (location_provider == 2 || location_provider > 2) {
                networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ignored) {
        }
        // If only one provider has a fix, that fix is returned; if neither does, the result is
        // null.
        if (gpsLocation == null) {
            return networkLocation;
        }
        if (networkLocation == null) {
            return gpsLocation;
        }
        // have both gps and network
        if (isBetterLocation(gpsLocation, networkLocation)) {
            return gpsLocation;
        } else {
            return networkLocation;
        }
    }

    /**
     * Opens AboutUs with the page type chosen in the menu.
     */
    protected void ShowAboutUs(int myType) {
        Intent myIntent = new Intent(FirstScreenActivity.this, AboutUs.class);
        myIntent.putExtra("myType", myType);
        startActivity(myIntent);
    }

    /**
     * LocationListener callbacks that this screen does not act on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Without GPS enabled it shows an alert and stops. Otherwise, with both location permissions
     * granted it calls myGetProviderF1(3); else it requests them under code 999, and the answer
     * comes back through onRequestPermissionsResult.
     */
    public void myGetProvider() {
        boolean gpsEnabled = false;
        try {
            // With locationManager still null, the failure leaves gpsEnabled false, so the alert
            // is shown.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        if (!gpsEnabled) {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setMessage(getString(R.string.NoGPSAvailable));
            builder.setTitle(getString(R.string.atentie));
            builder.setPositiveButton("OK", (dialog1, id) -> dialog1.dismiss());
            builder.create().show();
            return;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permissionFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCoarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            // Both fine and coarse access are needed for the direct path; missing either one
            // triggers the request below.
            if (!((permissionFine != PackageManager.PERMISSION_GRANTED) || (permissionCoarse != PackageManager.PERMISSION_GRANTED))) {
                myGetProviderF1(3);
                return;
            }
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 999);
            return;
        }
        myGetProviderF1(3);
    }

    private void myGetProviderF1(int myMode) {
    }

    /**
     * 998 answers location requests from checkPermissions, and 999 answers the request from
     * myGetProvider; 997 needs no handling. An empty grantResults, as from a dismissed request,
     * throws on indexing and is caught.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 998) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // grantResults follows the request order: index 0 is fine, index 1 is coarse.
                    if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) || (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                        try {
                            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                // Unlike initLocation, these registrations use a minimum time of
                                // 0.
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, FirstScreenActivity.this);
                            }
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, FirstScreenActivity.this);
                            }
                        } catch (Exception ignored) {
                        }
                        // 1 = gps, 2 = network, 3 = both
                        int mode = 0;
                        // mode is 1 for fine, plus 2 for coarse: only coarse gives 2 (network
                        // only), and both give 3.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            mode = 1;
                        }
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            mode += 2;
                        }
                        // Centres on the best last-known fix from the granted providers and runs
                        // the GPS-enabled check.
                        moveMap(getBestLastKnownLocation(mode), true);
                    }
                }
            } else if (requestCode == 999) {
                // Same mode calculation as for 998, handed to myGetProviderF1.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) || (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                        int mode = 0;
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            mode = 1;
                        }
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            mode += 2;
                        }
                        myGetProviderF1(mode);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fetches a URL over HTTPS in the background and passes the body to ShowPlacesBing on the UI
     * thread. Any failure returns the text read so far, or "" if nothing was read.
     */
    private class GetPOI extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String myReturnValue = "";
            try {
                final int BUFFER_SIZE = 1024;
                char[] buffer = new char[BUFFER_SIZE];
                int charsRead;
                HttpsURLConnection connection;
                connection = (HttpsURLConnection) new URL(params[0]).openConnection();
                // Gives up after 15 s while connecting or 10 s waiting for data.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.connect();
                InputStreamReader in = new InputStreamReader(connection.getInputStream());
                BufferedReader bf = new BufferedReader(in);
                // Reads in 1024-character chunks until read returns -1 at end of stream.
                while ((charsRead = bf.read(buffer)) > 0) {
                    myReturnValue = myReturnValue.concat(new String(buffer, 0, charsRead));
                }
            } catch (Exception ignored) {
            }
            return myReturnValue;
        }

        @Override
        protected void onPostExecute(String result) {
            ShowPlacesBing(result);
        }
    }

    /**
     * Receives every backend reply on the UI thread and dispatches on result[0], matched against
     * the tags this class passes to execute. result[1] holds the body, or "error" on failure.
     */
    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(final String[] result) {
            runOnUiThread(() -> {
                try {
                    // Every reply, including the two-second order polls, first dismisses the
                    // dialog held in alertDialog. While offline, each failing poll therefore
                    // replaces the previous no-internet alert instead of stacking another.
                    alertDialog.dismiss();
                } catch (Exception ignored) {
                }
                // Defaults used when the check_link reply cannot be parsed: every flag "0" and OK
                // "NotOK", which clears the stored flags and switches servers.
                String VIP = "0", TIPS = "0", CARD = "0", POS = "0", COMISION = "0", OK = "NotOK";
                JSONObject json1;
                final JSONObject json;
                if (!result[1].equalsIgnoreCase("error")) {
                    switch (result[0]) {
                        // Closes the loading dialog before parsing the provider list.
                        case "furnizori":
                            try {
                                dialogGlobal.dismiss();
                            } catch (Exception e) {
                            }
                            MyLoadProvidersF(result[1]);
                            break;
                        case "check_payment":
                            MyAfterPayments(result[1]);
                            break;
                        case "check_order":
                            MyAfterOrders(result[1]);
                            break;
                        case "check_link":
                            try {
                                json = new JSONObject(result[1]);
                                json1 = json.getJSONObject("result");
                                OK = json1.getString("OK");
                                VIP = json1.getString("VIP");
                                TIPS = json1.getString("TIPS");
                                CARD = json1.getString("CARD");
                                POS = json1.getString("POS");
                                COMISION = json1.getString("COMISION");
                                // LOGIN 0 resets the account preferences and restarts at
                                // SplashScreen; the flags below are still saved before this
                                // instance goes away.
                                if (json1.getInt("LOGIN") == 0) {
                                    SavePreferences("linknumber", "0");
                                    SavePreferences("newaccount", "1");
                                    SavePreferences("VirtualImei", "0");
                                    startActivity(new Intent(FirstScreenActivity.this, SplashScreen.class));
                                    finish();
                                }
                            } catch (Exception e) {
                            }
                            // Each flag is stored as exactly "1" or "0", so readers need only
                            // compare against "1".
                            if (COMISION.equalsIgnoreCase("1")) {
                                SavePreferences("COMISION", "1");
                            } else {
                                SavePreferences("COMISION", "0");
                            }
                            if (VIP.equalsIgnoreCase("1")) {
                                SavePreferences("VIP", "1");
                            } else {
                                SavePreferences("VIP", "0");
                            }
                            if (POS.equalsIgnoreCase("1")) {
                                SavePreferences("POS", "1");
                            } else {
                                SavePreferences("POS", "0");
                            }

                            if (TIPS.equalsIgnoreCase("1")) {
                                SavePreferences("TIPS", "1");
                            } else {
                                SavePreferences("TIPS", "0");
                            }

                            if (CARD.equalsIgnoreCase("1")) {
                                SavePreferences("CARD", "1");
                            } else {
                                SavePreferences("CARD", "0");
                            }
                            // Example: linknumber "1" with OK gives currentlinknumber "1"; without
                            // OK it gives "2". With linknumber "0", as after logout, a failure
                            // gives "1".
                            if (OK.equalsIgnoreCase("ok")) {
                                if (!getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase(getSharedPreferences("USER", Context.MODE_PRIVATE).getString("linknumber", "1"))) {
                                    SavePreferences("currentlinknumber", getSharedPreferences("USER", Context.MODE_PRIVATE).getString("linknumber", "1"));
                                }
                            } else {
                                if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("linknumber", "1").equalsIgnoreCase("1")) {
                                    SavePreferences("currentlinknumber", "2");
                                } else {
                                    SavePreferences("currentlinknumber", "1");
                                }
                            }
                            break;
                    }
                } else {
                    // A network error on check_link switches currentlinknumber away from
                    // linknumber, just as a reply without OK does.
                    if (result[0].equals("check_link")) {
                        if (getSharedPreferences("USER", Context.MODE_PRIVATE).getString("linknumber", "1").equalsIgnoreCase("1")) {
                            SavePreferences("currentlinknumber", "2");
                        } else {
                            SavePreferences("currentlinknumber", "1");
                        }
                    } else if (result[0].equals("furnizori")) {
                        // Closes the loading dialog and offers a retry, whose button calls
                        // LoadProviders again.
                        try {
                            dialogGlobal.dismiss();
                        } catch (Exception e) {
                        }
                        try {
                            MyDialog.Builder builder = new MyDialog.Builder(FirstScreenActivity.this);
                            builder.setTitle(getString(R.string.atentie));
                            builder.setMessage(getString(R.string.NoInternetConnection));
                            builder.setCancelable(true);
                            builder.setPositiveButton(getString(R.string.continua),
                                    (dialog1, id) -> {
                                        LoadProviders();
                                        dialog1.dismiss();
                                    });
                            builder.create().show();
                        } catch (Exception e) {
                        }
                    } else {
                        // Any other failed action shows a plain no-internet alert with no retry.
                        try {
                            MyDialog.Builder builder = new MyDialog.Builder(FirstScreenActivity.this);
                            builder.setTitle(getString(R.string.atentie));
                            builder.setMessage(getString(R.string.NoInternetConnection));
                            builder.setCancelable(true);
                            builder.setPositiveButton(getString(R.string.continua),
                                    (dialog1, id) -> dialog1.dismiss());
                            alertDialog = builder.create();
                            alertDialog.show();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }
}

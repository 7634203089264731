/*
 * Runs the screen that follows a taxi after it has been assigned: it shows the car on a tile map,
 * counts down the estimated arrival time, and lets the rider exchange short messages with the
 * driver. onCreate reads the order details from the launching intent, sends an "accept" request,
 * and starts three timers: a one-second countdown, and a three-second poll each for car position
 * and for driver messages. Every timer task posts its work to the UI thread, so the counters and
 * flags shared by the tasks and the server callbacks are only changed there. Each server reply
 * returns through MapWebService, which routes it by tag to GetTime, ShowMessages or
 * CloseMessageWindow. Those handlers decide when the car has arrived or the order was cancelled,
 * and then hand off to the rating, arrival or cancellation screen.
 */
package com.belbezo.newnova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;

public class CallTaxiNow extends Activity {

	/**
	 * Request codes checked in onActivityResult: CALLTAXI updates or ends the countdown, and
	 * ARRIVING always moves on to the Arrived screen.
	 */
	public static final int REQUEST_CODE_CALLTAXI = 3, REQUEST_CODE_ARRIVING = 4;
	public TextView text;
	TextView timp_ramas;
	/**
	 * eta is in whole minutes and timp_real in seconds; both come from the intent and are reloaded
	 * from the server after each resume.
	 */
	Integer eta, timp_real;
	String add_minutes = "", add_seconds = "";
	/**
	 * minutes_all and seconds together form the displayed mm:ss; seconds_all is a separate running
	 * total of seconds, started at (eta + 1) * 60 and tested when deciding whether the countdown
	 * is over.
	 */
	Integer minutes_all = 0, seconds_all = 0, seconds = 59;
	public String edit_address_street = "", edit_address_street_no = "";
	public String edit_address_building_no = "", edit_address_scara = "";
	public String edit_address_more_details_no = "";
	public String longitude_sel, latitude_sel, longitude_car, latitude_car;
	public String longitude_com, latitude_com;
	String companie_taxi = "", numar_masina = "", driver_uuid = "";
	public int cameraZoom = 17;
	Dialog dialog, dialog_cant_send, dialog_info, dialog_mesaj;
	public static Boolean masina_gasita = false;
	Boolean comanda_anulata = false;
	Boolean masina_ajunsa = false;
	Boolean a_ajuns = false, cancel_timer = false;
	/**
	 * Set to 60 when the car first comes within range and lowered by 3 on each position tick, so
	 * the map keeps following the car for about 20 ticks after arrival.
	 */
	int masina_ajunsa_timp = 0;
	/**
	 * Static and saved both to the instance state and to the "prefIsRuning" preferences, so it
	 * outlives this activity instance.
	 */
	private static boolean isRunning;
	NotificationManager notificationManager;
	/**
	 * myReinitContors is raised by onResume so that the next position reply reloads the ETA
	 * counters; notification_shown keeps the arrival dialog and notification to one showing per
	 * counter reset.
	 */
	boolean myReinitContors, preRating = true,notification_shown = false;
	/**
	 * myShowNotification is true only between onResume and onPause; system notifications are
	 * posted only while it is false, that is, while the screen is not in front.
	 */
	boolean myShowNotification = false, ajunsComision = false;
	boolean existaFurnizor = false, produseComision = false;
	private static MapView mapView = null;
	public String WEB_SERVICE_URL;
	TimerTask countdownTask, positionTask, messageTask;
	Timer position, messageTimer, countdown;
	Button inchide;
	private static Integer idcomanda;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.onAttach(base, "ro"));
	}
	/**
	 * Chooses between the two configured service URLs by the "currentlinknumber" preference ("1"
	 * means WEB_URL1, anything else WEB_URL2), then sends the accept request. The other request
	 * methods repeat the same choice locally.
	 */
	public void StartAccepta() {
		if (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1")) {
			WEB_SERVICE_URL = getString(R.string.WEB_URL1);
		} else {
			WEB_SERVICE_URL = getString(R.string.WEB_URL2);
		}
		MyAccept();
	}
	/**
	 * Posts action "accept" under the tag "accept". That tag has no case of its own in
	 * MapWebService, so its reply goes to the default branch.
	 */
	private void MyAccept() {
		String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei","0");
		MapWebService myServiceTask = new MapWebService();
		List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
		nameValuePairs.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version","0")));
		nameValuePairs.add(new Pair<String, String>("device_id", VirtualImei));
		nameValuePairs.add(new Pair<String, String>("app_id", "androidapp"));
		nameValuePairs.add(new Pair<String, String>("action", "accept"));
		myServiceTask.execute(WEB_SERVICE_URL, "accept", nameValuePairs, this);
	}

	/**
	 * Reads the typed text from the compose dialog and clears the field before sending, so the
	 * field is empty on the next opening. The reply comes back under "trimite_mesaj" and closes
	 * the dialog.
	 */
	public void MySendMessage() {
		EditText et = dialog.findViewById(R.id.etsearch);
		String mesaj = et.getText().toString();
		et.setText("");

		String webServiceUrl;
		if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1"))
		{
			webServiceUrl = getString(R.string.WEB_URL1);
		}
		else
		{
			webServiceUrl = getString(R.string.WEB_URL2);
		}
		String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei","0");
		MapWebService myServiceTask = new MapWebService();
		List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
		nameValuePairs.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version","0")));
		nameValuePairs.add(new Pair<String, String>("device_id", VirtualImei));
		nameValuePairs.add(new Pair<String, String>("app_id", "androidapp"));
		nameValuePairs.add(new Pair<String, String>("mesaj", mesaj));
		nameValuePairs.add(new Pair<String, String>("action", "send_message"));
		myServiceTask.execute(webServiceUrl, "trimite_mesaj", nameValuePairs, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 (not running) when onPause has never stored the flag.
		int savedRunning = getSharedPreferences("prefIsRuning", Context.MODE_PRIVATE).getInt("isRuning", 0);
		// A saved instance state takes priority over the flag onPause persisted.
		isRunning = savedInstanceState != null ? savedInstanceState.getInt("isRunning") != 0 : savedRunning != 0;
		if (getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1")) {
			WEB_SERVICE_URL = getString(R.string.WEB_URL1);
		} else {
			WEB_SERVICE_URL = getString(R.string.WEB_URL2);
		}
		overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);

		Context applicationContext = getApplicationContext();
		// osmdroid configuration must be loaded from the default preferences before the layout
		// containing the MapView is inflated.
		Configuration.getInstance().load(applicationContext, PreferenceManager.getDefaultSharedPreferences(applicationContext));
		setContentView(R.layout.activity_call_taxi_now);
		StartAccepta();
		// Rating defaults to false until the rider answers the arrival dialog.
		preRating = false;
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
				setShowWhenLocked(true);
				setTurnScreenOn(true);
			}
		} catch (Exception ignored) {
		}
		mapView = findViewById(R.id.city_map_view);
		String serverurl = "";
		// The tile host is map_server1 + "." + map_server2. Only when map_server2 equals the given
		// literal and the second link is selected does it become map_server1 + "backup." +
		// map_server2. For example, with map_server1 "a" and map_server2 "b", the host is "a.b".
		if(getSharedPreferences("USER", MODE_PRIVATE).getString("map_server2","").equalsIgnoreCase("taxi-maps.example"))
		{
			if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1"))
			{
				serverurl = getSharedPreferences("USER", MODE_PRIVATE).getString("map_server1","")+"."+getSharedPreferences("USER", MODE_PRIVATE).getString("map_server2","");
			}
			else
			{
				serverurl = getSharedPreferences("USER", MODE_PRIVATE).getString("map_server1","")+"backup."+getSharedPreferences("USER", MODE_PRIVATE).getString("map_server2","");
			}
		}
		else
		{
			serverurl = getSharedPreferences("USER", MODE_PRIVATE).getString("map_server1","")+"."+getSharedPreferences("USER", MODE_PRIVATE).getString("map_server2","");
		}
		mapView.setTilesScaledToDpi(true);
		// Tiles cover zoom levels 8 to 20 at 1024 pixels, and each URL is built as base + zoom/x/y
		// + ".png". For example, zoom 17, x 10 and y 20 give base + "17/10/20.png".
		mapView.setTileSource(new OnlineTileSourceBase("MapTaxiRAL", 8, 20, 1024, ".png", new String[]{getString(R.string.map_protocol)+serverurl+getString(R.string.map_link)}, "&copy; "+ getString(R.string.map_copy)) {
			public String getTileURLString(long pMapTileIndex) {
				return getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex) + "/" + MapTileIndex.getX(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex) + mImageFilenameEnding;
			}

			@Override
			public String getCopyrightNotice(){
				return "&copy; "+getString(R.string.map_copy);
			}
		});
		mapView.setMultiTouchControls(true);

		dialog = new Dialog(CallTaxiNow.this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog);
		// The close button starts the hand-off to the rating screen. CarArrived makes it visible
		// and clickable, and startInchide hides it again.
		inchide = findViewById(R.id.bClose);

		inchide.setOnClickListener(v -> startInchide());
		Button btn = findViewById(R.id.buttonTrimiteMesaj);
		btn.setOnClickListener(view -> {
			try {
				dialog.show();
			}catch (Exception ignored){
			}
		});
		// These buttons belong to the compose dialog's layout, so they are looked up through the
		// dialog rather than through the activity.
		Button btncancel = dialog.findViewById(R.id.btncancel);
		Button btntrimite = dialog.findViewById(R.id.btntrimite);

		btncancel.setOnClickListener(v -> dialog.dismiss());

		dialog_cant_send = new Dialog(CallTaxiNow.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog_cant_send = new Dialog(CallTaxiNow.this, android.R.style.Theme_Translucent);

		dialog_cant_send.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_cant_send.setCancelable(true);
		dialog_cant_send.setContentView(R.layout.dialog_cant_send);
		Button btncancel1 = dialog_cant_send.findViewById(R.id.btncancel);

		btncancel1.setOnClickListener(v -> dialog_cant_send.dismiss());

		dialog_info = new Dialog(CallTaxiNow.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Placeholders so that isShowing() can be called before the first confirmation or driver
		// message replaces them.
		dialog_mesaj = new Dialog(CallTaxiNow.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);


		btntrimite.setOnClickListener(view -> MySendMessage());
		edit_address_street = getIntent().getStringExtra("edit_address_street");
		eta = getIntent().getIntExtra("eta", 0);
		timp_real = getIntent().getIntExtra("timp_real", 0);

		edit_address_street_no = getIntent().getStringExtra("edit_address_street_no");
		edit_address_building_no = getIntent().getStringExtra("edit_address_building_no");
		edit_address_scara = getIntent().getStringExtra("edit_address_scara");
		edit_address_more_details_no = getIntent().getStringExtra("edit_address_more_details_no");

		longitude_sel = getIntent().getStringExtra("longitude_sel");
		latitude_sel = getIntent().getStringExtra("latitude_sel");

		longitude_com = getIntent().getStringExtra("longitude_com");
		latitude_com = getIntent().getStringExtra("latitude_com");

		companie_taxi = getIntent().getStringExtra("companie_taxi");
		numar_masina = getIntent().getStringExtra("numar_masina");
		// The "existaFurnizor" extra must be present, since equalsIgnoreCase is called on it
		// directly. A value of "1" turns on the two-stage route handled in GetTime.
		existaFurnizor = getIntent().getStringExtra("existaFurnizor").equalsIgnoreCase("1");

		ajunsComision = false;
		produseComision = false;

		IMapController mapController = mapView.getController();
		mapController.setZoom((double) cameraZoom);
		// The map first centres on the selected pickup point. Later position replies recentre it
		// on the car.
		GeoPoint startPoint = new GeoPoint(Double.parseDouble(latitude_sel), Double.parseDouble(longitude_sel));
		mapController.setCenter(startPoint);
		// The driver id is required; requireNonNull throws when the extra is missing.
		driver_uuid = Objects.requireNonNull(getIntent().getStringExtra("driver_uuid")).trim();
		text = findViewById(R.id.TitluPagina);
		timp_ramas = findViewById(R.id.etaTextView);

		text.setText(getString(R.string.Car) + " " + numar_masina + " " + getString(R.string.From) + " " + companie_taxi + " " + getString(R.string.ArrivesIn) + ":");
		cancel_timer = false;
		minutes_all = 0;
		seconds_all = 0;
		masina_ajunsa_timp = 0;
		notification_shown = false;

		try {
			// The countdown starts from the larger of the given eta and the real time in whole
			// minutes plus one. For example, timp_real 400 gives 400 / 60 + 1 = 7, which replaces
			// an eta of 5, so minutes_all is 7 and seconds_all is 480.
			int timp_eta_calculat = (timp_real / 60) + 1;
			if (timp_eta_calculat > eta) {
				eta = timp_eta_calculat;
			}
			// A negative eta leaves a two-second countdown (0:02), which runs out on its own and
			// reaches CarArrived.
			if (eta < 0) {
				minutes_all = 0;
				seconds_all = 2;
				seconds = 2;
			} else {
				minutes_all = eta;
				seconds_all = (eta + 1) * 60;
			}
			countdownTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(() -> {
						// A cancellation from ShowMessages stops the timer here. The tick that is
						// already running still finishes.
						if (cancel_timer) {
							try {
								countdown.cancel();
							}
							catch (Exception ignored){

							}
						}
	
						// Once minutes_all and seconds are both 0, seconds stops falling, so the
						// display stays at zero. seconds_all keeps decreasing, however. When
						// seconds goes below 0, it wraps to 59 and one minute is taken off.
						if (seconds > 0 || minutes_all > 0) {
							seconds--;
						}
						if (seconds < 0 && minutes_all > 0) {
							seconds = 59;
							minutes_all--;
						}
	
						seconds_all--;
						// Zero-pads each part to two digits. For example, 5 minutes and 7 seconds
						// display as "05:07".
						if (seconds < 10 && seconds >= 0) {
							add_seconds = "0";
						} else {
							add_seconds = "";
						}
						if (minutes_all < 10 && minutes_all >= 0) {
							add_minutes = "0";
						} else {
							add_minutes = "";
						}
	
						// The countdown text is only updated while the car has not arrived and
						// neither commission flag is set. After that, GetTime owns the title text.
						if (!masina_ajunsa && !ajunsComision && !produseComision) {
							if (minutes_all <= 0 && seconds <= 0) {
								text.setText(getString(R.string.Car) + " " + numar_masina + " " + getString(R.string.From) + " " + companie_taxi + " " + getString(R.string.ArrivingNow1));
								timp_ramas.setText("");
								CarArrived();
							} else {
								timp_ramas.setText(add_minutes + minutes_all.toString() + ":" + add_seconds + seconds.toString());
							}
						}
					});
				}
			};
			countdown = new Timer();
			countdown.schedule(countdownTask, 0, 1000);
		}
		catch (Exception ignored){}
		// Messages are checked on their own timer, so a slow position reply does not hold them
		// back.
		messageTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> CheckMessages());
			}
		};
		messageTimer = new Timer();
		// Messages and position are each polled every 3 seconds from the moment the activity
		// starts. All three timers are cancelled before finish, and again in onDestroy for any
		// other end of the screen.
		messageTimer.schedule(messageTask, 0, 3 * 1000);
		positionTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(() -> {
						// Decremented before each position request. The reply arrives later and
						// reads the new value in GetTime.
						masina_ajunsa_timp = masina_ajunsa_timp - 3;
						CheckTime();
					});
				}
			};
		position = new Timer();
		position.schedule(positionTask, 0, 3 * 1000);
		createNotificationChannel();
	}

	/**
	 * Runs only once the car is marked arrived, and only once per counter reset. It posts a
	 * notification when the screen is in the background and asks for a rating: Yes and No set
	 * preRating, which startInchide passes to SubmitRattings. It then makes the close button
	 * available.
	 */
	public void CarArrived1() {

		if(!notification_shown)
		{
			if(masina_ajunsa)
			{
				notification_shown = true;
				if(!myShowNotification)
				{
					ShowNotification();
				}
				a_ajuns = true;
				runOnUiThread(() -> {

					try {
						MyDialog.Builder builder = new MyDialog.Builder(CallTaxiNow.this);
						builder.setTitle(getString(R.string.Rating));
						builder.setBackAction(false);
						builder.setMessage(getString(R.string.Ratin4));
						builder.setPositiveButton(getString(R.string.Yes), (di, which) -> {
							preRating = true;
							di.dismiss();
						});
						builder.setNegativeButton(getString(R.string.No), (di, which) -> {
							preRating = false;
							di.dismiss();
						});

						builder.create().show();
					}catch (Exception ignored){
					}
				});
				CarArrived();
			}
		}
	}

	public void CarArrived() {
		inchide.setVisibility(View.VISIBLE);
		inchide.setClickable(true);

	}
	/**
	 * Asks the server for the current pickup state under the tag "getTime". GetTime parses the
	 * reply.
	 */
	public void MyCheckTime() {
		String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei","0");
		String webServiceUrl;

		if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1"))
		{
			webServiceUrl = getString(R.string.WEB_URL1);
		}
		else
		{
			webServiceUrl = getString(R.string.WEB_URL2);
		}

		MapWebService myServiceTask = new MapWebService();
		List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
		nameValuePairs.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version","0")));
		nameValuePairs.add(new Pair<String, String>("device_id", VirtualImei));
		nameValuePairs.add(new Pair<String, String>("app_id", "androidapp"));
		nameValuePairs.add(new Pair<String, String>("action", "check_pickup_request"));
		myServiceTask.execute(webServiceUrl, "getTime", nameValuePairs, this);

	}

	public void CheckTime() {
		MyCheckTime();
	}

	/**
	 * Parses the "result" array and acts only on entries whose car_found_time is not "0". Each
	 * such entry updates the car details and position and, after a resume, reloads the counters.
	 * It then checks the distance to the current destination and updates the title for the stage
	 * reached. Any parse or format error ends processing silently, leaving the state as it was.
	 */
	public void GetTime(String response) {
		try {
			JSONObject jsonResponse = new JSONObject(response);
			JSONArray jsonMainNode = jsonResponse.getJSONArray("result");
			for (int i = 0; i < jsonMainNode.length(); i++) {
				JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
				String car_found_time = jsonChildNode.getString("car_found_time");
				if (!car_found_time.equalsIgnoreCase("0")) {
					masina_gasita = true;
					companie_taxi = jsonChildNode.getString("car_company");
					numar_masina = jsonChildNode.getString("car_number");
					longitude_car = jsonChildNode.getString("longitude_car");
					latitude_car = jsonChildNode.getString("latitude_car");
					String latitude_destination = "";
					String longitude_destination = "";
					// With a supplier, the distance is measured to the selected point until the
					// first stage is reached or the products are reported taken ("stare_produse"
					// is "1"). After that, it is measured to the commission point.
					if(existaFurnizor)
					{
						produseComision = (jsonChildNode.getString("stare_produse").equalsIgnoreCase("1"));

						if(ajunsComision || produseComision)
						{
							latitude_destination = latitude_com;
							longitude_destination = longitude_com;
						}
						else
						{
							latitude_destination = latitude_sel;
							longitude_destination = longitude_sel;
						}
					}
					else
					{
						latitude_destination = latitude_sel;
						longitude_destination = longitude_sel;
					}
					// Reloads the countdown from the server once after each resume. For example,
					// timp_real "400.0" gives 400 / 60 = 6, which replaces a server eta of 4, so
					// minutes_all is 6 and seconds_all is 420. An eta of 0 or less sets all
					// counters to zero at once.
					if (myReinitContors) {
						eta = Integer.parseInt(jsonChildNode.getString("car_initial_estimated_time"));
						timp_real = (int) Double.parseDouble(jsonChildNode.getString("timp_real"));
						myReinitContors = false;
						minutes_all = 0;
						seconds_all = 0;
						masina_ajunsa_timp = 0;
						notification_shown = false;

						int timp_eta_calculat = timp_real / 60;
						if (timp_eta_calculat > eta) {
							eta = timp_eta_calculat;
						}
						if (eta <= 0) {
							minutes_all = 0;
							seconds_all = 0;
							seconds = 0;
						} else {
							minutes_all = eta;
							seconds_all = (eta + 1) * 60;
						}
					}
					// A coordinate of "0" means the car position is not known yet, so the map and
					// the arrival test are skipped.
					if(!longitude_car.equalsIgnoreCase("0") && !latitude_car.equalsIgnoreCase("0"))
					{
						if(!masina_ajunsa || masina_ajunsa_timp>0)  {
							IMapController mapController = mapView.getController();
							double currentZoom = mapView.getZoomLevelDouble();
							// The user's zoom is kept unless it lies outside 14 to 20, in which
							// case it resets to cameraZoom.
							if(currentZoom<14 || currentZoom>20) {
								mapController.setZoom((double) cameraZoom);
							}
							GeoPoint startPoint = new GeoPoint(Double.parseDouble(latitude_car), Double.parseDouble(longitude_car));
							mapController.setCenter(startPoint);
						}

						double distance_lat_long = CalcDistance(Double.parseDouble(latitude_destination),Double.parseDouble(longitude_destination),Double.parseDouble(latitude_car),Double.parseDouble(longitude_car));
						// dist_confirm is a string resource parsed as an integer and compared with
						// the CalcDistance result. With a supplier, the first reply within range
						// only sets ajunsComision. A later reply within range (now measured to the
						// commission point) marks the car arrived. Without a supplier, the first
						// reply within range does that.
						if(distance_lat_long<Integer.parseInt(getString(R.string.dist_confirm)))
						{
							if(existaFurnizor)
							{
								if(ajunsComision)
								{
									if(!masina_ajunsa)
									{
										masina_ajunsa_timp = 60;
									}
									masina_ajunsa = true;
								}
								else
								{
									ajunsComision = true;
								}
							}
							else {
								if(!masina_ajunsa)
								{
									masina_ajunsa_timp = 60;
								}
								masina_ajunsa = true;
							}

						}
					}

					// comanda_anulata is set by ShowMessages. The cancellation takes effect on the
					// next position reply that contains a found car.
					if (comanda_anulata) {
						try {
							countdown.cancel();
						}
						catch (Exception ignored){}
						AnuleazaComanda();
					}
					// masina_gasita is already true at this point, so the test holds when
					// seconds_all is 0 or less, minutes_all is negative, or minutes_all is 0 with
					// seconds below 2. For example, minutes_all 0, seconds 1 and seconds_all 50
					// stop the countdown and show the close button.
					if ((masina_gasita == true || seconds_all <= 0) && !(seconds_all > 0 && minutes_all >= 0 && !(minutes_all == 0 && seconds < 2))) {
						try {
							countdown.cancel();
						}
						catch (Exception ignored){}
						CarArrived();
					}
					if(masina_ajunsa)
					{
						CarArrived1();
					}
					else
					{
						if(produseComision)
						{
							text.setText(getString(R.string.ComisionPreluat));
							timp_ramas.setText("");
						}
						else
						{
							if (ajunsComision) {
								text.setText(getString(R.string.PreiaComision));
								timp_ramas.setText("");
							}
						}
					}
				}
			}
		} catch (Exception ignored) { }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, the countdown restarts from the returned "minute" extra. For example, 3
		// gives seconds_all = 240. RESULT_CANCELED stops all timers and closes the screen.
		if (requestCode == REQUEST_CODE_CALLTAXI) {
			if (resultCode == RESULT_OK) {
				minutes_all = Objects.requireNonNull(data.getExtras()).getInt("minute");
				seconds_all = (minutes_all + 1) * 60;
				text.setText(getString(R.string.Car) + " " + numar_masina + " " + getString(R.string.From) + " " + companie_taxi + " " + getString(R.string.ArrivesIn) + ":");
			}
			if (resultCode == RESULT_CANCELED) {
				try {
					countdown.cancel();
				}
				catch (Exception ignored){}
				try {
					position.cancel();
				}
				catch (Exception ignored){}
				try {
					messageTimer.cancel();
				}
				catch (Exception ignored){}
				finish();
			}
		}
		// Any result for this request code leads to the Arrived screen, carrying the car, company
		// and driver id.
		if (requestCode == REQUEST_CODE_ARRIVING) {
			Intent intent = new Intent(CallTaxiNow.this, Arrived.class);
			intent.putExtra("numar_masina", numar_masina);
			intent.putExtra("companie_taxi", companie_taxi);
			intent.putExtra("driver_uuid", driver_uuid);
			startActivity(intent);
			try {
				countdown.cancel();
			}
			catch (Exception ignored){}
			try {
				position.cancel();
			}
			catch (Exception ignored){}
			try {
				messageTimer.cancel();
			}
			catch (Exception ignored){}
			finish();
		}
	}

    public void ShowNotification() {
        try {
            // The id is the current time modulo 10000, a value from 0 to 9999, so successive
            // notifications usually do not replace each other.
            int notificationId = (int) (System.currentTimeMillis() % 10000);
            Intent intent = new Intent(getApplicationContext(), CallTaxiNow.class);
			intent.putExtra("myMesaj", getString(R.string.Car) + " " + numar_masina + " " + getString(R.string.From) + " " + companie_taxi+ " " + getString(R.string.Arrived));
            intent.putExtra("myID", notificationId);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntentWithParentStack(intent);

            PendingIntent pendingIntent;
            // From API level 31 a mutability flag is required. Request code 0 with
            // FLAG_UPDATE_CURRENT means each new notification refreshes the extras of the same
            // pending intent.
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getApplicationContext().getPackageName())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.MessageFromDriver))
                    .setContentText(getString(R.string.Car) + " " + numar_masina + " " + getString(R.string.From) + " " + companie_taxi + " " + getString(R.string.Arrived))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
			notificationManager.notify(notificationId, mBuilder.build());
        } catch (Exception ignored) { }
    }

	/**
	 * Stops all three timers before leaving, so no tick or poll runs against the finished
	 * activity. It then clears isRunning and opens the rating screen with the rider's answer.
	 */
	private void startInchide() {
		inchide.setVisibility(View.GONE);
		inchide.setClickable(false);
		try {
			countdown.cancel();
		}
		catch (Exception ignored){}
		try {
			position.cancel();
		}
		catch (Exception ignored){}
		try {
			messageTimer.cancel();
		}
		catch (Exception ignored){}
		isRunning = false;
		Intent intent = new Intent(CallTaxiNow.this, SubmitRattings.class);
		intent.putExtra("preRating", preRating);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		setVisible(true);
		// Forces the next position reply to reload the ETA counters, because ticks may have been
		// missed while paused. Clearing the notifications here removes arrival and message alerts
		// that were posted while in the background.
		myReinitContors = true;
		myShowNotification = true;
		try {
			notificationManager.cancelAll();
		}
		catch (Exception ignored){}
	}

	/**
	 * The channel id is the package name, the same id the notification builders use. Channels
	 * exist only from Android O. On earlier versions only the manager is fetched. Both branches
	 * set notificationManager, which the notification code relies on.
	 */
	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.app_name);
			String description = getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(getApplicationContext().getPackageName(), name, importance);
			channel.setDescription(description);
			notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		} else {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		myShowNotification = false;
		// Rewrites the whole "prefIsRuning" file with 1 or 0, so onCreate can restore the flag
		// when there is no saved instance state.
		SharedPreferences.Editor pre = getSharedPreferences("prefIsRuning", MODE_PRIVATE).edit();
		pre.clear();
		if (isRunning)
			pre.putInt("isRuning", 1);
		else
			pre.putInt("isRuning", 0);
		pre.apply();
		setVisible(false);
		try {
			notificationManager.cancelAll();
		}
		catch (Exception ignored){}
	}

	/**
	 * The response text is not used. The reply only triggers closing the compose dialog and
	 * showing a sent confirmation.
	 */
	public void CloseMessageWindow(String response) {
		dialog.dismiss();
		try {
			dialog_info = new Dialog(CallTaxiNow.this, android.R.style.Theme_Translucent);
			dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_info.setCancelable(true);
			dialog_info.setContentView(R.layout.dialog_mesaj_trimis);
			dialog_info.show();
		}catch (Exception ignored){
		}
		Button btncancel = dialog_info.findViewById(R.id.btncancel);
		btncancel.setOnClickListener(v -> dialog_info.dismiss());
	}

	/**
	 * Polls for driver messages for this car number under the tag "check_messages". Replies go to
	 * ShowMessages.
	 */
	private void CheckMessages() {
		String webServiceUrl;
		if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1"))
		{
			webServiceUrl = getString(R.string.WEB_URL1);
		}
		else
		{
			webServiceUrl = getString(R.string.WEB_URL2);
		}
		String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei","0");
		MapWebService myServiceTask = new MapWebService();
		List<Pair<String, String>> nameValuePairs = new ArrayList<Pair<String, String>>();
		nameValuePairs.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version","0")));
		nameValuePairs.add(new Pair<String, String>("device_id", VirtualImei));
		nameValuePairs.add(new Pair<String, String>("app_id", "androidapp"));
		nameValuePairs.add(new Pair<String, String>("action", "check_messages"));
		nameValuePairs.add(new Pair<String, String>("numar_masina", numar_masina));
		myServiceTask.execute(webServiceUrl, "check_messages", nameValuePairs, this);

	}

	/**
	 * Opens the cancellation screen with the car and company, then stops the timers and closes
	 * this screen.
	 */
	public void AnuleazaComanda() {
		Intent intent = new Intent(CallTaxiNow.this, ComandaAnulata.class);
		intent.putExtra("numar_masina", numar_masina);
		intent.putExtra("companie_taxi", companie_taxi);
		startActivity(intent);
		try {
			countdown.cancel();
		}
		catch (Exception ignored){}
		try {
			position.cancel();
		}
		catch (Exception ignored){}
		try {
			messageTimer.cancel();
		}
		catch (Exception ignored){}
		finish();
	}

	/**
	 * Converts all four coordinates to radians and takes the straight-line length of the latitude
	 * and longitude differences, treating both alike. It scales that by 6371392.9. For example, a
	 * latitude difference of 0.001 degrees alone gives about 1.745e-5 × 6371392.9 ≈ 111.2.
	 */
	public double CalcDistance(double latitudine_client, double longitudine_client, double latitudine_sofer, double longitudine_sofer) {
		latitudine_client = Math.toRadians(latitudine_client);
		longitudine_client = Math.toRadians(longitudine_client);
		latitudine_sofer = Math.toRadians(latitudine_sofer);
		longitudine_sofer = Math.toRadians(longitudine_sofer);
		return Math.sqrt(Math.pow(latitudine_client - latitudine_sofer, 2) +
				Math.pow(longitudine_client - longitudine_sofer, 2)) * 6371392.9;
	}

	public void ShowMessages(String mesaj) {
		// Replies of 0 or 1 characters are treated as "no message". A reply containing
		// "comanda_anulata" in any case raises the cancel flags instead of being shown.
		if (mesaj.length() > 1) {
			if (mesaj.toLowerCase().contains("comanda_anulata")) {
                comanda_anulata = true;
                cancel_timer = true;
			} else {
				if (!myShowNotification) {
					int notificationId = (int) (System.currentTimeMillis() % 10000);
					Intent intent = new Intent(getApplicationContext(), CallTaxiNow.class);
					intent.putExtra("myMesaj", mesaj);
					intent.putExtra("myID", notificationId);
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
					stackBuilder.addNextIntentWithParentStack(intent);

					PendingIntent pendingIntent;
					if (Build.VERSION.SDK_INT >= 31) {
						pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
					}
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getApplicationContext().getPackageName())
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(getResources().getString(R.string.MessageFromDriver))
							.setContentText(mesaj)
							.setPriority(NotificationCompat.PRIORITY_DEFAULT)
							.setContentIntent(pendingIntent)
							.setAutoCancel(true);
					notificationManager.notify(notificationId, mBuilder.build());

				}
				// Only one driver message is shown at a time. An open confirmation or earlier
				// message is closed before the new, non-cancelable dialog opens. Its reply button
				// opens the compose dialog.
				if(dialog_info.isShowing())
				{
					dialog_info.dismiss();
				}
				if(dialog_mesaj.isShowing())
				{
					dialog_mesaj.dismiss();
				}
				try {
					dialog_mesaj = new Dialog(CallTaxiNow.this, android.R.style.Theme_Translucent);
					dialog_mesaj.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_mesaj.setCancelable(false);
					dialog_mesaj.setContentView(R.layout.dialog_mesaj_de_la_sofer);
					dialog_mesaj.show();
				}catch (Exception ignored){
				}
				TextView tv = dialog_mesaj.findViewById(R.id.tv);
				tv.setText(getString(R.string.MessageFromDriver) + mesaj);
				Button btncancel = dialog_mesaj.findViewById(R.id.btncancel);
				Button btntrimite = dialog_mesaj.findViewById(R.id.btntrimite);
				btncancel.setOnClickListener(v -> dialog_mesaj.dismiss());
				btntrimite.setOnClickListener(v -> {
					try {
						dialog_mesaj.dismiss();
						dialog.show();
					}catch (Exception ignored){
					}
				});
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private class MapWebService extends MyWebService {

		/**
		 * result[0] carries the tag given to execute and result[1] the reply body. Replies whose
		 * body is "error" are dropped without any handler running, and the rest are handled on the
		 * UI thread.
		 */
		protected void MyPostExecute(final String[] result) {
			runOnUiThread(() -> {
                if (!result[1].equalsIgnoreCase("error")) {
					switch (result[0]) {
                        case "trimite_mesaj":
                            CloseMessageWindow(result[1]);
                            break;
                        case "check_messages":
                            ShowMessages(result[1]);
                            break;
                        case "getTime":
                            GetTime(result[1]);
							break;
						default:
                            CallTaxiRightAway(result[1]);
							break;
					}
				}
			});
		}
	}

	/**
	 * Target of the default branch, for any reply tag without its own case, such as "accept".
	 */
	public void CallTaxiRightAway(String response) {
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		// Stores the flag as 1 or 0, the form onCreate reads back through getInt.
		if (isRunning)
			savedState.putInt("isRunning", 1);
		else
			savedState.putInt("isRunning", 0);
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onBackPressed() {
		//does nothing
	}

	@Override
	protected void onDestroy() {
		// Cancels the timers on any other way the activity ends, so no poll keeps firing after
		// destruction.
		position.cancel();
		messageTimer.cancel();
		try {
			countdown.cancel();
		}
		catch (Exception ignored){}
		super.onDestroy();
	}
}

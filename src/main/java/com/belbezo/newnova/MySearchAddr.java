/*
 * Geocodes a typed address in Romania and shows a fare estimate from the selected point to the
 * found one. doInBackground builds a query, calls a location lookup REST service and takes the
 * first result's coordinates. On a positive hit it posts StartCalcul to the UI thread, which shows
 * a progress dialog and sends an estimare_cost request through MapWebService; myStartCalculF turns
 * the reply into a cost dialog offering navigation. The background thread then sleeps in 500 ms
 * steps until keepRunning is cleared, so onPostExecute runs only after the user is done, and a
 * false result shows a location error.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MySearchAddr extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Written by dialog callbacks on the UI thread and read by the background wait loop, hence
	 * volatile.
	 */
	private volatile boolean keepRunning;
	private MyDialog progresDialog;
	private Double latitude, longitude;
	private String titlu, myAddr, myNr, myOras, myJudet;
	private Activity myMap;
	private Dialog myDialog;
	Double latitude_sel, longitude_sel;

	/**
	 * Day or night values chosen in the card branch of myStartCalculF; the surcharge fields hold
	 * fractions, so 20 from the server becomes 0.2.
	 */
	private double tarif, pornire, cost, costComision, costCard, costAglomerat;
	/**
	 * Both start false; they decide whether the card and commission surcharges are read, and
	 * isCard also selects the message layout.
	 */
	boolean isComision = false, isCard = false;

	MySearchAddr(Double latitude_sel,Double longitude_sel, String myAddr, String myNr, String myOras, String myJudet, Activity myMap, Dialog myDialog) {

		this.latitude_sel = latitude_sel;
		this.longitude_sel = longitude_sel;

		// titlu joins the non-empty parts with ", ", using resource defaults for a missing city or
		// county, e.g. "Str A", "5", "Cluj", "Cluj" gives "Str A, 5, Cluj, Cluj". All four strings
		// must be non-null, since length() is called on each.
		titlu = "";
		this.myAddr = myAddr;
		if ( this.myAddr.length() > 0 ) { titlu = this.myAddr; }
		this.myNr = myNr;
		if ( this.myNr.length() > 0 ) {
			if ( titlu.length() > 0 ) {
				titlu = titlu + ", " + this.myNr;
			} else {
				titlu = this.myNr;
			}
		}
		if ( myOras.length() == 0 ) {
			this.myOras = myMap.getResources().getString(R.string.Oras);
		} else{
			this.myOras = myOras;
		}
		if ( titlu.length() > 0 ) {
			titlu = titlu + ", " + this.myOras;
		} else {
			titlu = this.myOras;
		}
		if ( myJudet.length() == 0 ) {
			this.myJudet = myMap.getResources().getString(R.string.Judet);
		} else{
			this.myJudet = myJudet;
		}
		if ( titlu.length() > 0 ) {
			titlu = titlu + ", " + this.myJudet;
		} else {
			titlu = this.myJudet;
		}

		this.myMap = myMap;
		this.myDialog = myDialog;
	}

	
	@Override
	protected Boolean doInBackground(Void... myargs) {
		keepRunning = true;
		boolean myretvalue;
		myretvalue = false;
		InputStreamReader streamReader = null;
		HttpsURLConnection connection = null;

		try {
			String query = "";
			// Parts are joined with single spaces and accents are stripped from city and county
			// only, then "RO" is appended, e.g. "Str A 5 Cluj Cluj RO".
			if ( !myAddr.equals("") ) { query = query + myAddr; }
			if ( !myNr.equals("") ) {
				if ( !query.equals("") ) { query = query + " "; }
				query = query + myNr;
			}
			if ( !myOras.equals("") ) {
				if ( !query.equals("") ) { query = query + " "; }
				query = query + StringUtils.stripAccents(myOras);
			}
			if ( !myJudet.equals("") ) {
				if ( !query.equals("") ) { query = query + " "; }
				query = query + StringUtils.stripAccents(myJudet);
			}
			String myUrl = "https://dev.virtualearth.net/REST/v1/Locations/?q="
					+ URLEncoder.encode((!query.equals("") ? query + " " : query) + "RO", "UTF-8")
					+ "&key=" + myMap.getResources().getString(R.string.BingKey)
					+ "&format=json";
			// Read times out after 10 s and connect after 15 s; any failure lands in the catch and
			// leaves the result false.
			connection = (HttpsURLConnection) new URL(myUrl).openConnection();
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(15000);
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.connect();

			streamReader = new InputStreamReader(connection.getInputStream());
			BufferedReader reader = new BufferedReader(streamReader);
			char[] buffer = new char[1024];
			String response = "";
			int read;
			while ( (read = reader.read(buffer)) > 0 ) {
				response = response.concat(new String(buffer, 0, read));
			}

			// Only the first resource of the first resource set is used; an empty list throws and
			// the search counts as failed.
			JSONArray resources = new JSONObject(response).getJSONArray("resourceSets")
					.getJSONObject(0).getJSONArray("resources");
			JSONArray coordinates = resources.getJSONObject(0).getJSONObject("point")
					.getJSONArray("coordinates");
			// Index 0 holds latitude and index 1 longitude. A hit with either coordinate at or
			// below zero is treated as not found; otherwise titlu is replaced by the service's
			// name for the place.
			longitude = (Double) coordinates.get(1);
			latitude = (Double) coordinates.get(0);
			if ( longitude > 0.0 && latitude > 0.0 ) {
				titlu = resources.getJSONObject(0).getString("name");
				StartCalcul();
				myretvalue = true;
			}
		} catch (Exception ignored) {
		} finally {
			// Either may still be null if the request failed early; the catch covers that. The
			// connection goes first, so a reader that never opened does not keep it from closing.
			try {
				connection.disconnect();
				streamReader.close();
			} catch (Exception ignored) { }
		}

		// wait until the estimate dialogs are closed
		do {
			try {
				// Even a failed search sleeps once for 500 ms before returning, because the loop
				// body runs before its condition is checked.
				Thread.sleep(500);
			} catch (InterruptedException ignored) { }
		} while ( myretvalue && keepRunning );

		return myretvalue;
	}
	
	private void StartCalcul() {
		// Runs on the UI thread and serves both the first estimate and Reincearca, so it first
		// cancels any progress dialog still showing, then shows a fresh one that cannot be
		// cancelled by touch.
		myMap.runOnUiThread(() -> {

			try {
				if (progresDialog.isShowing()) {
					progresDialog.cancel();
				}
			}catch( Exception ignored ){  	}

			MyDialog.Builder myDialogBuilder = new MyDialog.Builder(myMap);
			myDialogBuilder.setTitle("Asteptati!");
			myDialogBuilder.setMessage("Calcul Traseu...");
			myDialogBuilder.setCancelable(false); //Tapping outside will not close the dialog
			myDialogBuilder.showProgress(true);
			// Renunta closes the progress dialog and the caller's dialog and ends the background
			// wait, so doInBackground returns true.
			myDialogBuilder.setNegativeButton("Renunta", (dialog, id) -> {
				dialog.dismiss();
				myDialog.dismiss();
				keepRunning = false;
			});

			progresDialog = myDialogBuilder.create();
			progresDialog.show();

			myStartCalcul();
		});
	}

	private void myStartCalcul() {
		SharedPreferences settings;
		settings = myMap.getSharedPreferences("USER", Context.MODE_PRIVATE);
		String mImeiLong = settings.getString("VirtualImei", "0");
		List<Pair<String, String>> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new Pair<>("action", "estimare_cost"));
		// Sends the selected start point, the geocoded point, the stored device id ("0" if none)
		// and the app id.
		nameValuePairs.add(new Pair<>("latitudine_sel", latitude_sel.toString()));
		nameValuePairs.add(new Pair<>("longitudine_sel", longitude_sel.toString()));
		nameValuePairs.add(new Pair<>("latitudine", latitude.toString()));
		nameValuePairs.add(new Pair<>("longitudine", longitude.toString()));
		nameValuePairs.add(new Pair<>("device_id", mImeiLong));
		nameValuePairs.add(new Pair<>("app_id", "androidapp"));
		String myWebService;
		settings = myMap.getSharedPreferences("USER", Context.MODE_PRIVATE);
		// Any currentlinknumber other than "1" (ignoring case) selects the second server URL; both
		// branches send the same fields.
		if (settings.getString("currentlinknumber", "1").equalsIgnoreCase("1")) {
			myWebService = myMap.getString(R.string.WEB_URL1);
			new MapWebService().execute(myWebService, "estimare_cost", nameValuePairs, myMap);
		}else{
			myWebService = myMap.getString(R.string.WEB_URL2);
			new MapWebService().execute(myWebService, "estimare_cost", nameValuePairs, myMap);
		}
	}

	@Override
	protected final void onPostExecute(final Boolean success) {
		super.onPostExecute(success);
		// Only failure shows an alert; success has already been handled by the dialogs.
		if ( !success ) {
			myMap.runOnUiThread(() -> {
				AlertDialog.Builder builder = new AlertDialog.Builder(myMap);
				builder.setTitle(myMap.getResources().getString(R.string.atentie));
				builder.setMessage(myMap.getResources().getString(R.string.EroareLocatie));
				builder.setPositiveButton(myMap.getResources().getString(R.string.Close), null);
				builder.show();
			});
		}

	}

	private class MapWebService extends MyWebService {

		@Override
		protected void MyPostExecute(final String[] myReturnString) {

			// Dialogs are built here, so reply handling moves to the UI thread; replies are {tag,
			// body}, and "error" in any case marks failure.
			myMap.runOnUiThread(() -> {
				if (!myReturnString[1].equalsIgnoreCase("error")) {
					if (myReturnString[0].equals("estimare_cost")) {
						myStartCalculF(myReturnString[1]);
					}
				} else { //eroare
					if (myReturnString[0].equals("estimare_cost")) {
						MyDialog.Builder myDialogBuilder = new MyDialog.Builder(myMap);
						myDialogBuilder.setTitle("Atentie!");
						myDialogBuilder.setMessage("Eroare Estimare Pret...");
						myDialogBuilder.setCancelable(false); //Tapping outside will not close the dialog
						myDialogBuilder.showProgress(true);
						myDialogBuilder.setNegativeButton("Renunta", (dialog, id) -> {
							progresDialog.cancel();
							myDialog.dismiss();
							keepRunning = false;
							dialog.dismiss();
						});
						// Reincearca reruns StartCalcul, which resends the estimate request
						// without geocoding again.
						myDialogBuilder.setPositiveButton("Reincearca", (dialog, id) -> {
							dialog.dismiss();
							StartCalcul();
						});

						myDialogBuilder.create().show();
					}
				}

			});
		}
	}

	private void myStartCalculF(String myReturnString){
		try {
			JSONObject myRawData;
			double tarif_zi, tarif_noapte, pornire_zi, pornire_noapte, distanta;

			myRawData = new JSONObject(myReturnString);

			// These five keys are required; a missing one throws to the outer catch, which ends
			// the wait without showing a cost.
			tarif_zi = myRawData.getDouble("tarif_zi");
			tarif_noapte = myRawData.getDouble("tarif_noapte");
			pornire_zi = myRawData.getDouble("pornire_zi");
			pornire_noapte = myRawData.getDouble("pornire_noapte");
			distanta = myRawData.getDouble("distanta");

			costCard = 0;
			costComision = 0;
			costAglomerat = 0;
			boolean isZi = true;

			// Optional surcharges arrive as percentages. The block stops at the first missing key,
			// leaving later values at their defaults, so a reply without cost_aglomerat keeps isZi
			// true.
			try {
				if ( isCard ){
					costCard = myRawData.getDouble("cost_card")/100;
				}else{
					costCard = 0;
				}
				if ( isComision ){
					costComision = myRawData.getDouble("cost_comision") / 100;
				} else{
					costComision = 0;
				}
				costAglomerat = myRawData.getDouble("cost_aglomerat")/100;
				isZi = myRawData.getString("isZi").equalsIgnoreCase("1");
			}catch (Exception ignored){}

			AlertDialog.Builder builder = new AlertDialog.Builder(myMap);
			builder.setTitle(titlu);
			// With a card, one total is shown for the current period: distanta 10, tarif_zi 3 and
			// pornire_zi 5 give 35, and with cost_aglomerat 20, no commission and cost_card 10 it
			// becomes 35 × 1.2 × 1 × 1.1 = 46.2. Without a card, day and night totals are both
			// shown, without surcharges.
			if ( isCard ) {
				if ( isZi ) {
					cost = (distanta * tarif_zi + pornire_zi);
					tarif = tarif_zi;
					pornire = pornire_zi;
				}else{
					cost = (distanta * tarif_noapte + pornire_noapte);
					tarif = tarif_noapte;
					pornire = pornire_noapte;
				}
				//Final: cost = Αx(Β+1)x(Γ+1)x(Δ+1)
				//Α:(calculat din tarif + pornire in functie de noapte/zi)
				//Β:cost_aglomerat
				//Γ:cost_comision
				//Δ:cost_card
				cost = cost * (costAglomerat + 1 ) * ( costComision + 1 ) * (costCard + 1);
				builder.setMessage(String.format("Tarif: %.2fRON\nPornire: %.2fRON\n" + "COST: %.2fRON\n", tarif, pornire,cost));
			}else{
				builder.setMessage(String.format("Distanta: %.2fKm\nTarif: Zi: %.2fRON\tNoapte: %.2fRON\nPornire: Zi: %.2fRON\tNoapte: %.2fRON\n" + "COST: Zi: %.2fRON\tNoapte: %.2fRON\n", distanta,  tarif_zi, tarif_noapte, pornire_zi,pornire_noapte, (distanta * tarif_zi + pornire_zi),(distanta * tarif_noapte + pornire_noapte) ));
			}
			builder.setPositiveButton("Indicatii Traseu",(dialog, id) -> {
				try {
					// Opens turn-by-turn navigation to the geocoded point; if launching fails, an
					// alert is shown instead. Either way the caller's dialog closes and the wait
					// ends.
					Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
					myMap.startActivity(navigation);
				}catch (Exception e) {
					try {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(myMap);
						builder1.setTitle(myMap.getResources().getString(R.string.atentie));
						builder1.setMessage("Eroare Lansare Navigatie.\nVerificati Existenta hartilor Google in Telefon.");
						builder1.setPositiveButton(myMap.getResources().getString(R.string.Close), null);
						builder1.show();
					}catch (Exception ignored){}
				}
				myDialog.dismiss();
				keepRunning = false;
			} );

			builder.setNegativeButton("Inchide", (dialog, id) -> {
				dialog.dismiss();
				myDialog.dismiss();
				keepRunning = false;
			}
			);
			// However the dialog closes (Back too), the background wait ends.
			builder.setOnDismissListener(dialog -> keepRunning = false);

			builder.show();
		}catch ( Exception e){
			keepRunning = false;
		}

		// The progress dialog is cancelled whether or not the cost dialog could be built.
		try {
			if (progresDialog.isShowing()) {
				progresDialog.cancel();
			}
		}catch( Exception ignored ){  	}

	}


}

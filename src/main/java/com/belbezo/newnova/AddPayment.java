/*
 * Sends a payment code, with an optional tip, charged to one of the user's stored payment methods.
 * onCreate shows the tip spinner only when the TIPS preference is "1"; when newaccount is "1" it
 * requests the method list, otherwise it offers to open Profiles. Both requests go through
 * MapWebService, whose callback dispatches on returnValue[0] to afterGetPayment, which fills
 * myPayment and the parallel valuesPayment list, or to afterSendData, which reports the server's
 * verdict. The two lists must stay aligned: spinner row i maps to valuesPayment[i-1] when a prompt
 * row leads, or to valuesPayment[0] when the single method is the only row.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.config.Configuration;

public class AddPayment extends Activity {

	Spinner myPayment;
	/**
	 * errorDialog holds the latest no-connection notice and dialogGlobal the loading dialog; both
	 * stay null until first shown, so each dismiss of them is wrapped in a try.
	 */
	MyDialog errorDialog;
	MyDialog dialogGlobal;
	


	/**
	 * Per method, first is the numeric id sent as id_metoda and second is "op" or "card", sent as
	 * payment.
	 */
	List<Pair<Integer,String>> valuesPayment;
	private final View.OnClickListener buttonBack = new View.OnClickListener() {
		public void onClick(View v) {

			finish();
		}
	};

	@Override
	protected void attachBaseContext(Context newBase) {
		
		super.attachBaseContext(LocaleHelper.onAttach(newBase,"ro"));
	}
	
	private void SetHideKeyboard(){
		
		RelativeLayout relativeLayout2= findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	hideKeyboard();
		    }
		}); 
	}
	
	/**
	 * A missing key yields "", which fails each equalsIgnoreCase("1") check made on the result.
	 */
	private String LoadPreferences(String key){
		
        SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
        return settings.getString(key, "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context ctx = getApplicationContext();
		// Loads osmdroid's configuration from the default shared preferences before the layout is
		// inflated.
		Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));


		setContentView(R.layout.activity_add_payment);
		
		
		
		SetHideKeyboard();

		Spinner tips=findViewById(R.id.SpinnerTips);

		// When TIPS is not "1" the spinner stays hidden and sendData sends tips as "0" without
		// reading it.
		if(getSharedPreferences("USER", MODE_PRIVATE).getString("TIPS", "").equalsIgnoreCase("1")){
			findViewById(R.id.tipsLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.SpinnerTips).setVisibility(View.VISIBLE);

			// getTIPS derives the amount from the label text, so "10 RON" is sent as "10".
			List<String> list_tips = new ArrayList<String>();
			list_tips.add(getString(R.string.noTips));
			list_tips.add("3 RON");
			list_tips.add("5 RON");
			list_tips.add("10 RON");
			list_tips.add("15 RON");
			list_tips.add("20 RON");
			list_tips.add("25 RON");
			list_tips.add("30 RON");
			list_tips.add("50 RON");


			ArrayAdapter<String> dataAdapter_tips;
			dataAdapter_tips = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list_tips);
			dataAdapter_tips.setDropDownViewResource(android.R.layout.simple_spinner_item);
			tips.setAdapter(dataAdapter_tips);
		}
		else {
			findViewById(R.id.tipsLabel).setVisibility(View.GONE);
			findViewById(R.id.SpinnerTips).setVisibility(View.GONE);
		}

	    myPayment =findViewById(R.id.myPayment);


		
		findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);


		// Any newaccount value other than "1", including a missing key, skips the request and
		// shows the prompt that leads to Profiles.
		if(LoadPreferences("newaccount").equalsIgnoreCase("1"))
			getPayment();
		else {
			alertAddPayment();
		}


		
		findViewById(R.id.buttonAdd).setOnClickListener(buttonSend);


	}
	
	
	private final View.OnClickListener buttonSend = new View.OnClickListener() {

		public void onClick(View v) {

			sendData();
			
		}
	};
	
	private void afterSendData(String returnValue){
		
		try {
			dialogGlobal.dismiss();
		} catch (Exception ignored) {
			
		}
		
		try {
			JSONObject jsonObject = new JSONObject(returnValue);
			// raspuns "ok" gives a non-cancelable notice whose button finishes the activity; any
			// other value gives a cancelable notice and keeps the form for another try. A reply
			// that is not JSON or lacks raspuns shows neither.
			if(jsonObject.getString("raspuns").equalsIgnoreCase("ok")){
				MyDialog.Builder builder = new MyDialog.Builder(AddPayment.this);
				builder.setTitle(getString(R.string.atentie));
				builder.setCancelable(false);
				builder
						.setMessage(getString(R.string.text_send_data_corect))
						.setPositiveButton(getString(R.string.continua), (dialog, id) -> {
							dialog.dismiss();
							finish();
						});

				MyDialog alert = builder.create();
				alert.show();
				
			}
			else {
				MyDialog.Builder builder = new MyDialog.Builder(AddPayment.this);
				builder.setTitle(getString(R.string.atentie));
				builder.setCancelable(true);
				builder
						.setMessage(getString(R.string.text_send_data_gresit))
						.setPositiveButton(getString(R.string.continua), (dialog, id) -> dialog.dismiss());

				MyDialog alert = builder.create();
				alert.show();
			}
			
			
			
		} catch (Exception ignored) {
			
		}
		
	}

	/**
	 * Example: "25 RON" gives "25"; any label without "RON" gives "0".
	 */
	private String getTIPS(String s){
		String returnValue;
		if(s.contains("RON"))
			returnValue = s.replace(" RON", "");
		else
			returnValue = "0";

		return  returnValue;
	}
	
	private void sendData(){
		
		// This is a spinner row, not yet a valuesPayment index; it is converted only after the
		// checks below.
		int positie=myPayment.getSelectedItemPosition();



		hideKeyboard();
		
		// Without a loaded list the spinner counts 0 rows and nothing can be chosen.
		int rowCount=myPayment.getCount();

		// With several methods the adapter starts with a prompt row at position 0, so position 0
		// means nothing chosen; a single method has no prompt row and needs no choice. A prompt
		// row left alone, when no entry could be read, leaves nothing to choose either.
		if((positie<=0 && rowCount!=1) || valuesPayment.isEmpty()){
			
			MyDialog.Builder builder = new MyDialog.Builder(AddPayment.this);
			builder.setTitle(getString(R.string.atentie));
			builder.setCancelable(true);
			builder
					.setMessage(getString(R.string.text_choose_payment))
					.setPositiveButton(getString(R.string.continua), (dialog, id) -> dialog.dismiss());

			MyDialog alert = builder.create();
			alert.show();
			
		} else {

			String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

			//daca e un singur card este preselectat intotdeauna
			if(rowCount==1)
				positie=0;
			else
				positie--;
			
			String link;
			if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
				link=getString(R.string.WEB_URL1);
			else
				link=getString(R.string.WEB_URL2);
			
			String TIPS = "0";
			// TIPS is checked again here so a hidden spinner is never queried.
			if(LoadPreferences("TIPS").equalsIgnoreCase("1")) {
				Spinner tips = findViewById(R.id.SpinnerTips);
				TIPS = getTIPS(tips.getSelectedItem().toString());
			}

			// The loading dialog goes up before the request; each reply path in MapWebService
			// dismisses it.
			initializeDialog();
			
			MapWebService mapWebService =new MapWebService();
			List<Pair<String, String>> mListValue = new ArrayList<Pair<String, String>>();
			
			
			mListValue.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
			mListValue.add(new Pair<String, String>("device_id",VirtualImei));
			mListValue.add(new Pair<String, String>("app_id","androidapp"));
			
			mListValue.add(new Pair<String, String>("action","send_payment_code"));
			mListValue.add(new Pair<String, String>("tips",TIPS));
			// Trimmed, so spaces typed around the code are not sent.
			mListValue.add(new Pair<String, String>("code",((EditText)findViewById(R.id.editText3)).getText().toString().trim()));
			// Example: with three methods the spinner shows four rows, and row 3 becomes index 2,
			// the third method.
			mListValue.add(new Pair<String, String>("payment",valuesPayment.get(positie).second));
			mListValue.add(new Pair<String, String>("id_metoda",String.valueOf(valuesPayment.get(positie).first)));
			
			mapWebService.execute(link,"send_payment_code",mListValue,this);
				
			
			}
		
	}
	
	public void hideKeyboard()
	{
		try {

			// With nothing focused a throwaway View stands in so the call is still made; any
			// failure is swallowed.
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			View view = AddPayment.this.getCurrentFocus();
			if (view == null) {
				view = new View(AddPayment.this);
			}
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception ignored) {

		}
	}
	
	private void afterGetPayment(String result){
		try {
			dialogGlobal.dismiss();
		} catch (Exception ignored) {
		}

		try {
			
			boolean bException;
			// Expects an object whose "card" array lists methods with id, tip and card, plus
			// juridic and expira for entries whose tip is not "op".
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("card");


			valuesPayment = new ArrayList<>();
			List<String> values = new ArrayList<>();

			
			// The prompt row exists only for more than one entry, matching the one-row shift that
			// sendData undoes.
			if(jsonArray.length()>1)
				values.add(getString(R.string.text_payment));

			bException=false;
			for(int i=0; i< jsonArray.length(); i++) {
				try {
					JSONObject jsonObjectPayment = jsonArray.getJSONObject(i);
					String id = jsonObjectPayment.getString("id");

					// A non-numeric id throws here and ends the loop through the catch below.
					Integer idI=Integer.valueOf(id);

					String tip = jsonObjectPayment.getString("tip");

					String valueSpinner;
					String valuePayment;

					// Example: tip "op" with card "X" shows "OP X" and is sent as "op"; another
					// tip with juridic "1" and card "1234" shows "Business ...1234 " followed by
					// expira and is sent as "card".
					if(tip.equalsIgnoreCase("op")){
						valueSpinner="OP "+jsonObjectPayment.getString("card");
						valuePayment="op";
					}
					else {
						if(jsonObjectPayment.getString("juridic").equalsIgnoreCase("1"))
							valueSpinner="Business ...";
						else
							valueSpinner="Personal ...";

						valueSpinner+=jsonObjectPayment.getString("card")+" "+jsonObjectPayment.getString("expira");
						valuePayment="card";
					}

					values.add(valueSpinner);
					// Label and pair are added together, so both lists keep the same order past
					// the prompt row.
					valuesPayment.add(new Pair<>(idI, valuePayment));
				} catch (Exception ignored) {
					// a malformed entry stops reading the remaining ones
					bException=true;
					break;
				}
				
			}


			// The add-method prompt appears only when the list was read completely and was empty;
			// after a broken entry it is skipped and sendData rejects an empty list instead.
			if(!bException && valuesPayment.isEmpty()){
				alertAddPayment();
			}

			// The adapter is set even when values is empty, replacing any earlier list.
			ArrayAdapter<String> dataAdapter;
			dataAdapter = new ArrayAdapter<String>(AddPayment.this, android.R.layout.simple_spinner_item, values);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
			myPayment.setAdapter(dataAdapter);
			
		} catch (Exception ignored) {

		}
	}
	
	private void getPayment() {
		
		String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

		String link;
		if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
			link=getString(R.string.WEB_URL1);
		else
			link=getString(R.string.WEB_URL2);
		
		initializeDialog();

		MapWebService mapWebService = new MapWebService();
		List<Pair<String, String>> mListValue = new ArrayList<>();
		
		mListValue.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
		mListValue.add(new Pair<String, String>("device_id",VirtualImei));
		mListValue.add(new Pair<String, String>("app_id","androidapp"));
		mListValue.add(new Pair<String, String>("action","getPayment"));
		
		mapWebService.execute(link,"getPayment",mListValue,this);
		
	}
	
	private class MapWebService extends MyWebService {

		protected void MyPostExecute(String[] returnValue) {
			
			AddPayment.this.runOnUiThread(() -> {
				try {
					errorDialog.dismiss();
				}
				catch (Exception e) {
				}
			
				// returnValue[0] is matched against the tags given to execute; returnValue[1]
				// equal to "error", in any case, marks a failed request.
				if(!returnValue[1].equalsIgnoreCase("error")){
					if(returnValue[0].equals("send_payment_code"))
						afterSendData(returnValue[1]);	
					else
					if(returnValue[0].equals("getPayment"))
						afterGetPayment(returnValue[1]);
				}
				else {
					
					try {
						// The loading dialog is closed here too, since neither afterSendData nor
						// afterGetPayment runs on failure.
						dialogGlobal.dismiss();
					} catch (Exception ignored) {
					}
					
					try {
						MyDialog.Builder builder = new MyDialog.Builder(AddPayment.this);
						builder.setTitle(getString(R.string.atentie));
						builder.setCancelable(true);
						builder
								.setMessage(getString(R.string.NoInternetConnection))
								.setPositiveButton(getString(R.string.continua), (dialog, id) -> dialog.dismiss());

						errorDialog = builder.create();
						errorDialog.show();

					} catch (Exception ignored) {
					}

				}
			});
		}

	}
	
	private void initializeDialog() {
		try{
			try {
				// Any earlier loading dialog is closed first, so repeated sends keep only one on
				// screen.
				dialogGlobal.dismiss();
			} catch (Exception ignored) {
				
			}


			MyDialog.Builder builder =
					new MyDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.Loading));
			builder.showProgress(true);
			builder.setBackAction(false);

			dialogGlobal = builder.create();

			dialogGlobal.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Continue opens Profiles and finishes this screen; cancelling the notice leaves the user
	 * here.
	 */
	private void alertAddPayment() {

		MyDialog.Builder builder = new MyDialog.Builder(AddPayment.this);
		builder.setTitle(getString(R.string.atentie));
		builder.setCancelable(true);
		builder
				.setMessage(getString(R.string.text_add_payment))
				.setPositiveButton(getString(R.string.continua), (dialog, id) -> {
					dialog.dismiss();
					Intent myIntent = new Intent(AddPayment.this, Profiles.class);
					AddPayment.this.startActivity(myIntent);
					AddPayment.this.finish();
				});

		MyDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	@Override 
	protected void onResume() {
		
		super.onResume();
				
	}
	
	/** Called when the activity is starting. */
	@Override
	protected void onStart() {
	      super.onStart();
	}
	@Override
	public void onStop() {
	      super.onStop();
	      
	}
}

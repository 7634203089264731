/*
 * Shows a summary of one trip's payment from the launching intent's extras and lets the user
 * accept or reject it through a web request. onCreate fills the screen via fillInfo, which also
 * stores the payment id that both requests send. Accepting goes through mySendData and cancelling
 * through myClose. Both build a parameter list and run a MapWebService, whose callback sends the
 * reply to afterSendData or afterReject by action tag. A shared loading dialog, dialogGlobal, is
 * opened before each request and dismissed by whichever handler receives the reply.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProcessPayment extends Activity {
	
	/**
	 * Per-distance rate, read from the "tarifM" extra in fillInfo and shown with two decimals.
	 */
	private double tarifM;
	/**
	 * Payment id from the "id" extra, 0 if absent; it is sent as the "id" parameter of both
	 * accept_payment and reject_payment, so fillInfo must run before either request.
	 */
	private int id;
	/**
	 * Loading dialog currently on screen; initializeDialog replaces it and the reply handlers
	 * dismiss it.
	 */
	MyDialog dialogGlobal;
	/**
	 * Network-error dialog; it is dismissed at the start of every reply so errors from repeated
	 * requests do not stack.
	 */
	MyDialog errorDialog;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
	}
	
	/**
	 * Reply handler for both requests: result[0] is matched against the action tag passed to
	 * execute, and result[1] holds the response body or the word error.
	 */
	private class MapWebService extends MyWebService{
    	@Override
    	protected void MyPostExecute(final String result[]) {
    		// All dialog work is posted to the UI thread, since Android views may only be touched
    		// there.
    		runOnUiThread(new Runnable() {
                public void run() {
                	try {errorDialog.dismiss();}catch (Exception ex) {}
                	// A non-error reply with a tag other than the two known ones does nothing,
                	// leaving the loading dialog open.
                	if(!result[1].equalsIgnoreCase("error")){
                    	if(result[0].equals("accept_payment")){afterSendData(result[1]);} 
                    	else if(result[0].equals("reject_payment")){afterReject(result[1]);} 
                	}
                	else{
                		// Neither handler runs on error, so the loading dialog has to be dismissed
                		// here before the error dialog appears.
                		try {dialogGlobal.dismiss();}catch (Exception ex2) {}
                		try{
        				MyDialog.Builder builder = new MyDialog.Builder(ProcessPayment.this);
    					builder.setTitle(getString(R.string.atentie));
    					builder.setCancelable(true);
    					builder.setMessage(getString(R.string.NoInternetConnection));
    					builder.setPositiveButton(getString(R.string.continua), new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    				        	dialog.dismiss();
    						}
    					});
    					errorDialog = builder.create();
    					errorDialog.show();
                		}catch (Exception e){}
                	}
                }
        });
    	}
    }
	
	/**
	 * Sends the accept_payment request; it is called from the accept button and from the retry
	 * button in afterSendData.
	 */
	private void mySendData(){
		
		// The loading dialog opens before the request starts so it is visible while the request
		// runs.
		initializeDialog();
		
		// Device id and version come from the "USER" preferences, with "0" when they were never
		// stored.
		String VIRTUAL_IMEI = getSharedPreferences("USER",MODE_PRIVATE).getString("VirtualImei", "0");
		 
		MapWebService mapWebService = new MapWebService();
        List<Pair<String , String>> pairs=new ArrayList<Pair<String , String>>();
        pairs.add(new Pair<String, String>("version",getSharedPreferences("USER",MODE_PRIVATE).getString("version", "0")));
        pairs.add(new Pair<String, String>("device_id", VIRTUAL_IMEI));
        pairs.add(new Pair<String, String>("app_id", "androidapp"));
        pairs.add(new Pair<String, String>("action", "accept_payment"));
    	pairs.add(new Pair<String, String>("id",Integer.toString(id)));
    	
    	// Picks one of two configured URLs: a missing key counts as "1" and selects the first, and
    	// any other value selects the second.
    	if(getSharedPreferences("USER",MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1")){
    		mapWebService.execute(getString(R.string.WEB_URL1),"accept_payment",pairs,this);
    	}else{
    		mapWebService.execute(getString(R.string.WEB_URL2),"accept_payment",pairs,this);
    	}
	}
	
	 /**
	  * Parses the reject reply: a "result" of ok in any case closes the screen; any other value
	  * shows an error and keeps the payment screen open. Unparsable JSON or a missing "result" key
	  * is caught silently after the loading dialog has already been dismissed.
	  */
	 private void afterReject(String result){
	    	try {dialogGlobal.dismiss();}catch (Exception ex) {}
        	try{
        		JSONObject jObject = new JSONObject(result);  
        		if(jObject.getString("result").equalsIgnoreCase("ok")){
        			finish();
        		}else{
        			MyDialog.Builder builder = new MyDialog.Builder(ProcessPayment.this);
					builder.setTitle(getString(R.string.atentie));
					builder.setCancelable(true);
					builder.setMessage(getString(R.string.eroareReject));
					builder.setPositiveButton(getString(R.string.Close), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				        	dialog.dismiss();
						}
					});
					MyDialog alertDialog = builder.create();
					alertDialog.show();
        		}
        	}catch (Exception ex) {}
	 }
	 
	 /**
	  * Parses the accept reply: a "result" of ok shows a confirmation that closes the screen when
	  * pressed. Otherwise the user can close or retry, and bad JSON is swallowed the same way as
	  * in afterReject.
	  */
	 private void afterSendData(String result){
	    	try {dialogGlobal.dismiss();}catch (Exception ex) {}
	    	try{
	    		JSONObject jObject = new JSONObject(result);  
	    		if(jObject.getString("result").equalsIgnoreCase("ok")){
	    			MyDialog.Builder builder = new MyDialog.Builder(ProcessPayment.this);
					builder.setTitle(getString(R.string.atentie));
					builder.setCancelable(true);
					builder.setMessage(getString(R.string.plataEfectuata));
					builder.setPositiveButton(getString(R.string.continua), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						   	dialog.dismiss();
						   	finish();
						}
					});
					MyDialog alertDialog = builder.create();
					alertDialog.show();
	    		}else{
	    			MyDialog.Builder builder = new MyDialog.Builder(ProcessPayment.this);
					builder.setTitle(getString(R.string.atentie));
					builder.setCancelable(true);
					builder.setMessage(getString(R.string.eroarePlata));
					builder.setPositiveButton(getString(R.string.Close), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				        	dialog.dismiss();
				        	finish();
						}
					});
					// Retry re-sends the whole accept request with the same id and opens a new
					// loading dialog.
					builder.setNegativeButton(getString(R.string.eroareRetry), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				        	dialog.dismiss();
				        	mySendData();
						}
					});
					MyDialog alertDialog = builder.create();
					alertDialog.show();
	    		}
	    	}catch (Exception ex) {}
	 }
	 
	 /**
	  * Dismisses any earlier loading dialog first, so repeated calls leave only one on screen.
	  */
	 private void initializeDialog(){
	    	try {dialogGlobal.dismiss();}catch (Exception ex) {}
	    	try{
				MyDialog.Builder builder = new MyDialog.Builder(ProcessPayment.this);
    			builder.setMessage(getResources().getString(R.string.Loading));
    			builder.showProgress(true);
    			builder.setBackAction(false);
	    		dialogGlobal = builder.create();
	    		dialogGlobal.show();
	    	}catch (Exception ex) {}
	    }
	 
	 /**
	  * Cuts strings longer than length and appends "...": a 35-character value with length 30
	  * becomes 30 characters plus the ellipsis, 33 in all. Null and short values are returned
	  * unchanged.
	  */
	 private static String truncate(String value, int length)
	 {
	    if (value != null && value.length() > length)
	        value = value.substring(0, length)+"...";
	    return value;
	 }
	 
	 private void fillInfo(){
		 id = getIntent().getIntExtra("id", 0);
		 int tip = getIntent().getIntExtra("tip", 0);
		 String card = getIntent().getStringExtra("card");
		 String expira = getIntent().getStringExtra("expira");
		 ImageView imageCard = findViewById(R.id.imageCard);
		 // Codes 1 to 8 each pick a card-brand logo and show it; any other code, including the
		 // default 0 for a missing extra, hides the image.
		 switch(tip){
		 case 1:
			 imageCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_visa));
			 imageCard.setVisibility(View.VISIBLE);
			 break;
		 case 2:
			 imageCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_mastercard));
			 imageCard.setVisibility(View.VISIBLE);
			 break;
		 case 3:
			 imageCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_amex));
			 imageCard.setVisibility(View.VISIBLE);
			 break;
		 case 4:
			 imageCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_discover));
			 imageCard.setVisibility(View.VISIBLE);
			 break;
		 case 5:
			 imageCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_visaelectron));
			 imageCard.setVisibility(View.VISIBLE);
			 break;
		 case 6:
			 imageCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_maestro));
			 imageCard.setVisibility(View.VISIBLE);
			 break;
		 case 7:
			 imageCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_jcb));
			 imageCard.setVisibility(View.VISIBLE);
			 break;
		 case 8:
			 imageCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_diners));
			 imageCard.setVisibility(View.VISIBLE);
			 break;
		 default:
			 imageCard.setVisibility(View.GONE);
			 break;
		 }
		 ((TextView) findViewById(R.id.textCard)).setText(truncate(".... "+card+" "+expira,30));
		 // Always two decimals with at least one integer digit, e.g. 3.5 is shown as "3.50".
		 DecimalFormat mydf = new DecimalFormat("0.00");
		 ((TextView) findViewById(R.id.textTarifMers)).setText(mydf.format(tarifM));
		 tarifM = getIntent().getDoubleExtra("tarifM", 0);
		 double tarifS = getIntent().getDoubleExtra("tarifS", 0);
		 double tarifP = getIntent().getDoubleExtra("tarifP", 0);
		 ((TextView) findViewById(R.id.textTarifMers)).setText(mydf.format(tarifM));
		 ((TextView) findViewById(R.id.textTarifStationare)).setText(mydf.format(tarifS));
		 ((TextView) findViewById(R.id.textTarifPornire)).setText(mydf.format(tarifP));
		 double stationare = getIntent().getDoubleExtra("stationare", 0);
		 // The extra is divided by 60 before being labelled in minutes, so 150 is shown as "2.50
		 // min".
		 stationare = stationare/60;
		 double distanta = getIntent().getDoubleExtra("distanta", 0);
		 ((TextView) findViewById(R.id.distanta)).setText(mydf.format(distanta)+" Km");
		 ((TextView) findViewById(R.id.stationare)).setText(mydf.format(stationare)+" min");
		 // Each line amount is shown with its tax added, e.g. totalMers 10 and tvaTotalMers 1.9
		 // give "11.90". The start fee has no tax term. The grand total adds the distance,
		 // waiting, start and tip amounts with their taxes.
		 double tips = getIntent().getDoubleExtra("tips",0);
		 double tvatips = getIntent().getDoubleExtra("tvaTips",0);
		 double totalM = getIntent().getDoubleExtra("totalMers",0);
		 double tvaM = getIntent().getDoubleExtra("tvaTotalMers",0);
		 double totalS = getIntent().getDoubleExtra("totalStat",0);
		 double tvaS = getIntent().getDoubleExtra("tvaTotalStat",0);
		 ((TextView) findViewById(R.id.vdistanta)).setText(mydf.format(totalM+tvaM)+" RON");
		 ((TextView) findViewById(R.id.vstationare)).setText(mydf.format(totalS+tvaS)+" RON");
		 ((TextView) findViewById(R.id.vpornire)).setText(mydf.format(tarifP)+" RON");
		 ((TextView) findViewById(R.id.vtips)).setText(mydf.format(tips+tvatips)+" RON");
		 ((TextView) findViewById(R.id.vtotal)).setText(mydf.format(totalM+tvaM+totalS+tvaS+tarifP+tips+tvatips)+" RON");
	 }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before fillInfo and the listener setup look up views, or
        // findViewById returns null.
        setContentView(R.layout.activity_process_payment);
        findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);
        findViewById(R.id.buttonAdd).setOnClickListener(new 
        View.OnClickListener(){
			public void onClick(View p1){
				mySendData();
            }
        });
        fillInfo();
        
    }
    
    /**
     * The close button and the back key both go through myClose, so the user is always asked
     * before the payment is rejected.
     */
    private final View.OnClickListener buttonBack = new View.OnClickListener() {
		public void onClick(View v) {
			myClose();
		}
	};
	
	/**
	 * super is not called, so back does not finish the activity; it finishes only after the server
	 * accepts the rejection.
	 */
	@Override
	public void onBackPressed() {
		
		myClose();

	}
	
	/**
	 * Asks for confirmation before rejecting: the positive button, labelled No, only closes the
	 * dialog, and the negative button, labelled Yes, sends reject_payment.
	 */
	private void myClose(){
		MyDialog.Builder builder = new MyDialog.Builder(ProcessPayment.this);
        builder.setMessage(getResources().getString(R.string.cancelpayment));
		builder.setTitle(getResources().getString(R.string.atentie));
		builder.setPositiveButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
		
		builder.setBackAction(false);
		builder.setNegativeButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The loading dialog is shown before the request; afterReject dismisses it and
				// finishes on an ok reply.
				initializeDialog();
				String VIRTUAL_IMEI = getSharedPreferences("USER",MODE_PRIVATE).getString("VirtualImei", "0");
				MapWebService mapWebService = new MapWebService();
                List<Pair<String , String>> pairs=new ArrayList<Pair<String , String>>();
                pairs.add(new Pair<String, String>("version",getSharedPreferences("USER",MODE_PRIVATE).getString("version", "0")));
                pairs.add(new Pair<String, String>("device_id", VIRTUAL_IMEI));
                pairs.add(new Pair<String, String>("app_id", "androidapp"));
                pairs.add(new Pair<String, String>("action", "reject_payment"));
            	pairs.add(new Pair<String, String>("id",Integer.toString(id)));
            	// Same URL choice as in mySendData.
            	if(getSharedPreferences("USER",MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1")){
            		mapWebService.execute(getString(R.string.WEB_URL1),"reject_payment",pairs,ProcessPayment.this);
            	}else{
            		mapWebService.execute(getString(R.string.WEB_URL2),"reject_payment",pairs,ProcessPayment.this);
            	}
			}

		});
		MyDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * These lifecycle overrides only call super and add no behaviour.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	@Override
    protected void onResume() {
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
}

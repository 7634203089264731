/*
 * Lets the user save an address, passed in through the launching Intent, as a named bookmark on
 * the server. onCreate copies the street parts and coordinates from the Intent into fields and
 * prefills the editable title with the street. Pressing Done shows a loading dialog and posts
 * every field, with the device identity, to the add_bookmark action. The reply is handled in
 * MapWebService on the UI thread: any reply other than "error" closes the screen through
 * CloseAfterSaved, while "error" replaces the loading dialog with a no-connection notice.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class AddBookmark extends Activity {

	EditText titlu;
	
	
	/**
	 * Address parts from the launching Intent, sent to the server as received; each is null when
	 * its extra is absent.
	 */
	String edit_address_street,edit_address_street_no,edit_address_building_no,edit_address_scara,edit_address_more_details_no;
	/**
	 * Boxed so MyAddBookmark can call toString on them; a missing extra defaults to 0 and is sent
	 * as "0.0".
	 */
	Double latitude_sel,longitude_sel;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		
		super.attachBaseContext(LocaleHelper.onAttach(newBase,"ro"));
	}
	
	public void HideKeyboard() {

		// Only a focused view gives a window token to hide the soft keyboard from; with no focus
		// nothing is done.
		View view = AddBookmark.this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Taps on the outer layout or on the form background hide the keyboard, so touching outside
	 * the title field dismisses it.
	 */
	private void SetHideKeyboard(){
		
		RelativeLayout root= findViewById(R.id.relativeLayout1);
		root.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	HideKeyboard();
		    }
		});
		
		RelativeLayout form= findViewById(R.id.add_bookm_rl);
		form.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	HideKeyboard();
		    }
		}); 
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    overridePendingTransition(R.anim.popup_show_down,
	    R.anim.popup_hide_down);

	    setContentView(R.layout.activity_add_bookmark);

	    // The extras are read once here; afterwards only the title can change before sending.
	    edit_address_street = getIntent().getStringExtra("adresa");
	    edit_address_street_no = getIntent().getStringExtra("street_no");
	    edit_address_building_no = getIntent().getStringExtra("building_no");
	    edit_address_scara = getIntent().getStringExtra("scara");
	    edit_address_more_details_no = getIntent().getStringExtra("more_details");
	    latitude_sel = getIntent().getDoubleExtra("latitude_sel", 0);
	    longitude_sel = getIntent().getDoubleExtra("longitude_sel", 0);

	    titlu =findViewById(R.id.editText1);
	    titlu.setText(edit_address_street);
	    
	    
	    
	    
	    SetHideKeyboard();

	    findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);
	    findViewById(R.id.buttonDone).setOnClickListener(buttonDone);
	}

	private final View.OnClickListener buttonBack = new View.OnClickListener() {
	    public void onClick(View v) {

	        finish();

	    }
	};
	
	private final View.OnClickListener buttonDone = new View.OnClickListener() {
	    public void onClick(View v) {
	    	HideKeyboard();
	    	// The loading dialog is shown before the request so CloseAfterSaved has one to dismiss.
	    	initializeDialog();
	    	MyAddBookmark();
	    }
	};

	private void MyAddBookmark(){


		String link;
		// A missing or "1" currentlinknumber selects WEB_URL1; any other stored value selects
		// WEB_URL2.
		if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
			link=getString(R.string.WEB_URL1);
		else
			link=getString(R.string.WEB_URL2);
		
		// VirtualImei, version and the fixed app_id identify the device in the request; a missing
		// preference is sent as "0".
		String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
		
		
		MapWebService mapWebService =new MapWebService();
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

		params.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
		params.add(new Pair<String, String>("device_id",VirtualImei));
		params.add(new Pair<String, String>("app_id","androidapp"));

		params.add(new Pair<String, String>("action","add_bookmark"));
		// The title is read at send time, so edits made before Done are included.
		params.add(new Pair<String, String>("title",titlu.getText().toString()));
		params.add(new Pair<String, String>("street",edit_address_street));
		params.add(new Pair<String, String>("street_no",edit_address_street_no));
		params.add(new Pair<String, String>("building",edit_address_building_no));
		params.add(new Pair<String, String>("scara",edit_address_scara));
		params.add(new Pair<String, String>("details",edit_address_more_details_no));
		params.add(new Pair<String, String>("latitude",latitude_sel.toString()));
		params.add(new Pair<String, String>("longitude",longitude_sel.toString()));

		mapWebService.execute(link,"add_bookmark",params,this);


	}
	
	private class MapWebService extends MyWebService {

		protected void MyPostExecute(String[] returnValue) {
			
			// Dialogs are only touched on the UI thread, so all reply handling is posted there.
			AddBookmark.this.runOnUiThread(() -> {
				try {
					// errorDialog stays null until the first failure, so this dismiss is wrapped
					// in a try.
					errorDialog.dismiss();
				}
				catch (Exception e) {
				}
				
				// Only the literal "error", in any case, counts as failure; any other reply text
				// is treated as a saved bookmark.
				if (!returnValue[1].equalsIgnoreCase("error"))
					CloseAfterSaved(returnValue[1]);
				else {
					
					try {
						// The loading dialog goes first so only the notice stays up; the form
						// remains open and Done can be pressed again.
						dialog.dismiss();
						MyDialog.Builder builder = new MyDialog.Builder(AddBookmark.this);
						builder.setTitle(getString(R.string.atentie));
						builder.setCancelable(true);
						builder.setMessage(getString(R.string.NoInternetConnection));
						builder
								.setPositiveButton(getString(R.string.continua),
										(dialog, id) -> dialog.dismiss());

						errorDialog = builder.create();
						errorDialog.show();

					} catch (Exception ignored) {
					}
				}
			});
		}
	}

	MyDialog errorDialog;
	MyDialog dialog;

	public void CloseAfterSaved(String returnValue){
		
		dialog.dismiss();
		finish();
		
	}

	private void initializeDialog() {
		try{

			MyDialog.Builder builder =
					new MyDialog.Builder(this);
			builder.setMessage(getString(R.string.Loading));
			builder.showProgress(true);
			builder.setBackAction(false);

			dialog = builder.create();
			dialog.show();
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * Back is ignored, so the screen closes only through buttonInchide or a successful save.
	 */
	@Override
	public void onBackPressed() {
	}
}

/*
 * Fills a form from the launching intent with the picked address, its coordinates and any earlier
 * street number, scara and building values. When confirm is pressed, the form either returns those
 * values as an activity result or forwards them in a new intent, depending on whether an
 * ADD_BOOKMARK extra is present. A prompt asking for more location detail appears at start when
 * FILL_ADDRESS is non-null. It also appears when confirm is pressed with street number, building
 * and details all blank. Taps on the three layout containers dismiss the soft keyboard.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Collects extra address details (street number, building, entrance, notes) for a picked location
 * and returns them to the caller or, opened from AddAddress (ADD_BOOKMARK), forwards them to
 * AddBookmark.
 */
public class EditAddress extends Activity {
	/**
	 * Coordinates read from the intent, defaulting to 0 when absent, and forwarded unchanged on
	 * the bookmark path.
	 */
	Double latitude_sel, longitude_sel;
	/**
	 * Starts as "0", but onCreate replaces it with the FILL_ADDRESS extra. That extra is null when
	 * the caller sent none, and null is the only value that skips the opening prompt.
	 */
	String fill_address = "0";
	/**
	 * Holds the selected address text, which is read back from the view when forwarding.
	 */
	TextView adresa;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Passes the base context through LocaleHelper.onAttach with "ro" before the activity uses
		// it, so resources resolve through the returned context.
		super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
	}

	/**
	 * Hides the keyboard using the window token of the focused view. With no focused view, or no
	 * input service, it does nothing.
	 */
	public void HideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Clicks on the header, form and root containers, which lie outside the text fields, close the
	 * keyboard.
	 */
	private void SetHideKeyboard(){
		final RelativeLayout header = findViewById(R.id.relativeLayout1);
		header.setOnClickListener(view -> HideKeyboard());
		final RelativeLayout form = findViewById(R.id.relativeLayout2);
		form.setOnClickListener(view -> HideKeyboard());
		final RelativeLayout root = findViewById(R.id.relativeLayout3);
		root.setOnClickListener(view -> HideKeyboard());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);
		setContentView(R.layout.activity_edit_address);
		SetHideKeyboard();
		// Any of these extras can be null when the caller omitted it.
		String address_selected = this.getIntent().getStringExtra("ADDRESS_SELECTED");
		fill_address =  this.getIntent().getStringExtra("FILL_ADDRESS");
		String street_no = this.getIntent().getStringExtra("edit_address_street_no");
		String scara = this.getIntent().getStringExtra("edit_address_scara");
		String building_no = this.getIntent().getStringExtra("edit_address_building_no");

		EditText streetNoText = findViewById(R.id.editText1);
		EditText scaraText = findViewById(R.id.editText4);
		EditText buildingText = findViewById(R.id.editText2);

		scaraText.setText(scara);
		buildingText.setText(building_no);
		streetNoText.setText(street_no);
		// Moves the cursor past the prefilled street number so typing continues after it.
		streetNoText.setSelection(streetNoText.getText().length());

		latitude_sel = this.getIntent().getDoubleExtra("latitude_sel" , 0);
		longitude_sel = this.getIntent().getDoubleExtra("longitude_sel" , 0);

		adresa  = findViewById(R.id.textView2);
		adresa.setText(address_selected);

		findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);

		findViewById(R.id.button1).setOnClickListener(buttonAddBookmark);

		// Posting with a 5 ms delay runs the prompt after onCreate has returned, not during
		// creation.
		if (fill_address != null){
			int delay = 5; //milliseconds
			Handler handler = new Handler();
			handler.postDelayed(() -> {
				MyDialog.Builder builder = new MyDialog.Builder(EditAddress.this);
				builder.setMessage(getString(R.string.MoreInfoAboutYourLocation));
				builder.setTitle(getString(R.string.atentie));
				builder.setPositiveButton("OK",  (dialog, id) -> dialog.dismiss());
				// Exceptions from showing or styling the prompt are ignored, so the screen stays
				// usable without it.
				try{
					MyDialog alert = builder.create();
					alert.show();
					TextView textView = alert.findViewById(R.id.message);
					// R.id.message is looked up in the dialog's own layout, which is why this
					// happens after show.
					textView.setTextSize(16);
					textView.setGravity(Gravity.CENTER);
				}catch (Exception e){
				}
			}, delay);
		}
	}

	private final View.OnClickListener buttonBack = view -> this.finish();

	private final View.OnClickListener buttonAddBookmark = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes the keyboard first so the prompt or the next screen is not covered by it.
			HideKeyboard();

			MyDialog.Builder builder = new MyDialog.Builder(EditAddress.this);
			builder.setMessage(getString(R.string.MoreInfoAboutYourLocation));
			builder.setTitle(getString(R.string.atentie));
			builder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
			MyDialog moreInfoDialog = builder.create();

			EditText streetNoText = findViewById(R.id.editText1);
			EditText buildingText = findViewById(R.id.editText2);
			EditText scaraText = findViewById(R.id.editText4);
			EditText detailsText = findViewById(R.id.editText3);

			// scaraText is not part of this test. With only scara filled in, all three checked
			// fields are blank, so the prompt shows and nothing is saved.
			if ((streetNoText.getText().toString().trim().length() == 0) && (buildingText.getText().toString().trim().length() == 0) && (detailsText.getText().toString().trim().length() == 0)) {
				try {
					moreInfoDialog.show();
				}catch (Exception e){}
				TextView textView = moreInfoDialog.findViewById(R.id.message);
				textView.setTextSize(16);
				textView.setGravity(Gravity.CENTER);
			}else if (getIntent().getStringExtra("ADD_BOOKMARK") == null) {
				// Opened from the main screen: the details go back to it.
				Intent result = new Intent();
				// These keys match the extras read in onCreate, so a caller that reopens this
				// screen with them gets the same fields prefilled. The details text is not
				// returned on this path.
				result.putExtra("edit_address_street_no", streetNoText.getText().toString());
				result.putExtra("edit_address_building_no", buildingText.getText().toString());
				result.putExtra("edit_address_scara", scaraText.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}else {
				// Forwards all five text values plus the coordinates. finish is not called, so
				// this screen stays beneath AddBookmark.
				Intent i = new Intent(EditAddress.this, AddBookmark.class);
				i.putExtra("street_no" , streetNoText.getText().toString());
				i.putExtra("building_no" , buildingText.getText().toString());
				i.putExtra("scara" , scaraText.getText().toString());
				i.putExtra("more_details" , detailsText.getText().toString());
				i.putExtra("adresa" , adresa.getText().toString());
				i.putExtra("latitude_sel" , latitude_sel);
				i.putExtra("longitude_sel" , longitude_sel);
				startActivity(i);
			}
		}
	};
}

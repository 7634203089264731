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
	Double latitude_sel, longitude_sel;
	String fill_address = "0";
	TextView adresa;

	@Override
	protected void attachBaseContext(Context newBase) {
		String lang = "ro";
		Context context2 = LocaleHelper.onAttach(newBase, lang);
		super.attachBaseContext(context2);
	}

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
	 * Tapping any of the three layout areas outside the fields hides the soft keyboard.
	 */
	private void SetHideKeyboard(){
		final RelativeLayout vgroup = findViewById(R.id.relativeLayout1);
		vgroup.setOnClickListener(view -> HideKeyboard());
		final RelativeLayout vgroup1 = findViewById(R.id.relativeLayout2);
		vgroup1.setOnClickListener(view -> HideKeyboard());
		final RelativeLayout vgroup3 = findViewById(R.id.relativeLayout3);
		vgroup3.setOnClickListener(view -> HideKeyboard());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);
		setContentView(R.layout.activity_edit_address);
		SetHideKeyboard();
		String address_selected = this.getIntent().getStringExtra("ADDRESS_SELECTED");
		// Only presence matters: any non-null FILL_ADDRESS value shows the hint dialog on open,
		// even "0".
		fill_address =  this.getIntent().getStringExtra("FILL_ADDRESS");
		String street_no = this.getIntent().getStringExtra("edit_address_street_no");
		String scara = this.getIntent().getStringExtra("edit_address_scara");
		String building_no = this.getIntent().getStringExtra("edit_address_building_no");

		EditText fname = findViewById(R.id.editText1);
		EditText desc3 = findViewById(R.id.editText4);
		EditText desc2 = findViewById(R.id.editText2);

		// Null extras leave the fields empty, since setText accepts null.
		desc3.setText(scara);
		desc2.setText(building_no);
		fname.setText(street_no);
		// Cursor placed at the end of any prefilled street number.
		fname.setSelection(fname.getText().length());

		// Missing coordinates default to 0, which is passed on as is.
		latitude_sel = this.getIntent().getDoubleExtra("latitude_sel" , 0);
		longitude_sel = this.getIntent().getDoubleExtra("longitude_sel" , 0);

		adresa  = findViewById(R.id.textView2);
		adresa.setText(address_selected);

		View ok = findViewById(R.id.buttonInchide);
		ok.setOnClickListener(buttonBack);

		View add = findViewById(R.id.button1);
		add.setOnClickListener(buttonAddBookmark);

		if (fill_address != null){
			// Posting the dialog with a short delay lets it appear after the activity window is
			// attached; showing it from onCreate directly can fail.
			int delay = 5; //milliseconds
			Handler handler = new Handler();
			handler.postDelayed(() -> {
				MyDialog.Builder builder = new MyDialog.Builder(EditAddress.this);
				builder.setMessage(getString(R.string.MoreInfoAboutYourLocation));
				builder.setTitle(getString(R.string.atentie));
				builder.setPositiveButton("OK",  (dialog, id) -> dialog.dismiss());
				// Errors while showing or styling the dialog are swallowed so the screen still
				// opens.
				try{
					MyDialog alert = builder.create();
					alert.show();
					TextView textView = alert.findViewById(R.id.message);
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
			HideKeyboard();

			MyDialog.Builder builder = new MyDialog.Builder(EditAddress.this);
			builder.setMessage(getString(R.string.MoreInfoAboutYourLocation));
			builder.setTitle(getString(R.string.atentie));
			builder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
			MyDialog noConnectionDialog = builder.create();

			EditText desc = findViewById(R.id.editText1);
			EditText desc2 = findViewById(R.id.editText2);
			EditText desc3 = findViewById(R.id.editText4);
			EditText desc4 = findViewById(R.id.editText3);

			// At least one of street number, building or more details must be non-blank; entrance
			// alone does not count. Whitespace-only input counts as blank.
			if ((desc.getText().toString().trim().length() == 0) && (desc2.getText().toString().trim().length() == 0) && (desc4.getText().toString().trim().length() == 0)) {
				try {
					noConnectionDialog.show();
				}catch (Exception e){}
				// This runs outside the try, so if show() failed the message view may be null
				// here.
				TextView textView = noConnectionDialog.findViewById(R.id.message);
				textView.setTextSize(16);
				textView.setGravity(Gravity.CENTER);
			}else if (getIntent().getStringExtra("ADD_BOOKMARK") == null) {
				// Opened from the main screen: the details go back to it.
				Intent result = new Intent();
				result.putExtra("edit_address_street_no", desc.getText().toString());
				result.putExtra("edit_address_building_no", desc2.getText().toString());
				result.putExtra("edit_address_scara", desc3.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}else {
				Intent i = new Intent(EditAddress.this, AddBookmark.class);
				i.putExtra("street_no" , desc.getText().toString());
				i.putExtra("building_no" , desc2.getText().toString());
				i.putExtra("scara" , desc3.getText().toString());
				i.putExtra("more_details" , desc4.getText().toString());
				i.putExtra("adresa" , adresa.getText().toString());
				i.putExtra("latitude_sel" , latitude_sel);
				i.putExtra("longitude_sel" , longitude_sel);
				startActivity(i);
			}
		}
	};
}

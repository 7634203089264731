/*
 * Provides a feedback form whose send button stays grey and disabled until the message field holds
 * text. Pressing send posts the message, with stored version and device values, to one of two
 * server URLs through MyWebService. The reply arrives in MyPostExecute, which switches to the UI
 * thread and closes any earlier dialog kept in the shared dialog field. It then shows either a
 * sent confirmation that closes the screen or a connection warning.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FeedBack extends Activity {
	/**
	 * Keeps the last warning dialog so the next reply can dismiss it. It stays null until the
	 * first error reply.
	 */
	MyDialog dialog;
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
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
	 * Clicks on either container outside the text field close the keyboard.
	 */
	private void SetHideKeyboard(){
		final RelativeLayout relativeLayout1 = findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(view -> HideKeyboard());
		final RelativeLayout relativeLayout2 = findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(view -> HideKeyboard());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);
		setContentView(R.layout.feedback);
		SetHideKeyboard();
		findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);
		final Button btnSave = findViewById(R.id.button1);
		btnSave.setOnClickListener(buttonTrimite);
		// Send starts grey and disabled because the message field is empty when the screen opens.
		btnSave.setBackground(ContextCompat.getDrawable(this, R.drawable.header_button_grey));
		btnSave.setEnabled(false);

		EditText mesajView = findViewById(R.id.editText1);
		mesajView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void afterTextChanged(Editable editable) {
				// Any non-empty text, even spaces alone, enables send. Deleting everything greys
				// it out again.
				if (!mesajView.getText().toString().contentEquals("")) {
					btnSave.setBackground(ContextCompat.getDrawable(FeedBack.this, R.drawable.header_button_green));
					btnSave.setEnabled(true);
				} else {
					btnSave.setBackground(ContextCompat.getDrawable(FeedBack.this, R.drawable.header_button_grey));
					btnSave.setEnabled(false);					
				}				
			}
		});
	}
	
	private final View.OnClickListener buttonBack = view -> this.finish();
	private final View.OnClickListener buttonTrimite = view -> {
		HideKeyboard();
		MyFeedback();
	};

	private void MyFeedback(){	
		// The currentlinknumber preference picks the server. A value of "1", compared ignoring
		// case and also the default when unset, selects WEB_URL1, and any other value selects
		// WEB_URL2.
		String currentlinkno = getSharedPreferences("USER" , 0).getString("currentlinknumber" , "1");
		String FeedbackLink = "";
		if(currentlinkno.equalsIgnoreCase("1")) 
			FeedbackLink = getString(R.string.WEB_URL1);
		else
			FeedbackLink = getString(R.string.WEB_URL2);

		// The stored VirtualImei value is sent as device_id, with "0" when it was never saved.
		String device_id1 = getSharedPreferences("USER" , 0).getString("VirtualImei" , "0");
		String mesaj = ((EditText)findViewById(R.id.editText1)).getText().toString();
			
		MapWebService sendFeedback_WebService = new MapWebService();
		// Builds the form parameters from version, device_id, a fixed app_id, the action name and
		// the message text.
		List<Pair<String, String>> params = new ArrayList<>();
		params.add(new Pair<>("version", getSharedPreferences("USER" , 0).getString("version" , "0")));
		params.add(new Pair<>("device_id", device_id1));
		params.add(new Pair<>("app_id", "androidapp"));
		params.add(new Pair<>("action", "feedback"));
		params.add(new Pair<>("mesaj", mesaj));
		// The reply comes back through MyPostExecute on this same MapWebService instance.
		sendFeedback_WebService.execute(FeedbackLink, "feedback", params , FeedBack.this);
	}

	private class MapWebService extends MyWebService {
		/**
		 * response[1] is read as the status: "error", in any case, means failure and anything else
		 * means success. The array must therefore hold at least two entries.
		 */
		protected void MyPostExecute(final String[] response) {
			FeedBack.this.runOnUiThread(() -> {
				try{
					// Before any warning has been shown, dialog is null, and the resulting
					// exception is swallowed here.
					dialog.dismiss();
				}catch (Exception ignored){}

				if(!response[1].equalsIgnoreCase("error")){
					ShowMessageSent(response[1]);
				}
				else{
					try {
						MyDialog.Builder b = new MyDialog.Builder(FeedBack.this);
						b.setTitle(getString(R.string.atentie));
						b.setCancelable(true);
						b.setMessage(getString(R.string.NoInternetConnection));
						b.setPositiveButton(getString(R.string.continua), (dialog, id) -> dialog.dismiss());
						// Stored in the field so the next reply dismisses this warning before
						// showing its own dialog.
						dialog = b.create();
						dialog.show();
					}catch (Exception ignored){}
				}
			});
		}
	}
	
	/**
	 * Shows the MessageSent string. Pressing OK dismisses the dialog and finishes the activity, so
	 * the user leaves only after acknowledging.
	 */
	public void ShowMessageSent(String message) {
		MyDialog.Builder adb = new MyDialog.Builder(this);
		adb.setTitle("Feedback");
		adb.setCancelable(true);
		adb.setMessage(this.getString(R.string.MessageSent))
				.setPositiveButton("OK", (dialog, which) -> {
					dialog.dismiss();
					FeedBack.this.finish();
				});
		try{
			MyDialog alert = adb.create();
			alert.show();
		}catch (Exception ignored){}
	}
}

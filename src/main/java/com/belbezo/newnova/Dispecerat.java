/*
 * Shows a contact screen with one web link and seven phone rows, each row placing a direct call to
 * a number kept in string resources. onCreate attaches a listener, stored in a final field, to
 * every view. The seven call listeners follow one pattern and differ only in which string resource
 * comes after the tel: scheme. Calling needs the CALL_PHONE runtime permission, so each listener
 * either starts the call or asks for the permission and stops, and the user taps again once it is
 * granted.
 */
package com.belbezo.newnova;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

public class Dispecerat extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Sets the slide animations for the transition that opened this screen.
	    overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);
		setContentView(R.layout.dispecerat);

		// The close button only finishes the activity, so the screen returns no result to its
		// caller.
		findViewById(R.id.buttonmyClose).setOnClickListener(view -> finish());

		findViewById(R.id.imageViewFacebook).setOnClickListener(buttonFacebook);
		findViewById(R.id.layoutTelefonRomtelecom1).setOnClickListener(buttonRomtelecom1);
		findViewById(R.id.layoutTelefonRomtelecom2).setOnClickListener(buttonRomtelecom2);
		findViewById(R.id.layoutTelefonTelekomm1).setOnClickListener(buttonTelekomm1);
		findViewById(R.id.layoutTelefonVodafone1).setOnClickListener(buttonVodafone1);
		findViewById(R.id.layoutTelefonVodafone2).setOnClickListener(buttonVodafone2);
		findViewById(R.id.layoutTelefonOrange1).setOnClickListener(buttonOrange1);
		findViewById(R.id.layoutTelefonOrange2).setOnClickListener(buttonOrange2);
	}

	/**
	 * Back behaves exactly like the close button and finishes without passing any result.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Sends the FacebookLink resource as ACTION_VIEW data, so any installed app that handles that
	 * URI can open it.
	 */
	private final View.OnClickListener buttonFacebook = view -> {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(getString(R.string.FacebookLink)));
		startActivity(browserIntent);
	};

	/**
	 * ACTION_CALL dials at once without a confirm step, so CALL_PHONE must be held when
	 * startActivity runs. For example, a resource value of 123 gives the data URI tel:123.
	 */
	private final View.OnClickListener buttonRomtelecom1 = view -> {
		Intent callIntent=new Intent(Intent.ACTION_CALL,  Uri.parse("tel:"+getString(R.string.FirstCompanyNo)));
		// Only the else branch places the call, and it runs only when the permission is already
		// granted.
		if (ActivityCompat.checkSelfPermission(Dispecerat.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT > 22) {
				// This repeats the outer test with the framework's own checkSelfPermission, which
				// exists from API 23, so it sits under the SDK test. The request prompt then
				// appears and the method returns, so this tap never dials and a later tap after
				// the grant reaches startActivity.
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 999);
				}
				return;
			}
		}else
			startActivity(callIntent);
	};

	/**
	 * Same permission flow as the first call listener, dialling the FirstCompanyNo1 number.
	 */
	private final View.OnClickListener buttonRomtelecom2 = view -> {
		Intent callIntent=new Intent(Intent.ACTION_CALL,  Uri.parse("tel:"+getString(R.string.FirstCompanyNo1)));
		if (ActivityCompat.checkSelfPermission(Dispecerat.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT > 22) {
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 999);
				}
				return;
			}
		}else
			startActivity(callIntent);
	};

	/**
	 * Same permission flow as the first call listener, dialling the FourthCompanyNo number.
	 */
	private final View.OnClickListener buttonTelekomm1 = view -> {
		Intent callIntent=new Intent(Intent.ACTION_CALL,  Uri.parse("tel:"+getString(R.string.FourthCompanyNo)));
		if (ActivityCompat.checkSelfPermission(Dispecerat.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT > 22) {
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 999);
				}
				return;
			}
		}else
			startActivity(callIntent);
	};

	/**
	 * Same permission flow as the first call listener, dialling the ThirdCompanyNo number.
	 */
	private final View.OnClickListener buttonVodafone1 = view -> {
		Intent callIntent=new Intent(Intent.ACTION_CALL,  Uri.parse("tel:"+getString(R.string.ThirdCompanyNo)));
		if (ActivityCompat.checkSelfPermission(Dispecerat.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT > 22) {
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 999);
				}
				return;
			}
		}else
			startActivity(callIntent);
	};

	/**
	 * Same permission flow as the first call listener, dialling the ThirdCompanyNo1 number.
	 */
	private final View.OnClickListener buttonVodafone2 = view -> {
		Intent callIntent=new Intent(Intent.ACTION_CALL,  Uri.parse("tel:"+getString(R.string.ThirdCompanyNo1)));
		if (ActivityCompat.checkSelfPermission(Dispecerat.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT > 22) {
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 999);
				}
				return;
			}
		}else
			startActivity(callIntent);
	};

	/**
	 * Same permission flow as the first call listener, dialling the SecondCompanyNo number.
	 */
	private final View.OnClickListener buttonOrange1 = view -> {
		Intent callIntent=new Intent(Intent.ACTION_CALL,  Uri.parse("tel:"+getString(R.string.SecondCompanyNo)));
		if (ActivityCompat.checkSelfPermission(Dispecerat.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT > 22) {
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 999);
				}
				return;
			}
		}else
			startActivity(callIntent);
	};

	/**
	 * Same permission flow as the first call listener, dialling the SecondCompanyNo1 number.
	 */
	private final View.OnClickListener buttonOrange2 = view -> {
		Intent callIntent=new Intent(Intent.ACTION_CALL,  Uri.parse("tel:"+getString(R.string.SecondCompanyNo1)));
		if (ActivityCompat.checkSelfPermission(Dispecerat.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT > 22) {
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 999);
				}
				return;
			}
		}else
			startActivity(callIntent);
	};
}

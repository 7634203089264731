/*
 * Tests what happens between launch and the first working screen: the terms screen, the link and
 * version checks during SplashScreen, and where the app routes next. prefs() reads the USER
 * preferences the app writes. activatedPhone presets those preferences together with a new backend
 * account, so a launch goes straight to the map. Several tests change the backend through Phone.op
 * before launching and set it back in finally, so the next test finds the default answers.
 */
package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: terms, link check, version check and routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; USER is the preferences file all these checks read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0);
    }

    /** A phone whose app has been used before by a fresh activated account of the stand-in. */
    static Phone activatedPhone(String email) {
        Phone phone = new Phone();
        // Every account gets the password parola1, the name Test and the phone 0722000009. The
        // returned string is kept as the device's VirtualImei.
        String imei = Phone.op("new_account?email=" + email + "&password=parola1&name=Test&phone=0722000009");
        // With acceptedTerm and newaccount set to 1, the launch skips Terms and Register, as
        // laterStartOfAnActivatedAccountOpensTheMap checks.
        return phone.pref("acceptedTerm", "1").pref("newaccount", "1").pref("VirtualImei", imei);
    }

    @Test
    public void termsOpenWithTheirTextAndAcceptReturnsOk() {
        Phone phone = new Phone().launch();
        Terms terms = phone.waitFor(Terms.class, 10000);
        WebView text = terms.findViewById(R.id.myWebView);
        assertEquals(terms.getString(R.string.text_terms), shadowOf(text).getLastLoadData().data);
        phone.tap("buttonAccepta");
        assertEquals("1", prefs().getString("acceptedTerm", ""));
    }

    @Test
    public void firstStartAcceptsTermsChecksLinkAndVersionThenRegisters() {
        Phone phone = new Phone().launch();
        phone.waitFor(Terms.class, 10000);
        phone.tap("buttonAccepta");
        phone.waitFor(RegisterActivity.class, 30000);
        // After a good link check, the stored link number and the current one agree. The failure
        // tests assert that they differ.
        assertEquals(prefs().getString("linknumber", ""), prefs().getString("currentlinknumber", ""));
        // 2.26 is the version newerVersionOnTheStoreAsksToUpdateAndNoGoesOn restores, so it is the
        // expected default.
        assertEquals("2.26", prefs().getString("version", ""));
        assertEquals("tileserver.example", prefs().getString("map_server2", ""));
        assertEquals("1", prefs().getString("CARD", ""));
    }

    @Test
    public void laterStartOfAnActivatedAccountOpensTheMap() {
        Phone phone = activatedPhone("later@example.com").launch();
        phone.waitFor(FirstScreenActivity.class, 30000);
        // Exactly two screens are reached, so neither Terms nor Register showed in between.
        assertEquals(java.util.Arrays.asList("SplashScreen", "FirstScreenActivity"), phone.reached);
    }

    @Test
    public void refusingTheTermsAsksAndCancelKeepsThem() {
        Phone phone = new Phone().launch();
        Terms terms = phone.waitFor(Terms.class, 10000);
        phone.tap("buttonRefuza");
        phone.waitForText(terms.getString(R.string.notAcceptedTerms), 5000);
        phone.tap("positiveButton");
        // After a short idle, Terms must still be on top and not finishing, and the refusal text
        // must be gone.
        phone.idle(500);
        assertTrue(phone.top() == terms && !terms.isFinishing());
        assertTrue(!phone.texts().contains(terms.getString(R.string.notAcceptedTerms)));
    }

    @Test
    public void noConnectionShowsItsDialogAndRetryGoesOn() {
        Phone phone = new Phone().pref("acceptedTerm", "1");
        Phone.op("shutdown");
        phone.launch();
        SplashScreen splash = phone.waitFor(SplashScreen.class, 5000);
        phone.waitForText(splash.getString(R.string.NoInternetConnection), 30000);
        // a failed link check switches to the other link
        assertNotEquals(prefs().getString("linknumber", ""), prefs().getString("currentlinknumber", ""));
        // The backend is restarted before Retry is tapped, so the retry can reach it.
        Phone.startBackend();
        phone.tap("positiveButton");
        phone.waitFor(RegisterActivity.class, 30000);
    }

    @Test
    public void newerVersionOnTheStoreAsksToUpdateAndNoGoesOn() {
        Phone phone = new Phone().pref("acceptedTerm", "1");
        // A store version above 2.26 triggers the update question; finally puts 2.26 back.
        Phone.op("version?v=9.99");
        try {
            phone.launch();
            SplashScreen splash = phone.waitFor(SplashScreen.class, 5000);
            phone.waitForText(splash.getString(R.string.WantUpdate), 30000);
            // Answering No to the update continues to registration.
            phone.tap("negativeButton");
            phone.waitFor(RegisterActivity.class, 30000);
        } finally {
            Phone.op("version?v=2.26");
        }
    }

    @Test
    public void linkCheckNotOkSwitchesToTheOtherLink() {
        Phone phone = new Phone().pref("acceptedTerm", "1");
        // Both links answer not ok, yet the start still reaches Register, with the link number
        // switched.
        Phone.op("link?n=1&ok=no");
        Phone.op("link?n=2&ok=no");
        try {
            phone.launch();
            phone.waitFor(RegisterActivity.class, 30000);
            assertNotEquals(prefs().getString("linknumber", ""), prefs().getString("currentlinknumber", ""));
        } finally {
            Phone.op("link?n=1&ok=ok");
            Phone.op("link?n=2&ok=ok");
        }
    }
}

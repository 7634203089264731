/*
 * Drives the app through Phone: it sets preferences, launches, waits for an activity, types into
 * views by id name and taps buttons, then checks the backend's view of the result with Phone.op
 * queries. The helpers chain together: registerScreen reaches the form, signUpForm fills it in
 * sign-up mode, signUp carries on through Terms to ConfirmCode, and account creates an activated
 * account on the backend. Each test uses its own email so accounts don't collide. Two tests stop
 * or restart the backend to reach the failure paths.
 */
package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account: sign up, activate, log in, reset the password, the legal texts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A fresh install whose user accepted the terms: the start ends at RegisterActivity. */
    static Phone registerScreen() {
        // The preference is set before launch so the start already finds it; the second argument
        // of waitFor is the timeout.
        Phone phone = new Phone().pref("acceptedTerm", "1").launch();
        phone.waitFor(RegisterActivity.class, 30000);
        return phone;
    }

    /** Fills the sign-up form (mode chosen by its button) and sends it. */
    static void signUpForm(Phone phone, String email, String password, String retype) {
        // The register button switches the form to sign-up; logIn skips it, so the same fields and
        // send button log in by default.
        phone.tap("register_button");
        phone.type("register_name", "Ion").type("register_phone", "0722000042").type("register_email", email)
                .type("register_password", password).type("register_retypepassword", retype).tap("send_button");
    }

    /** Signs up through the terms (myType 1) up to ConfirmCode. */
    static ConfirmCode signUp(Phone phone, String email) {
        signUpForm(phone, email, "secret1", "secret1");
        Terms terms = phone.waitFor(Terms.class, 10000);
        // myType 1 marks the accepting Terms of sign-up; the read-only copy opened from the link
        // carries 2.
        assertEquals(1, terms.getIntent().getIntExtra("myType", 0));
        // The form is sent only after this acceptance.
        phone.tap("buttonAccepta");
        return phone.waitFor(ConfirmCode.class, 20000);
    }

    /** An activated account of the stand-in (started first if need be); its imei. */
    static String account(String email, String password) {
        Phone.startBackend();
        // The returned string is the account's imei, which the tests compare with the VirtualImei
        // preference the app stores.
        return Phone.op("new_account?email=" + email + "&password=" + password + "&name=A&phone=0722000043");
    }

    static void logIn(Phone phone, String email, String password) {
        phone.type("register_email", email).type("register_password", password).tap("send_button");
    }

    static CharSequence error(Phone phone, String idName) {
        // Callers call toString on the result, so the field must carry an error; EditText returns
        // null when none is set.
        return ((EditText) phone.view(idName)).getError();
    }

    @Test
    public void signUpSendsAfterTheTermsAndCreatesTheAccount() {
        Phone phone = registerScreen();
        signUp(phone, "acct-signup@example.com");
        // The app keeps the device id it used under VirtualImei; the backend's state for that
        // device must hold the new email, and an activation code must be waiting.
        String imei = StartTest.prefs().getString("VirtualImei", "");
        assertTrue(Phone.op("state?device=" + imei).contains("\"email\":\"acct-signup@example.com\""));
        assertFalse(Phone.op("code?email=acct-signup@example.com").isEmpty());
    }

    @Test
    public void signUpWithAnEmptyFieldOrDifferentPasswordsSendsNothing() {
        Phone phone = registerScreen();
        RegisterActivity register = (RegisterActivity) phone.top();
        signUpForm(phone, "", "secret1", "secret1");
        // An empty email is flagged with error_field_required on that field.
        assertEquals(register.getString(R.string.error_field_required), error(phone, "register_email").toString());
        // Only the email and the retype change; secret2 against secret1 sets
        // error_password_mismatch on the retype field.
        phone.type("register_email", "acct-mismatch@example.com").type("register_retypepassword", "secret2").tap("send_button");
        assertEquals(register.getString(R.string.error_password_mismatch), error(phone, "register_retypepassword").toString());
        phone.idle(1000);
        // After the pause the same screen instance is on top and Terms never opened, and the
        // backend has no code, so neither rejected form sent anything.
        assertTrue(phone.top() == register && !phone.reached.contains("Terms"));
        assertEquals("", Phone.op("code?email=acct-mismatch@example.com"));
    }

    @Test
    public void signUpWithAnExistingEmailSaysTheAccountExists() {
        // The email is registered first, so the sign-up gets past the form and the terms and is
        // refused only by the backend.
        account("acct-taken@example.com", "p");
        Phone phone = registerScreen();
        signUpForm(phone, "acct-taken@example.com", "secret1", "secret1");
        phone.waitFor(Terms.class, 10000);
        phone.tap("buttonAccepta");
        phone.waitForText(phone.top().getString(R.string.ErrorAccountExist), 20000);
        assertTrue(phone.top() instanceof RegisterActivity);
    }

    @Test
    public void activationCodeOpensTheMapAndTheNextStartGoesThere() {
        Phone phone = registerScreen();
        ConfirmCode confirm = signUp(phone, "acct-activate@example.com");
        String code = Phone.op("code?email=acct-activate@example.com");
        // Appending 9 makes the code wrong and the app answers with CodeInvalid; the positive
        // button closes that dialog before the right code is typed.
        phone.type("editText1", code + "9").tap("buttonDone");
        phone.waitForText(confirm.getString(R.string.CodeInvalid), 20000);
        phone.tap("positiveButton");
        phone.type("editText1", code).tap("buttonDone");
        phone.waitFor(FirstScreenActivity.class, 20000);
        // reached grows as screens open; after the relaunch its next two entries must be
        // SplashScreen then FirstScreenActivity, so the activated account skips the register
        // screen.
        int before = phone.reached.size();
        phone.launch();
        phone.waitUntil(() -> phone.reached.size() > before + 1, 30000);
        assertEquals(java.util.Arrays.asList("SplashScreen", "FirstScreenActivity"), phone.reached.subList(before, before + 2));
    }

    @Test
    public void logInOnANewInstallStoresTheAccountsImei() {
        String imei = account("acct-login@example.com", "parola7");
        Phone phone = registerScreen();
        // A wrong password gives ErrorLoginAccount and leaves the form in place for a second try.
        logIn(phone, "acct-login@example.com", "wrong");
        phone.waitForText(phone.top().getString(R.string.ErrorLoginAccount), 20000);
        phone.tap("positiveButton");
        logIn(phone, "acct-login@example.com", "parola7");
        phone.waitFor(FirstScreenActivity.class, 20000);
        // After log-in the stored VirtualImei must be the one the account was created with.
        assertEquals(imei, StartTest.prefs().getString("VirtualImei", ""));
    }

    @Test
    public void forgotPasswordMailsANewOneAndSwitchesToLogIn() {
        account("acct-forgot@example.com", "old1");
        Phone phone = registerScreen();
        RegisterActivity register = (RegisterActivity) phone.top();
        // forgot_button switches the form to password reset, and send asks for a new password for
        // that email.
        phone.tap("forgot_button").type("register_email", "acct-forgot@example.com").tap("send_button");
        phone.waitForText(register.getString(R.string.ChangePasswordOK), 20000);
        phone.tap("positiveButton");
        // After the OK dialog the title reads action_login and the email stays filled in, so only
        // the password has to be typed.
        assertEquals(register.getString(R.string.action_login), ((TextView) phone.view("titluRegister")).getText().toString());
        assertEquals("acct-forgot@example.com", ((TextView) phone.view("register_email")).getText().toString());
        // The old password now fails because the reset replaced it.
        logIn(phone, "acct-forgot@example.com", "old1");
        phone.waitForText(register.getString(R.string.ErrorLoginAccount), 20000);
        phone.tap("positiveButton");
        // The new password is read from the backend with the password query.
        logIn(phone, "acct-forgot@example.com", Phone.op("password?email=acct-forgot@example.com"));
        phone.waitFor(FirstScreenActivity.class, 20000);
    }

    @Test
    public void legalInfoAndReadOnlyTermsOpenFromTheLinksAndCloseBack() {
        Phone phone = registerScreen();
        RegisterActivity register = (RegisterActivity) phone.top();
        phone.tap("legalInfo");
        Legal legal = phone.waitFor(Legal.class, 10000);
        // Opened from the links, both legal screens hide the accept button.
        assertEquals(View.GONE, legal.findViewById(R.id.buttonAccepta).getVisibility());
        // The WebView must have loaded the legal_info_text string as its data.
        assertEquals(legal.getString(R.string.legal_info_text), shadowOf((WebView) legal.findViewById(R.id.myWebView)).getLastLoadData().data);
        phone.tap("buttonClose");
        assertTrue(phone.top() == register);
        phone.tap("legalInfo2");
        Terms terms = phone.waitFor(Terms.class, 10000);
        // myType 2 is the read-only terms, unlike the 1 used in sign-up.
        assertEquals(2, terms.getIntent().getIntExtra("myType", 0));
        assertEquals(View.GONE, terms.findViewById(R.id.buttonAccepta).getVisibility());
        phone.tap("buttonClose");
        assertTrue(phone.top() == register);
    }

    @Test
    public void noConnectionDuringASendOffersARetryThatSendsItAgain() {
        Phone phone = registerScreen();
        RegisterActivity register = (RegisterActivity) phone.top();
        // Stopping the backend makes the log-in send fail with Mess_error. The account is created
        // only after the restart, and the dialog's positive button resends the same request, which
        // then reaches FirstScreenActivity and stores the account's imei.
        Phone.op("shutdown");
        logIn(phone, "acct-retry@example.com", "parola8");
        phone.waitForText(register.getString(R.string.Mess_error), 30000);
        Phone.startBackend();
        String imei = account("acct-retry@example.com", "parola8");
        phone.tap("positiveButton");
        phone.waitFor(FirstScreenActivity.class, 30000);
        assertEquals(imei, StartTest.prefs().getString("VirtualImei", ""));
    }
}

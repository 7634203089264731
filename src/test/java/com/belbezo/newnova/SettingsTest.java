/*
 * Drives the app under Robolectric from the map of a freshly activated account into the menu's
 * screens: Settings, About, Terms, Privacy, Feedback, Problem and Dispatcher. Each test creates
 * its own account through StartTest.activatedPhone with a distinct email, so Settings first shows
 * the name Test and the phone number set there. Results that leave the app are read back through
 * state(), which queries the backend for the VirtualImei held in preferences. Outgoing intents are
 * read from the phone's external list.
 */
package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** My account (Settings), the language, and the information screens opened from the map's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The app started on a phone of a fresh activated account, at the map screen. */
    private static Phone mapPhone(String email) {
        // activatedPhone only creates the account and presets preferences, so the map is reached
        // only after launch, hence the wait.
        Phone phone = StartTest.activatedPhone(email).launch();
        phone.waitFor(FirstScreenActivity.class, 30000);
        return phone;
    }

    private static <T extends Activity> T menu(Phone phone, String item, Class<T> screen) {
        // The item is tapped by its menu id name after the menu button opens the popup. The screen
        // is then awaited for up to ten seconds and returned as the caller's class.
        phone.tap("buttonmyMenu").tap(item);
        return phone.waitFor(screen, 10000);
    }

    /** Settings opened from the menu, once the account's data has come. */
    private static Settings settings(Phone phone, String name) {
        Settings settings = menu(phone, "action_myinfo", Settings.class);
        // The name field fills only once the account data has come, so this polls up to 15 seconds
        // until editText1 equals the expected name. A timeout fails here rather than in a later
        // check.
        assertTrue(phone.waitUntil(() -> text(settings, R.id.editText1).equals(name), 15000));
        return settings;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String state() {
        // The device id is the string new_account returned, which activatedPhone stored under
        // VirtualImei.
        return Phone.op("state?device=" + StartTest.prefs().getString("VirtualImei", ""));
    }

    @Test
    public void accountItemShowsNamePhoneAndEmail() {
        Phone phone = mapPhone("see@example.com");
        Settings settings = settings(phone, "Test");
        // 0722000009 and the name Test are the values activatedPhone passed to new_account.
        assertEquals("0722000009", text(settings, R.id.phone));
        assertEquals("see@example.com", text(settings, R.id.textView3));
    }

    @Test
    public void doneSavesNameAndPhone() {
        Phone phone = mapPhone("rename@example.com");
        settings(phone, "Test");
        // Done both saves and closes Settings, so the map coming back marks the save as finished
        // before the backend state is read.
        phone.type("editText1", "Ion Pop").type("phone", "0744555666").tap("buttonDone");
        phone.waitFor(FirstScreenActivity.class, 15000);
        assertTrue(state().contains("\"name\":\"Ion Pop\""));
        // Reopening Settings and waiting for the new name shows the saved values are loaded again,
        // not the old ones.
        Settings again = settings(phone, "Ion Pop");
        assertEquals("0744555666", text(again, R.id.phone));
    }

    @Test
    public void passwordChangeChecksTheOldOneAndTheRetypeThenLogsIn() {
        Phone phone = mapPhone("newpass@example.com");
        Settings settings = settings(phone, "Test");
        // gresit is not parola1, the password activatedPhone created, so the wrong-password
        // message must come first.
        phone.tap("password").type("register_password", "gresit").tap("btnNext");
        phone.waitForText(settings.getString(R.string.wrong_password), 15000);
        // After the error is dismissed, the same field takes the right old password, which leads
        // on to the new-password step.
        phone.tap("positiveButton").type("register_password", "parola1").tap("btnNext");
        phone.waitForText(settings.getString(R.string.new_password), 15000);
        // nouA and nouB differ, so the mismatch error must show before anything is saved.
        phone.type("register_password", "nouA").type("register_retypepassword", "nouB").tap("btnNext");
        phone.waitForText(settings.getString(R.string.error_password_mismatch), 5000);
        phone.tap("positiveButton").type("register_retypepassword", "nouA").tap("btnNext");
        phone.tap("buttonDone").waitFor(FirstScreenActivity.class, 15000);
        settings(phone, "Test");
        // Logging out and back in with nouA checks that the backend now accepts the new password.
        phone.tap("delogare").waitFor(RegisterActivity.class, 30000);
        phone.type("register_email", "newpass@example.com").type("register_password", "nouA").tap("send_button");
        phone.waitFor(FirstScreenActivity.class, 30000);
    }

    @Test
    public void englishChosenShowsEnglishScreensAndRomanianBringsThemBack() {
        Phone phone = mapPhone("lang@example.com");
        settings(phone, "Test");
        phone.tap("radioEN").tap("buttonDone");
        // The menu title can only be read by opening the popup, so the wait polls until the map is
        // on top and its account item reads My account.
        assertTrue(phone.waitUntil(() -> phone.top() instanceof FirstScreenActivity && menuTitle(phone).equals("My account"), 15000));
        menu(phone, "action_aboutus", AboutUs.class);
        phone.waitForText("About us", 5000);
        phone.tap("buttonInchide");
        settings(phone, "Test");
        // Save is the label Settings is expected to show while English is chosen.
        phone.waitForText("Save", 5000);
        phone.tap("radioRO").tap("buttonDone");
        assertTrue(phone.waitUntil(() -> phone.top() instanceof FirstScreenActivity && menuTitle(phone).equals("Contul meu"), 15000));
        menu(phone, "action_aboutus", AboutUs.class);
        phone.waitForText("Despre noi", 5000);
    }

    /** The title of the account item in the map's menu, as the menu shows it now. */
    private static String menuTitle(Phone phone) {
        phone.tap("buttonmyMenu");
        // Robolectric's latest popup is the one just opened. Dismissing it leaves the map with no
        // open menu for the next step.
        String title = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_myinfo).getTitle().toString();
        ShadowPopupMenu.getLatestPopupMenu().dismiss();
        return title;
    }

    @Test
    public void logoutFromSettingsStartsAgainAtRegister() {
        Phone phone = mapPhone("logout@example.com");
        settings(phone, "Test");
        // The map's timers are taken before logout, while the map is still live, so they can be
        // checked after it has gone.
        Timer[] polls = MapTest.polls();
        phone.tap("delogare").waitFor(RegisterActivity.class, 30000);
        // The second-to-last screen reached must be SplashScreen, so logout goes back through the
        // start before Register.
        assertEquals("SplashScreen", phone.reached.get(phone.reached.size() - 2));
        // the map that went no longer polls
        for (Timer poll : polls) {
            assertTrue(Phone.stopped(poll));
        }
    }

    @Test
    public void aboutTermsAndPrivacyShowTheirTextsAndCloseReturns() {
        Phone phone = mapPhone("about@example.com");
        // Each pair holds the menu item id name, which is also the title string's name, and the
        // body string's name.
        String[][] pages = {{"action_aboutus", "text_aboutus"}, {"action_terms", "text_terms"}, {"action_privacy", "text_privacy"}};
        for (String[] page : pages) {
            AboutUs about = menu(phone, page[0], AboutUs.class);
            // getIdentifier resolves those names to string resources at run time, so all three
            // pages share one loop.
            int title = about.getResources().getIdentifier(page[0], "string", about.getPackageName());
            int body = about.getResources().getIdentifier(page[1], "string", about.getPackageName());
            assertEquals(about.getString(title), text(about, R.id.TitluPagina));
            // The body is read from the data the WebView last loaded, through Robolectric's
            // shadow, not from what is drawn.
            assertEquals(about.getString(body), shadowOf((WebView) about.findViewById(R.id.myWebView)).getLastLoadData().data);
            // Close must return to the map before the next menu item can be opened.
            phone.tap("buttonInchide").waitFor(FirstScreenActivity.class, 5000);
        }
    }

    @Test
    public void feedbackSendsOnceTypedAndTheStandInHoldsIt() {
        Phone phone = mapPhone("feedback@example.com");
        FeedBack feedback = menu(phone, "action_feedback", FeedBack.class);
        // Send starts disabled while the text is empty.
        assertFalse(phone.view("button1").isEnabled());
        phone.type("editText1", "Soferul a fost foarte amabil").tap("button1");
        phone.waitForText(feedback.getString(R.string.MessageSent), 15000);
        phone.tap("positiveButton").waitFor(FirstScreenActivity.class, 5000);
        assertTrue(state().contains("Soferul a fost foarte amabil"));
    }

    @Test
    public void problemReportSendsCallSignAndTextThenCloses() {
        Phone phone = mapPhone("problem@example.com");
        menu(phone, "action_problem", ReportProblem.class);
        phone.type("editText1", "B 123 ABC");
        // A call sign alone leaves Done disabled; the problem text is needed as well.
        assertFalse(phone.view("buttonDone").isEnabled());
        phone.type("problema", "Masina a intarziat").tap("buttonDone");
        phone.waitFor(FirstScreenActivity.class, 15000);
        // The fragment pins the text under problem and the call sign under indicativ, adjacent and
        // in that order.
        assertTrue(state().contains("\"problem\":\"Masina a intarziat\",\"indicativ\":\"B 123 ABC\""));
    }

    @Test
    public void withoutConnectionSettingsStaysOpenAndProblemReportLeavesNoLoadingDialog() {
        Phone phone = mapPhone("offline@example.com");
        Settings settings = settings(phone, "Test");
        // shutdown stops the backend; the finally block restarts it so the tests after this one
        // find it running.
        Phone.op("shutdown");
        try {
            phone.tap("buttonDone");
            phone.waitForText(settings.getString(R.string.NoInternetConnection), 30000);
            // The idle lets any pending finish happen before checking that Settings is still on
            // top.
            phone.tap("positiveButton").idle(500);
            assertTrue(phone.top() == settings && !settings.isFinishing());
            phone.tap("buttonInchide").waitFor(FirstScreenActivity.class, 5000);
            ReportProblem report = menu(phone, "action_problem", ReportProblem.class);
            phone.type("problema", "Nu raspunde nimeni").tap("buttonDone");
            phone.waitForText(report.getString(R.string.NoInternetConnection), 30000);
            phone.tap("positiveButton");
            // Once the error is dismissed, no Loading text may remain among the shown texts.
            assertFalse(phone.texts().contains(report.getString(R.string.Loading)));
            phone.tap("buttonInchide").waitFor(FirstScreenActivity.class, 5000);
        } finally {
            Phone.startBackend();
        }
    }

    @Test
    public void dispatcherRowsCallTheirNumbersAfterAskingAndFacebookOpens() {
        Phone phone = mapPhone("calls@example.com");
        Dispecerat screen = menu(phone, "action_dispecerat", Dispecerat.class);
        // This first tap must start no intent, and by the check after it CALL_PHONE must be
        // granted.
        phone.tap("layoutTelefonRomtelecom1");
        assertTrue(phone.external.isEmpty());
        assertEquals(PackageManager.PERMISSION_GRANTED, screen.checkSelfPermission(Manifest.permission.CALL_PHONE));
        String[] rows = {"layoutTelefonRomtelecom1", "layoutTelefonRomtelecom2", "layoutTelefonOrange1", "layoutTelefonOrange2",
                "layoutTelefonVodafone1", "layoutTelefonVodafone2", "layoutTelefonTelekomm1"};
        // numbers pairs with rows index by index, so both arrays must keep the same order and
        // length.
        int[] numbers = {R.string.FirstCompanyNo, R.string.FirstCompanyNo1, R.string.SecondCompanyNo, R.string.SecondCompanyNo1,
                R.string.ThirdCompanyNo, R.string.ThirdCompanyNo1, R.string.FourthCompanyNo};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            phone.tap(rows[i]);
            // Entries are built as action plus data, the same way started is built below. The
            // first row counts once here even though it is tapped twice.
            expected.add(Intent.ACTION_CALL + " tel:" + screen.getString(numbers[i]));
        }
        phone.tap("imageViewFacebook");
        expected.add(Intent.ACTION_VIEW + " " + screen.getString(R.string.FacebookLink));
        List<String> started = new ArrayList<>();
        for (Intent intent : phone.external) {
            started.add(intent.getAction() + " " + intent.getData());
        }
        // List equality also checks order and count, so the first tap must not add an extra call.
        assertEquals(expected, started);
    }
}

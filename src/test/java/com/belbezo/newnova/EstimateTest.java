/*
 * Tests the fare estimate dialog opened from the map menu. Each test reaches the map with a fresh
 * account at a gps fix, opens the search, fills county, city, street and number, and reads the
 * result alert's title and message. The expected distance comes from the test's own km formula to
 * the fixed target, and the costs from fixed rates, so a change to either in the app fails the
 * start and end checks.
 */
package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fare estimate to an address, from the map's menu. */
@RunWith(RobolectricTestRunner.class)
public class EstimateTest {

    /** The map of a fresh account at a fix, with the estimate's search dialog open and its lists loaded. */
    private static Phone searchDialog(String email) {
        Phone phone = atTheMap(email);
        openSearch(phone);
        return phone;
    }

    /** The map of a fresh account at a fix, its address shown. */
    private static Phone atTheMap(String email) {
        Phone phone = StartTest.activatedPhone(email).launch();
        phone.waitFor(FirstScreenActivity.class, 30000);
        phone.location("gps", 44.4325, 26.1039);
        // Waiting for Lipscani shows the address lookup at the fix has finished.
        phone.waitForText("Lipscani", 30000);
        return phone;
    }

    private static void openSearch(Phone phone) {
        phone.tap("buttonmyMenu").tap("action_estimare");
        // The dialog counts as ready once no view shows Incarca, meaning its county and city lists
        // have loaded.
        assertTrue(phone.waitUntil(() -> !phone.texts().contains("Incarca"), 30000));
    }

    private static String text(Phone phone, String idName) {
        // idName may name a framework view with the android:id/ prefix, as the alert checks do.
        return ((TextView) phone.view(idName)).getText().toString();
    }

    private static void search(Phone phone, String street, String number) {
        // btntrimite sends the street and number typed into the search dialog.
        phone.type("strsearch", street).type("nrsearch", number).tap("btntrimite");
    }

    @Test
    public void estimateToAKnownAddressShowsDistanceAndDayAndNightCosts() {
        Phone phone = searchDialog("estimate-known@example.com");
        // Types Ilf into the county box, taps it and picks the first suggestion.
        phone.tap("buttonJudete").type("autocomplete_judete", "Ilf").tap("autocomplete_judete").row("autocomplete_judete", 0, false);
        assertEquals("Ilfov", text(phone, "buttonJudete"));
        // the cities of the county chosen, the first one by default
        assertTrue(phone.waitUntil(() -> text(phone, "buttonOrase").equals("Otopeni"), 30000));
        phone.tap("buttonOrase").type("autocomplete_orase", "Vol").tap("autocomplete_orase").row("autocomplete_orase", 0, false);
        assertEquals("Voluntari", text(phone, "buttonOrase"));
        search(phone, "Bulevardul Unirii", "20");
        phone.waitForText("Distanta", 30000);
        // The alert title is the resolved street and number followed by a city.
        assertEquals("Bulevardul Unirii 20, Bucuresti", text(phone, "android:id/alertTitle"));
        // Rounded to two decimals the way the message prints it, so 1.234 km becomes 1.23.
        double km = Math.round(km(FirstScreenActivity.latitude, FirstScreenActivity.longitude, 44.4260, 26.1100) * 100) / 100.0;
        String message = text(phone, "android:id/message");
        // Day rate 2.5 and night rate 3.5 per km, with 5 and 7 added to the costs; 2.00 km gives
        // 10.00 and 14.00 RON. The lines between the first line and the last are not checked.
        assertTrue(message, message.startsWith(String.format("Distanta: %.2fKm\nTarif: Zi: %.2fRON\tNoapte: %.2fRON\n", km, 2.5, 3.5)));
        assertTrue(message, message.endsWith(String.format("COST: Zi: %.2fRON\tNoapte: %.2fRON\n", km * 2.5 + 5, km * 3.5 + 7)));
        // button2, the alert's negative button, closes it.
        phone.tap("android:id/button2");
    }

    @Test
    public void unknownAddressShowsTheLocationError() {
        Phone phone = searchDialog("estimate-unknown@example.com");
        search(phone, "Strada Necunoscuta", "3");
        phone.waitForText(phone.top().getString(R.string.EroareLocatie), 30000);
    }

    @Test
    public void closeClosesBothDialogsAndDirectionsStartNavigation() {
        Phone phone = searchDialog("estimate-close@example.com");
        search(phone, "Calea Victoriei", "155");
        phone.waitForText("Distanta", 30000);
        phone.tap("android:id/button2");
        // After close neither the result nor the search dialog is left.
        assertFalse(phone.texts().contains("Distanta") || phone.texts().contains("strsearch"));
        // a later search runs: the first one has ended
        openSearch(phone);
        search(phone, "Calea Victoriei", "155");
        phone.waitForText("Distanta", 30000);
        // button1, the positive button, closes both dialogs and sends the last external intent, a
        // navigation to the coordinates of Calea Victoriei 155.
        phone.tap("android:id/button1");
        assertFalse(phone.texts().contains("Distanta") || phone.texts().contains("strsearch"));
        Intent navigation = phone.external.get(phone.external.size() - 1);
        assertEquals("google.navigation:q=44.4475,26.088", navigation.getDataString());
    }

    @Test
    public void closingTheResultWithBackLetsALaterSearchRun() {
        Phone phone = searchDialog("estimate-back@example.com");
        search(phone, "Strada Academiei", "14");
        phone.waitForText("Distanta", 30000);
        // Back dismisses only the result; the search dialog stays, so tapping send again runs a
        // new search.
        phone.back();
        assertFalse(phone.texts().contains("Distanta"));
        phone.tap("btntrimite");
        phone.waitForText("Distanta", 30000);
        phone.tap("android:id/button2");
    }

    private static double km(double la1, double lo1, double la2, double lo2) {
        // The haversine term; 12742 is the Earth's mean diameter in km (2 × 6371), so the result
        // is in km.
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    @Test
    public void listsLoadAndTheEstimateComesWithoutThePhoneStatePermission() {
        Phone phone = atTheMap("estimate-perm@example.com");
        // taken back in the phone's settings after the start
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        openSearch(phone);
        search(phone, "Calea Victoriei", "155");
        // Reaching Distanta is the whole check: the search and its result must still work once
        // READ_PHONE_STATE is denied.
        phone.waitForText("Distanta", 30000);
        phone.tap("android:id/button2");
    }
}

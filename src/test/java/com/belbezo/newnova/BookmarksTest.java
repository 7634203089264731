/*
 * Tests the address screens, each with a fresh activated account placed by a gps fix. The helpers
 * reach the map, read trimmed view text and check the map centre to 1e-4 degrees, and addByMap
 * saves a bookmark at the latest fix through AddAddress and AddAddressNextStep. The tests pick,
 * delete, add and edit, then check which screens open, the texts shown and the backend's
 * bookmarks. One test stops the backend and restarts it in finally, so later tests find it
 * running.
 */
package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;

/** Addresses and bookmarks: pick, delete, add by the map or with details, edit the pickup details. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /** The map screen of a fresh account at Strada Lipscani 40, its address shown. */
    static Phone atTheMap(String email) {
        Phone phone = StartTest.activatedPhone(email).launch();
        FirstScreenActivity map = phone.waitFor(FirstScreenActivity.class, 30000);
        // The fix is set after the map opens; the wait passes only once the number field reads 40
        // and no Loading text remains, so the address lookup has finished.
        phone.location("gps", 44.4325, 26.1039);
        assertTrue(phone.waitUntil(() -> text(map, R.id.currentAddressNoTextView).equals("40")
                && !phone.texts().contains(map.getString(R.string.Loading)), 30000));
        return phone;
    }

    static String text(Activity screen, int id) {
        // Trimmed so spaces around the text can't fail an equals.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    static void assertCentre(Activity screen, double latitude, double longitude) {
        IGeoPoint centre = ((MapView) screen.findViewById(R.id.city_map_view)).getMapCenter();
        // 1e-4 degrees of latitude is about 11 m, the tolerance for the map centre.
        assertEquals(latitude, centre.getLatitude(), 1e-4);
        assertEquals(longitude, centre.getLongitude(), 1e-4);
    }

    /** From the list: AddAddress at the last fix (its number shown), Next, an alias and an entrance, Add; back on the list. */
    static void addByMap(Phone phone, String alias, String scara, String number) {
        phone.tap("buttonAddAddress");
        AddAddress add = phone.waitFor(AddAddress.class, 30000);
        // Waiting for the expected number (40 or 155, depending on the fix) shows AddAddress has
        // resolved the fix before the test goes on.
        assertTrue(phone.waitUntil(() -> text(add, R.id.currentAddressNoTextView).equals(number), 30000));
        phone.tap("buttonSettings");
        phone.waitFor(AddAddressNextStep.class, 30000);
        // editText5 takes the entrance and may be empty, as the delete test passes "".
        phone.type("editText4", alias).type("editText5", scara).tap("buttonAdd");
        phone.waitFor(ListBookmarks.class, 30000);
        // Waiting for the alias means the reloaded list already shows the new row.
        phone.waitForText(alias, 30000);
    }

    @Test
    public void pickingABookmarkFillsThePanelWithItsAddressAndCentresTheMap() {
        Phone phone = atTheMap("bm-pick@example.com");
        phone.tap("buttonmyBookmark");
        phone.waitFor(ListBookmarks.class, 30000);
        // Moving the fix while the list is open makes addByMap save at Calea Victoriei 155 instead
        // of the map's first fix.
        phone.location("gps", 44.4475, 26.0880);
        addByMap(phone, "Birou", "C", "155");
        // false is a short tap, which picks the only bookmark and returns to the map; the delete
        // test uses true for a long press.
        phone.row("list", 0, false);
        FirstScreenActivity map = phone.waitFor(FirstScreenActivity.class, 30000);
        assertEquals("Calea Victoriei", text(map, R.id.currentAddressTextView));
        assertEquals("155", text(map, R.id.currentAddressNoTextView));
        assertCentre(map, 44.4475, 26.0880);
        // the bookmark's entrance came back with it
        phone.tap("transparent_panel");
        // In EditAddress editText4 holds the entrance that editText5 took in AddAddressNextStep.
        EditAddress edit = phone.waitFor(EditAddress.class, 30000);
        assertEquals("C", text(edit, R.id.editText4));
    }

    @Test
    public void deletingByLongPressOrByTheRowIconReloadsTheListWithoutIt() {
        Phone phone = atTheMap("bm-delete@example.com");
        phone.tap("buttonmyBookmark");
        ListBookmarks list = phone.waitFor(ListBookmarks.class, 30000);
        // Both bookmarks sit at the same fix and differ only by alias, so each delete is checked
        // by which alias disappears.
        addByMap(phone, "Acasa", "", "40");
        addByMap(phone, "Birou", "", "40");
        // The long press on row 0 removes Acasa, the first one added, after the DeleteMessage
        // dialog is confirmed.
        phone.row("list", 0, true);
        phone.waitForText(list.getString(R.string.DeleteMessage), 10000);
        phone.tap("positiveButton");
        assertTrue(phone.waitUntil(() -> !phone.texts().contains("Acasa"), 30000));
        assertTrue(phone.texts().contains("Birou"));
        // Only Birou's row remains, so the delete icon by id belongs to it.
        phone.tap("imageViewDelete");
        phone.waitForText(list.getString(R.string.DeleteMessage), 10000);
        phone.tap("positiveButton");
        assertTrue(phone.waitUntil(() -> !phone.texts().contains("Birou"), 30000));
    }

    @Test
    public void addingByTheMapAsksForAnAliasThenSavesAtTheLocation() {
        Phone phone = atTheMap("bm-map@example.com");
        // The device id is read here so the backend's bookmark list for this account can be
        // checked before any save.
        String device = StartTest.prefs().getString("VirtualImei", "");
        phone.tap("buttonmyBookmark");
        phone.waitFor(ListBookmarks.class, 30000);
        phone.tap("buttonAddAddress");
        AddAddress add = phone.waitFor(AddAddress.class, 30000);
        assertTrue(phone.waitUntil(() -> text(add, R.id.currentAddressNoTextView).equals("40"), 30000));
        assertEquals("Strada Lipscani", text(add, R.id.currentAddressTextView));
        assertCentre(add, 44.4325, 26.1039);
        phone.tap("buttonSettings");
        phone.waitFor(AddAddressNextStep.class, 30000);
        // Add with no alias shows InsertAlias, and the backend's bookmark list is still empty.
        phone.tap("buttonAdd");
        phone.waitForText(add.getString(R.string.InsertAlias), 10000);
        assertTrue(Phone.op("state?device=" + device).contains("\"bookmarks\":[]"));
        // Once the dialog closes the same screen takes the alias and saves.
        phone.tap("positiveButton");
        phone.type("editText4", "Acasa").tap("buttonAdd");
        phone.waitFor(ListBookmarks.class, 30000);
        phone.waitForText("Acasa", 30000);
        // The row's address joins street and number with a comma.
        assertTrue(phone.texts().contains("Strada Lipscani, 40"));
        // the closed screen no longer hears the location service
        assertFalse(shadowOf(add.getSystemService(LocationManager.class)).getLocationUpdateListeners().contains(add));
    }

    @Test
    public void addingWithDetailsGoesThroughEditAddressAndAddBookmark() {
        Phone phone = atTheMap("bm-details@example.com");
        phone.tap("buttonmyBookmark");
        phone.waitFor(ListBookmarks.class, 30000);
        phone.tap("buttonAddAddress");
        AddAddress add = phone.waitFor(AddAddress.class, 30000);
        assertTrue(phone.waitUntil(() -> text(add, R.id.currentAddressNoTextView).equals("40"), 30000));
        phone.tap("transparent_panel");
        EditAddress edit = phone.waitFor(EditAddress.class, 30000);
        // Clearing the number and confirming brings up MoreInfoAboutYourLocation instead of going
        // on.
        phone.type("editText1", "").tap("button1");
        phone.waitForText(edit.getString(R.string.MoreInfoAboutYourLocation), 10000);
        phone.tap("positiveButton");
        // Number, building, entrance and details; the saved row later shows "Strada Lipscani, 7,
        // B1, interfon 5", so the entrance 2 is left out of the row text.
        phone.type("editText1", "7").type("editText2", "B1").type("editText4", "2").type("editText3", "interfon 5");
        phone.tap("button1");
        AddBookmark bookmark = phone.waitFor(AddBookmark.class, 30000);
        // In this flow button1 opens AddBookmark, with its name field filled with the street.
        assertEquals("Strada Lipscani", text(bookmark, R.id.editText1));
        // Done saves and returns to EditAddress, and closing that with buttonInchide leads back to
        // the list.
        phone.type("editText1", "Parinti").tap("buttonDone");
        phone.waitFor(EditAddress.class, 30000);
        phone.tap("buttonInchide");
        phone.waitFor(ListBookmarks.class, 30000);
        phone.waitForText("Parinti", 30000);
        assertTrue(phone.texts().contains("Strada Lipscani, 7, B1, interfon 5"));
    }

    @Test
    public void editingThePickupDetailsBringsThemBackToTheMainScreen() {
        Phone phone = atTheMap("bm-edit@example.com");
        phone.tap("transparent_panel");
        EditAddress edit = phone.waitFor(EditAddress.class, 30000);
        // From the map's panel, EditAddress shows the street as a label and the number as an
        // editable field filled with the current address.
        assertEquals("Strada Lipscani", text(edit, R.id.textView2));
        assertEquals("40", text(edit, R.id.editText1));
        // Here button1 returns to the map with the new number, while in the bookmark flow it opens
        // AddBookmark.
        phone.type("editText1", "7").type("editText2", "B1").type("editText4", "2").tap("button1");
        FirstScreenActivity map = phone.waitFor(FirstScreenActivity.class, 30000);
        assertEquals("7", text(map, R.id.currentAddressNoTextView));
        phone.tap("transparent_panel");
        edit = phone.waitFor(EditAddress.class, 30000);
        // Reopening shows the building and the entrance were kept after the screen closed.
        assertEquals("B1", text(edit, R.id.editText2));
        assertEquals("2", text(edit, R.id.editText4));
    }

    @Test
    public void noConnectionWhileSavingOrLoadingShowsTheDialogAndTheScreenCloses() {
        Phone phone = atTheMap("bm-offline@example.com");
        phone.tap("buttonmyBookmark");
        phone.waitFor(ListBookmarks.class, 30000);
        phone.tap("buttonAddAddress");
        AddAddress add = phone.waitFor(AddAddress.class, 30000);
        assertTrue(phone.waitUntil(() -> text(add, R.id.currentAddressNoTextView).equals("40"), 30000));
        phone.tap("transparent_panel");
        phone.waitFor(EditAddress.class, 30000);
        phone.tap("button1");
        AddBookmark bookmark = phone.waitFor(AddBookmark.class, 30000);
        String loading = bookmark.getString(R.string.Loading);
        // The backend is stopped only once AddBookmark is open, so the failure hits the save
        // itself; listening() turning false confirms it is down.
        Phone.op("shutdown");
        try {
            assertTrue(phone.waitUntil(() -> !Phone.listening(), 30000));
            phone.tap("buttonDone");
            // errorDialog is read from the screen's field; the failed save must show it and leave
            // no Loading text.
            assertTrue(phone.waitUntil(() -> bookmark.errorDialog != null && bookmark.errorDialog.isShowing(), 30000));
            assertFalse(phone.texts().contains(loading));
            // Each screen closes back the way it came: AddBookmark, EditAddress, the list, then
            // the map.
            phone.tap("buttonInchide");
            phone.waitFor(EditAddress.class, 30000);
            phone.tap("buttonInchide");
            phone.waitFor(ListBookmarks.class, 30000);
            phone.tap("buttonDone");
            phone.waitFor(FirstScreenActivity.class, 30000);
            phone.tap("buttonmyBookmark");
            ListBookmarks list = phone.waitFor(ListBookmarks.class, 30000);
            // Reopening the list now fails its load with the same kind of dialog and no Loading
            // text.
            assertTrue(phone.waitUntil(() -> list.errorDialog != null && list.errorDialog.isShowing(), 30000));
            assertFalse(phone.texts().contains(loading));
            phone.tap("buttonDone");
            phone.waitFor(FirstScreenActivity.class, 30000);
        } finally {
            // finally restarts the backend even when an assertion fails, so the tests after this
            // one find it running.
            Phone.startBackend();
        }
    }
}

/*
 * Lists the user's saved addresses from a web service and lets the user open, delete or add one.
 * Refreshing is driven by a DataSetObserver on the adapter: each notifyDataSetChanged on lista
 * starts a new list_bookmarks request, and ShowBookmarks copies the reply into the adapter's list.
 * A long press asks for confirmation and sends delete_bookmark. A tap either opens
 * FirstScreenActivity or returns the address as the result, depending on the first_screen extra.
 * Coming back from AddAddress also triggers a refetch.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListBookmarks extends Activity {

    /**
     * Request code for AddAddress; onActivityResult refetches without checking it.
     */
    public static final int REQUEST_CODE_BOOKMARK = 4;
    BookmarksListAdapter lista;
    ListView listView;
    MyDialog dialog;
    MyDialog errorDialog;
    /**
     * Turns every change notification on lista into a refetch of the list.
     */
    protected DataSetObserver myObserver;
    /**
     * Copied from the first_screen intent extra in MyListBookmarks. A value of "1" means a tap
     * starts FirstScreenActivity instead of returning a result.
     */
    String first_screen = "";
    /**
     * List position of the last tapped or long-pressed row, kept as a string; MyDeleteBookmark
     * sends it as bookmark_id.
     */
    String pozitie = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    /**
     * Posts a list_bookmarks request. The reply reaches MapWebService.MyPostExecute and, unless it
     * is "error", goes on to ShowBookmarks. The endpoint is WEB_URL1 when currentlinknumber is "1"
     * and WEB_URL2 otherwise.
     */
    public void MyListBookmarks() {
        MapWebService ws = new MapWebService();
        String WebServiceURL;
        String virtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

        if (getIntent().getStringExtra("first_screen") != null) {
            first_screen = getIntent().getStringExtra("first_screen");
        }

        String currentlinknumber = getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1");
        if (currentlinknumber.equalsIgnoreCase("1")) {
            WebServiceURL = getString(R.string.WEB_URL1);
        } else {
            WebServiceURL = getString(R.string.WEB_URL2);
        }
        List<Pair> values = new ArrayList<>();
        values.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        values.add(new Pair<>("device_id", virtualImei));
        values.add(new Pair<>("app_id", "androidapp"));
        values.add(new Pair<>("action", "list_bookmarks"));
        ws.execute(WebServiceURL, "list_bookmarks", values, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);

        setContentView(R.layout.activity_list_bookmarks);

        // Shown before the first fetch, so the reply handler has a dialog to dismiss.
        initializeDialog();

        // The adapter starts with a null list; ShowBookmarks later clears lista.bookmarks and
        // fills it, so that list must exist by then.
        lista = new BookmarksListAdapter(this, null);

        // onChanged fires on every notifyDataSetChanged, so any refresh in this class means a
        // network round trip.
        myObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                MyListBookmarks();
            }
        };
        lista.registerDataSetObserver(myObserver);

        listView = findViewById(R.id.list);

        listView.setAdapter(lista);
        listView.setFastScrollEnabled(true);

        // Returning true consumes the long press, so the tap listener does not also run for it.
        listView.setOnItemLongClickListener((arg0, arg1, pos, id) -> {

            pozitie = String.valueOf(pos);

            MyDialog.Builder builder = new MyDialog.Builder(ListBookmarks.this);
            builder.setTitle(getString(R.string.atentie));
            builder.setMessage(getString(R.string.DeleteMessage));
            builder.setPositiveButton(getString(R.string.Yes),
                    (dialog, which) -> {
                        dialog.dismiss();
                        initializeDialog();
                        MyDeleteBookmark();
                    });
            builder.setNegativeButton(getString(R.string.No),
                    (dialog, which) -> dialog.dismiss());
            builder.showProgress(false);
            builder.setCancelable(false);
            builder.setBackAction(true);
            try {
                builder.create().show();
            } catch (Exception ignored) {
            }

            return true;
        });

        listView.setOnItemClickListener((list, view, which, id) -> {

            pozitie = String.valueOf(which);

            BookmarksList item = (BookmarksList) listView.getItemAtPosition(which);
            // With first_screen "1", the address goes to a newly started FirstScreenActivity and
            // this screen stays open. Otherwise it becomes the RESULT_OK result and this screen
            // finishes.
            if (first_screen.equalsIgnoreCase("1")) {
                Intent resultIntent = new Intent(ListBookmarks.this, FirstScreenActivity.class);
                resultIntent.putExtra("street", item.getStreet());
                resultIntent.putExtra("street_no", item.getStreetNo());
                resultIntent.putExtra("building", item.getBuilding());
                resultIntent.putExtra("scara", item.getScara());
                resultIntent.putExtra("details", item.getDetails());
                resultIntent.putExtra("latitude", item.getLat());
                resultIntent.putExtra("longitude", item.getLon());
                resultIntent.putExtra("from_first", "1");
                resultIntent.putExtra("mfrom_bookmark", "1");
                startActivity(resultIntent);
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("street", item.getStreet());
                resultIntent.putExtra("street_no", item.getStreetNo());
                resultIntent.putExtra("building", item.getBuilding());
                resultIntent.putExtra("scara", item.getScara());
                resultIntent.putExtra("details", item.getDetails());
                resultIntent.putExtra("latitude", item.getLat());
                resultIntent.putExtra("longitude", item.getLon());
                resultIntent.putExtra("mfrom_bookmark", "1");
                setResult(RESULT_OK, resultIntent);
                finish();
            }

        });


        // Fires myObserver, which starts the first list_bookmarks request.
        lista.notifyDataSetChanged();


        ImageButton buttonDone = findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(view -> finish());


        Button buttonAddAddress = findViewById(R.id.buttonAddAddress);
        buttonAddAddress.setOnClickListener(view -> {
            Intent intent = new Intent(ListBookmarks.this, AddAddress.class);
            startActivityForResult(intent, REQUEST_CODE_BOOKMARK);
        });

    }

    /**
     * Any return refetches the list, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        lista.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's list with the entries of a {"bookmarks":[...]} reply. Every entry
     * needs all eight keys, and latitude and longitude must parse as numbers. A parse error stops
     * the loop and is swallowed, leaving whatever entries were added before it.
     */
    public void ShowBookmarks(String result) {

        dialog.dismiss();

        try {
            JSONObject response = new JSONObject(result);
            JSONArray bookmarks = response.getJSONArray("bookmarks");

            lista.bookmarks.clear();

            for (int i = 0; i < bookmarks.length(); i++) {

                JSONObject jsonobject = bookmarks.getJSONObject(i);

                BookmarksList bookmarksList = new BookmarksList();

                bookmarksList.setTitle(jsonobject.getString("title"));
                bookmarksList.setStreet(jsonobject.getString("street"));
                bookmarksList.setStreetNo(jsonobject.getString("street_no"));
                bookmarksList.setBuilding(jsonobject.getString("building"));
                bookmarksList.setScara(jsonobject.getString("scara"));
                bookmarksList.setDetails(jsonobject.getString("details"));
                bookmarksList.setLat(jsonobject.getDouble("latitude"));
                bookmarksList.setLon(jsonobject.getDouble("longitude"));
                lista.bookmarks.add(bookmarksList);
            }

            // Resetting the adapter redraws the rows without calling notifyDataSetChanged, which
            // would fire myObserver and fetch again.
            listView.setAdapter(lista);

        } catch (Exception ignored) {
        }

    }

    /**
     * Sends delete_bookmark tagged "delete". Its reply makes MyPostExecute call
     * notifyDataSetChanged, which refetches the list.
     */
    private void MyDeleteBookmark() {

        String currentlinknumber = getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1");
        String WebServiceURL;
        if (currentlinknumber.equalsIgnoreCase("1")) {
            WebServiceURL = getString(R.string.WEB_URL1);
        } else {
            WebServiceURL = getString(R.string.WEB_URL2);
        }

        String virtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");

        MapWebService ws = new MapWebService();
        List<Pair> values = new ArrayList<>();
        values.add(new Pair<>("version", getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
        values.add(new Pair<>("device_id", virtualImei));
        values.add(new Pair<>("app_id", "androidapp"));
        values.add(new Pair<>("action", "delete_bookmark"));
        values.add(new Pair<>("bookmark_id", pozitie));
        ws.execute(WebServiceURL, "delete", values, this);
    }

    /**
     * Ignores result and starts a new list_bookmarks request.
     */
    public void RefreshList(String result) {
        MyListBookmarks();
    }

    private void initializeDialog() {
        try {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setMessage(getString(R.string.Loading));
            builder.showProgress(true);
            builder.setBackAction(false);
            dialog = builder.create();
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(final String[] result) {
            // On the UI thread, a successful reply whose result[0] is "delete" only triggers a
            // refetch. Any other successful reply is parsed as the bookmark list. When result[1]
            // is "error", the handler closes the loading dialog and shows a connection-error
            // dialog.
            runOnUiThread(() -> {

                try {
                    errorDialog.dismiss();
                } catch (Exception ignored) {
                }

                if (!result[1].equalsIgnoreCase("error")) {
                    if (result[0].equalsIgnoreCase("delete")) {
                        lista.notifyDataSetChanged();
                    } else {
                        ShowBookmarks(result[1]);
                    }
                } else {
                    try {
                        dialog.dismiss();
                        MyDialog.Builder builder = new MyDialog.Builder(ListBookmarks.this);
                        builder.setTitle(getString(R.string.atentie));
                        builder.setCancelable(true);
                        builder.setMessage(getString(R.string.NoInternetConnection));
                        builder.setPositiveButton(getString(R.string.continua),
                                (dialog, which) -> dialog.dismiss());
                        errorDialog = builder.create();
                        errorDialog.show();
                    } catch (Exception ignored) {
                    }
                }

            });
        }
    }
}

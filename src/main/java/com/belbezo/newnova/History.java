/*
 * Shows the device's address history, fetched from a web service, and hands a picked entry back to
 * the calling screen. onCreate shows a loading dialog, then MyHistory posts a "history" request on
 * a MapWebService. When the reply arrives, MyPostExecute switches to the UI thread, closes the
 * dialogs, and either shows a connection-error dialog or passes the JSON to ShowHistory, which
 * fills the list. Tapping a row sets RESULT_OK with that row's address fields and finishes.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class History extends Activity {

    /**
     * Built by ShowHistory from the parsed reply; null until a reply has been shown.
     */
    HistoryListAdapter lista;
    MyDialog dialog;
    /**
     * Connection-error dialog; null until a request fails, which is why the callback wraps its
     * dismiss in try.
     */
    MyDialog errorDialog;

    /**
     * Passes the base context through LocaleHelper with "ro" before attaching, so resources looked
     * up here come from the context that helper returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);

        setContentView(R.layout.activity_history);

        // The loading dialog must exist before the request starts, because the reply handler
        // dismisses it.
        initializeDialog();

        MyHistory();

        ImageButton buttonDone = findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(view -> finish());

    }

    /**
     * Builds the request as name/value pairs and runs it asynchronously; the reply comes back
     * through MapWebService.MyPostExecute. The endpoint is WEB_URL1 only when the stored
     * currentlinknumber is "1" (any case); any other value picks WEB_URL2.
     */
    private void MyHistory() {

        MapWebService ws = new MapWebService();
        String WebServiceURL;
        String virtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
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
        values.add(new Pair<>("action", "history"));
        ws.execute(WebServiceURL, "history", values, this);
    }

    /**
     * Parses a reply of the form {"history":[...]} into BookmarksList items. Each entry needs
     * data, street, street_no, building, scara, details, latitude and longitude, since getString
     * throws on a missing key. Any parse error is swallowed, so no list is set and no message is
     * shown.
     */
    public void ShowHistory(String result) {

        dialog.dismiss();

        try {
            JSONObject response = new JSONObject(result);
            JSONArray history = response.getJSONArray("history");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
            ArrayList<BookmarksList> answer = new ArrayList<>();

            for (int i = 0; i < history.length(); i++) {

                JSONObject jsonobject = history.getJSONObject(i);
                adapter.add(jsonobject.getString("data"));

                BookmarksList bookmarksList = new BookmarksList();

                bookmarksList.setTitle(jsonobject.getString("data"));
                bookmarksList.setStreet(jsonobject.getString("street"));
                bookmarksList.setStreetNo(jsonobject.getString("street_no"));
                bookmarksList.setBuilding(jsonobject.getString("building"));
                bookmarksList.setScara(jsonobject.getString("scara"));
                bookmarksList.setDetails(jsonobject.getString("details"));
                // An empty latitude string maps to 0 instead of being parsed: "" gives 0, while
                // "44.43" gives 44.43. Longitude below follows the same rule.
                if (jsonobject.getString("latitude").equalsIgnoreCase("")) {
                    bookmarksList.setLat(0);
                } else {
                    bookmarksList.setLat(jsonobject.getDouble("latitude"));
                }
                if (jsonobject.getString("longitude").equalsIgnoreCase("")) {
                    bookmarksList.setLon(0);
                } else {
                    bookmarksList.setLon(jsonobject.getDouble("longitude"));
                }
                answer.add(bookmarksList);
            }

            lista = new HistoryListAdapter(this, answer);

            final ListView histListView = findViewById(R.id.list);
            histListView.setAdapter(lista);
            histListView.setFastScrollEnabled(true);

            // Both source flags are set to "1" in the result, so the receiver can tell that the
            // address came from history.
            histListView.setOnItemClickListener((list, clicked, which, id) -> {
                BookmarksList item = (BookmarksList) histListView.getItemAtPosition(which);

                Intent resultIntent = new Intent(History.this, FirstScreenActivity.class);
                resultIntent.putExtra("street", item.getStreet());
                resultIntent.putExtra("street_no", item.getStreetNo());
                resultIntent.putExtra("building", item.getBuilding());
                resultIntent.putExtra("scara", item.getScara());
                resultIntent.putExtra("details", item.getDetails());
                resultIntent.putExtra("latitude", item.getLat());
                resultIntent.putExtra("longitude", item.getLon());
                resultIntent.putExtra("mfrom_bookmark", "1");
                resultIntent.putExtra("mfrom_history", "1");
                setResult(RESULT_OK, resultIntent);
                finish();
            });

        } catch (Exception ignored) {
        }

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

        /**
         * result[1] holds the reply body, or the literal "error" when the request failed.
         */
        @Override
        protected void MyPostExecute(final String[] result) {
            runOnUiThread(() -> {


                // Any earlier error dialog is closed first, so a new one is not stacked on top of
                // it.
                try {
                    errorDialog.dismiss();
                } catch (Exception ignored) {
                }

                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }

                if (!result[1].equalsIgnoreCase("error")) {
                    ShowHistory(result[1]);
                } else {
                    try {
                        MyDialog.Builder builder = new MyDialog.Builder(History.this);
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

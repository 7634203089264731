/*
 * Turns a list of BookmarksList entries into rows. Each row shows a truncated title and an address
 * joined from street, number, building and details. Clicking or long-clicking a row's delete icon
 * opens a MyDialog confirmation. On Yes, a delete_bookmark request is sent through the
 * MyWebService subclass, to a server URL picked from the "USER" preferences. The reply handler
 * refreshes the list on success and shows a no-connection dialog when the reply is "error".
 */
package com.belbezo.newnova;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BookmarksListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Never null, because the constructor substitutes an empty list. getCount then returns 0
     * instead of throwing.
     */
    protected final ArrayList<BookmarksList> bookmarks;
    private final ListBookmarks context;
    /**
     * Shared with the reply handler. It is null until an error dialog is created, so the first
     * dismiss throws and that exception is swallowed.
     */
    MyDialog dialog;

    BookmarksListAdapter(ListBookmarks context, ArrayList<BookmarksList> bookmarks) {
        this.context = context;
        if (bookmarks != null)
            this.bookmarks = bookmarks;
        else this.bookmarks = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int i) {
        return bookmarks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private void SendDeleteBookmark(String id) {
        String WEB_SERVICE_URL;
        // A currentlinknumber of "1" (the default when unset) selects WEB_URL1. Any other value
        // selects WEB_URL2. The comparison ignores case.
        if (context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
            WEB_SERVICE_URL = context.getString(R.string.WEB_URL1);
        else
            WEB_SERVICE_URL = context.getString(R.string.WEB_URL2);
        // A device without a stored VirtualImei sends "0" as device_id.
        String imei = context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
        MapWebService mws = new MapWebService();
        List<Pair<String, String>> arrayList = new ArrayList<>();
        arrayList.add(new Pair<>("version", context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
        arrayList.add(new Pair<>("device_id", imei));
        arrayList.add(new Pair<>("app_id", "androidapp"));
        arrayList.add(new Pair<>("action", "delete_bookmark"));
        arrayList.add(new Pair<>("bookmark_id", id));
        mws.execute(WEB_SERVICE_URL, id, arrayList, context);
    }

    /**
     * Only the Yes button sends the request; No just closes the dialog. A failure to show the
     * dialog is swallowed, so nothing happens then.
     */
    private void MyDeleteBookmark(String id) {
        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setMessage(context.getString(R.string.DeleteMessage))
                .setPositiveButton(context.getString(R.string.Yes), (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    SendDeleteBookmark(id);
                })
                .setNegativeButton(context.getString(R.string.No), (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                });
        try {
            builder.create().show();
        } catch (Exception ignored) {
        }
    }


    @Override
    public View getView(final int position, View resultView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and looks up its TextViews only once. The holder is cached in the view
        // tag so recycled rows skip findViewById.
        if (resultView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resultView = inflater.inflate(R.layout.custom_row_view_bookmark, null);
            viewHolder = new ViewHolder();
            viewHolder.title = resultView.findViewById(R.id.title);
            viewHolder.adresa = resultView.findViewById(R.id.adresa);
            resultView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) resultView.getTag();
        }
        // rebound on every call so recycled rows act on their current position
        resultView.findViewById(R.id.imageViewDelete).setOnClickListener((View view) -> {
            // The row position, as text, is what reaches SendDeleteBookmark as the bookmark id.
            MyDeleteBookmark(String.valueOf(position));
        });
        resultView.findViewById(R.id.imageViewDelete).setOnLongClickListener((view) -> {
            MyDeleteBookmark(String.valueOf(position));
            return true;
        });


        // truncate adds "..." after cutting, so a shown title can reach 33 characters and an
        // address 83.
        final int maxLength = 30;
        final int maxAddressLength = 80;
        viewHolder.title.setText(truncate(bookmarks.get(position).getTitle(), maxLength));

        // Empty parts are skipped. Every part after the street is prefixed with ", ". Example:
        // street "Main", number "5", building "" and details "ap 3" give "Main, 5, ap 3". An empty
        // street with number "5" gives ", 5". Every getter must return non-null text, since
        // length() is called on it.
        String adresa = "";
        if (bookmarks.get(position).getStreet().length() > 0) {
            adresa = adresa + bookmarks.get(position).getStreet();
        }
        if (bookmarks.get(position).getStreetNo().length() > 0) {
            adresa = adresa + ", " + bookmarks.get(position).getStreetNo();
        }
        if (bookmarks.get(position).getBuilding().length() > 0) {
            adresa = adresa + ", " + bookmarks.get(position).getBuilding();
        }
        if (bookmarks.get(position).getDetails().length() > 0) {
            adresa = adresa + ", " + bookmarks.get(position).getDetails();
        }
        viewHolder.adresa.setText(truncate(adresa, maxAddressLength));
        return resultView;
    }

    /**
     * Null and short strings come back unchanged. Example: a 35-character string with limit 30
     * becomes its first 30 characters plus "...".
     */
    private static String truncate(String string, int length) {
        if (string != null && string.length() > length) {
            return string.substring(0, length) + "...";
        }
        return string;
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to hold a BookmarksList. remove then drops the first
        // equal entry, and the list is redrawn.
        BookmarksList item = (BookmarksList) view.getTag();
        bookmarks.remove(item);
        notifyDataSetChanged();
    }


    static class ViewHolder {
        TextView title;
        TextView adresa;
    }

    /**
     * Receives the delete reply, in which result[1] is compared with "error".
     */
    private class MapWebService extends MyWebService {

        @Override
        protected void MyPostExecute(String[] result) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            if (!result[1].equalsIgnoreCase("error")) {
                // Redraws on the UI thread through the ListBookmarks activity. The list itself is
                // not changed here.
                context.runOnUiThread(BookmarksListAdapter.this::notifyDataSetChanged);
            } else {
                try {
                    MyDialog.Builder builder = new MyDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.atentie));
                    builder.setCancelable(true);
                    builder.setMessage(context.getString(R.string.NoInternetConnection));
                    builder.setPositiveButton(context.getString(R.string.continua), (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                    });
                    // Kept in the field so the next reply's dismiss closes this error dialog.
                    dialog = builder.create();
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

/*
 * Turns CardsList entries into rows showing a brand logo chosen from the type code and a label
 * built from the card text and expiry. The delete icon, on click or long click, asks for
 * confirmation with that label. On Yes, a delete_card request carrying the card id and the juridic
 * flag goes to the URL chosen from the "USER" preferences. A successful reply tagged "delete_card"
 * removes the card that was captured at request time, on the UI thread. An "error" reply shows a
 * no-connection dialog. RemoveElement and onClick remove rows locally, with no request.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CardsListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Sent as its decimal string with every delete request. It is package-visible so callers can
     * set it first.
     */
    int juridic = 0;
    private Context context;
    /**
     * The caller's own list object, not a copy. Every removal here also changes the caller's list,
     * and a null list makes getCount throw.
     */
    private ArrayList<CardsList> listCards;
    /**
     * Null until a reply fails. The reply handler dismisses it first, then may replace it with a
     * new error dialog.
     */
    private MyDialog dialog;

    CardsListAdapter(Context context, ArrayList<CardsList> listCards) {
        this.context = context;
        this.listCards = listCards;
    }

    /**
     * Removes by index, so an out-of-range position throws IndexOutOfBoundsException.
     */
    void RemoveElement(int position) {
        listCards.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listCards.size();
    }

    @Override
    public Object getItem(int i) {
        return listCards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private void SendDeleteCard(int position) {
        // position is a list index; the server receives the card's own id.
        String id = listCards.get(position).getID();
        String WEB_SERVICE_URL;
        // The value "1" (also the default) picks WEB_URL1. Anything else picks WEB_URL2.
        if (context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
            WEB_SERVICE_URL = context.getString(R.string.WEB_URL1);
        else
            WEB_SERVICE_URL = context.getString(R.string.WEB_URL2);
        String imei = context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei", "0");
        MapWebService mws = new MapWebService();
        // Keeps the card itself so the same row is removed once the server replies, even if
        // another delete changed the list meanwhile.
        mws.card = listCards.get(position);
        List<Pair<String, String>> arrayList = new ArrayList<>();
        arrayList.add(new Pair<>("version", context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("version", "0")));
        arrayList.add(new Pair<>("device_id", imei));
        arrayList.add(new Pair<>("app_id", "androidapp"));
        arrayList.add(new Pair<>("action", "delete_card"));
        arrayList.add(new Pair<>("juridic", String.valueOf(juridic)));
        arrayList.add(new Pair<>("card_id", id));
        // The "delete_card" tag passed here is the same text MyPostExecute compares result[0]
        // against before removing the card.
        mws.execute(WEB_SERVICE_URL, "delete_card", arrayList, context);
    }

    private void MyDeleteCard(int position) {

        CardsList item = listCards.get(position);
        // Same label as the row title, but never truncated.
        String cardText = ".... " + item.getCard() + " " + item.getExpira();

        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setMessage(context.getString(R.string.DeleteMessageCard) + ": " + cardText)
                .setPositiveButton(context.getString(R.string.Yes), (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    // position was captured when the dialog was built. SendDeleteCard reads
                    // whichever card sits at that index when Yes is tapped.
                    SendDeleteCard(position);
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
        // Inflates once and caches the title TextView in the tag. Recycled rows reuse it.
        if (resultView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resultView = inflater.inflate(R.layout.custom_row_view_card, null);
            viewHolder = new ViewHolder();
            viewHolder.title = resultView.findViewById(R.id.title);
            resultView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) resultView.getTag();
        }

        // rebound on every call so recycled rows act on and show their current card
        resultView.findViewById(R.id.imageViewDelete).setOnClickListener((View view) -> {
            MyDeleteCard(position);
        });
        resultView.findViewById(R.id.imageViewDelete).setOnLongClickListener((view) -> {
            MyDeleteCard(position);
            return true;
        });
        ImageView imageView = resultView.findViewById(R.id.imageTipCard);
        // Type codes 1 to 8 each pick a logo. Any other number hides the image. A non-numeric type
        // throws from getTip.
        switch (listCards.get(position).getTip()) {
            case 1: { //VISA:
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_visa));
                // Set visible again because a recycled row may have been hidden by the default
                // branch.
                imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 2: { //Master Card:
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_mastercard));
                imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 3: { //American Express:
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_amex));
                imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 4: { //Discover:
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_discover));
                imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 5: { // VISA Electron:
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_visaelectron));
                imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 6: { // Maestro:
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_maestro));
                imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 7: { // JCB:
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_jcb));
                imageView.setVisibility(View.VISIBLE);
                break;
            }
            case 8: { // Diners:
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.logo_diners));
                imageView.setVisibility(View.VISIBLE);
                break;
            }


            default: {
                // GONE also removes the logo's space, and it clears a logo left over from a
                // recycled row.
                imageView.setVisibility(View.GONE);
                break;
            }
        }

        int maxLength = 30;
        // Example: card "1234" with expiry "12/25" gives ".... 1234 12/25". That is 15 characters,
        // under the limit of 30, so it is shown whole.
        viewHolder.title.setText(truncate(".... " + listCards.get(position).getCard() + " " + listCards.get(position).getExpira(), maxLength));
        return resultView;
    }

    /**
     * Longer strings are cut to length characters plus "...". Null and short strings are returned
     * unchanged.
     */
    private static String truncate(String string, int length) {
        if (string != null && string.length() > length) {
            return string.substring(0, length) + "...";
        }
        return string;
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to hold a CardsList. The first equal entry is removed and
        // the rows are redrawn.
        CardsList item = (CardsList) view.getTag();
        listCards.remove(item);
        notifyDataSetChanged();
    }


    static class ViewHolder {
        TextView title;
    }

    private class MapWebService extends MyWebService {
        /**
         * Set by SendDeleteCard before execute. The reply handler removes this object, not an
         * index.
         */
        CardsList card;

        @Override
        protected void MyPostExecute(String[] result) {
            try {
                // Throws when no error dialog exists yet, and that exception is swallowed.
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            if (!result[1].equalsIgnoreCase("error")) {
                // Successful replies with any other tag leave the list untouched.
                if (result[0].equalsIgnoreCase("delete_card")) {
                    // Removes the card saved at request time, wherever it is now. The list view
                    // changes on the UI thread.
                    ((Activity) context).runOnUiThread(() -> {
                        listCards.remove(card);
                        notifyDataSetChanged();
                    });
                }
            } else {
                try {
                    MyDialog.Builder builder = new MyDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.atentie));
                    builder.setCancelable(true);
                    builder.setMessage(context.getString(R.string.NoInternetConnection));
                    builder.setPositiveButton(context.getString(R.string.continua), (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                    });
                    // Stored so the next reply dismisses this dialog.
                    dialog = builder.create();
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

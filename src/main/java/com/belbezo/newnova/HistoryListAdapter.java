/*
 * Renders BookmarksList entries as two-line rows: a title cut to 30 characters and an address line
 * cut to 80. Rows reuse recycled views through a ViewHolder stored as the view's tag. Items are
 * read straight from the list given to the constructor, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.belbezo.newnova;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HistoryListAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<BookmarksList> listHistory;
    private Context context;

    HistoryListAdapter(Context context, ArrayList<BookmarksList> listHistory) {
        this.context = context;
        this.listHistory = listHistory;
    }

    @Override
    public int getCount() {
        return listHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return listHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag; otherwise the stored holder is reused.
        View vi = convertView;

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.custom_row_view_history, null);
            holder = new ViewHolder();

            holder.title = vi.findViewById(R.id.title);
            holder.adresa = vi.findViewById(R.id.adresa);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        holder.title.setText(truncate(listHistory.get(position).getTitle(),30));

        // Joins the non-empty parts with ", " and leaves out scara. For example, street "Main",
        // number "", building "B2" and details "" give "Main, B2".
        String adresa = "";
        if (listHistory.get(position).getStreet().length() > 0) {
            adresa += listHistory.get(position).getStreet();
        }

        if (listHistory.get(position).getStreetNo().length() > 0) {
            adresa += ", " + listHistory.get(position).getStreetNo();
        }

        if (listHistory.get(position).getBuilding().length() > 0) {
            adresa += ", " + listHistory.get(position).getBuilding();
        }

        if (listHistory.get(position).getDetails().length() > 0) {
            adresa += ", " + listHistory.get(position).getDetails();
        }

        holder.adresa.setText(truncate(adresa,80));

        return vi;
    }

    /**
     * Returns text unchanged when it is null or at most length characters. A 35-character title at
     * length 30 becomes its first 30 characters plus "...", 33 in all.
     */
    private static String truncate(String text, int length) {
        if (text != null && text.length() > length)
            return text.substring(0, length) + "...";
        return text;
    }

    static class ViewHolder {
        TextView title;
        TextView adresa;
    }

    /**
     * Removes the BookmarksList stored as the clicked view's tag and redraws the rows.
     */
    @Override
    public void onClick(View vv) {
        BookmarksList item = (BookmarksList) vv.getTag();

        listHistory.remove(item);
        notifyDataSetChanged();
    }

}

/*
 * Shows nearby places as rows of a title and an address, each cut to a fixed length. Row views are
 * reused through a ViewHolder stored as the row's tag.
 */
package com.belbezo.newnova;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NearbyPlacesListAdapter extends BaseAdapter implements View.OnClickListener {
private Context context;
private ArrayList<NearbyPlacesList> places;

 NearbyPlacesListAdapter(Context context, ArrayList<NearbyPlacesList> places) {
  this.context = context;
  this.places = places;
 }

 @Override
 public int getCount() {
  return places.size();
 }

 @Override
 public Object getItem(int pos) {
  return places.get(pos);
 }

 @Override
 public long getItemId(int pos) {
  return pos;
 }

 @Override
 public View getView(int i, View view, ViewGroup viewGroup) {

  // create or reuse the row view for the item

	  View v = view;
	  ViewHolder holder ;

	  // Only a new row is inflated and searched for its two TextViews; a recycled row gets its
	  // holder back from the tag.
	  if (v == null) {
		  LayoutInflater inflater =
				  (LayoutInflater) context.getSystemService
						  (Context.LAYOUT_INFLATER_SERVICE);
		  v = inflater.inflate(R.layout.custom_row_view, null);

		  holder = new ViewHolder();

		  holder.titlu = v.findViewById(R.id.Title);
		  holder.adresa = v.findViewById(R.id.Address);

		  v.setTag(holder);
	  } else
		  holder = (ViewHolder) v.getTag();


	  holder.titlu.setText(truncate(places.get(i).getTitlu(),30));
	  holder.adresa.setText(truncate(places.get(i).getAdresa(),50));

	  return v;
 }

	/**
	 * Cuts longer strings and appends "...": a 35-character title becomes its first 30 characters
	 * plus "...", 33 in all, while null and short strings pass through unchanged.
	 */
	private static String truncate(String str, int length) {
		return (str != null && str.length() > length) ? str.substring(0, length) + "..." : str;
	}

	static class ViewHolder {
		TextView titlu;
		TextView adresa;
	}

 /**
  * Removes the clicked view's tag object from places and redraws the list.
  */
 @Override
 public void onClick(View view) {

  NearbyPlacesList place = (NearbyPlacesList) view.getTag();

  places.remove(place);

  notifyDataSetChanged();

 }
}

/*
 * Runs a full-screen address search dialog. The user types a street and number, picks a county and
 * then a city from server-loaded autocomplete lists, and the result goes to MySearchAddr.
 * execute() builds the dialog and wires the listeners. LoadJudete then posts the "judete" action,
 * and the reply arrives through MapWebService.MyPostExecute, is parsed by MyLoadJudeteF and is
 * followed straight away by a LoadOrase for the current county. Three panels share the dialog
 * (Principal, judeteView, oraseView), and each switch leaves exactly one visible. The captions of
 * buttonJudete and buttonOrase act as the selection state: MyLoadOrase sends the county caption to
 * the server, and StartSearch reads both captions.
 */
package com.belbezo.newnova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

class MyShowSearchAddr {
	private Dialog dialog_search_addr;
	private Activity myParent;
	/**
	 * Coordinates from the constructor, passed unchanged into MySearchAddr; nothing in this class
	 * modifies them.
	 */
	Double latitude_sel,longitude_sel;
	private OraseAdapter orasAdapter;
	private Button buttonOrase;
	private AutoCompleteTextView orasView;
	/**
	 * Static, so the chosen city and county names are shared by every instance of this class and
	 * outlive a closed dialog; each reset path sets them back to "".
	 */
	private static String orasName="";
	private static String judetName="";
	private Button buttonJudete;
	private AutoCompleteTextView judetView;
	private JudeteAdapter judetAdapter;
	private String stradaStr;
	private String nrStr;
	/**
	 * Progress dialogs of the two loads; they stay null until the first LoadJudete or LoadOrase
	 * and are cancelled once the matching reply is handled.
	 */
	private MyDialog progresJudete;
	private MyDialog progresOrase;

	 /**
	  * Closes the soft keyboard after a list choice; any exception is swallowed so a failure here
	  * never interrupts the selection.
	  */
	 private void hideKeyboard()
	    {
	    	try{
	    	InputMethodManager inputManager = (InputMethodManager)myParent.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Check if no view has focus:
	        View currentFocusedView = myParent.getCurrentFocus();
	        // With nothing focused, a throwaway View stands in so there is an object to ask for a
	        // window token.
	        if (currentFocusedView == null) {
	            currentFocusedView = new View(myParent);
	        }
	        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
	    	} catch (Exception e) {}
	    }

	/**
	 * Only stores its arguments; no view exists until execute() runs, and every other method
	 * depends on the views execute() looks up.
	 */
	MyShowSearchAddr(Activity parent,Double latitude,Double longitude)
	{
		myParent = parent;
		latitude_sel=latitude;
		longitude_sel=longitude;
	}
	
	/**
	 * Switches to the county panel and clears the typed text and judetName; an empty filter string
	 * matches every name, because contains("") is true, so the drop-down offers the whole loaded
	 * list again.
	 */
	private void ShowJudete()
	{
		dialog_search_addr.findViewById(R.id.Principal).setVisibility(View.GONE);
		dialog_search_addr.findViewById(R.id.oraseView).setVisibility(View.GONE);
		dialog_search_addr.findViewById(R.id.judeteView).setVisibility(View.VISIBLE);
		judetView.setText("");
		judetName="";
		// judetAdapter is only set in MyLoadJudeteF, so it is still null when the county list
		// failed to load.
		if (judetAdapter != null) judetAdapter.getFilter().filter("");
	}
	
	/**
	 * Same as ShowJudete for cities; orasAdapter is null until a city list has parsed, and the
	 * exception from the filter call is then swallowed after the panel is already shown.
	 */
	private void ShowOrase()
	{
		try {
		dialog_search_addr.findViewById(R.id.Principal).setVisibility(View.GONE);
		dialog_search_addr.findViewById(R.id.oraseView).setVisibility(View.VISIBLE);
		dialog_search_addr.findViewById(R.id.judeteView).setVisibility(View.GONE);
		orasView.setText("");
		orasName="";
		orasAdapter.getFilter().filter("");
		} catch (Exception e) {}  
	}
	
	/**
	 * Reads from the private "USER" preferences, returning "" for a missing key.
	 */
	private String LoadPreferences(String mykey)    
    {
    	SharedPreferences preferences = myParent.getSharedPreferences("USER", Context.MODE_PRIVATE);
        return (preferences.getString(mykey, ""));
    }
	
	private void setDialogFonts()
	{
		// low_res equal to "1" (any case) gives 14 sp text for both labels and both autocomplete
		// fields; any other value, including a missing key, gives 18 sp.
		String lowres=LoadPreferences("low_res");
		
		if(lowres.equalsIgnoreCase("1"))
		{
		((TextView) dialog_search_addr.findViewById(R.id.textView2)).setTextSize(14);
		((AutoCompleteTextView) dialog_search_addr.findViewById(R.id.autocomplete_judete)).setTextSize(14);
		((TextView) dialog_search_addr.findViewById(R.id.textView6)).setTextSize(14);
		((AutoCompleteTextView) dialog_search_addr.findViewById(R.id.autocomplete_orase)).setTextSize(14);
		}
		else
		{
		((TextView) dialog_search_addr.findViewById(R.id.textView2)).setTextSize(18);
		((AutoCompleteTextView) dialog_search_addr.findViewById(R.id.autocomplete_judete)).setTextSize(18);
		((TextView) dialog_search_addr.findViewById(R.id.textView6)).setTextSize(18);
		((AutoCompleteTextView) dialog_search_addr.findViewById(R.id.autocomplete_orase)).setTextSize(18);
		}
	}
	
	
	/**
	 * Views must be looked up and listeners attached before LoadJudete runs, because the reply
	 * handlers write into judetView, orasView and both buttons.
	 */
	@SuppressLint("ClickableViewAccessibility")
	void execute() {
		dialog_search_addr = new Dialog(myParent, android.R.style.Theme_Dialog);
		dialog_search_addr.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_search_addr.setCancelable(true);
		dialog_search_addr.setContentView(R.layout.dialog_str);
		// MATCH_PARENT on both axes makes the dialog fill the screen; the content view is set
		// first so getWindow() has a window to size.
		Objects.requireNonNull(dialog_search_addr.getWindow()).setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		setDialogFonts();
		
		buttonJudete = dialog_search_addr.findViewById(R.id.buttonJudete);
		judetView = dialog_search_addr.findViewById(R.id.autocomplete_judete);
		
		// County cancel restores the default Judet caption and reloads cities, so MyLoadOrase then
		// sends that default caption as the county.
		dialog_search_addr.findViewById(R.id.renuntaj).setOnClickListener(view -> {
													judetView.setText("");
													judetName="";
													buttonJudete.setText(myParent.getResources().getString(R.string.Judet));	
													if (judetAdapter != null) judetAdapter.getFilter().filter("");
													dialog_search_addr.findViewById(R.id.Principal).setVisibility(View.VISIBLE);
													dialog_search_addr.findViewById(R.id.judeteView).setVisibility(View.GONE);
													dialog_search_addr.findViewById(R.id.oraseView).setVisibility(View.GONE);	
													LoadOrase();
			});
		
		buttonJudete.setOnClickListener(view -> ShowJudete());
	        	
		judetView.setOnClickListener(view -> judetView.showDropDown());
	        
	        // Tapping the field opens the drop-down; returning false lets normal touch handling
	        // such as focus and cursor placement go on.
	        judetView.setOnTouchListener((view, event) -> {
	        	judetView.showDropDown();
	        	return false;
	        });
	   
	        // position refers to the adapter's current, possibly filtered, rows; the chosen name
	        // becomes the button caption that MyLoadOrase later sends as the county.
	        judetView.setOnItemClickListener((objAdapter, view, position, id) -> {
	        	try{
	        		  
	        		  Judete judet = ((JudeteAdapter) judetView.getAdapter()).getItem(position);
	        		  judetName=judet.name;
	        		  buttonJudete.setText(judetName);
	        		  hideKeyboard();
	        		  
	        		  dialog_search_addr.findViewById(R.id.Principal).setVisibility(View.VISIBLE);
	        		  dialog_search_addr.findViewById(R.id.judeteView).setVisibility(View.GONE);
	        		  dialog_search_addr.findViewById(R.id.oraseView).setVisibility(View.GONE);	   	
	            
	        	} catch (Exception e) {}
	        });
	  
	        // Cities are reloaded each time the county field loses focus, using whatever caption
	        // buttonJudete shows at that moment.
	        judetView.setOnFocusChangeListener((view, hasFocus) -> {
				   if (!hasFocus) {
					   LoadOrase();
				   }
			   });
       
		   buttonOrase = dialog_search_addr.findViewById(R.id.buttonOrase);
		   orasView = dialog_search_addr.findViewById(R.id.autocomplete_orase);
		   
		   // City cancel: the caption returns to Oras while the county button still shows the
		   // Judet string, and to alsegOras otherwise, the same rule MyLoadOraseF applies.
		   dialog_search_addr.findViewById(R.id.renuntao).setOnClickListener(view -> {
										  	try
		           							{
													orasView.setText("");
													orasName="";
			                                        if(buttonJudete.getText().toString().equalsIgnoreCase(myParent.getResources().getString(R.string.Judet))){
														buttonOrase.setText(myParent.getResources().getString(R.string.Oras));
		                                            }
		                                            else {
														buttonOrase.setText(myParent.getResources().getString(R.string.alsegOras));
		                                            }
			                                        orasAdapter.getFilter().filter("");
													dialog_search_addr.findViewById(R.id.Principal).setVisibility(View.VISIBLE);
													dialog_search_addr.findViewById(R.id.judeteView).setVisibility(View.GONE);
													dialog_search_addr.findViewById(R.id.oraseView).setVisibility(View.GONE);
													
		           							} catch (Exception e) {}  
									  });
								  		
								  		buttonOrase.setOnClickListener(view -> ShowOrase());
		     		    	
							     		orasView.setOnClickListener(view -> orasView.showDropDown());
							     	        
								  		orasView.setOnTouchListener((view, event) -> {
								  			orasView.showDropDown();
								  			return false;
								  		});
								  		    // Same as the county click handler: the picked city
								  		    // becomes the caption of buttonOrase and the main
								  		    // panel is shown again.
								  		    orasView.setOnItemClickListener((objAdapter, view, position, id) -> {
								  	        	try{
								  	        		  
								  	        		  Orase oras = ((OraseAdapter) orasView.getAdapter()).getItem(position);
								  	        		  orasName=oras.name;
								  	        		  buttonOrase.setText(orasName);
								  	        		  hideKeyboard();
								  	        		  dialog_search_addr.findViewById(R.id.Principal).setVisibility(View.VISIBLE);
								  	        		  dialog_search_addr.findViewById(R.id.judeteView).setVisibility(View.GONE);
								  	        		  dialog_search_addr.findViewById(R.id.oraseView).setVisibility(View.GONE);	
								  	            
								  	        	} catch (Exception e) {}
								  	        });
								  	  
								  		  // On leaving the city field, typed text is kept only if
								  		  // it exactly equals a listed name; compareTo is
								  		  // case-sensitive, so "arad" against "Arad" fails and
								  		  // both the field and orasName are cleared.
								  		  orasView.setOnFocusChangeListener((view, hasFocus) -> {
							     				if (!hasFocus) {
														String orasTxt=orasView.getText().toString();

														OraseAdapter adapter=((OraseAdapter)orasView.getAdapter());
														int i=0;
														boolean gasit=false;
														// Only searches the adapter's current, possibly
														// filtered, items, not the full list; with no
														// list loaded nothing matches.
														for(i=0;adapter!=null && i<adapter.getCount();i++){
															// A match does what a list click does: it sets
															// orasName and the button caption.
															if(orasTxt.compareTo(Objects.requireNonNull(adapter.getItem(i)).name)==0) {
																orasName = Objects.requireNonNull(adapter.getItem(i)).name;
																buttonOrase.setText(orasName);
																gasit=true;
																break;
															}
														}
														if(!gasit){
															orasName="";
														 	orasView.setText("");
														}
							     				}
							     			}); 
								  	            						 
									// Starts the chain in which counties load first and
									// MyLoadJudeteF then loads cities; the default captions are
									// set right after the request is started.
									LoadJudete();
								  	buttonOrase.setText(myParent.getResources().getString(R.string.Oras));
									buttonJudete.setText(myParent.getResources().getString(R.string.Judet));
					
									Button btncancel = dialog_search_addr.findViewById(R.id.btncancel);
									Button  btntrimite = dialog_search_addr.findViewById(R.id.btntrimite);
			      
									btncancel.setOnClickListener(view -> dialog_search_addr.dismiss());
			 
									// Only this button starts a search, always with the card and
									// commission flags false; exceptions are swallowed and the
									// dialog stays open.
									btntrimite.setOnClickListener(view -> {
																							try
																							{
																								StartSearch(false,false);
																							} catch (Exception e){}
																  		       	  });
						 
									dialog_search_addr.show();	
		 }
	
	/**
	 * Collects the street and number from the edit fields and the county and city from the button
	 * captions, then starts MySearchAddr with this dialog and the parent activity.
	 */
	private void StartSearch(boolean isCard,boolean isComision) {
		EditText strsearch = dialog_search_addr.findViewById(R.id.strsearch);
		EditText nrsearch = dialog_search_addr.findViewById(R.id.nrsearch);
		
		stradaStr = strsearch.getText().toString();
		nrStr = nrsearch.getText().toString();
		String orasTxt="";
		// A caption containing the literal "Alege" counts as no choice and is sent as an empty
		// string.
		if(!buttonOrase.getText().toString().contains("Alege")) orasTxt=buttonOrase.getText().toString();
		String judTxt="";
		if(!buttonJudete.getText().toString().contains("Alege")) judTxt=buttonJudete.getText().toString();
	
		MySearchAddr mySearch = new MySearchAddr(latitude_sel,longitude_sel,stradaStr,nrStr,orasTxt,judTxt,myParent,dialog_search_addr);
		mySearch.isComision=isComision;
		mySearch.isCard=isCard;
		mySearch.execute();
	 }
	
	/**
	 * Shows a non-cancelable progress dialog whose only button closes both it and the search
	 * dialog, then sends the county request.
	 */
	private void LoadJudete(){
		try {
			// Replaces a progress dialog still open from an earlier attempt, such as a retry; on
			// the first call progresJudete is null and the exception is caught.
			if (progresJudete.isShowing()) {
				progresJudete.cancel();
			}
		} catch (Exception e) {}
		MyDialog.Builder builder = new MyDialog.Builder(myParent);
		builder.setTitle("Asteptati!");
		builder.setMessage("Incarca Judete...");
		builder.setCancelable(false);
		builder.showProgress(true);
		builder.setNegativeButton("Renunta", (di, i) -> {
					di.dismiss();
					dialog_search_addr.dismiss();
		});
		
		progresJudete = builder.create();
		progresJudete.show();
		MyLoadJudete();
	}

	/**
	 * Same pattern as LoadJudete for cities; it can run several times per dialog (after counties
	 * load, on county focus loss, on county cancel), so an older progress dialog is cancelled
	 * first.
	 */
	private void LoadOrase(){
	    
		try {
			if (progresOrase.isShowing()) {
				progresOrase.cancel();
			}
		} catch (Exception e) {}
		MyDialog.Builder builder = new MyDialog.Builder(myParent);
		builder.setTitle("Asteptati!");
		builder.setMessage("Incarca Orase...");
		builder.setCancelable(false);
		builder.showProgress(true);
		builder.setNegativeButton("Renunta", (di, i) -> {
					di.dismiss();
					dialog_search_addr.dismiss();
		});
		
		progresOrase = builder.create();
		progresOrase.show();	
		MyLoadOrase();
	}

	/**
	 * Routes each reply by param[0], the action name sent with the request ("judete" or "orase");
	 * param[1] is the response body, and a body equal to "error" (any case) takes the retry path.
	 */
	private class MapWebService extends MyWebService {  	
		@Override
		protected void MyPostExecute(String[] param) {
			// Handled on the UI thread because every branch touches views or shows dialogs.
			myParent.runOnUiThread(() -> {
										if(!param[1].equalsIgnoreCase("error"))
										{
											if(param[0].equals("judete")){
										       MyLoadJudeteF(param[1]);
											}
											else if(param[0].equals("orase")){ 
												MyLoadOraseF(param[1]);
											}
										}
										else
										{
											// The progress dialog stays open behind this one: the
											// negative button cancels it and closes the search
											// dialog, while retry calls LoadJudete, which cancels
											// the old progress dialog itself.
											if(param[0].equals("judete")) {
												MyDialog.Builder builder = new MyDialog.Builder(myParent);
												builder.setTitle("Atentie!");
												builder.setMessage("Eroare Incarca Judete...");
												builder.setCancelable(false);
												builder.showProgress(true);
												builder.setNegativeButton("Renunta", (di, i) -> {
													di.dismiss();
													progresJudete.cancel();
													dialog_search_addr.dismiss();
												});

												builder.setPositiveButton("Reincearca", (di, i) -> {
													di.dismiss();
													LoadJudete();
												});
												builder.create().show();
											}
											else if(param[0].equals("orase")) {
												// Same retry and cancel choices for a failed city
												// load, working on progresOrase.
												MyDialog.Builder builder = new MyDialog.Builder(myParent);
												builder.setTitle("Atentie!");
												builder.setMessage("Eroare Incarca Orase...");
												builder.setCancelable(false);
												builder.showProgress(true);
												builder.setNegativeButton("Renunta", (di, i) -> {
													di.dismiss();
													progresOrase.cancel();
													dialog_search_addr.dismiss();
												});

												builder.setPositiveButton("Reincearca", (di, i) -> {
													di.dismiss();
													LoadOrase();
												});
												builder.create().show();

											}
							             }
									});
														
										}
						 
										
		}
    	
/**
 * ArrayAdapter for city names with a case-insensitive substring filter. super() keeps the same
 * list that items refers to, so clear() and add() in publishResults rewrite items and getView
 * shows the filtered rows. tempItems is a separate copy so each filter run starts from the full
 * list.
 */
public class OraseAdapter extends ArrayAdapter<Orase> {

        Context context;
        List<Orase> items, suggestions, tempItems;
        int resource;

        OraseAdapter(Context context, int resource, ArrayList<Orase> items) {
            super(context, resource, items);
            this.context = context;
            this.resource = resource;
            this.items = items;
            tempItems = new ArrayList<>(items); // unfiltered copy used as the filter source
            suggestions = new ArrayList<>();
        }
        
       
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given, otherwise inflates resource; the name is written only
            // if the layout has an R.id.text1 TextView.
            if (convertView == null) {
                LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                convertView = inflater.inflate(resource, parent, false);
            }
            Orase item = items.get(position);
            if (item != null) { 
                TextView txtName = convertView.findViewById(R.id.text1);
                if (txtName != null)
                    txtName.setText(item.name);

            }

            return convertView;
        }

        /**
         * Takes ArrayAdapter's default drop-down row, which must be a TextView for the cast, and
         * gives every row the same background color.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            TextView tv = ((TextView) super.getDropDownView(position, convertView, parent));
            tv.setBottom(30);
            if(position%2 == 1)
            {
            	
            	tv.setBackgroundColor(Color.parseColor("#ccfae700"));
            }
            else
            {
            	tv.setBackgroundColor(Color.parseColor("#ccfae700"));
            }

            return tv;

        }

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        /**
         * convertResultToString makes the text field show the city name when a row is picked, not
         * the object's toString().
         */
        Filter nameFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Orase) resultValue).name;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching lowercases both sides: a constraint of "ar" keeps "Arad" and "Bar" but
                // drops "Cluj"; a null constraint yields empty results with count 0.
                if (constraint != null) {
                    // suggestions is reused between runs, so it is cleared before matching.
                    suggestions.clear();
                    for (Orase oras : tempItems) {
                        if (oras.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(oras);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            // Replaces the adapter's rows with the matches; with a count of 0 the displayed list
            // is left as it was.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            	try{
                List<Orase> filterList = (ArrayList<Orase>) results.values;
                if (results.count > 0) {
                    clear();
                    for (Orase oras : filterList) {
                        add(oras);
                        notifyDataSetChanged();
                    }
                }
            	}catch (Exception e) {} 
            }
        };
    }
/**
 * Same structure and filtering as OraseAdapter, for county names.
 */
public class JudeteAdapter extends ArrayAdapter<Judete> {

     Context context;
     List<Judete> items, suggestions, tempItems;
     int resource;

        JudeteAdapter(Context context, int resource, ArrayList<Judete> items) {
            super(context, resource, items);
            this.context = context;
            this.resource = resource;
            this.items = items;
            tempItems = new ArrayList<>(items); // unfiltered copy used as the filter source
            suggestions = new ArrayList<>();
        }
        
       
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                convertView = inflater.inflate(resource, parent, false);
            }
            Judete item = items.get(position);
            if (item != null) { 
                TextView txtName = convertView.findViewById(R.id.text1);
                if (txtName != null)
                    txtName.setText(item.name);

            }

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            TextView tv = ((TextView) super.getDropDownView(position, convertView, parent));
            tv.setBottom(30);
            if(position%2 == 1)
            {
            	
            	tv.setBackgroundColor(Color.parseColor("#ccfae700"));
            }
            else
            {
            	tv.setBackgroundColor(Color.parseColor("#ccfae700"));
            }

            return tv;

        }

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        Filter nameFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Judete) resultValue).name;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    suggestions.clear();
                    for (Judete judet : tempItems) {
                        if (judet.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(judet);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            	try{
                List<Judete> filterList = (ArrayList<Judete>) results.values;
                if (results.count > 0) {
                    clear();
                    for (Judete judet : filterList) {
                        add(judet);
                        notifyDataSetChanged();
                    }
                }
            	}catch (Exception e) {} 
            }
        };
    }

/**
 * One city name, taken from the "denumire" field of the server reply.
 */
public class Orase{
	
   public String name;
   Orase(String des){
	
	   name=des;
   }
 }
/**
 * One county name, taken from the "denumire" field of the server reply.
 */
public class Judete{
	
    public String name;
    Judete(String des){
 	
 	   name=des;
    }
  }
    	
	/**
	 * Parses a reply shaped {"orase":[{"denumire":...},...]} into a new OraseAdapter that replaces
	 * the old one.
	 */
	private void MyLoadOraseF(String response) { 
		// The caption is set before parsing, so it is correct even when the parse throws.
		if(buttonJudete.getText().toString().equalsIgnoreCase(myParent.getResources().getString(R.string.Judet))){
			buttonOrase.setText(myParent.getResources().getString(R.string.Oras));
	    }
	    else {
	    	buttonOrase.setText(myParent.getResources().getString(R.string.alsegOras));
	    }
		
		try{
			String Token="orase";
			JSONObject reader = new JSONObject(response);
			JSONArray root = reader.getJSONArray(Token);
			List<Orase> orasList = new ArrayList<>();   
			
			for(int i=0;i<root.length();i++)
			{
				JSONObject jsonOras = root.getJSONObject(i);
			    Orase oras = new Orase(jsonOras.getString("denumire"));
                orasList.add(oras);
			}
			orasAdapter = new OraseAdapter(myParent, R.layout.lista, (ArrayList<Orase>) orasList);
			orasView.setAdapter(orasAdapter);
			orasView.setHint(myParent.getResources().getString(R.string.alsegOras));
			    
				// With a county chosen, the first city becomes the caption; an empty array throws
				// inside the try and leaves the caption set above.
				if(buttonJudete.getText().toString().equalsIgnoreCase(myParent.getResources().getString(R.string.Judet))){
					buttonOrase.setText(myParent.getResources().getString(R.string.Oras));
		        }
		        else {
		        	buttonOrase.setText(orasList.get(0).name);
		        }
				
		} catch (Exception e) {}
		// Outside the try, so the progress dialog closes whether or not parsing succeeded.
		progresOrase.cancel();
				
	}
	/**
	 * Parses {"judete":[{"denumire":...},...]} into the county adapter and then starts the city
	 * load; a parse error skips both steps.
	 */
	private void MyLoadJudeteF(String response){ 
        try {
			String token="judete";
			JSONObject reader = new JSONObject(response);
			JSONArray root=reader.getJSONArray(token);
			List<Judete> judetList = new ArrayList<>();
			    
			for(int i=0;i<root.length();i++)
			{
				JSONObject jsonJudet = root.getJSONObject(i);
			    Judete judet = new Judete(jsonJudet.getString("denumire"));                                        
                judetList.add(judet);
					
			}
			judetAdapter = new JudeteAdapter(myParent, R.layout.lista, (ArrayList<Judete>) judetList);
			judetView.setAdapter(judetAdapter);
			judetView.setHint(myParent.getResources().getString(R.string.alsegJudet));
			    
			// Runs before progresJudete is cancelled, so the city progress dialog opens while the
			// county one is still closing.
			LoadOrase();
		} catch (Exception e) {}
        progresJudete.cancel();  
	}
	
			/**
			 * Posts action "judete" with the stored VirtualImei (default "0") as device_id; a
			 * currentlinknumber of "1", or none, selects WEB_URL1, and any other value selects
			 * WEB_URL2.
			 */
			@SuppressLint("MissingPermission")
			private void MyLoadJudete() {
				
				SharedPreferences preferences = myParent.getSharedPreferences("USER", Context.MODE_PRIVATE);
				String deviceid = preferences.getString("VirtualImei","0");
				
				String action="judete";
			
				List<Pair<String, String>> nameValuePairs= new ArrayList<>();
			
				nameValuePairs.add(new Pair<>("action", action));
				nameValuePairs.add(new Pair<>("device_id",deviceid));
				nameValuePairs.add(new Pair<>("app_id","androidapp"));

				Object[] params;
				if (preferences.getString("currentlinknumber", "1").equalsIgnoreCase("1")) {
					// The order url, action, pairs, activity must match the casts in
					// MyWebService.execute.
					params = new Object[]{myParent.getString(R.string.WEB_URL1), action, nameValuePairs, myParent};
				}
				else {
					params = new Object[]{myParent.getString(R.string.WEB_URL2), action, nameValuePairs, myParent};
				}

				new MapWebService().execute(params);
			}
	
	/**
	 * Same request as MyLoadJudete plus a "judet" pair holding the county button's caption, which
	 * is still the default Judet string when no county is chosen.
	 */
	@SuppressLint("MissingPermission")
	private void MyLoadOrase() {
		
		SharedPreferences preferences = myParent.getSharedPreferences("USER", Context.MODE_PRIVATE);
		String deviceid = preferences.getString("VirtualImei","0");
		
		String action="orase";
	
		List<Pair<String, String>> nameValuePairs= new ArrayList<>();
	
		nameValuePairs.add(new Pair<>("action", action));
		nameValuePairs.add(new Pair<>("judet", buttonJudete.getText().toString()));
		nameValuePairs.add(new Pair<>("device_id",deviceid));
		nameValuePairs.add(new Pair<>("app_id","androidapp"));

		Object[] params;
		if (preferences.getString("currentlinknumber", "1").equalsIgnoreCase("1")) {
			params = new Object[]{myParent.getString(R.string.WEB_URL1), action, nameValuePairs, myParent};
		}
		else {
			params = new Object[]{myParent.getString(R.string.WEB_URL2), action, nameValuePairs, myParent};
		}

		new MapWebService().execute(params);
	}
	
	
	
}

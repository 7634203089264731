/*
 * Shown once the taxi has arrived: names the car and company and lets the rider exchange messages
 * with the driver until moving on to SubmitRattings. A Timer polls the server for driver messages
 * every two seconds, posting each poll to the UI thread, where FreezeMessage can skip it. Every
 * request goes through MapWebService, whose callback routes replies tagged trimite_mesaj to
 * CloseMessageWindow and polling replies to ShowMessages. The compose, cannot-send,
 * sent-confirmation and received-message dialogs are fields shared by these methods and are
 * created in onCreate before any callback can reach them.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Arrived extends Activity {

	/**
	 * Cancelling messageTimer stops the poll; buttonInchide and onDestroy both do so.
	 */
	Timer messageTimer;
	TimerTask messageTask;
	
	MyDialog errorDialog;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		
		super.attachBaseContext(LocaleHelper.onAttach(newBase,"ro"));
	}
	
	public TextView tv;
		
	String companie_taxi = "";
	String numar_masina = "";
	/**
	 * An empty driver_uuid means no one to message, so the message button opens dialog_cant_send
	 * instead of the compose dialog.
	 */
	String driver_uuid = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    overridePendingTransition(R.anim.popup_show_down,R.anim.popup_hide_down);
	    
	    setContentView(R.layout.activity_arrived);
	    
	    numar_masina=getIntent().getStringExtra("numar_masina");
	    companie_taxi=getIntent().getStringExtra("companie_taxi");
	    driver_uuid=getIntent().getStringExtra("driver_uuid");
	    
	    // Trimmed so a whitespace-only id counts as empty in the send check.
	    driver_uuid=driver_uuid.trim();
	    
	    tv = findViewById(R.id.TitluPagina);
	    
	    tv.setText(getString(R.string.Car)+" "+numar_masina+" "+getResources().getString(R.string.From)+ " "+companie_taxi);
	      	      
	    findViewById(R.id.buttonInchide).setOnClickListener(new OnClickListener() {
				
				
				public void onClick(View v) {
					// The poll is stopped before leaving for SubmitRattings, so no request is
					// started after this screen closes.
					messageTimer.cancel();
					messageTask.cancel();


                    Intent myIntent = new Intent(Arrived.this, SubmitRattings.class);


                    Arrived.this.startActivity(myIntent);



					Arrived.this.finish();
					
				}
			});
	    
	  //initiate the dialog to send messages
		  dialog=new Dialog(this, android.R.style.Theme_Translucent);
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog.setCancelable(true);
		  dialog.setContentView(R.layout.dialog);
	      
		 
		  findViewById(R.id.buttonTrimiteMesaj).setOnClickListener(new OnClickListener() {
				
				
				public void onClick(View v) {
				
						try {
							
							if(driver_uuid.length()==0){
								dialog_cant_send.show();
							}
							else {
								dialog.show();
							}
							
							
						} catch (Exception e) {
						}
				}
			});
		 
		//buttons of the message dialog
			  Button cancel=dialog.findViewById(R.id.btncancel);
			  Button trimite=dialog.findViewById(R.id.btntrimite);
		 
			  cancel.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  dialog.dismiss();
				}
			});
			
			  
				  
			  
			  
			  //initiate the dialog shown when no message can be sent
					  dialog_cant_send=new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					  dialog_cant_send=new Dialog(this, android.R.style.Theme_Translucent);
					  dialog_cant_send.requestWindowFeature(Window.FEATURE_NO_TITLE);
					  dialog_cant_send.setCancelable(true);
					  dialog_cant_send.setContentView(R.layout.dialog_cant_send);
				 
					  //cancel
					  
					  Button btncancel=dialog_cant_send.findViewById(R.id.btncancel);
					  btncancel.setOnClickListener(new OnClickListener() {
						  public void onClick(View v) {
							  dialog_cant_send.dismiss();
						}
					});
					  
					  
					//initiate the info and received message dialogs
					  dialog_info=new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					  // Created here, though later replaced, so ShowMessages can call isShowing on
					  // them before either has been shown.
					  dialog_mesaj=new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					  
					  
					  
			  //send message
			  trimite.setOnClickListener(new OnClickListener() {
				  public void onClick(View v) {
					  MySendMessage();
					  
				}
			});
			  
			  //timer //check messages
			  
			 messageTask = new TimerTask() {
				 @Override
				 public void run() {
					 
					 // TimerTask.run is called on the Timer's own thread; the check is posted to
					 // the UI thread, where the dialog buttons also change FreezeMessage.
					 Arrived.this.runOnUiThread(() -> {
						 if(!FreezeMessage)
							 //check messages
							 CheckMessages();
					 });
					 
				 }
			 };

			 messageTimer = new Timer();
			 messageTimer.schedule(messageTask, 0, 2000); //executa intai ceva si apoi o ia de fiecare 2 secunde
			  
	}

	/**
	 * The compose dialog, built once in onCreate; MySendMessage reads its etsearch field, and the
	 * reply button of a received message reopens it.
	 */
	Dialog dialog;

	private void MySendMessage(){

		
		// The field is cleared before the request, so the text is not kept if sending fails.
		EditText mesaj=dialog.findViewById(R.id.etsearch);
		String textMesaj=mesaj.getText().toString();
		mesaj.setText("");
	
		
		String link;
		if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
			link=getString(R.string.WEB_URL1);
		else
			link=getString(R.string.WEB_URL2);
		
		String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
		
		MapWebService mapWebService = new MapWebService();
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

		params.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
		params.add(new Pair<String, String>("device_id",VirtualImei));
		params.add(new Pair<String, String>("app_id","androidapp"));
		params.add(new Pair<String, String>("mesaj",textMesaj));
		params.add(new Pair<String, String>("action","send_message"));
		// The tag "trimite_mesaj" differs from the action "send_message"; the callback matches on
		// the tag.
		mapWebService.execute(link,"trimite_mesaj",params,this);
	}
		
	  Dialog dialog_info;
	  Dialog dialog_mesaj;
	  Dialog dialog_cant_send;
			  
			  
	  /**
	   * Closes the compose dialog and replaces dialog_info with a fresh confirmation whose button
	   * only dismisses it.
	   */
	  public void CloseMessageWindow(String returnValue){     
			
			  
			  try {
				  dialog.dismiss();
				  
				  dialog_info=new Dialog(this, android.R.style.Theme_Translucent);
				  dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
				  dialog_info.setCancelable(true);
				  dialog_info.setContentView(R.layout.dialog_mesaj_trimis);
					  	
				  dialog_info.show();
				  
				  //ok btn mesaj trimis a fost cu succes
				  
				  Button cancel=dialog_info.findViewById(R.id.btncancel);
				  cancel.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
						  dialog_info.dismiss();
					}
				  });
				  
			  } catch (Exception e) {
			 }
			
	  }
	  
	  public void CheckMessages(){
		  MyCheckMessages();		  
	  }
	  
	  private void MyCheckMessages(){
				
		  String VirtualImei = getSharedPreferences("USER", MODE_PRIVATE).getString("VirtualImei", "0");
		  
		  String link;
			if(getSharedPreferences("USER", MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
				link=getString(R.string.WEB_URL1);
			else
				link=getString(R.string.WEB_URL2);
				
		  MapWebService mapWebService = new MapWebService();
		  List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		 
		  params.add(new Pair<String, String>("version",getSharedPreferences("USER", MODE_PRIVATE).getString("version", "0")));
		  params.add(new Pair<String, String>("device_id",VirtualImei));
		  params.add(new Pair<String, String>("app_id","androidapp"));
		  // Polling sends a check_messages parameter instead of an action; ShowMessages treats an
		  // empty reply as no message.
		  params.add(new Pair<String, String>("check_messages","check_messages"));

		  mapWebService.execute(link,"check_messages",params,this);
		
	  }
	  
	  public boolean FreezeMessage=false;
	  
	  public void ShowMessages(String mesaj){
	  
		  // Empty replies and "comanda_anulata" show nothing; any other text replaces an open info
		  // or message dialog with a new non-cancelable one.
		  if(mesaj.length()>0 && !mesaj.equalsIgnoreCase("comanda_anulata")){
			  
			  
			  try {
				  
				  if(dialog_info.isShowing())
					  dialog_info.dismiss();
				  
				  if(dialog_mesaj.isShowing()) 
					 dialog_mesaj.dismiss();
				 			  
				  
				  dialog_mesaj=new Dialog(this, android.R.style.Theme_Translucent);
				  dialog_mesaj.requestWindowFeature(Window.FEATURE_NO_TITLE);
				  dialog_mesaj.setCancelable(false);
				  dialog_mesaj.setContentView(R.layout.dialog_mesaj_de_la_sofer);
					  	
				  dialog_mesaj.show();
				  // Polling pauses until one of the message buttons is pressed, so a later
				  // message cannot replace this one unread.
				  FreezeMessage=true;
				  
			  } catch (Exception e) {
			}
			  
			 // Text and buttons are set outside the try, on whichever dialog_mesaj the try left in
			 // place.
			 TextView tv=dialog_mesaj.findViewById(R.id.tv);
			 tv.setText(getString(R.string.MessageFromDriver)+ mesaj);
			  
				  Button btnCancel=dialog_mesaj.findViewById(R.id.btncancel);
				  
				  btnCancel.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
						  FreezeMessage=false;
						  dialog_mesaj.dismiss();
					}
				});
			  
				  Button btnTrimite=dialog_mesaj.findViewById(R.id.btntrimite);
				  
				  // Reply closes the message and reopens the compose dialog; both buttons clear
				  // FreezeMessage, so polling resumes either way.
				  btnTrimite.setOnClickListener(new OnClickListener() {
					  public void onClick(View v) {
						  try {
							  FreezeMessage=false;				  
							  dialog_mesaj.dismiss();
							  dialog.show();
							  
						  } catch (Exception e) {
						}
					}
							  
				});
			  
				  
		  }
		  
	  }

		/**
		 * Back is ignored, so the rider leaves only through buttonInchide, which stops the poll
		 * first.
		 */
		@Override
		public void onBackPressed() {
			
		}

		@Override
		protected void onDestroy() {
			// However the screen ends, the message poll ends with it.
			messageTimer.cancel();
			super.onDestroy();
		}
		
		private class MapWebService extends MyWebService {

			protected void MyPostExecute(String[] returnValue) {
				
				Arrived.this.runOnUiThread(() -> {
					try {
						// Each reply dismisses the previous no-connection notice, so while polling
						// runs such a notice stays up only until the next reply arrives.
						errorDialog.dismiss();
					}
					catch (Exception e) {
					}
					
					if(!returnValue[1].equalsIgnoreCase("error")){

						try {

							// Exceptions from either handler stay inside this callback.
							if(returnValue[0].equals("trimite_mesaj"))
								CloseMessageWindow(returnValue[1]);
							else if(returnValue[0].equals("check_messages"))
								ShowMessages(returnValue[1]);
						}
						catch(Exception ignored){
						}
					}
					else {
						
						// A failed send and a failed poll show the same notice; the compose text
						// was already cleared by MySendMessage.
						try {
							MyDialog.Builder builder = new MyDialog.Builder(Arrived.this);
							builder.setTitle(getString(R.string.atentie));
							builder.setMessage(getString(R.string.NoInternetConnection));
							builder.setCancelable(true);
							builder
									.setPositiveButton(getString(R.string.continua), (dialog, id) -> dialog.dismiss());

							errorDialog = builder.create();
							errorDialog.show();

						} catch (Exception ignored) {
						}

					}
				});
			}
		}
		
}

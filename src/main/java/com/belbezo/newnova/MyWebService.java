/*
 * Unpacks an Object[] of url, action, name-value pairs and activity into a MyOKHttpClient POST;
 * subclasses get the outcome through MyPostExecute.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.util.Pair;

import java.util.List;

public abstract class MyWebService {
	
	protected abstract void MyPostExecute(String[] param);
 
	protected final void execute(Object... params) {
		String url = (String)params[0];
		List<Pair<String, String>>nameValuePairs= (List<Pair<String, String>>)params[2];
		Activity parent=(Activity) params[3];
		 
		MyOKHttpClient client = new MyOKHttpClient(url,this,parent);
		client.nameValuePairs=nameValuePairs;
		client.webPost((String)params[1]);
	}
	
}

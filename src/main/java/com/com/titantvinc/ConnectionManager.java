/*
 * Reports whether the device has any active network by asking ConnectivityManager for its active
 * NetworkInfo; a null result means no connection.
 */
package com.com.titantvinc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {
	
	public static boolean ConnectionAvailable(Context context) { 
		boolean connected = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService
	    		(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
     
	    if (activeNetInfo != null)
	    	connected = true;
	    
	    return connected; 
	} 
}

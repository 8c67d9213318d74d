/*
 * Static helpers that read a whole input stream into one string, tell whether the device's API
 * level is at least Ice Cream Sandwich, and write a verbose log line under the TITAN tag.
 */
package com.com.titantvinc;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utilities {

	public static String convertStreamToString(InputStream is) {

	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();

	    String line = null;
	    
	    try {
	      while ((line = reader.readLine()) != null) {
	        // readLine drops each line break, so every line gets a single \n back; a stream that
	        // ends without one still ends with \n. If reading fails, the text read so far is
	        // returned.
	        sb.append(line + "\n");
	      }
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      try {
	        is.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	    return sb.toString();
	}

	public static boolean isV4plus() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public void writeLog(String message) {
		Log.v("TITAN", message);
	}
}

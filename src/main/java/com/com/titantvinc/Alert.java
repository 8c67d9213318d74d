/*
 * Shows a one-button message dialog: an activity and message are set through the constructor or
 * setters, and display() builds and shows an AlertDialog whose OK button only closes it.
 */
package com.com.titantvinc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Alert {
	
	private Activity _Activity = null;
	private String _Message = null;
	
	public Alert(){}
	
	public Alert(Activity activity, String message)
	{
		_Activity = activity;
		_Message = message;
	}
	
	public String getMessage() { return _Message; }
	public Activity getActivity() { return _Activity; }
	public void setMessage(String message) { _Message = message; }
	public void setActivity (Activity activity) { _Activity = activity; }
	
	/**
	 * Needs a non-null activity, since the dialog builder is created from it, and must run on the
	 * UI thread, which is why background callers post it through runOnUiThread.
	 */
	public void display()
	{
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(_Activity).create();
        alertDialog.setMessage(_Message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", 
        	new DialogInterface.OnClickListener()
			{
        		public void onClick(DialogInterface dialog, int which) {
        			return; 
        		}
        	});
        alertDialog.show(); 
	}

}

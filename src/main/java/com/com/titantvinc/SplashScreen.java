/*
 * Startup screen that routes the user once a connection is confirmed: a stored isAuthenticated
 * flag sends them straight to TitanTV, otherwise GetTokenTask asks AuthenticationManager for a
 * token using the stored user name, password and token. The task runs the request off the UI
 * thread, then on the UI thread saves the returned flags and token to the default shared
 * preferences and opens TitanTV or Login. A connectivity or timeout failure shows its message as a
 * toast and opens Login.
 */
package com.com.titantvinc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Toast;

public class SplashScreen extends Activity {
	protected SharedPreferences _preferences;  
	protected boolean _active = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a connection the alert shows and Login opens; no content view is set and
        // _preferences stays null.
        if(ConnectionManager.ConnectionAvailable(this.getApplicationContext()))
        {
	        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        setContentView(R.layout.splash);
	        // Defaults to false, so a first launch with nothing stored always goes through the
	        // token request.
	        Boolean isAuthorized = _preferences.getBoolean("isAuthenticated",false);
	        
	        if(isAuthorized)
	        {
	        	startActivity(new Intent(SplashScreen.this,TitanTV.class));
	        }
	        else
	        {
	        	// Argument order must match doInBackground, which reads user name, password and
	        	// token at index 0, 1 and 2; missing keys give empty strings.
	        	new GetTokenTask(this).execute(_preferences.getString("userName", ""),_preferences.getString("pasword",""),_preferences.getString("token",""));
	        }
        }
        else
        {
        	new Alert(this,"TitanTV requires an active internet connection.").display();
        	// Login alerts too and shows its form, whose buttons check the connection again.
        	startActivity(new Intent(this, Login.class));
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        if(evt.getAction() == MotionEvent.ACTION_DOWN)
        {
            _active = false;
        }
        // Returning true consumes every touch; only ACTION_DOWN clears _active.
        return true;
    }
    
    /**
     * Inner, non-static class, so onPostExecute can use the outer activity's _preferences and
     * startActivity.
     */
    private class GetTokenTask extends AsyncTask<String, Void, TokenTaskResult>
	{
    	private Activity _Activity;
    	
    	protected GetTokenTask()
    	{
    		
    	}
    	
    	protected GetTokenTask(Activity activity)
    	{
    		_Activity = activity;
    	}
    	
    	@Override
    	protected void onPostExecute(TokenTaskResult result) {
    		if(result.getTokenData() != null)
    		{
    	    	// Relies on _preferences from onCreate, which is set before the task starts;
    	    	// commit writes synchronously before the next screen opens.
    	    	SharedPreferences.Editor editor = _preferences.edit();
    	    	editor.putBoolean("hasLineups", result.getTokenData().getHasLineups());
    	    	editor.putBoolean("isAuthenticated", result.getTokenData().getIsAuthenticated());
    	    	editor.putString("token",result.getTokenData().getToken());
    	    	editor.commit();

    	        // hasLineups, not isAuthenticated, picks the destination: without lineups the user
    	        // goes to Login even when authenticated.
    	        if(result.getTokenData().getHasLineups())
    	        {
    		        startActivity(new Intent(_Activity,TitanTV.class));
    	        }
    	        else
    	        {
    	        	//show login screen
    	        	startActivity(new Intent(_Activity,Login.class));
    	        }
    		}
    		else if (result.getConnectivityException() != null)
    		{
    			Toast.makeText(this._Activity, result.getConnectivityException().getMessage(), Toast.LENGTH_LONG).show();
    			startActivity(new Intent(_Activity,Login.class));
    		}
    		else if (result.getTimeoutException() != null)
    		{
    			Toast.makeText(this._Activity, result.getTimeoutException().getMessage(), Toast.LENGTH_LONG).show();
    			startActivity(new Intent(_Activity,Login.class));
    		}
    	}
    	
    	@Override
		protected TokenTaskResult  doInBackground(String... params) {
    		String username = params[0];
    		String password = params[1];
    		String token = params[2];
    		TokenTaskResult result = new TokenTaskResult();
			try {
				result.setTokenData(AuthenticationManager.getToken(username, password, token));
			} catch (ConnectivityException e) {
				result.setConnectivityException(e);
			} catch (TimeoutException e) {
				result.setTimeoutException(e);
			}
			return result;
		}
	}
}

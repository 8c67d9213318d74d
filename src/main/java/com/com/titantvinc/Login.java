/*
 * Gates entry to the app: onCreate forwards straight to TitanTV when the saved preferences mark
 * the user as authenticated with lineups. Otherwise it runs GetTokenTask with the saved user name,
 * password and token behind a progress dialog. That task stores the returned token and flags, then
 * forwards to TitanTV or falls back to the login form that setView inflates. The form's buttons go
 * through onClick to login, register or guest. login runs LoginTask, which stores the same three
 * preferences and routes to TitanTV, LineupSelection or an alert. Both tasks and the helpers share
 * the _preferences field and the progressDialog built by setProgressDialog.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Displays the Splash screen, login, and registration options.
 */
public class Login extends Activity implements View.OnClickListener
{
	private static final String TAG = "TITAN";
	/**
	 * Default shared preferences, holding isAuthenticated, hasLineups, token and the saved
	 * credentials read at startup; both tasks' onPostExecute write to it.
	 */
	protected SharedPreferences _preferences;
	/**
	 * Set by setProgressDialog and dismissed by GetTokenTask.onPostExecute; it is null until
	 * setProgressDialog has run.
	 */
	protected AlertDialog progressDialog;
	/**
	 * Starts true and is cleared by the first touch-down that reaches onTouchEvent.
	 */
	protected boolean _active = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The blank layout stays until GetTokenTask finds no saved lineups or fails, or no
		// connection is found, and setView inflates the login form.
		setContentView(R.layout.blank);
		
		// The calls below need the activity's theme to provide an action bar, since getActionBar
		// returns null otherwise.
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);        
        actionBar.setDisplayHomeAsUpEnabled(true);	      
        actionBar.setTitle("TitanTV");
        actionBar.show();
        
		// start the application.
		// Load saved settings. If setup has already been completed forward the
        // user to the main activity.
		if (_preferences.getBoolean("isAuthenticated", false) && _preferences.getBoolean("hasLineups", false))
        {
        	// forward to the main activity.
			Intent mainDisplay = new Intent(this, TitanTV.class);
        	// The login activity is not finished here, so it stays beneath TitanTV on the back
        	// stack.
        	startActivity(mainDisplay);
        }
        else
        {	
        // Otherwise request a token with the saved credentials.
        if (ConnectionManager.ConnectionAvailable(getApplicationContext()))
	    {
	        GetTokenTask getTokenTask = new GetTokenTask(this);
	        // Argument order matters: doInBackground reads user name, password and token from
	        // positions 0, 1 and 2, and each defaults to an empty string when nothing is saved.
	        getTokenTask.execute(_preferences.getString("userName",""),
	    		 _preferences.getString("pasword",""),
	    		 _preferences.getString("token",""));
	    }
	    else
	    {
	       // Show an alert indicating  we need access to the internet.
	       Alert alert = new Alert(this, "TitanTV requires an active internet connection.");
	       // Without a connection, no task runs; the login form is shown, and its buttons check
	       // the connection again.
	       alert.display();
	       setView();
	    }
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
    	{
	    	// The back key is swallowed.
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
	    
	    // Every key other than back falls through to the default handling.
	    return super.onKeyDown(keyCode, event);
	}   
	
	@Override
    public boolean onTouchEvent(MotionEvent event)       {

        // Returns true, so every touch the views don't handle is consumed. Only ACTION_DOWN has an
        // effect, clearing _active; move and up are ignored.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                _active = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return true;
    }

	@Override
	/**
	 * Handles the Login, Register and Guest button click events
	 */
	public void onClick(View view)
	{
		// Clicks from views with other ids match no case and are ignored.
		switch (view.getId())
		{
			case R.id.loginButton:
				login();
				break;
			case R.id.register:
				register();
				break;
			case R.id.guest:
				guest();
				break;
		}
}

	/**
	 * Replaces the blank layout with the login form and routes all three buttons to onClick. login
	 * reads its text fields from this layout, so it only works after this has run.
	 */
	private void setView()
	{
		setContentView(R.layout.login);
		Button loginButton = (Button)findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		Button registerButton = (Button)findViewById(R.id.register);
		registerButton.setOnClickListener(this);
		Button guest = (Button)findViewById(R.id.guest);
		guest.setOnClickListener(this);
	}
	
	/**
	 * Logs in with the entered user name and password.
	 */
	private void login()
	{
	    // Re-fetches the default preferences, so the token read below is the latest one either
	    // task has written.
	    _preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Check for connectivity
	    if (ConnectionManager.ConnectionAvailable(getApplicationContext()))
	    {
	        // Get the username and password
	    	EditText userNameField = (EditText)findViewById(R.id.loginName);
	    	EditText passwordField = (EditText)findViewById(R.id.password);
	        // Retrieve a token.
	        LoginTask loginTask = new LoginTask(this);
	        // Sends the typed user name and password with the saved token (empty if none is saved
	        // yet), in the positional order doInBackground expects.
	        loginTask.execute(userNameField.getText().toString(),
	        		passwordField.getText().toString(),
	        		_preferences.getString("token",""));
	    }
	    else
	    {
	       // Show an alert indicating we need access to the internet.
	       Alert alert = new Alert(this, "TitanTV requires an active internet connection.");
	       alert.display();
	    }
	}
	
	/**
	 * Continues as a guest.
	 */
	private void guest()
	{

        _preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Check for connectivity
        if (ConnectionManager.ConnectionAvailable(getApplicationContext())) {
            // Only the saved hasLineups flag decides the route, and isAuthenticated is not
            // checked. A guest with stored lineups goes straight to TitanTV, and one without is
            // sent to ZipEntry.
            if (_preferences.getBoolean("hasLineups", false)) {
                Intent mainDisplay = new Intent(this, TitanTV.class);
                startActivity(mainDisplay);
            } else {
                Intent zipEntry = new Intent(this, ZipEntry.class);
                startActivity(zipEntry);
            }
        } else {
            // Show an alert indicating we need access to the internet.
            Alert alert = new Alert(this, "TitanTV requires an active internet connection.");
            alert.display();
        }
	}
	
	/**
	 * Calls the Register activity.
	 */
	private void register()
	{
		Intent registerView = new Intent(this, Register.class);
		startActivity(registerView);
	}
	
	/**
	 * Builds and shows a wrap-content dialog with an indeterminate spinner beside a "Loading ..."
	 * label, and stores it in progressDialog so GetTokenTask can dismiss it. It is cancelable, so
	 * the dialog itself may be closed before the task finishes.
	 */
	public void setProgressDialog() {

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(30, 30, 30, 30);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        ll.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(llParam);

        llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(this);
        tvText.setText("Loading ...");
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(20);
        tvText.setLayoutParams(llParam);

        ll.addView(progressBar);
        ll.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(ll);

        progressDialog = builder.create();
        progressDialog.show();
        Window window = progressDialog.getWindow();
        if (window != null) {
            // Copies the shown dialog's window attributes and overrides only width and height to
            // wrap content. The dialog then shrinks around the spinner and label instead of taking
            // the default dialog width.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            progressDialog.getWindow().setAttributes(layoutParams);
        }
    }
	
	/**
	 * Runs the login request off the UI thread; onPostExecute then turns the outcome into UI
	 * changes on the UI thread.
	 */
	private class LoginTask extends AsyncTask<String, Void, TokenTaskResult>
	{
		/**
		 * Used as the context for started intents and for the alerts shown on failure.
		 */
		private Activity _Activity;
		
		protected LoginTask()
		{
			
		}
		
		protected LoginTask(Activity activity)
		{
			_Activity = activity;
		}

		@Override
		protected TokenTaskResult doInBackground(String... params)
		{
			String userName = params[0];
			String password = params[1];
			String token = params[2];
			
			TokenTaskResult result = new TokenTaskResult();
			// Only these two failures are captured. Either one leaves token data null, which sends
			// onPostExecute down the error branch.
			try
			{
				result.setTokenData(AuthenticationManager.getToken(userName, password, token));
			}
			catch(ConnectivityException e)
			{
				result.setConnectivityException(e);
			}
			catch(TimeoutException e)
			{
				result.setTimeoutException(e);
			}
			
			return result;
		}
		
		// Display the errors.
        protected void onPostExecute(TokenTaskResult result)
        {
        	Alert alert = null;
        	
        	if(result.getTokenData() != null)
        	{
	            // Set token, hasLineups and isAuthenticated to shared preferences.
	            SharedPreferences.Editor editor = _preferences.edit();
	            // The flags are saved before routing, so a later onCreate can skip the login when
	            // both are true. commit writes synchronously, so they are stored before the next
	            // activity starts.
	            editor.putBoolean("hasLineups", result.getTokenData().getHasLineups());
				editor.putBoolean("isAuthenticated", result.getTokenData().getIsAuthenticated());
				editor.putString("token", result.getTokenData().getToken());
				editor.commit();
				
				// Routing: authenticated with lineups goes to TitanTV, and authenticated without
				// lineups goes to LineupSelection. A response that is not authenticated shows the
				// no-account alert whatever hasLineups says.
				if (result.getTokenData().getIsAuthenticated() && result.getTokenData().getHasLineups())
				{
					// Forward to the main activity
					startActivity(new Intent(_Activity, TitanTV.class));
				}
				else if(result.getTokenData().getIsAuthenticated() && !result.getTokenData().getHasLineups())
				{
					// Forward to the lineup selection
					startActivity(new Intent(_Activity, LineupSelection.class));
				}
				else
				{
					alert = new Alert(_Activity, "TitanTV was unable to find an account matching the login/password provided!");
				}
        	}
        	else
        	{
        		// With no token data, the connectivity error's message is shown if there is one,
        		// otherwise the timeout error's message.
        		if(result.getConnectivityException() != null)
        		{
		        	alert = new Alert(_Activity, result.getConnectivityException().getMessage());
        		}
        		else
        		{
       				alert = new Alert(_Activity, result.getTimeoutException().getMessage());
        		}
        	}
        	
        	// Send an error message to the user.
        	if(alert != null) alert.display();
        }
	}

	/**
	 * Runs at startup with the saved credentials. Unlike LoginTask it never shows an alert, and it
	 * uses its Integer progress channel only to ask the UI thread to show the login form.
	 */
	private class GetTokenTask extends AsyncTask<String, Integer, TokenTaskResult>
	{
		private Activity _Activity;

		protected GetTokenTask()
		{

		}

		protected GetTokenTask(Activity activity)
		{
			_Activity = activity;
		}

        /**
         * Runs on the UI thread before doInBackground, so the spinner is visible for the whole
         * request.
         */
        protected void onPreExecute()
        {
            setProgressDialog();
        }

		@Override
        protected void onProgressUpdate(Integer... progress) {
            // Only the value 100, sent from onPostExecute, brings up the login form; any other
            // value is ignored.
            if(progress[0] == 100)
            	Login.this.setView();
        }

		@Override
		protected TokenTaskResult doInBackground(String... params)
		{
			String userName = params[0];
			String password = params[1];
			String token = params[2];
			
			TokenTaskResult result = new TokenTaskResult();
			try
			{
				result.setTokenData(AuthenticationManager.getToken(userName, password, token));
			}
			catch(ConnectivityException e)
			{
				result.setConnectivityException(e);
			}
			catch(TimeoutException e)
			{
				result.setTimeoutException(e);
			}
			
			return result;
		}
		
		// Display the errors.
        protected void onPostExecute(TokenTaskResult result)
        {
            // Dismissed first so the spinner is gone in every branch below, including navigation
            // and the error toasts.
            Login.this.progressDialog.dismiss();
			if(result.getTokenData() != null)
        	{
					// Set token, hasLineups and isAuthenticated to shared preferences.

					SharedPreferences.Editor editor = _preferences.edit();
					editor.putBoolean("hasLineups", result.getTokenData().getHasLineups());
					editor.putBoolean("isAuthenticated", result.getTokenData().getIsAuthenticated());
					editor.putString("token", result.getTokenData().getToken());
					editor.commit();

					// Only hasLineups decides here. With lineups the user goes to TitanTV; without
					// them the login form is shown through publishProgress so the user can sign
					// in.
					if (result.getTokenData().getHasLineups())
					{
						// Forward to the main activity
						startActivity(new Intent(_Activity, TitanTV.class));
					}
					else
					{
						// Show the login view.
						this.publishProgress(100);
					}
        	}
			else if(result.getConnectivityException() != null)
			{
				// A failure shows a toast and then the login form.
				Toast.makeText(_Activity, result.getConnectivityException().getMessage(), Toast.LENGTH_LONG).show();
				Login.this.setView();
			}
			else if(result.getTimeoutException() != null)
			{
				Toast.makeText(_Activity, result.getTimeoutException().getMessage(), Toast.LENGTH_LONG).show();
				Login.this.setView();
			}
        }
	}
}

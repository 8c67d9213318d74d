/*
 * Reads the form fields and the stored token and, if a connection is available, hands them to a
 * background task that creates the account through AuthenticationManager. When the task finishes,
 * the returned token data is written to the default shared preferences. That data also decides
 * where the user goes next: the TitanTV activity, lineup selection, or an alert carrying the
 * service's status. Connectivity and timeout failures come back inside the same result object and
 * are shown as alerts with the exception's message.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Creates an account from a login name, password and optional email, and leads to the Terms of
 * Service and Privacy pages.
 */
public class Register extends Activity implements View.OnClickListener
{
	protected SharedPreferences _preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Loaded before any click can reach register() or a finished task, because both of them
		// read or write it.
		_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.register);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("TitanTV");
		actionBar.show();

		((Button)findViewById(R.id.register)).setOnClickListener(this);
		((Button)findViewById(R.id.terms)).setOnClickListener(this);
		((Button)findViewById(R.id.privacy)).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow in the action bar closes this screen; every other item goes to the default
		// handling.
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Handles the Register, Terms of Service and Privacy Policy buttons.
	 */
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.register:
				register();
				break;
			case R.id.terms:
				startActivity(new Intent(this, TermsofService.class));
				break;
			case R.id.privacy:
				startActivity(new Intent(this, Privacy.class));
				break;
		}
	}

	/**
	 * Creates the account with the typed values and the stored token, or "" if none is saved.
	 */
	private void register()
	{
		if (ConnectionManager.ConnectionAvailable(getApplicationContext()))
		{
			// The four strings must stay in this order, because doInBackground passes them on to
			// createAccount as params[0] to params[3].
			new RegisterTask(this).execute(((EditText)findViewById(R.id.loginName)).getText().toString(),
					((EditText)findViewById(R.id.password)).getText().toString(),
					((EditText)findViewById(R.id.email)).getText().toString(),
					_preferences.getString("token", ""));
		}
		else
		{
			new Alert(this, "TitanTV requires an active internet connection.").display();
		}
	}

	/**
	 * Creates the account off the UI thread; the result holds the token data or the exception
	 * that stopped the request.
	 */
	private class RegisterTask extends AsyncTask<String, Void, TokenTaskResult>
	{
		private Activity _Activity;

		protected RegisterTask(Activity activity)
		{
			_Activity = activity;
		}

		@Override
		protected TokenTaskResult doInBackground(String... params)
		{
			// Only one of the setters below runs, and onPostExecute tells the outcome from which
			// getter is non-null.
			TokenTaskResult result = new TokenTaskResult();
			try
			{
				result.setTokenData(AuthenticationManager.createAccount(params[0], params[1], params[2], params[3]));
			}
			catch (ConnectivityException e)
			{
				result.setConnectivityException(e);
			}
			catch (TimeoutException e)
			{
				result.setTimeoutException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(TokenTaskResult result)
		{
			Alert alert = null;

			if (result.getTokenData() != null)
			{
				SharedPreferences.Editor editor = _preferences.edit();
				// The three values are committed synchronously before any screen starts, so the
				// next screen reads the new sign-in.
				editor.putBoolean("hasLineups", result.getTokenData().getHasLineups());
				editor.putBoolean("isAuthenticated", result.getTokenData().getIsAuthenticated());
				editor.putString("token", result.getTokenData().getToken());
				editor.commit();

				// Authenticated with lineups goes to TitanTV, authenticated without lineups goes
				// to lineup selection, and a refusal shows an alert instead of moving on.
				if (result.getTokenData().getIsAuthenticated() && result.getTokenData().getHasLineups())
					startActivity(new Intent(_Activity, TitanTV.class));
				else if (result.getTokenData().getIsAuthenticated())
					startActivity(new Intent(_Activity, LineupSelection.class));
				else
					// The service says why it refused the account.
					alert = new Alert(_Activity, result.getTokenData().getStatus());
			}
			else if (result.getConnectivityException() != null)
			{
				alert = new Alert(_Activity, result.getConnectivityException().getMessage());
			}
			else
			{
				// With no token data and no connectivity failure, the remaining case is a timeout.
				alert = new Alert(_Activity, result.getTimeoutException().getMessage());
			}

			// No alert exists when a new screen was started.
			if (alert != null) alert.display();
		}
	}
}

/*
 * A screen where the user picks a ZIP code, either by typing it or from the device's location, and
 * then opens ProviderSelection with it. Once location permission is held, location updates start
 * and the last known fix is reverse-geocoded on a background task. The first live fix stops the
 * updates and is geocoded as well. A found address is saved to preferences and shown on the local
 * button, which local() reads back. A typed code is checked, saved as the last entered code to
 * fill the field next time, and sent on; the fromLineupSelection flag is passed through unchanged
 * in both cases.
 */
package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZipEntry extends Activity implements View.OnClickListener, LocationListener {

	protected SharedPreferences _preferences;
	protected LocationManager _LocationManager;
	/**
	 * Cleared by the first touch-down that reaches the activity itself.
	 */
	protected boolean _active = true;
	/**
	 * Read from the launching intent and forwarded to ProviderSelection by both search() and
	 * local().
	 */
	protected boolean _fromLineupSelection = false;
	
	/** Called when the activity is first created. */
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zipentry);

        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle("TitanTV");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
        	// getBoolean returns false when the extra is absent, so a screen opened without it
        	// acts as a fresh entry.
        	this._fromLineupSelection = extra.getBoolean("fromLineupSelection");
        }
        
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
        _LocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
		// The buttons work with or without location, so a typed ZIP code can always be searched.
		((Button) findViewById(R.id.search)).setOnClickListener(this);
		((Button) findViewById(R.id.local)).setOnClickListener(this);

		// Either fine or coarse permission lets setup go on, and both are requested.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			// The return skips the location setup and the ZIP prefill. onRequestPermissionsResult
			// repeats them once the user answers, and it ignores request code 1.
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    	    return;
		} else {
			// A minimum time and distance of 0 deliver every fix; onLocationChanged stops updates
			// after the first one.
			_LocationManager.requestLocationUpdates(locationProvider(), 0, 0, this);

			// This is null when the provider has no cached fix, and then only a live update leads
			// to geocoding.
			Location location = _LocationManager.getLastKnownLocation(locationProvider());

			if (_preferences.getString("lastenteredzipcode", "") != "") {
			   	((EditText) findViewById(R.id.zipcode)).setText(_preferences.getString("lastenteredzipcode", ""));
			}
			
			if (location != null) {
				new GeoCodeTask(this).execute(location);
			}
		}
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {

		// The current permissions are checked rather than grantResults. If both are denied,
		// nothing here runs, but the buttons set in onCreate still allow a typed search.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		
		_LocationManager.requestLocationUpdates(locationProvider(), 0, 0, this);

		Location location = _LocationManager.getLastKnownLocation(locationProvider());

		if (_preferences.getString("lastenteredzipcode", "") != "") {
		   	((EditText) findViewById(R.id.zipcode)).setText(_preferences.getString("lastenteredzipcode", ""));
		}
		
		if (location != null) {
			new GeoCodeTask(this).execute(location);
		}
		
		((Button) findViewById(R.id.search)).setOnClickListener(this);
		((Button) findViewById(R.id.local)).setOnClickListener(this);  	    	

	}
	
	/**
	 * GPS needs fine location; with approximate location only, the network provider is used.
	 */
	private String locationProvider() {
		// For example, a user who granted only approximate location gets NETWORK_PROVIDER, because
		// GPS updates would need fine permission.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			return LocationManager.GPS_PROVIDER;
		return LocationManager.NETWORK_PROVIDER;
	}

	@Override
	protected void onDestroy() {
		// Updates still running when the screen goes are stopped with it.
		_LocationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        // Returning true marks every touch event that reaches the activity as handled.
        return true;
    }
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search: 
				search();
				break;
			case R.id.local: 
				local();
				break;
		}
	}
	
	public void onLocationChanged(Location location) {		
		// Only the first fix starts a lookup. A task for the last known location may already be
		// running, so two lookups can finish, and the later one sets the button and the saved
		// values.
		_LocationManager.removeUpdates(this);
		new GeoCodeTask(this).execute(location);
	}
	
	public void onProviderDisabled(String provider) {
	}
	
	public void onProviderEnabled(String provider) {
	}
	
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	private void search() {
		if (isValidZipCode(false)) {
			// Updates stop before leaving, so no lookup is started for this screen afterward.
			this._LocationManager.removeUpdates(this);
			EditText zipcode = (EditText) findViewById(R.id.zipcode);
			Intent intent = new Intent(this, ProviderSelection.class);			
			intent.putExtra("zipcode", zipcode.getText().toString());
			intent.putExtra("fromLineupSelection", this._fromLineupSelection);
			
			SharedPreferences.Editor prefsEditor = _preferences.edit();
			prefsEditor.putString("lastenteredzipcode", zipcode.getText().toString());
			// commit writes synchronously; onCreate and onRequestPermissionsResult use this value
			// to fill the ZIP field next time.
			prefsEditor.commit();
			
			startActivity(intent);
		}
	}
	
	private void local() {
		this._LocationManager.removeUpdates(this);
		Intent intent = new Intent(this, ProviderSelection.class);
		// This is the postal code saved by the last successful lookup, or an empty string if none
		// has been saved, which is then passed on as is.
		String zipcode = _preferences.getString("currentlocationzipcode", "");
		intent.putExtra("zipcode", zipcode);
		intent.putExtra("fromLineupSelection", this._fromLineupSelection);
		startActivity(intent);
	}
	
	/**
	 * The input is trimmed first, so " 12345 " passes. Blank input is always invalid because of
	 * the length check, even when allowBlank widens the pattern. For example, "1234" fails with
	 * false and passes with true. The user is alerted on each failure.
	 */
	private boolean isValidZipCode(boolean allowBlank) {
		boolean valid = false;
		String pattern = "^[0-9]{5}$";
		if (allowBlank) {
			pattern =  "^[0-9]{0,5}$";
		}
		EditText zipcodeEditText = (EditText) this.findViewById(R.id.zipcode);
		String zipcode = zipcodeEditText.getText().toString().trim();
		if (zipcode.length() > 0) {
			 final Pattern zipcodePattern = Pattern.compile(pattern);
			 Matcher matcher = zipcodePattern.matcher(zipcode);
			 valid = matcher.matches();
		}
		if (!valid) {
			Alert alert = new Alert(this, "Invalid ZIP Code.");
			alert.display();
		}
		return valid;
	}

	private class GeoCodeTask extends AsyncTask<Location, Void, Address> {
		
		/**
		 * This is the context for the Geocoder. The no-argument constructor leaves it null.
		 */
		private Activity _Activity;
		
		protected GeoCodeTask() {
			
		}
		
		protected GeoCodeTask(final Activity activity) {
			this._Activity = activity;
		}
		
		@Override
		protected Address doInBackground(Location... location) {
			
			Address address = null;
			
			try {
				
				ClassLoader loader = GeoCodeTask.class.getClassLoader();
		        Properties properties = new Properties();
		        properties.load(loader.getResourceAsStream("assets/TitanTV.properties"));
				// The retry limit comes from the bundled properties file on every run, not from
				// preferences.
				int reverse_geocode_retry = Integer.parseInt(properties.getProperty("reverse_geocode_retry_max"));
				boolean done = false;
				int count = 0;
				
				// The loop ends on the first success or after reverse_geocode_retry failed retries,
				// so a maximum of 3 allows up to 4 lookups.
				while (!done) {
					try {
						// Only one result is requested, and the first is taken. A place with no known
						// address gives an empty list, and no address.
						List<Address> addresses = new Geocoder(this._Activity, Locale.getDefault()).getFromLocation(location[0].getLatitude(), location[0].getLongitude(), 1);
						if (!addresses.isEmpty())
							address = addresses.get(0);
						// A successful call ends the loop even with an empty result; only an
						// IOException leads to another attempt.
						done = true;
					} 
					catch (final IOException e) {
						// retry until the configured maximum is reached
						if (count < reverse_geocode_retry) {
							count++;
						} else {
							// Once the retries are used up, address stays null and the screen does
							// not change.
							done = true;
						}
					}
				}
			} 
			catch (IOException e) {
				// properties could not be loaded; no address
			} 
			
			return address;
		}
		
		@Override
		protected void onPostExecute(Address address) {
			// A null result, from no match or from failure, leaves the local button and the saved
			// location as they were.
			if (address != null) {
				Button button = (Button) findViewById(R.id.local);
				// For example, postal code 12345, locality Town and admin area ST give "Use 12345
				// - Town, ST".
				button.setText("Use " + address.getPostalCode() + " - " + address.getLocality() + ", " + address.getAdminArea());
				SharedPreferences.Editor prefsEditor = _preferences.edit();
				// These values replace any earlier location, and local() sends the saved postal
				// code on to ProviderSelection.
				prefsEditor.putString("currentlocationzipcode", address.getPostalCode());
				prefsEditor.putString("currentlocationlocality", address.getLocality());
				prefsEditor.putString("currentlocationadminarea", address.getAdminArea());
				prefsEditor.commit();
				button.setVisibility(View.VISIBLE);				
			}
		}
	}
}

package com.com.titantvinc;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Screen for picking a date and a time. Done saves them as the "time" preference in MMddyyyyHHmm
 * form and closes the screen.
 */
public class DateSelection extends Activity implements View.OnClickListener {
	
	protected SharedPreferences	_preferences;
	protected int _MinYear;
	protected int _MaxYear;
	protected int _MinMonth;
	protected int _MaxMonth;
	protected int _MinDay;
	protected int _MaxDay;
	protected int _CurrentMinute;
       
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			setContentView(R.layout.dateselection);
		else
			setContentView(R.layout.dateselectionwide);
    	
    	ActionBar actionBar = getActionBar();
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setHomeButtonEnabled(false);
    	actionBar.setLogo(R.drawable.ttvlogo);
    	actionBar.setDisplayHomeAsUpEnabled(false);
    	actionBar.show();
    	
    	setViewDateSelection();
    	// The date range and the time snapping are set up before the preferences are loaded. The
    	// preferences are only needed once Done is pressed.
    	SetDateRange();
    	setTimeChange();
    	try {
    		_preferences = PreferenceManager.getDefaultSharedPreferences(this);
    		
        } catch (Exception ex) {
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// This runs again on every resume so the allowed range follows the current day. On first
    	// launch it runs twice: once from onCreate, once from onResume.
    	SetDateRange();
    	setTimeChange();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is swallowed, so Done is the only way to leave this screen through a key or button.
    	if ((keyCode == KeyEvent.KEYCODE_BACK))
    		return true;

    	return super.onKeyDown(keyCode, event);
    }
    
    private void setViewDateSelection ()
	{
		// Assign listeners to the main menu buttons
		Button btnDone = (Button) this.findViewById(R.id.done);
		btnDone.setOnClickListener(this);
	}
    
    public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.done:
				done();
				finish();
				break;
		}
	}
	
	private void done() {
		
		DatePicker datePicker = (DatePicker)findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker)findViewById(R.id.timePicker);
		Calendar cal = Calendar.getInstance();
		// DatePicker months are zero-based like Calendar's, so they pass straight through. Seconds
		// and milliseconds stay from "now", but the format below drops them.
		cal.set(datePicker.getYear(), 
				datePicker.getMonth(), 
				datePicker.getDayOfMonth(),
				timePicker.getHour(),
				timePicker.getMinute());
		// Day 5 of March at 14:30 formats as 0305, then the four-digit year, then 1430. Locale.US
		// keeps the digits ASCII.
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(
				"MMddyyyyHHmm", Locale.US);
		String time = df.format(cal.getTime());
		setTime(time);
		finish();
	}
	
	/**
	 * commit writes synchronously, so the value is stored before the activity finishes. It relies
	 * on _preferences having been set in onCreate.
	 */
	private void setTime(String time) {
		SharedPreferences.Editor ed = _preferences.edit();
		ed.putString("time", time);
		ed.commit();
	}
	
	/**
	 * The allowed window runs from today through 13 days ahead, which is 14 days counted
	 * inclusively.
	 */
	private void SetDateRange() {
		DatePicker datePicker = (DatePicker)findViewById(R.id.datePicker);
		
		Calendar cal = Calendar.getInstance();
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();
		
		//Set Minimum Date
		_MinYear = cal.get(Calendar.YEAR);
		_MinMonth = cal.get(Calendar.MONTH);
		_MinDay = cal.get(Calendar.DATE);
		
		//Set Max Date To 2 Weeks In The Future
		cal.add(Calendar.DAY_OF_MONTH, 13);
		_MaxYear = cal.get(Calendar.YEAR);
		_MaxMonth = cal.get(Calendar.MONTH);
		_MaxDay = cal.get(Calendar.DATE);
		
		// The picker keeps the date it shows, today when the screen is created. Any change outside
		// the window is pulled back to the nearest bound, checking the year first, then the month
		// within that year, then the day within that month.
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				
				if (year < _MinYear)
					view.updateDate(_MinYear, _MinMonth, _MinDay);
				
				if (monthOfYear < _MinMonth && year == _MinYear)
					view.updateDate(_MinYear, _MinMonth, _MinDay);
				
				if (dayOfMonth < _MinDay && year == _MinYear 
						&& monthOfYear == _MinMonth)
					view.updateDate(_MinYear, _MinMonth, _MinDay);
				
				if (year > _MaxYear)
					view.updateDate(_MaxYear, _MaxMonth, _MaxDay);
				
				if (monthOfYear > _MaxMonth && year == _MaxYear)
					view.updateDate(_MaxYear, _MaxMonth, _MaxDay);
				
				if (dayOfMonth > _MaxDay && year == _MaxYear
						&& monthOfYear == _MaxMonth)
					view.updateDate(_MaxYear, _MaxMonth, _MaxDay);
			}
		});
	}
	
	
	/**
	 * Installs the snapping listener and snaps the minute already showing.
	 */
	private void setTimeChange() {
		//On Time Change
		TimePicker timePicker = (TimePicker)findViewById(R.id.timePicker);
		timePicker.setOnTimeChangedListener(_ValidOnTimeChangeListener);
		updateTime(timePicker, timePicker.getHour(), timePicker.getMinute());
	}
    
	//On Time Change Listener
	private TimePicker.OnTimeChangedListener _ValidOnTimeChangeListener = 
		new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay,
				int minute) {
			updateTime(view, hourOfDay, minute);
		}
	 };
	 
	 /**
	  * No-op listener swapped in while updateTime writes to the picker, so its own setters do not
	  * call updateTime again.
	  */
	 private TimePicker.OnTimeChangedListener _EmptyOnTimeChangeListener = 
		new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay,
				int minute) {
		}
	 };
	
	/**
	 * Snaps the minute to 0 or 30. The last snapped value tells which way the user stepped. From
	 * 0, stepping to 1 gives 30; from 30, stepping to 29 gives 0; from 30, stepping to 31 gives 0.
	 * A minute of 0 or 30 is already snapped and keeps the picker's current minute.
	 */
	private void updateTime(TimePicker view, int hourOfDay, int minute) {
		
		int minuteValue = view.getMinute();
		
		//Snap The Minute To 0 Or 30
		if (minute > 0 && minute < 30) {
			if (_CurrentMinute != 30 && _CurrentMinute <= minute)
				minuteValue = 30;
			else
				minuteValue = 0;
		} else if (minute > 30 && minute <= 59) {
			if (_CurrentMinute != 0 && _CurrentMinute <= minute)
				minuteValue = 0;
			else
				minuteValue = 30;
		}
		
		// The empty listener must be in place before the setters, and the real one restored after
		// them.
		view.setOnTimeChangedListener(_EmptyOnTimeChangeListener);
		view.setMinute(minuteValue);
		view.setHour(hourOfDay);
		view.setOnTimeChangedListener(_ValidOnTimeChangeListener);
		// Remembered so the next change can tell its direction.
		_CurrentMinute = minuteValue;
	}
}

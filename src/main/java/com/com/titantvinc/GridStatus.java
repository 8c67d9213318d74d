package com.com.titantvinc;

/**
 * Holder for the grid's state strings, with no validation. The copy constructor yields an
 * independent object, since Strings are immutable.
 */
public class GridStatus {
    private String _command;
    private String _date;
    private String _easTime;
    private String _lasTime;
    private String _lineupId;
    private String _lineupName;
    private String _nextTime;
    private String _prevTime;
    private String _time;
    
    public GridStatus()
    {
    	
    }
    
    public GridStatus(String command, String date, String easTime, 
    		String lasTime, String lineupId, String lineupName, 
    		String nextTime, String prevTime, String time)
    {
    	this._command = command;
    	this._date = date;
    	this._easTime = easTime;
    	this._lasTime = lasTime;
    	this._lineupId = lineupId;
    	this._lineupName = lineupName;
    	this._nextTime = nextTime;
    	this._prevTime = prevTime;
    	this._time = time;
    }
    
    /**
     * Copies every field through the getters and throws if status is null.
     */
    public GridStatus(GridStatus status)
    {
    	this._command = status.getCommand();
    	this._date = status.getDate();
    	this._easTime = status.getEasTime();
    	this._lasTime = status.getLasTime();
    	this._lineupId = status.getLineupId();
    	this._lineupName = status.getLineupName();
    	this._nextTime = status.getNextTime();
    	this._prevTime = status.getPrevTime();
    	this._time = status.getTime();
    }
	/**
	 * @return the _command
	 */
	public String getCommand() {
		return _command;
	}
	/**
	 * @param _command the _command to set
	 */
	public void setCommand(String _command) {
		this._command = _command;
	}
	/**
	 * @return the _date
	 */
	public String getDate() {
		return _date;
	}
	/**
	 * @param _date the _date to set
	 */
	public void setDate(String _date) {
		this._date = _date;
	}
	/**
	 * @return the _easTime
	 */
	public String getEasTime() {
		return _easTime;
	}
	/**
	 * @param _easTime the _easTime to set
	 */
	public void setEasTime(String _easTime) {
		this._easTime = _easTime;
	}
	/**
	 * @return the _lasTime
	 */
	public String getLasTime() {
		return _lasTime;
	}
	/**
	 * @param _lasTime the _lasTime to set
	 */
	public void setLasTime(String _lasTime) {
		this._lasTime = _lasTime;
	}
	/**
	 * @return the _lineupId
	 */
	public String getLineupId() {
		return _lineupId;
	}
	/**
	 * @param _lineupId the _lineupId to set
	 */
	public void setLineupId(String _lineupId) {
		this._lineupId = _lineupId;
	}
	/**
	 * @return the _lineupName
	 */
	public String getLineupName() {
		return _lineupName;
	}
	/**
	 * @param _lineupName the _lineupName to set
	 */
	public void setLineupName(String _lineupName) {
		this._lineupName = _lineupName;
	}
	/**
	 * @return the _nextTime
	 */
	public String getNextTime() {
		return _nextTime;
	}
	/**
	 * @param _nextTime the _nextTime to set
	 */
	public void setNextTime(String _nextTime) {
		this._nextTime = _nextTime;
	}
	/**
	 * @return the _prevTime
	 */
	public String getPrevTime() {
		return _prevTime;
	}
	/**
	 * @param _prevTime the _prevTime to set
	 */
	public void setPrevTime(String _prevTime) {
		this._prevTime = _prevTime;
	}
	/**
	 * @return the _time
	 */
	public String getTime() {
		return _time;
	}
	/**
	 * @param _time the _time to set
	 */
	public void setTime(String _time) {
		this._time = _time;
	}
}

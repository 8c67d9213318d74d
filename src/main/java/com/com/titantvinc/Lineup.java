package com.com.titantvinc;

/**
 * A selectable lineup row. isHeader returning false is what lets the adapter cast the item to
 * Lineup.
 */
public class  Lineup implements ListItem {
	private String _LineupDescription;
	private String _LineupId;
	private boolean _LineupIsDefault;
	private String _LineupName;
	/**
	 * The adapter reads this provider's location, so it must be non-null for rows shown in the
	 * list.
	 */
	private Provider _LineupProvider;
	
	public Lineup()
	{
		
	}
	
	public Lineup(String lineupDescription, String lineupId, boolean lineupIsDefault, String lineupName, Provider provider)
	{
		_LineupDescription = lineupDescription;
		_LineupId = lineupId;
		_LineupIsDefault = lineupIsDefault;
		_LineupName = lineupName;
		_LineupProvider = provider;
	}
	
	/**
	 * Shallow copy: the Provider reference is shared with the source lineup.
	 */
	public Lineup(Lineup lineup)
	{
		_LineupDescription = lineup.getLineupDescription();
		_LineupId =  lineup.getLineupId();
		_LineupIsDefault = lineup.getLineupIsDefault();
		_LineupName = lineup.getLineupName();
		_LineupProvider = lineup.getLineupProvider();
	}
	/**
	 * @return the _LineupDescription
	 */
	public String getLineupDescription() {
		return _LineupDescription;
	}
	/**
	 * @param _LineupDescription the _LineupDescription to set
	 */
	public void setLineupDescription(String _LineupDescription) {
		this._LineupDescription = _LineupDescription;
	}
	/**
	 * @return the _LineupId
	 */
	public String getLineupId() {
		return _LineupId;
	}
	/**
	 * @param _LineupId the _LineupId to set
	 */
	public void setLineupId(String _LineupId) {
		this._LineupId = _LineupId;
	}
	/**
	 * @return the _LineupIsDefault
	 */
	public boolean getLineupIsDefault() {
		return _LineupIsDefault;
	}
	/**
	 * @param _LineupIsDefault the _LineupIsDefault to set
	 */
	public void setLineupIsDefault(boolean _LineupIsDefault) {
		this._LineupIsDefault = _LineupIsDefault;
	}
	/**
	 * @return the _LineupName
	 */
	public String getLineupName() {
		return _LineupName;
	}
	/**
	 * @param _LineupName the _LineupName to set
	 */
	public void setLineupName(String _LineupName) {
		this._LineupName = _LineupName;
	}
	/**
	 * @return the _LineupProvider
	 */
	public Provider getLineupProvider() {
		return _LineupProvider;
	}
	/**
	 * @param _LineupProvider the _LineupProvider to set
	 */
	public void setLineupProvider(Provider _LineupProvider) {
		this._LineupProvider = _LineupProvider;
	}

	@Override
	public boolean isHeader() {
		return false;
	}
}

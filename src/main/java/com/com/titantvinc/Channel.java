/*
 * Holds one channel's identity and numbering, serializes it to the compact JSON string that
 * screens pass to each other as the channelData extra, and formats a channel number for display.
 * The static formatters take raw fields, so code holding only values read back from that JSON can
 * format a channel without building a Channel.
 */
package com.com.titantvinc;

import org.json.JSONException;
import org.json.JSONStringer;

public class Channel implements ListItem {
	
	private String _CallSign = null;
	private int _ChannelID = 0;
	private int _DisplayChannel = 0;
	private boolean _IsHD = false;
	private int _MajorChannel = 0;
	private int _MinorChannel = 0;
	private int _ProviderType = 0;

	public Channel(){}
	
	public Channel(String callSign, int channelId, int displayChannel, boolean isHd, int majorChannel, int minorChannel, int providerType)
	{
		_CallSign = callSign;
		_ChannelID = channelId;
		_DisplayChannel = displayChannel;
		_IsHD = isHd;
		_MajorChannel = majorChannel;
		_MinorChannel = minorChannel;
		_ProviderType = providerType;
	}
	
	@Override
	public boolean isHeader() {
		return false;
	}

	public String getCallSign() { return _CallSign; }
	public void setCallSign(String callSign) { _CallSign = callSign; }
	public int getChannelID() { return  _ChannelID; }
	public void setChannelID(int channelId) { _ChannelID = channelId; }
	public int getDisplayChannel() { return _DisplayChannel; }
	public void setDisplayChannel(int displayChannel) { _DisplayChannel = displayChannel; }
	public boolean getIsHD() { return _IsHD; }
	public void setIsHD(boolean isHd) { _IsHD = isHd; }
	
	/**
	 * Writes the keys dc, cid, cs, pt, maj, min and hd; Daily later reads pt, maj, min, dc and cs
	 * back by these names, so renaming a key breaks that screen. The call sign is trimmed, and hd
	 * is written as the string "1" or "0".
	 */
	public String getJsonString()
	{
		JSONStringer json = null;
		try 
		{
			json = new JSONStringer();
			json.object();
			json.key("dc").value(getDisplayChannel());
			json.key("cid").value(getChannelID());
			json.key("cs").value(getCallSign().trim());
			json.key("pt").value(getProviderType());
			json.key("maj").value(getMajorChannel());
			json.key("min").value(getMinorChannel());
			if (getIsHD())
				json.key("hd").value("1").endObject();
			else	// return "0" instead of false
				json.key("hd").value("0").endObject();
		} 
		catch (JSONException e) { }
		
		return json.toString();
	}

	public int getMajorChannel() { return _MajorChannel; }
	public void setMajorChannel(int majorChannel) { _MajorChannel = majorChannel; }
	public int getMinorChannel() { return _MinorChannel; }
	public void setMinorChannel(int minorChannel) { _MinorChannel = minorChannel; }
	public int getProviderType() { return _ProviderType; }
	public void setProviderType(int providerType) { _ProviderType = providerType; }
	
	public String getFormattedChannelNumber()
	{
		return getFormattedChannelNumber(getProviderType(), getMajorChannel(), getMinorChannel(),
				getDisplayChannel(), this.getCallSign());
	}
	
	/**
	 * Appends the call sign after a dash, e.g. "7.1 - WXYZ".
	 */
	public static String getFormattedChannelNumber(int providerType, int majorChannel, 
			int minorChannel, int displayChannel, String callSign)
	{
		return getFormattedChannelNumber(providerType, majorChannel, 
				minorChannel, displayChannel) + " - " +  callSign;
	}
	
	public static String getFormattedChannelNumber(int providerType, int majorChannel, 
			int minorChannel, int displayChannel)
	{
		String channelNumber = "";
		// Provider types 2 and 5 use major.minor numbering when both parts are positive: type 2
		// with major 7 and minor 1 gives "7.1", while major 7 and minor 0 falls back to the
		// display channel, say "7".
		boolean isAnalogNapi = providerType == 2 || providerType == 5;
		
		if (isAnalogNapi && majorChannel > 0 && minorChannel > 0)
			channelNumber = majorChannel + "." + minorChannel;
		else
			channelNumber = Integer.toString(displayChannel);

		return channelNumber;
	}
}

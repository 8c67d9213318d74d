/*
 * Represents one row of search results: either a program airing, with its channel, date string,
 * titles and HD, movie, new and repeat flags, or a header when _IsHeader is set. isHeader reports
 * that flag so list code can treat both kinds alike. getSummary turns the date string and channel
 * into a one-line description.
 */
package com.com.titantvinc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SearchResultItem implements ListItem
{
	private Channel _Channel;
	private String _ChannelString;
	private String _Date;
	private String _EpisodeTitle;
	private boolean _IsHD;
	private boolean _IsHeader;
	private boolean _IsMovie;
	private boolean _IsNew;
	private boolean _IsRepeat;
	private int _ScheduleId;
	private String _Title;
	
	/**
	 * With no channel set, getSummary returns an empty string until setChannel is called.
	 */
	public SearchResultItem()
	{
		_Channel = null;
		_IsHeader = false;
	}
	
	public SearchResultItem(Channel channel, String date, String channelString, String episodeTitle, boolean isHD, boolean isHeader, boolean isMovie, boolean isNew, boolean isRepeat, int scheduleId, String title)
	{
		_Channel = channel;
		_ChannelString = channelString;
		_Date = date;
		_EpisodeTitle = episodeTitle;
		_IsHD = isHD;
		_IsHeader = isHeader;
		_IsMovie = isMovie;
		_IsNew = isNew;
		_IsRepeat = isRepeat;
		_ScheduleId = scheduleId;
		_Title = title;
	}
	
	public Channel getChannel()
	{
		return _Channel;
	}
	
	public void setChannel(Channel channel)
	{
		_Channel = channel;
	}
	
	public String getChannelString()
	{
		return _ChannelString;
	}
	
	public void setChannelString(String channelString)
	{
		_ChannelString = channelString;
	}
		
	public String getDate()
	{
		return _Date;
	}
	
	public void setDate(String date)
	{
		_Date = date;
	}
	
	public String getEpisodeTitle()
	{
		return _EpisodeTitle;
	}
	
	public void setEpisodeTitle(String episodeTitle)
	{
		_EpisodeTitle = episodeTitle;
	}
	
	public boolean getIsHD()
	{
		return _IsHD;
	}
	
	public void setIsHD(boolean isHD)
	{
		_IsHD = isHD;
	}
	
	public boolean getIsHeader()
	{
		return _IsHeader;
	}
	
	public void setIsHeader(boolean isHeader)
	{
		_IsHeader = isHeader;
	}
	
	public boolean getIsMovie()
	{
		return _IsMovie;
	}
	
	public void setIsMovie(boolean isMovie)
	{
		_IsMovie = isMovie;
	}
	
	public boolean getIsNew()
	{
		return _IsNew;
	}
	
	public void setIsNew(boolean isNew)
	{
		_IsNew = isNew;
	}
	
	public boolean getIsRepeat()
	{
		return _IsRepeat;
	}
	
	public void setIsRepeat(boolean isRepeat)
	{
		_IsRepeat = isRepeat;
	}
	
	public int getScheduleId()
	{
		return _ScheduleId;
	}
	
	public void setScheduleId(int scheduleId)
	{
		_ScheduleId = scheduleId;
	}
	
	public String getTitle()
	{
		return _Title;
	}
	
	public void setTitle(String title)
	{
		_Title = title;
	}
	
	public String getSummary()
	{
		String summary = "";
		if(getChannel() != null)
		{
			// The stored date must be twelve digits: month, day, four-digit year, then hour and
			// minute on a 24-hour clock.
			SimpleDateFormat sdfInput = new SimpleDateFormat("MMddyyyyHHmm", Locale.US);
			// An hour of 19 and a minute of 30 render as 7:30 PM, followed by the full weekday
			// name and then the month name and day.
			SimpleDateFormat sdfOutput = new SimpleDateFormat("h:mm a EEEE, MMMM d", Locale.US);
			Date paramDate;
			try
			{
				// A date that fails to parse is caught below, and the summary stays empty, as it
				// does when no channel is set.
				paramDate = sdfInput.parse(getDate());
			
				// The result joins the time text, a dash, the call sign and the channel number
				// that Channel formats from the provider type and channel fields.
				summary = sdfOutput.format(paramDate.getTime()) + " - " +
					getChannel().getCallSign() + " " +
					Channel.getFormattedChannelNumber(
							getChannel().getProviderType(), 
							getChannel().getMajorChannel(), 
							getChannel().getMinorChannel(), 
							getChannel().getDisplayChannel());
			}
			catch (ParseException e)
			{
			}
		}
		
		return summary;
	}

	@Override
	public boolean isHeader()
	{
		return _IsHeader;
	}
}

/*
 * Holds the image and title of a section header in the provider list. isHeader returns true, which
 * ProviderSelection uses to ignore clicks on it.
 */
package com.com.titantvinc;

public class ProviderHeader implements ListItem
{
	private String _Image;
	private String _Title;
	
	public ProviderHeader()
	{}
	
	public ProviderHeader(String image, String title)
	{
		_Image = image;
		_Title = title;
	}
	
	public ProviderHeader(ProviderHeader header)
	{
		_Image = header.getImage();
		_Title = header.getTitle();
	}
	
	public String getImage()
	{
		return _Image;
	}
	
	public void setImage(String image)
	{
		_Image = image;
	}
	
	public String getTitle()
	{
		return _Title;
	}
	
	public void setTitle(String title)
	{
		_Title = title;
	}

	@Override
	public boolean isHeader()
	{
		return true;
	}

}

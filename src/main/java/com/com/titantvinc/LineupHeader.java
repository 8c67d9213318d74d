package com.com.titantvinc;

/**
 * A non-clickable section row. An empty image string selects the plain title layout; any other
 * value is looked up as a drawable name.
 */
public class LineupHeader implements ListItem {
	private String _Image;
	private String _Title;
	
	public LineupHeader()
	{
		
	}
	
	public LineupHeader(String Image, String Title)
	{
		_Image = Image;
		_Title = Title;
	}
	
	public LineupHeader(LineupHeader header)
	{
		_Image = header.getImage();
		_Title = header.getTitle();
	}
	/**
	 * @return the _Image
	 */
	public String getImage() {
		return _Image;
	}
	/**
	 * @param _Image the _Image to set
	 */
	public void setImage(String _Image) {
		this._Image = _Image;
	}
	/**
	 * @return the _Title
	 */
	public String getTitle() {
		return _Title;
	}
	/**
	 * @param _Title the _Title to set
	 */
	public void setTitle(String _Title) {
		this._Title = _Title;
	}

	@Override
	public boolean isHeader() {
		return true;
	}
}

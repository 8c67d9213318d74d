/*
 * Holds one selectable provider row for the provider list: an id, image, location, name and type.
 * isHeader returns false, so list code can tell it apart from a ProviderHeader sharing the same
 * ListItem list.
 */
package com.com.titantvinc;

/**
 * An object representation of a Provider.
 * Contains functions to get at the Provider variables.
 */
public class Provider implements ListItem
{

    /**
     * Constant names are lowercase with underscores, so string types must match them exactly, such
     * as digital_cable, to pass through valueOf.
     */
    enum ProviderTypes {
        broadcast,
        cable,
        digital_cable,
        satellite,
        ott,
        custom
    }
	
	private String _ProviderId;
	private String _ProviderImage;
	private String _ProviderLocation;
	private String _ProviderName;
	private ProviderTypes _ProviderType;
	
	/**
	 * Leaves every field null until the setters run.
	 */
	public Provider()
	{}
	
	public Provider(String providerId, String providerImage, String providerLocation, String providerName, ProviderTypes providerType)
	{
		_ProviderId = providerId;
		_ProviderImage = providerImage;
		_ProviderLocation = providerLocation;
		_ProviderName = providerName;
		_ProviderType = providerType;
	}
	
	/**
	 * Copies each field from the given provider. The strings and the enum value are immutable, so
	 * sharing them keeps the two objects independent.
	 */
	public Provider(Provider provider)
	{
		_ProviderId = provider.getProviderId();
		_ProviderImage = provider.getProviderImage();
		_ProviderLocation = provider.getProviderLocation();
		_ProviderName = provider.getProviderName();
		_ProviderType = provider.getProviderType();
	}
	
	public String getProviderId()
	{
		return _ProviderId;
	}
	
	public void setProviderId(String providerId)
	{
		_ProviderId = providerId;
	}
	
	public String getProviderImage()
	{
		return _ProviderImage;
	}
	
	public void setProviderImage(String providerImage)
	{
		_ProviderImage = providerImage;
	}
	
	public String getProviderLocation()
	{
		return _ProviderLocation;
	}
	
	public void setProviderLocation(String providerLocation)
	{
		_ProviderLocation = providerLocation;
	}
	
	public String getProviderName()
	{
		return _ProviderName;
	}
	
	public void setProviderName(String providerName)
	{
		_ProviderName = providerName;
	}
	
	public ProviderTypes getProviderType()
	{
		return _ProviderType;
	}
	
	public void setProviderType(ProviderTypes providerType)
	{
		_ProviderType = providerType;
	}
    /**
     * Converts by exact, case-sensitive constant name. An unknown name throws
     * IllegalArgumentException and null throws NullPointerException, and either leaves the old
     * type in place.
     */
    public void setProviderType(String providerType)
    {
        _ProviderType = ProviderTypes.valueOf(providerType);
    }

	@Override
	public boolean isHeader()
	{
		return false;
	}	
}

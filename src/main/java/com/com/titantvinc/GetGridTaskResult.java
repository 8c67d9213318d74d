package com.com.titantvinc;

/**
 * Result of TitanTV's GetGridTask: a status (0 success, -1 non-200 reply, -2 protocol error, -3
 * other I/O error) and the grid HTML, empty unless the status is 0.
 */
public class GetGridTaskResult
{
	private int status;
	private String htmlContent;

	public GetGridTaskResult(int s, String html)
	{
		status = s;
		htmlContent = html;
	}

	public int getStatus()
	{
		return status;
	}

	public String getHtmlContent()
	{
		return htmlContent;
	}
}

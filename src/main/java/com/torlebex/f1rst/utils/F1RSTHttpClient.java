/*
 * Apache DefaultHttpClient whose only change is that its parameters send the User-Agent "Android".
 */
package com.torlebex.f1rst.utils;

import com.torlebex.f1rst.APIConnectionConstants;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public class F1RSTHttpClient extends DefaultHttpClient implements APIConnectionConstants{
	
	
	public F1RSTHttpClient()
	{
		super();					
		HttpProtocolParams.setUserAgent(getParams(), "Android");		
		
	}
}

/*
 * Sends a user's suggested news source (name, email, source name and URL) to a SOAP web service
 * off the UI thread. doInBackground packs the four arguments into ordered name/value pairs, soap
 * builds the request, envelope and HTTP transport and makes the call, and onPostExecute tells the
 * delegate on the main thread only when the reply body was a SoapObject. The delegate must be
 * assigned before execute, because a successful call invokes it.
 */
package com.news.paoknews;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SuggestedSourcesAsync extends AsyncTask<Object, Void, Boolean> 
{
	private static final String URL = "https://svc.newsapp.example/Service1.svc?singleWsdl";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static String METHOD_NAME = "SuggestedSourcesInsert";
	private static String SOAP_ACTION = "http://tempuri.org/IService1/SuggestedSourcesInsert";
	public AsyncResponseSuggestedSources delegate = null;

	@Override
	protected Boolean doInBackground(Object... params) 
	{
		ArrayList<Param> arrayParams = new ArrayList<Param>();
		
		// params must hold four Strings in this fixed order: name, email, source name, source URL;
		// any other type fails the cast.
		String name = (String) params[0];
		String email = (String) params[1];
		String sourceName = (String) params[2];
		String sourceURL = (String) params[3];
		
		// Each ArrayList index has a Pair method_param name, method_param value.
		arrayParams.add(new Param("name", name));
		arrayParams.add(new Param("email", email));
		arrayParams.add(new Param("sourceName", sourceName));
		arrayParams.add(new Param("sourceUrl", sourceURL));
		
		try
		{
			// A fault leaves no SoapObject, so only a real reply counts as inserted.
			return soap(METHOD_NAME, SOAP_ACTION, NAMESPACE, URL, arrayParams) != null;
		}
		catch (IOException | XmlPullParserException e) 
		{
		}

		// Reached only when the transport or parser threw, so network and parse errors both report
		// as not inserted.
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		if (result)
			delegate.SuggestedSourcesInserted();
	}

	/**
	 * Each Param becomes a request property in list order, so the service receives name, email,
	 * sourceName, sourceUrl in that order.
	 */
	public SoapObject soap(String methodName, String soapAction, String namespace, String url, ArrayList<Param> arrayParams) throws IOException, XmlPullParserException
	{
		SoapObject request = new SoapObject(namespace, methodName);
		Param param;
		
		for (int i = 0; i < arrayParams.size(); i ++)
		{
        	param = arrayParams.get(i);
        	request.addProperty(param.getParamName(), param.getParamValue());
		}

        SoapSerializationEnvelope soapSerializationEnvelope = getSoapSerializationEnvelope(request);
        soapSerializationEnvelope.setOutputSoapObject(request);

        // The connection times out after 40000 milliseconds.
        HttpTransportSE httpTransport = new HttpTransportSE(url, 40000);
        httpTransport.debug = true;
        httpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        httpTransport.call(soapAction, soapSerializationEnvelope);
        
        SoapObject result = null;
        
        try
        {
        	// If bodyIn holds anything other than a SoapObject, the cast throws and is caught, so
        	// the caller gets null rather than an exception.
        	result = (SoapObject) soapSerializationEnvelope.bodyIn;
        }
        catch(Exception e)
        {
        	result = null;
        }

        return(result);
	}

	private final SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject request)
	{
		// SOAP 1.1 envelope set up for a .NET-style service; implicitTypes leaves out the type
		// attributes on properties, and turning adornments off omits the id and root attributes.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request);

		return (envelope);
	}
	
	/**
	 * One named service argument, kept in a list so that insertion order is the order the
	 * properties are sent.
	 */
	private class Param
	{
		String paramName;
		String paramValue;
		
		public Param(String pName, String pValue)
		{
			paramName = pName;
			paramValue = pValue;
		}
		
		public String getParamName ()
		{
			return paramName;
		}
		
		public void setParamName (String pName)
		{
			paramName = pName;
		}
		
		public String getParamValue ()
		{
			return paramValue;
		}
		
		public void setParamValue (String pValue)
		{
			paramValue = pValue;
		}
	}
}

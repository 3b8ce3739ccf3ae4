/*
 * Carries a category name and fetches the list of all category names from the
 * GetPhoneNbrCategories SOAP operation. allCategories calls the service and passes the
 * comma-separated reply to Common.commaDelimStringToList. A failed call therefore reaches that
 * helper as the fallback text Service not available.
 */
package net.talleza.llgovmobile;

import android.util.Log;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PhoneNumberCategory
{
	private String name;
	
	public String getName() 
	{
		return name;
	}

	public void setName(String pName) 
	{
		name = pName;
	}
	
	/**
	 * Makes a fresh network call each time; nothing is cached between calls.
	 */
	public ArrayList<String> allCategories()
	{
		ArrayList<String> lstCats;
		String strCats;
		
		strCats = CategoriesFromService();
		
		lstCats = Common.commaDelimStringToList(strCats);
		
		return lstCats; 
	}
	
	private String CategoriesFromService()
	{
		String NAMESPACE = "http://Cityweb/webapps/"; 	/* 0. root */
		String URL = "http://m.cityportal.example/lgcalendarsrv.asmx"; /*1. http://+Domain+virtual directory(IIS)+files within directory*/
		String SOAP_ACTION = "http://cityweb/webapps/GetPhoneNbrCategories"; /*URL+METHOD*/
		String METHOD_NAME = "GetPhoneNbrCategories";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String s;
		try
		{
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			// Logs the raw reply text before returning it.
			Log.i("Calling Link 2 Lakeland web service", response.toString());
			s = response.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace(); 
			s = "Service not available";
		}
		return s;
	}
	/**
	 * Splits on commas without trimming; an empty string yields a one-element array holding the
	 * empty string.
	 */
	private String[] commaDelimStringToArray(String pString)
	{
		String[] split = null;

	    if (pString != null || !pString.equalsIgnoreCase(""))
	        split = pString.split(","); 

	    return split;
	}
}

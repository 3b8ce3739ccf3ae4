/*
 * Holds one phone directory entry (name, number, group) and loads the full list from the
 * GetImportantPhoneNumbers SOAP operation. getNumberList calls getSoapObject and treats the first
 * property of the response body as the container. Every child of the container that is itself a
 * SoapObject becomes an entry built from its Name, PhoneNbrMain and Category fields.
 */
package net.talleza.llgovmobile;

import android.util.Log;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PhoneNumber
{
	private String name;
	private String phonenbr;
	private String group;
	
	/**
	 * Endpoint and operation names for the GetImportantPhoneNumbers call.
	 */
	private static final String URL = "http://m.cityportal.example/lgcalendarsrv.asmx";
	private static final String NAMESPACE = "http://Cityweb/webapps/"; 
	private static final String SOAP_ACTION = "http://cityweb/webapps/GetImportantPhoneNumbers"; /*URL+METHOD*/
	private static final String METHOD_NAME = "GetImportantPhoneNumbers";
	
	public PhoneNumber() 
	{
		
	}
	
	public PhoneNumber(String n, String p, String g) 
	{
		name = n;
		phonenbr = p;
		group = g;
	}
	
	public String getName() 
	{
		return name;
	}

	public void setName(String pName) 
	{
		name = pName;
	}
	
	public String getPhonenbr() 
	{
		return phonenbr;
	}

	public void setPhonenbr(String pNbr) 
	{
		phonenbr = pNbr;
	}
	
	public String getGroup() 
	{
		return group;
	}

	public void setGroup(String pGroup) 
	{
		group = pGroup;
	}
	
	private static ArrayList<PhoneNumber> NbrsFromService()
	{
		ArrayList<PhoneNumber> lstNbr = new ArrayList<PhoneNumber>();
		
		return lstNbr;
	}	
	 
	/**
	 * If the call fails, getSoapObject returns null and the getProperty below throws a
	 * NullPointerException. Children that are not SoapObject, such as plain text values, are
	 * skipped.
	 */
	public static ArrayList<PhoneNumber> getNumberList() throws Exception
	{
		SoapObject details = (SoapObject) getSoapObject().getProperty(0);
		PhoneNumber objNbr;
	     
	    ArrayList<PhoneNumber> list = new ArrayList<PhoneNumber>();
	       
	    for (int i = 0; i < details.getPropertyCount(); i++)
	    {
	         Object property = details.getProperty(i);
	         if (property instanceof SoapObject)
	         {
	        	 SoapObject contact = (SoapObject) property;
	        	 objNbr = new PhoneNumber(contact.getProperty("Name").toString(), contact.getProperty("PhoneNbrMain").toString(), contact.getProperty("Category").toString());
		         list.add(objNbr);
	         }
	    }
	    return list;
	}
 
	/**
	 * Returns the whole response body from bodyIn rather than the result of getResponse, so the
	 * caller starts one level above the result element. On any exception it logs the message and
	 * returns null.
	 */
	private static SoapObject getSoapObject()
	{
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	    
		SoapObject result = null;
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.dotNet = true; 
	    envelope.setOutputSoapObject(request);
	    HttpTransportSE se = new HttpTransportSE(URL);
	    try 
	    {
	        se.call(SOAP_ACTION, envelope);
	        SoapObject response = (SoapObject) envelope.getResponse();
	        result = (SoapObject) envelope.bodyIn;
	    }
	    catch (Exception e)
	    { 
	        Log.e("Error in getXmlFromService: ", String.valueOf(e.getMessage()));
	        e.printStackTrace();
	    }
	    return result;
	}
}

/*
 * Activity that requests event details from the same SOAP calendar service with the
 * GetEventDetailsByID call. onCreate gets the details for a fixed event ID through
 * getXmlFromService and shows the raw response text in a TextView that replaces the linear layout.
 * It then calls getSoapObject, which requests another fixed ID. getNumberList reads the first
 * property of getSoapObject's response as a set of records with Name, PhoneNbrMain and Category
 * fields and formats each one as a line of text.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EventDetails extends Activity 
{
	
	private final String NAMESPACE = "http://cityweb.example/webapps/";	
	private final String URL = "http://m.citygov.example/lgcalendarsrv.asmx";
	private final String SOAP_ACTION = "http://cityweb.example/webapps/GetEventDetailsByID";
	private final String METHOD_NAME = "GetEventDetailsByID";
	
	/****************************************************************
	 * Activity 
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		// This layout is replaced a few lines later by the TextView, so the screen ends up showing
		// only the response text.
		setContentView(R.layout.linear);
		String strXML = getXmlFromService();
        TextView objView = new TextView(this);
        objView.setText(strXML);
        setContentView(objView);	 
        getSoapObject();
	}

	public SoapObject getSoapObject()
	{
		// EventID is sent as a string property, so the service receives the text "743".
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// Pass any parameters
		request.addProperty("EventID", "743");

		// Pass request to the SOAP Envelope
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject objResponse = null;

		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		// Post request to server
		HttpTransportSE transport = new HttpTransportSE(URL);

		try 
		{
			// Call using delegate
			transport.call(SOAP_ACTION, soapEnvelope);

			// Get response from server
			objResponse = (SoapObject)soapEnvelope.getResponse();
			Log.i("Get Event Details called by getSoapObject", objResponse.toString());
		} 
		catch (Exception e) 
		{
			// Any exception, from the transport or from casting a response that is not an object,
			// is logged, and null is returned.
			Log.e("Error in getXmlFromService: ", String.valueOf(e.getMessage()) );
			e.printStackTrace();
		}

		return objResponse;
	}
	
	
	public String getXmlFromService()
	{
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// Pass any parameters
		request.addProperty("EventID", "11083");

		// Pass request to the SOAP Envelope
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject objResponse = null;

		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		// Post request to server
		HttpTransportSE transport = new HttpTransportSE(URL);

		try {
			// Call using delegate
			transport.call(SOAP_ACTION, soapEnvelope);

			// Get response from server
			objResponse = (SoapObject)soapEnvelope.getResponse();
			Log.i("Calling Link 2 Example web service", objResponse.toString());
		} catch (Exception e) {

			Log.e("Error in getXmlFromService: ", String.valueOf(e.getMessage()) );

			e.printStackTrace();
		}
		// A failed call becomes the fixed text "Details not available", so this method never
		// returns null.
		if (objResponse == null)
		{
			return "Details not available";
		}
		else
		{
			return objResponse.toString();	
		}
		
	}
	
	public List<CharSequence> getNumberList() 
									throws Exception 
	{
        // Example: a record with Name "Front Desk", PhoneNbrMain "555-0100" and Category "Admin"
        // becomes "Front Desk :: 555-0100-Admin". Children that are not objects are skipped, and
        // the initial capacity of the list is only a size hint.
        SoapObject contacts = (SoapObject) getSoapObject().getProperty(0);

        List<CharSequence> list = new ArrayList<CharSequence>(contacts.getPropertyCount());
        for (int i = 0; i < contacts.getPropertyCount(); i++) {
            Object property = contacts.getProperty(i);
            if (property instanceof SoapObject) {
                SoapObject soProp = (SoapObject) property;
                
                String name = soProp.getProperty("Name").toString();
                String number = soProp.getProperty("PhoneNbrMain").toString();
                String category = soProp.getProperty("Category").toString();
                StringBuilder sb = new StringBuilder(name);
                sb.append(" :: ").append(number).append("-").append(category);
                
                list.add(sb.toString());
            }
        }

        return list;
	}
}

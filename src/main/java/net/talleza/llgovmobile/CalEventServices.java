/*
 * Calls a SOAP calendar web service through ksoap2. allCalEvents requests the event headers and
 * turns each returned record into a CalEvent. CalEventTypesList requests the event types, which
 * come back as one string, and hands it to Common.commaDelimStringToList. Both calls block the
 * calling thread until the server answers or the call fails.
 */
package net.talleza.llgovmobile;

import android.util.Log;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CalEventServices 
{
	private final String NAMESPACE = "http://cityweb.example/webapps/";	
	private final String URL = "http://m.citygov.example/lgcalendarsrv.asmx";		
	
	//Calendar Events
	private final String SOAP_ACTION = "http://cityweb.example/webapps/GetEventHeaderAndroid";
	private final String METHOD_NAME = "GetEventHeaderAndroid";
	
	//Calendar Event Types
	private final String TYPES_ACTION = "http://cityweb.example/webapps/GetCalEventTypes";	
	private final String TYPES_METHOD = "GetCalEventTypes";
	
	
	public ArrayList<CalEvent> allCalEvents()
	{
		CalEvent ce;
		ArrayList <CalEvent> listEvents = new ArrayList<CalEvent>();
		// The first property of the response body is treated as the container of event records.
		SoapObject details = (SoapObject) getResponseObjFromService().getProperty(0);
		for (int i = 0; i < details.getPropertyCount(); i++) 
		{
			Object property = details.getProperty(i);
			// Only nested SoapObject children become events; primitive children are skipped. Each
			// record must have ID, Title, StartDate, EndTime, EventType and Color, and ID must
			// parse as an integer, or the exception leaves this method.
			if (property instanceof SoapObject) 
			{
				SoapObject soProp = (SoapObject) property;
				
				ce = new CalEvent(Integer.parseInt(soProp.getProperty("ID").toString()),
							soProp.getProperty("Title").toString(),
							soProp.getProperty("StartDate").toString(),
							soProp.getProperty("EndTime").toString(),
							soProp.getProperty("EventType").toString(),
							soProp.getProperty("Color").toString());				
				listEvents.add(ce);
			}
		}

		return listEvents;
	}
	
	private SoapObject getResponseObjFromService()
	{
		// The request sets all four of the service's filter flags to the string "true".
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		// Pass any parameters
		request.addProperty("pChamber","true");
		request.addProperty("pPA", "true");
		request.addProperty("pLLC", "true");
		request.addProperty("pLLG","true");
		// Pass request to the SOAP Envelope
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		SoapObject soapObj = null;

		// dotNet makes ksoap2 write the parameters in the namespace-qualified form that ASP.NET
		// services expect.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		// Post request to server
		HttpTransportSE transport = new HttpTransportSE(URL);

		try {
			// Call using delegate
			transport.call(SOAP_ACTION, soapEnvelope);

			// Get response from server
			soapObj = (SoapObject) soapEnvelope.bodyIn;
		} catch (Exception e) {

			// On any exception the message is logged and null is returned instead of a response
			// body.
			Log.e("Error in getResponseFromService: ", String.valueOf(e.getMessage()) );

			e.printStackTrace();
		}
	
		return soapObj;
	}	
	
	public ArrayList<String> CalEventTypesList()
	{
		SoapObject request = new SoapObject(NAMESPACE, TYPES_METHOD);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(URL);
		SoapPrimitive response = null;
		
		try {
			// Call using delegate
			transport.call(TYPES_ACTION, soapEnvelope);
			// This call's result is read as a single primitive value, not as an object; a response
			// of another type fails the cast and goes to the catch block.
			response = (SoapPrimitive)soapEnvelope.getResponse();
			Log.i("Get Event Types called by getSoapObject", response.toString());
		} catch (Exception e) {
			Log.e("Error in CalEventTypesList: ", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	
		return Common.commaDelimStringToList(response.toString());
	}
}

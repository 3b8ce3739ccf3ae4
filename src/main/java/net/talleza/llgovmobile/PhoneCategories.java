/*
 * Screen that fetches phone-number categories from a SOAP service and lists them. Tapping a row
 * opens PhoneNbrs with that category name in the CATEGORY_MESSAGE extra. onCreate calls the
 * service on the calling thread, splits the comma-separated reply into an array and binds it
 * through an ArrayAdapter. The click listener captures the same array to map a row position back
 * to its text.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PhoneCategories extends Activity 
{
	private ListView lv1;

	/**
	 * Extra key shared with PhoneNbrs, which reads the category name under it.
	 */
	public final static String CATEGORY_MESSAGE = "net.talleza.llgovmobile.MESSAGE";

	// lifecycle ***************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.categorylist);

		lv1 = (ListView) findViewById(R.id.listcat);

		String cats = CategoriesFromService();
		
		// convert cats to an array and dump the values into the listview
		final String[] catArr = commaDelimStringToArray(cats);
		lv1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, catArr));

		// listening to single list item on click
		lv1.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(view.getContext(), PhoneNbrs.class);
				// position equals the array index because the adapter is built from catArr without
				// sorting or filtering.
				String msg = catArr[position].toString();
				intent.putExtra(CATEGORY_MESSAGE, msg);
				startActivity(intent);
			}
		});
	}
	
	// Methods *****************************************************************
	private String CategoriesFromService()
	{
		// Sends a GetPhoneNbrCategories request with no arguments and returns the reply as text.
		// On any exception it returns the literal Service not available, which the list then shows
		// as a single row.
		String NAMESPACE = "http://Cityweb/webapps/"; 	/* 0. root */
		String URL = "http://m.cityportal.example/lgcalendarsrv.asmx"; /*1. http://+Domain+virtual directory(IIS)+files within directory*/
		String SOAP_ACTION = "http://cityweb/webapps/GetPhoneNbrCategories"; /*URL+METHOD*/
		String METHOD_NAME = "GetPhoneNbrCategories";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 encode the request in the style .NET ASMX services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		String s;
		try
		{
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The cast assumes a simple string result; a structured reply raises
			// ClassCastException, which the catch turns into the fallback text.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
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
	 * Splits on commas without trimming, so A, B yields A and a string with a leading space. An
	 * empty string gives a one-element array holding the empty string.
	 */
	private String[] commaDelimStringToArray(String pString)
	{
		String[] split = null;

	    if (pString != null || !pString.equalsIgnoreCase(""))
	        split = pString.split(","); 

	    return split;
	}
}

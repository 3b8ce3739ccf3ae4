/*
 * Shows the details of one calendar event whose id, title and date arrive as a string-array extra,
 * loading the rest over SOAP on a background task. The task fills the shared fields ce, moreInfo
 * and isChamber in onPostExecute, and both button handlers read them. The directions button
 * geocodes the venue and opens a map at that point. The more-info button either dials the number
 * after the ';' in the link field or checks the link and opens it in WebActivity.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LGCalDetails extends Activity {
	
	/**
	 * Holds {event id, title, date} in that order as packed by LGCalendar; index 0 goes to the
	 * service and indexes 1 and 2 are shown as they are.
	 */
	private String[] arr;
	private TextView txtC;
	/**
	 * Copied from the loaded event in onPostExecute; for chamber events the text after the first
	 * ';' is used as the phone number.
	 */
	private String moreInfo;
	private Button bMoreInfo;
	
	//**Web service Info
	private final String NAMESPACE 	    = "http://cityweb/webapps/";
	private final String URL		    = "http://m.cityportal.example/lgcalendarsrv.asmx";
	private final String SOAP_ACTION    = "http://cityweb/webapps/GetEventDetailsByID";
	private final String METHOD_NAME    = "GetEventDetailsByID";  //without parameter method name

	/**
	 * Set by doInBackground and null until then; the click handlers read venue and link from it.
	 */
	private CalEvent ce = null;
	/**
	 * Set only when the link starts with "ChamberRSS"; it switches the more-info button from
	 * opening a web page to placing a call.
	 */
	private boolean isChamber = false;
	private Processing asyncTask;
	
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.eventdetails);
	        
	        Intent intent = getIntent();
	        Bundle extras = intent.getExtras();
	        arr = extras.getStringArray(LGCalendar.CALENDAR_MESSAGE);
	        
	        // execute runs onPreExecute at once, so the progress dialog shows now. onPostExecute
	        // is posted to the main thread and cannot run before onCreate returns, so txtC and
	        // bMoreInfo, looked up below, are already set when it uses them.
	        asyncTask = new Processing();
	        asyncTask.execute();

	        TextView txtTitle = (TextView)findViewById(R.id.txtEventDetailTitle);
	        txtTitle.setText(arr[1].toString());
	        
	        txtC = (TextView)findViewById(R.id.txtEventDesc);
	        
	        TextView txtDate = (TextView)findViewById(R.id.txtEventDetailDate);
	        txtDate.setText(arr[2].toString());
	        
	        Button bDirections = (Button)findViewById(R.id.btnDetailDir);
	        bMoreInfo = (Button)findViewById(R.id.btnDetailLink);
	        
	        bDirections.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	
	            	String street = ce.getVenue();
	            	
	            	// "N/A" is the placeholder calEventDetails stores when the service returns
	            	// nothing, so the check ignores case to catch it.
	            	if(street == null || street.length() == 0 || street.equalsIgnoreCase("n/a")){
	            		Toast.makeText(getApplicationContext(), "Street address not available", Toast.LENGTH_SHORT).show();
	            	}else {
	            		Address address = searchLocationByName(street);
	            		
	            		if(address == null){
	            			Toast.makeText(getApplicationContext(), "Map not available", Toast.LENGTH_SHORT).show();
	            		}
	            		else {
	        				// For a result at latitude 10.5, longitude -20.25 and venue "Main St",
	        				// the URI is "geo:0,0?q=10.5,-20.25(Main St)", so the map drops a pin
	        				// labelled with the street.
	        				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						    Uri.parse("geo:0,0?q=" + address.getLatitude() + "," + address.getLongitude() + "(" + street + ")"));
						    // Names one maps component directly instead of letting the system
						    // choose a handler for the geo URI.
						    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
						    startActivity(intent);
	            		}
	            	}
	            }
	        });
	        
	        bMoreInfo.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	
	            	if(isChamber){
	            		// For "ChamberRSS;5551234" the ';' is at index 10 and the substring from
	            		// 11 gives "5551234". With no ';' the index is -1 and substring(0) passes
	            		// the whole string.
	            		int indexDelim = moreInfo.indexOf(';');
						String phoneNbr = moreInfo.substring(indexDelim + 1, moreInfo.length());
						call(phoneNbr);
	            	}
	            	else {
	            		try {
							// Only an IOException from this check stops the page from opening and
							// shows the toast below.
							Common.isUrlAvailable(ce.getMoreInfo());
		            		Intent intent = new Intent(LGCalDetails.this, WebActivity.class);
		            		intent.putExtra("WebAddress", ce.getMoreInfo());
		        	        LGCalDetails.this.startActivity(intent);
						} catch (IOException e) {
							Toast.makeText(getApplicationContext(), "Website not available at this time.", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
	            	}
	            }
	        });
	}
	
	/**
	 * ACTION_CALL starts the call without a confirmation step. Any exception from starting it is
	 * caught and reported as a toast.
	 */
	private void call(String phoneNbr) {
		try {
			//TODO may want to verify number here
			Intent i = new Intent(Intent.ACTION_CALL);
			i.setData(Uri.parse("tel:" + phoneNbr));
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Call failed", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends a SOAP 1.1 request with one EventID property to URL under SOAP_ACTION and returns the
	 * response body. Any exception, including a failed cast of the body, is logged and gives null.
	 * It performs network I/O, so it is called from doInBackground.
	 */
	public SoapObject getSoapObject(String pEventID) {
		  SoapObject response = null;

		  SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		  
		  //Property which holds input parameters
		  request.addProperty("EventID", pEventID);
		  
		  //Create envelope
		  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		  // Makes ksoap2 encode the request in the form .NET web services expect.
		  envelope.dotNet = true;

		  //Set output SOAP object
		  envelope.setOutputSoapObject(request);
		  
		  //Create HTTP call object
		  HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		 //Invoke web service
		 try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			//Get the response
			response = (SoapObject)envelope.bodyIn;
			Log.i("Get Event Details called by getSoapObject", response.toString());
		 } catch (Exception e) {
			Log.e("Error in getXmlFromService: ", String.valueOf(e.getMessage()));
			e.printStackTrace();
		 }
		 
		 return response;
	}
	
	/**
	 * Turns the SOAP reply into a CalEvent. If no reply came back, all three fields become "N/A",
	 * so later code always has non-null strings to test. Otherwise the first child of the body
	 * carries Content, Venue and URL properties.
	 */
	private CalEvent calEventDetails(String pEventID) {
		SoapObject obj = getSoapObject(pEventID);
		CalEvent ce = new CalEvent();
		
		if(obj == null){
			ce.setContent("N/A");
			ce.setVenue("N/A");
			ce.setMoreInfo("N/A");
		}
		else{
			//* get the first child
			SoapObject goodies = (SoapObject) obj.getProperty(0);
			
			String detail = goodies.getProperty("Content").toString();
			String anyType = "anyType";
			// ksoap2 prints an empty element as "anyType{}", so an empty Content gets a fixed
			// message pointing to the buttons instead.
			if(detail.toLowerCase().contains(anyType.toLowerCase())){
				ce.setContent("Link2Lakeland does not have details available.  Please use buttons below for more information.");
			}else {
				ce.setContent(detail);
			}
			
			ce.setVenue(goodies.getProperty("Venue").toString());
			ce.setMoreInfo(goodies.getProperty("URL").toString());
		}
		
		return ce;
	}
	
	/**
	 * Asks the Geocoder for up to five matches and keeps only the first. It returns null when
	 * there are no matches or when the lookup throws an IOException. It runs on the main thread
	 * from the click handler.
	 */
	private Address searchLocationByName(String locationName) {
        Geocoder geoCoder = new Geocoder(this);
        List<Address> addresses;
        Address ad = null;
        try {
               addresses = geoCoder.getFromLocationName(
                           locationName,
                           5);
               if (addresses == null || addresses.isEmpty()) {
                        ad = null;
               }
               else{
            	   ad = addresses.get(0);
               }
        } catch (IOException e) {
               e.printStackTrace();
        }

        return ad;
  }

	/** A task cancelled here skips onPostExecute, so nothing touches the screen once it is gone. */
	@Override
	protected void onDestroy() {
		// Cancelling first means a task still in flight skips onPostExecute, and dismissing the
		// dialog here keeps it from outliving the window.
		asyncTask.cancel(true);
		asyncTask.progressDialog.dismiss();
		super.onDestroy();
	}

	private class Processing extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog progressDialog;

		@Override
	        protected void onPreExecute() {
	            // The final true makes the dialog indeterminate, a spinner with no progress value.
	            progressDialog = ProgressDialog.show(LGCalDetails.this, "", "Loading...", true);
	        }
		
		 @Override
		 protected Void doInBackground(Void... params) {
			// Runs off the main thread and only stores the result; all view updates wait for
			// onPostExecute.
			ce = calEventDetails(arr[0]);
	        return null;
		 }
		 
		 @Override
		 protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground, so ce is set here.
			txtC.setText(ce.getContent() + '\n');
			
		    moreInfo = ce.getMoreInfo();
			
		    // A "ChamberRSS" prefix relabels the button and sets isChamber, so the next tap dials
		    // instead of browsing.
		    if(moreInfo.startsWith("ChamberRSS")){
		    	bMoreInfo.setText("Call Lakeland Chamber");
				isChamber = true;
		    }
		    
		    progressDialog.dismiss();
	    }
	}
}

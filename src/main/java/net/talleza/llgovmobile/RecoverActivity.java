/*
 * Lets a user ask the city web service to recover a username by email address: the button handler
 * reads the field, callRecoverService asks getSoapObject for the raw SOAP reply, and the reply is
 * unpacked into a Confirmation whose message is shown in a toast. Every failure, from the network
 * call to a reply without the expected fields, ends in the same fixed "Recovery failed" message
 * rather than an exception reaching the click handler.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RecoverActivity extends Activity {
	
    /**
     * NAMESPACE, SOAP_ACTION and METHOD_NAME must name the same service operation; the action is
     * the namespace followed by the method name.
     */
    private final String NAMESPACE = "http://cityweb/webapps/"; 
    private final String URL = "http://m.cityportal.example/lgcalendarsrv.asmx";
    private final String SOAP_ACTION = "http://cityweb/webapps/RecoverUserName"; 
    private final String METHOD_NAME = "RecoverUserName"; 	
    /**
     * Set once in onCreate and read again on each click, so the handler always sees the field's
     * current text.
     */
    EditText etxt;
    String recoverEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // option to remove the title bar at the top of the screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.recover);  
        etxt = (EditText) findViewById(R.id.etxtRecoverEmail);
        
        Button bRecover = (Button) findViewById(R.id.btnRecover);
        bRecover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	//first validate the email is not empty.
            	recoverEmail = etxt.getText().toString();
            	// The text is not trimmed, so an entry of only spaces passes this check and is
            	// sent to the service.
            	if(recoverEmail.length() > 0) {
            	
	            	//call the web service to attempt to find an email match.
	            	Confirmation recoveryInfo = callRecoverService(recoverEmail);
	            	//hide the soft-keyboard
	            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(etxt.getWindowToken(), 0);
	            	//display a message confirming the recovery was successful or not.
	            	Toast.makeText(getApplicationContext(), recoveryInfo.message, Toast.LENGTH_LONG).show();            	
            	} else {
            		Toast.makeText(getApplicationContext(), "Please enter an email address.", Toast.LENGTH_LONG).show();            		
            	}
            }
  	    });
     }
    
    private SoapObject getSoapObject(String pEmail)
    {

    	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); 
                     

        String email = pEmail;

        request.addProperty("Email", email);
                
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // A SOAP 1.1 envelope with dotNet set encodes the single Email property the way an ASP.NET
        // .asmx service expects.
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE se = new HttpTransportSE(URL);
        
        SoapObject response = null;
        try
        { 
            se.call(SOAP_ACTION, envelope);
         
            // If the reply body is not a SoapObject, this cast throws and, like a network error,
            // is caught below, so the method returns null.
            response = (SoapObject) envelope.bodyIn;
            Log.i("Recover username called by RecoverActivity.getSoapObject",response.toString());
        }
        catch (Exception e)
        {
        	Log.e("Error in getXmlFromService: ", String.valueOf(e.getMessage()));
        	e.printStackTrace();
                     
        }
        
        return response;  
    }
    
    private Confirmation callRecoverService(String pEmail)
    {
    	Confirmation conf = new Confirmation();
    	// A null result here makes getProperty throw, and the catch turns that into the fallback
    	// message; a good reply's first child holds Message and IsValid.
    	SoapObject soapObject = getSoapObject(pEmail);
        try
        {
             SoapObject soapy = (SoapObject) soapObject.getProperty(0);                     
             conf.message = soapy.getProperty("Message").toString();
             String isValid = soapy.getProperty("IsValid").toString();
             // Boolean.valueOf gives true only for "true" in any letter case: "True" gives true,
             // while "1" or "yes" gives false.
             conf.isValid = Boolean.valueOf(isValid);    	  
        }   
        catch(Exception e)
        {
        	conf.message = "Recovery failed. Please try again.";
        }
        return conf;
        
    }
    
    /**
     * The defaults, an empty message and false, stay in place for any field the parse did not
     * reach.
     */
    class Confirmation {
  
        public String message = "";
        public boolean isValid = false;  
    }
}

/*
 * Holds a user's name and email plus the service's last verdict, and verifyExisting asks the
 * VerifyExistingRegistration web operation whether that name and email pair is already registered.
 * callVerifyMethod sends the request and returns the raw reply or null. verifyExisting then copies
 * the reply's Message and IsValid into msg and isValid and returns isValid.
 */
package net.talleza.llgovmobile;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Registration {

    private static final String NAMESPACE = "http://cityweb/webapps/";
    private static final String URL = "http://m.cityportal.example/lgcalendarsrv.asmx";
    private static final String SOAP_ACTION = "http://cityweb/webapps/VerifyExistingRegistration";
    private static String METHOD_NAME = "VerifyExistingRegistration"; 
    
    private String msg;
    private boolean isValid;
    private String name;
    private String email;

	public Registration() {		
	}
	
	public Registration(String pName, String pEmail) {
		
		this.name = pName;
		this.email = pEmail;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String pName) {
		this.name = pName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String pEmail) {
		this.email = pEmail;
	}
	public boolean getisValid() {
		return isValid;
	}
	public void setisValid(boolean pisValid) {
		isValid = pisValid;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String pMsg) {
		msg = pMsg;
	}
	
    /**
     * Sends Email and User in a SOAP 1.1 .NET-style request; any exception, including a
     * non-SoapObject body failing the cast, is logged and yields null.
     */
    private SoapObject callVerifyMethod() {

    	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); 
        request.addProperty("Email", email);
        request.addProperty("User", name);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE se = new HttpTransportSE(URL);

        SoapObject response = null;
        
    	try {
    		se.call(SOAP_ACTION, envelope);
            response = (SoapObject) envelope.bodyIn;
            Log.i("Registration.callVerifyMethod", response.toString());
        } catch (Exception e) {
        	Log.e("Error in getXmlFromService: ", String.valueOf(e.getMessage()));
        	e.printStackTrace();
        }
        
    	return response;
    }
    
    public boolean verifyExisting() {
    	
    	SoapObject myGoods = null;
		myGoods = callVerifyMethod();
		// On a failed call this returns false without touching msg or isValid, so they keep their
		// earlier values (null and false on a new object).
		if (myGoods == null)
			return false;
    	SoapObject goodies = null;
        // The reply's first child is expected to be a structure carrying Message and IsValid.
        goodies = (SoapObject) myGoods.getProperty(0);                     
    	setMsg(goodies.getProperty("Message").toString());
    	String isValid = goodies.getProperty("IsValid").toString();
    	// Only "true", in any letter case, parses to true; any other text stores false.
    	setisValid(Boolean.valueOf(isValid));
    	return getisValid();
    }
}

/*
 * Runs the save and verify registration web operations for one Registration and writes each
 * outcome back into that object rather than returning it. callCreateWebMethod and
 * callVerifyWebMethod build and send the SOAP requests. createRegistration and verifyRegistration
 * copy the reply's Message and IsValid into the Registration, so callers read getMsg and
 * getisValid after the call. A failed call leaves the exception text in msg and isValid unchanged.
 */
package net.talleza.llgovmobile;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegistrationServices {

	/**
	 * Must be set through the one-argument constructor before either public method runs; the
	 * no-argument constructor leaves it null, and both calls would then throw on getEmail.
	 */
	Registration registration;

    private static final String NAMESPACE = "http://cityweb/webapps/";
    private static final String URL = "http://m.cityportal.example/lgcalendarsrv.asmx";
    /**
     * The _LOGIN constants name the verify operation; SOAP_ACTION and METHOD_NAME name the save
     * operation.
     */
    private static final String SOAP_ACTION_LOGIN = "http://cityweb/webapps/VerifyExistingRegistration";
    private static final String METHOD_NAME_LOGIN = "VerifyExistingRegistration"; 
    private static final String SOAP_ACTION = "http://cityweb/webapps/SaveRegistrationInfo";
    private static final String METHOD_NAME = "SaveRegistrationInfo";

	public RegistrationServices() {		
	}
	
	public RegistrationServices(Registration pReg) {
		
		this.registration = pReg;
	}
	
    private SoapObject callCreateWebMethod() {

    	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); 

        String email = registration.getEmail();
        String user = registration.getName();
 

        // Both the email and the name must be non-null, since toString is called on them; the save
        // operation takes pEmail and pUser, while the verify request below sends Email and User.
        request.addProperty("pEmail", email.toString());
        request.addProperty("pUser", user.toString());
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE se = new HttpTransportSE(URL);

        SoapObject response = null;
        
    	try {
    		se.call(SOAP_ACTION, envelope);
            response = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
        	Log.e("Error in callCreateMethod: ", String.valueOf(e.getMessage()));
        	// On failure the exception text becomes the registration's message, which a caller
        	// such as the sign-up screen can show to the user.
        	registration.setMsg(e.toString());
        	e.printStackTrace();
        }
        
    	return response;
    }
    
    public void createRegistration() {
    	
    	SoapObject myGoods = null;
		myGoods = callCreateWebMethod();
    	SoapObject goodies = null;
    	// When the call failed, myGoods is null and isValid keeps its earlier value, false for a
    	// new Registration.
    	if (myGoods != null) {
	        goodies = (SoapObject) myGoods.getProperty(0);                     
	    	registration.setMsg(goodies.getProperty("Message").toString());
	    	String isValid = goodies.getProperty("IsValid").toString();
	    	// For example, IsValid "True" sets true, and "false" or any other text sets false.
	    	registration.setisValid(Boolean.valueOf(isValid));
    	}
    }
    
    private SoapObject callVerifyWebMethod() {

    	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN); 

        String email = registration.getEmail();
        String user = registration.getName();
 

        request.addProperty("Email", email.toString());
        request.addProperty("User", user.toString());
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE se = new HttpTransportSE(URL);

        SoapObject response = null;
        
    	try {
    		se.call(SOAP_ACTION_LOGIN, envelope);
            response = (SoapObject) envelope.bodyIn;
        } catch (Exception e) {
        	Log.e("Error in callVerifyMethod: ", String.valueOf(e.getMessage()));
        	registration.setMsg(e.toString());
        	e.printStackTrace();
        }
        
    	return response;
    }
    
    public void verifyRegistration() {
    	
    	SoapObject myGoods = null;
		myGoods = callVerifyWebMethod();
    	SoapObject goodies = null;
    	if (myGoods != null) {
	        // Same reply shape as the save operation: the first child carries Message and IsValid.
	        goodies = (SoapObject) myGoods.getProperty(0);                     
	    	registration.setMsg(goodies.getProperty("Message").toString());
	    	String isValid = goodies.getProperty("IsValid").toString();
	    	registration.setisValid(Boolean.valueOf(isValid));
    	}
    }
    
}

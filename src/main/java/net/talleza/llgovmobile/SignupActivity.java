/*
 * Sign-up screen: the button reads the trimmed username and email and, when both are present,
 * sends them to the save-registration service through RegistrationServices. A valid result stores
 * a login session with SessionManager and opens Main; otherwise the service or error message
 * appears in a toast. Pressing back starts the screen named by the CALLER extra instead of
 * finishing this one.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SignupActivity extends Activity {

    EditText etxtUser;
    EditText etxtEmail;
    /**
     * Assigned only after a successful sign-up.
     */
    SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // option to remove the title bar at the top of the screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.signup);
        
        etxtEmail = (EditText) findViewById(R.id.etxtEmailSignup);
        etxtUser = (EditText) findViewById(R.id.etxtUserSignup);
      
        
        Button bSignUp = (Button) findViewById(R.id.btnSignUpSubmit);
        bSignUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Because of the trim, input of only spaces counts as empty and fails the check
            	// below.
            	String username = etxtUser.getText().toString().trim();
            	String emailaddr = etxtEmail.getText().toString().trim();            	
            	final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(etxtUser.getWindowToken(), 0);
              	
            	Registration registration = new Registration(username, emailaddr);
            	if(username.length() > 0 && emailaddr.length() > 0) {
            	
            		RegistrationServices regSrv = new RegistrationServices(registration);
            		// Fills in the registration's message and valid flag, which the check below
            		// reads from the same object.
            		regSrv.createRegistration();

            		if(registration.getisValid()) {
            			//create session
            			session = new SessionManager(getApplicationContext());            		
        	            // Stores IsLoggedIn as true together with the name and email, so later
        	            // screens treat the user as logged in.
        	            session.createLogin(registration.getName(), registration.getEmail());
    					Intent intent = new Intent(SignupActivity.this, Main.class);
    					startActivity(intent);        	
            		} else {
            			// msg holds the service's Message, or the exception text when the call
            			// failed.
            			Toast.makeText(getApplicationContext(), "Registration is not valid: " + registration.getMsg(), Toast.LENGTH_LONG).show();
            			Log.i("Sign-up","Email: " + registration.getEmail() + "--- User: "+ registration.getName());
            		}
            	} else {
            		Toast.makeText(getApplicationContext(), "Email and username required to sign up.", Toast.LENGTH_LONG).show();
            	}
            }
        });       
        
    }
    
    @Override
    public void onBackPressed() {
    	// CALLER chooses where back leads; super.onBackPressed is not called, so this activity is
    	// not finished and stays on the stack beneath the one started.
    	String callingActivity = getIntent().getStringExtra("CALLER");
    	Intent intent;    	
		// Matches ignore case, so "CAC", "Splash" or "MAIN" also work; any other value goes to
		// Main, just as "main" does.
		if(callingActivity.equalsIgnoreCase("cac")) {
			intent = new Intent(this, net.talleza.llgovmobile.CacActivity.class);
			startActivity(intent);
		} else if(callingActivity.equalsIgnoreCase("splash")) {
			intent = new Intent(this, net.talleza.llgovmobile.SplashActivity.class);
			startActivity(intent);
		} else if(callingActivity.equalsIgnoreCase("main")) {
			intent = new Intent(this, net.talleza.llgovmobile.Main.class);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, Main.class));
		}
    }

}

/*
 * Login screen that checks a username and email with RegistrationServices. On success it creates a
 * session if none exists and opens the screen named by the CALLER extra. The back key goes to the
 * same place instead of leaving normally.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class LoginActivity extends Activity {
	
	EditText etxtEmail;
	EditText etxtUser;
	SessionManager session;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        
        TextView txtRecover = (TextView)findViewById(R.id.txtForgotUser);
        // The HTML u tag renders the recovery prompt underlined.
        String html = "<u>Forgot Username?</u>";
        txtRecover.setText(Html.fromHtml(html));
        
        etxtEmail = (EditText) findViewById(R.id.etxtEmail);
        etxtUser = (EditText) findViewById(R.id.etxtUser);
        
        // Session Manager
        session = new SessionManager(getApplicationContext());

        Button bLogin = (Button)findViewById(R.id.btnLogin);
        
        bLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String username = etxtUser.getText().toString();
                String emailaddr = etxtEmail.getText().toString();
                
                // close virtual keyboard
				InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so the toast or next screen is not covered.
				manager.hideSoftInputFromWindow(etxtUser.getWindowToken(), 0);

                
                // Built before the empty check because it doubles as the result holder: the
                // service's outcome is read back through getisValid and getMsg.
                Registration registration = new Registration(username, emailaddr);
                
                // Check if username and email are filled
                if(username.trim().length() > 0 && emailaddr.trim().length() > 0){

                    RegistrationServices regSrv = new 
                    		RegistrationServices(registration);
                    
                    regSrv.verifyRegistration();
                    
                    if(registration.getisValid()){
                        // Creating user login session
                    	if(!session.isLoggedIn()){
	                        session.createLogin(username, emailaddr);
                    	}
                        
                        openIntent();
                    }else{
                        // registration not valid
                    	Toast.makeText(getApplicationContext(), "Login fail. " + registration.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    // user didn't enter username or email
                    Toast.makeText(getApplicationContext(), "Login fail.  Informaton missing.", Toast.LENGTH_LONG).show();
                }
            }
        });
	}
	
	private void openIntent() {        
		// The CALLER value picks the screen to open: "cac", "splash" or "main", ignoring case. Any
		// other value opens Main as well.
		String callingActivity = getIntent().getStringExtra("CALLER"); 

        if (callingActivity.equalsIgnoreCase("cac")){
            startActivity(new Intent(this, CacActivity.class));
        } else if(callingActivity.equalsIgnoreCase("splash")){
            startActivity(new Intent(this, SplashActivity.class));
        }  else if(callingActivity.equalsIgnoreCase("main")){
            startActivity(new Intent(this, Main.class));
        } else {
            startActivity(new Intent(this, Main.class));
        }
	}
	
   public void onClickRecover(View v) { 
           Intent intent = new Intent(this, RecoverActivity.class); 
           startActivity(intent); 
    } 

   @Override
   public void onBackPressed() {
       // super.onBackPressed is not called, so back opens the caller's screen rather than simply
       // closing this one.
       openIntent();
   }

}

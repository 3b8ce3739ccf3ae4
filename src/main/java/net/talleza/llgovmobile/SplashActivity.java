/*
 * Shows a splash screen and then sends the user on based on the session and the network. When
 * online, a skipped or logged-in session schedules a timer that opens Main after the delay.
 * Otherwise a registration dialog is shown: each of its controls records a choice in result and
 * dismisses it, and the dismiss listener opens login, signup or Main from that choice. When
 * offline, an alert's OK button closes the activity. The timer field is shared with onDestroy,
 * which cancels any pending delay.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	
	/**
	 * Delay in milliseconds, used only on the skipped and logged-in paths.
	 */
	private long splashDelay = 3000; // 3 seconds
	private Dialog dialog;
	/**
	 * Choice read by the dismiss listener; only the three controls change it, so any other
	 * dismissal leaves "None" and falls through to finish().
	 */
	private String result = "None";
	SessionManager session;
	/** Runs the delay; cancelled when the splash is destroyed, so a left splash opens nothing. */
	private Timer timer;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.splash);
		session = new SessionManager(this);
		
		dialog = new Dialog(this);
        dialog.setContentView(R.layout.registermain);
        dialog.setTitle("Welcome!");
        // Runs after every dismissal, which is why each control sets result before calling
        // dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener () {
  	      @Override
  	      public void onDismiss(DialogInterface dialog) {
  	    	  if(result == "login") {
  	    		  // Starting Login activity
  	    		  Intent i = new Intent(SplashActivity.this, LoginActivity.class);
  	    		i.putExtra("CALLER", "splash");
  		        startActivity(i);
  	    	  }
  	    	  else if(result == "skip") {
  	    		// Marks the session as skipped; the isSkipped() check in onCreate reads this flag.
  	    		session.setIsSkipped(true);
  	    		Intent intent = new Intent(SplashActivity.this, Main.class);
  				startActivity(intent);
  	    	  }
  	    	  else if(result == "signup") {
  	    		  Intent i = new Intent(SplashActivity.this, SignupActivity.class);
  	    		  i.putExtra("CALLER", "splash");
  		        startActivity(i);
  	    	  }
  	    	  else {
  	    		  finish();
  	    	  }
  	      }
  	   });
        
        TextView tvMessage = (TextView) dialog.findViewById(R.id.txtRegisterMessage);
        tvMessage.setText("Use your account to stay in touch with us on all your mobile devices!");
        
        // skip button allows user to skip account creation
        Button bSignUp = (Button) dialog.findViewById(R.id.btnSignUp);
        Button bLogin = (Button) dialog.findViewById(R.id.btnLogin);
        TextView tvSkip = (TextView) dialog.findViewById(R.id.txtRegisterSkip);
        
        
        tvSkip.setOnClickListener( new View.OnClickListener(){
        	public void onClick(View v) {
            	result = "skip";
            	dialog.dismiss();
            }
        } );
        
        bSignUp.setOnClickListener( new View.OnClickListener(){
        	public void onClick(View v) {
            	result = "signup";
            	dialog.dismiss();
            }
        } );
        
        bLogin.setOnClickListener( new View.OnClickListener(){
        	public void onClick(View v) {
            	result = "login";
            	dialog.dismiss();
            }
        } );
        
		// Runs on the Timer's background thread once splashDelay has passed, closing the splash
		// and starting Main.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				finish();
				Intent mainIntent = new Intent().setClass(
						SplashActivity.this, Main.class);
				startActivity(mainIntent);
				
			}
		};
		
		ScreenDimensions dim = new ScreenDimensions();
        // Sizes the dialog from display pixels: on a 1080x1920 screen it is 1026 wide and 960
        // tall, anchored to the top.
        dialog.getWindow().setLayout((int)(dim.getWidth() * .95f), (int)(dim.getHeight() * .5f));
        dialog.getWindow().setGravity(Gravity.TOP);
		
		// Routing: offline shows the alert; online, isSkipped() wins over isLoggedIn(), and the
		// dialog appears only for a session that is neither skipped nor logged in.
		if (Common.isOnline(SplashActivity.this)) {
			
			if (session.isSkipped() == true) {
				
				timer = new Timer();
				timer.schedule(task, splashDelay);
			}
			else if (session.isLoggedIn() == false) {	
					
					dialog.show();
					
			}
			else {
					timer = new Timer();
					timer.schedule(task, splashDelay);
					
			}

		} else {
			//not connected to network - show warning
			
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("Network Required");
		    alert.setMessage("Please verify your internet connection. Link2Lakeland requires an active internet connection.");
		    // Dismissing and finishing here leaves the offline path with nothing else to open.
		    alert.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    	finish();
		        
		      }
		    });
		
		    alert.show();
			
		}
	}
	
	
	/**
	 * Takes the stored name and email from the session and returns Registration.verifyExisting()
	 * for them.
	 */
	private boolean isExistingUser(){
		HashMap<String, String> user = session.getUserDetails();
		String sName = user.get(SessionManager.KEY_NAME);
        String sEmail = user.get(SessionManager.KEY_EMAIL);
        
        Registration reg = new Registration(sName, sEmail);
	    return reg.verifyExisting();
	}
	
	@Override
	  public void onBackPressed() {
	      //finish activity
		super.onBackPressed();
		// dialog is created in onCreate, so it is non-null here; it is dismissed only if still
		// showing.
		if(dialog.isShowing()) {
		dialog.dismiss();
		}
		finish();
	  }
	
	@Override
	protected void onDestroy() {
		// timer stays null on the dialog and offline paths, since only the two timer branches
		// create it.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	//create object for screen dimensions
	class ScreenDimensions {
		DisplayMetrics metrics;
		int screenHeight;
		int screenWidth;

		//create constructor initializing values
		public ScreenDimensions() {
			Init();
		}

		//initialize values for rectangle
		private void Init() {
			Rect rectangle = new Rect();
			Window window = SplashActivity.this.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			metrics = new DisplayMetrics();
			SplashActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
			setHeight();
			setWidth();
		}

		//Height method to set height value
		private void setHeight() {
			screenHeight = metrics.heightPixels;

		}

		//width method to set width value
		private void setWidth() {
			screenWidth = metrics.widthPixels;

		}

		//Getter for the height
		public int getHeight() {	    	
			return screenHeight ;
		}

		//getter for the width
		public int getWidth() {

			return screenWidth;
		}

	}
}

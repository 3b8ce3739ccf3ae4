package net.talleza.llgovmobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;	  
    // Editor for Shared preferences
    Editor editor;	  
    // Context
    Context _context;	  
    // Shared pref mode
    int PRIVATE_MODE = 0;	  
    // Shared preferences file name
    private static final String PREF_NAME = "Link2LL";	  
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";	  
    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "name";	  
    // Email address (make variable public to access from outside)
    public static final String KEY_EMAIL = "email";
    // Upcoming Events
    private static final String KEY_EVENTS = "events";
    // A flag to keep track of whether or not the user skipped the login
    private static final String IS_SKIPPED = "isRegistrationSkipped";
	  
    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
       
    public String getEmail() {
    	return pref.getString("email", null);
    }
    
    public String getUser() {
    	return pref.getString("name", null);
    }
    
    public void saveCalEvents(String events){
    	editor.putString(KEY_EVENTS, events);
    	editor.commit();
    }
    
    public String getCalEvents() {
    	return pref.getString(KEY_EVENTS, null);
    }

    /**
     * Create login session
     */
    public void createLogin(String name, String emailaddr){
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
           
        // Storing name in pref
        editor.putString(KEY_NAME, name);
           
        // Storing email in pref
        editor.putString(KEY_EMAIL, emailaddr);
           
        // commit changes
        editor.commit();
    }
    
    public void setIsSkipped(boolean skipped){
    	editor.putBoolean(IS_SKIPPED, skipped);
    	editor.commit();
    }
  
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        
        // user email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));               
        // return user
        return user;
    }
      

    public void removeUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
           
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // LoginActivity returns to its caller after logging in
        i.putExtra("CALLER", ActivityConstants.ACTIVITY_MAIN);
           
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           
        // Starting Login Activity
        _context.startActivity(i);
    }
    
    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }
    
    /**
     * Quick check for whether or not the user skipped registration
     * **/
    public boolean isSkipped() {
        return pref.getBoolean(IS_SKIPPED, false);
    }
    
}

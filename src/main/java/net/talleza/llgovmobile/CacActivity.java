/*
 * Collects a citizen inquiry (a comment, an optional photo from the camera or gallery, and an
 * optional map location) and sends it to a SOAP web service. onCreate wires the image views and
 * buttons, and shows a sign-in dialog when the session is not logged in. That dialog's dismiss
 * listener routes to login, signup or the main screen using the result field set by the dialog's
 * controls. Picker results arrive in onActivityResult and are kept in bmp, galleryImagePath and
 * latLonInquiry. Submit checks connectivity and validateInquiry, asks for confirmation, then
 * AsyncSubmitting builds a CacInquiry with prepareInquiry, posts it off the UI thread and reports
 * through a success or failure alert.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.net.UnknownHostException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CacActivity extends Activity {
 
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares requestCode
	 * against these three to decide which picker returned.
	 */
	private static final int CAMERA_PIC_REQUEST = 2500;
	private static final int MAP_REQUEST = 2700;
	private static final int SELECT_PICTURE = 2600;
	private ImageView ivLoc;
	private ImageView ivPic;
	private EditText etxtComment;
 
	/**
	 * Camera thumbnail from the last capture, or null when none was taken or after clearAll;
	 * validateInquiry and prepareInquiry both test it for null.
	 */
	private Bitmap bmp;
	
	/**
	 * Order matters: getSource treats choice index 0 as the camera and any other index as the
	 * gallery.
	 */
	private final String[] items = {"Camera","Gallery"};
	
	/**
	 * Empty means no gallery picture; when non-empty it takes precedence over bmp at upload time
	 * because prepareInquiry then sets hasPath to true.
	 */
	private String galleryImagePath = "";
	/**
	 * Holds the map result as "lat,lon" in integer micro degrees, or empty when no location was
	 * chosen; prepareInquiry splits it on the comma.
	 */
	private String latLonInquiry = "";
	
	//register or login
	private Dialog dialog;
	/**
	 * Written by the sign-in dialog's controls just before dismissal and read by the dismiss
	 * listener to pick the next screen.
	 */
	private String result; 
	SessionManager session;
	
	//submit
	
	private Context context = this;
	/**
	 * Set by doInBackground only after the service response has been read, then read by
	 * onPostExecute to choose the success or failure alert.
	 */
	private boolean uploaded = false;
	private boolean submitted;
	private int submitTime = 2000;
	private AsyncSubmitting asyncTask = null;  //class contains call to web service method in background
	private ProgressDialog progressSubmitting = null;  //shows during submission
	/**
	 * Rebuilt by prepareInquiry on every submission and read by doInBackground to fill the SOAP
	 * request.
	 */
	private CacInquiry inq = null;  //the class that represents the inquiry
	
	//CacServices
	private final String NAMESPACE = "http://cityweb/webapps/";
	private final String URL = "http://m.city.example/lgcalendarsrv.asmx";
	private final String SOAP_ACTION_INQ = "http://cityweb/webapps/SendIssueAndroid";
	private final String METHOD_NAME_INQ = "SendIssueAndroid";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.cac);
			
        //views
        ivLoc = (ImageView) findViewById(R.id.imgCacSetLoc);
        // Passes the current location string to the map screen so it can start from the existing
        // choice; the reply comes back under MAP_REQUEST.
        ivLoc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CacActivity.this,CacCustomMapActivity.class);
				intent.putExtra("LATLON", latLonInquiry);
				startActivityForResult(intent, MAP_REQUEST);				
			} 
        });       
        
        ivPic = (ImageView) findViewById(R.id.imgCacSetPhoto);
        ivPic.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				getSource();
			}   
        });
		
        //buttons
        final Button bCancel = (Button) findViewById(R.id.btnCacCancel);
        final Button bSubmit = (Button) findViewById(R.id.btnCacSubmit);
                
        bCancel.setOnClickListener(new OnClickListener(){
            	@Override
    			public void onClick(View v) {
            		clearAll();
    			}
        });  
        
        // Submission needs both a live connection and enough content; only then is the
        // confirmation dialog shown, and each failure case shows its own toast.
        bSubmit.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(Common.isOnline(context))
        			{  						
						if(validateInquiry())
						{
							confirmSubmit();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please enter more information.", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Please verify your internet connection." + 
								" An active internet connection is required to submit an inquiry." , Toast.LENGTH_LONG).show();
					}
				}            	
        });  
        
        //register dialog
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.registermain);
        dialog.setTitle("Sign In"); 
        
        TextView tvMessage = (TextView) dialog.findViewById(R.id.txtRegisterMessage);
        String html = "Account Required.<br/><br/>Please sign in or create an account to use the Citizens Action Center.";
        
        tvMessage.setText(Html.fromHtml(html));
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				result = "back";
			}
        });
        
        //navigate according to the choice made in the dialog
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {

				// Each branch matches one value assigned in the click or cancel handlers below; a
				// result matching none of them leaves the user on this screen.
				if(result == "login"){
					Intent intent = new Intent(CacActivity.this, LoginActivity.class);
					intent.putExtra("CALLER", "cac");
					startActivity(intent);
				}
				else if(result == "skip"){
					// "Go Back" stores "skip", which marks the session as skipped before going to
					// Main, unlike a cancel, which sets "back" and only navigates.
					session.setIsSkipped(true);
					
					Intent intent = new Intent(CacActivity.this, Main.class);
					startActivity(intent);
				}
				else if(result=="signup"){
					Intent intent = new Intent(CacActivity.this, SignupActivity.class);
					intent.putExtra("CALLER","cac");
					startActivity(intent);
				}
				else if(result=="back"){						
					Intent intent = new Intent(CacActivity.this, Main.class);
					startActivity(intent);
				}
				
			}          	
        });
        
        Button bSignUp = (Button) dialog.findViewById(R.id.btnSignUp);
        Button bLogin = (Button) dialog.findViewById(R.id.btnLogin);
       
        TextView tv = (TextView) dialog.findViewById(R.id.txtRegisterSkip);
        
        tv.setText("Go Back");
        tv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				result = "skip";
				dialog.dismiss();
			}    
        });
  
        bSignUp.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				result = "signup";
				dialog.dismiss();
			}
        });
        
        bLogin.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				result = "login";
				dialog.dismiss();
			}
        });
        
        // Sizes the sign-in dialog to 95% of the screen width and half its height and pins it to
        // the top; on a 1080x1920 display that gives 1026x960 pixels.
        ScreenDimensions dim = new ScreenDimensions();
        float width = dim.getWidth();
        float height = dim.getHeight();
        float widthValue = width * 0.95F;
        float heightValue = height * 0.5F;
        
        dialog.getWindow().setLayout((int) widthValue,(int)heightValue);
        dialog.getWindow().setGravity(Gravity.TOP);
    	       
        session = new SessionManager(this);  
               
        //kick off dialog
        if(!session.isLoggedIn()){
        	dialog.show();
        }
        
    }//oncreate
 
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  
    	int o = getResources().getConfiguration().orientation;

        // Forces portrait when the activity returns from the camera, gallery or map in another
        // orientation.
        if(o != Configuration.ORIENTATION_PORTRAIT){
		   	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  }
      	  
        // Cancelled or failed pickers are ignored, so the earlier photo and location stay as they
        // were.
        if ((resultCode == RESULT_OK)) {
        	if (requestCode == CAMERA_PIC_REQUEST) { 
        		//grab bitmap from data intent and store it in private variable
        		bmp = (Bitmap) data.getExtras().get("data"); 
        		galleryImagePath = "";
        		//set imageview image to yes
        		ivPic.setImageResource(R.drawable.takephotoyes);
        		
        		int bytes = bmp.getRowBytes() * bmp.getHeight();
        	}
        	else if(requestCode == SELECT_PICTURE)
        	{
                Uri selectedImageUri = data.getData();               
                // getPath returns an empty string rather than null when no file path can be
                // resolved, so the length check below is enough.
                String path = getPath(selectedImageUri);
                //keep the path and set the ImageView to yes; a picture without one changes nothing
                if(path.length() > 0)
                {
                	galleryImagePath = path;
                	ivPic.setImageResource(R.drawable.takephotoyes);
                }
        	}
        	else if(requestCode == MAP_REQUEST)
        	{
        		// Replaces any earlier location; the location image shows the "yes" state only
        		// when the map returned a non-empty value.
        		latLonInquiry = data.getStringExtra("LAT_LON");
        		if(latLonInquiry.length() > 0)
        		{
        			ivLoc.setImageResource(R.drawable.setlocationyes);	
        		}
        	}
        }//RESULT_OK
        
    }//onactivityresult
 
    /**
     * Not cancelable, so the user must answer Yes or No. Each Yes creates a new AsyncSubmitting,
     * and asyncTask always points at the latest one for onDestroy and the progress dialog's cancel
     * listener.
     */
    private void confirmSubmit()
    {
    	submitted = false;
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle("RivertonConnect");
    	builder.setCancelable(false)
    			.setMessage("Do you wish to send this information to the Town of Riverton?")
    			.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
    				@Override
    				public void onClick(DialogInterface dialog, int which) {	  
    					asyncTask = new AsyncSubmitting();
    				    asyncTask.execute();   					
    				}
    			})
				.setNegativeButton("No", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
    	
    	AlertDialog alert = builder.create();
    	alert.show();
    }//confirm submit
    
    /**
     * Pressing OK clears the form, so the next inquiry starts empty.
     */
    private void showSubmitSuccessAlert()
    {
        AlertDialog alert = new AlertDialog.Builder(context)
        						.create();
        alert.setTitle("RivertonConnect");
        alert.setMessage("Thank you!\n Please check your email for inquiry tracking information.");
        alert.setButton("OK", new DialogInterface.OnClickListener(){
        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		clearAll();
			}
        });
        alert.show();
	}
    
    /**
     * The form is left as it is so the user can try again without entering the data a second time.
     */
    private void showSubmitFailAlert()
    {
        AlertDialog alert = new AlertDialog.Builder(context)
        						.create();
        alert.setTitle("RivertonConnect");
        alert.setMessage("The inquiry information was not sent.  Please try again.");
        alert.setButton("OK", new DialogInterface.OnClickListener(){
        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		//do nothing
			}
        });
        alert.show();
	}
	
    
    /**
     * Offers camera or gallery. A camera launch failure, for example when no app handles image
     * capture, shows a toast instead of crashing; the gallery goes through a chooser restricted to
     * image types.
     */
    private void getSource()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Source:");
		builder.setItems(items,new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int choice) {
           //if Camera
           if(choice==0){
	           	try{
		        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);	       
                }
	            catch(Exception e){
	            	Toast.makeText(getApplicationContext(),"Unable to open camera", Toast.LENGTH_SHORT).show();
	                }
           }
           else {
               Intent intent = new Intent();
               intent.setType("image/*");
               intent.setAction(Intent.ACTION_GET_CONTENT);
               startActivityForResult(Intent.createChooser(intent, "Select Picture"),SELECT_PICTURE);
             }
           }
        });
	builder.show();
    }
    
    /**
     * Copies the form state into a fresh CacInquiry. The camera bitmap is stored scaled to at most
     * 800x600, while a non-empty gallery path sets hasPath so that doInBackground decodes that
     * file instead. Always returns true.
     */
    private boolean prepareInquiry()
    {   boolean prepOK = true;   	    	
	    	
    	inq = new CacInquiry();
    	
    	//photo
    	inq.setHasPath(false);
    	if(bmp == null)
    	{
    		inq.setPictureBmp(bmp);
    	}
    	else
    	{
        	//resize if larger than
        	int requiredWidth = 800;//max width and height
            int requiredHeight = 600;
            Bitmap scaledBitmap = Common.getResizedBitmap(bmp, requiredWidth, requiredHeight);
            inq.setPictureBmp(scaledBitmap);
            inq.setHasPath(false);
    	}

    	if(galleryImagePath.length() == 0)
    	{
    		inq.setHasPath(false);
    	}
    	else
    	{
    		inq.setHasPath(true);
    		inq.setPicturePath(galleryImagePath);    		
    	}
    	
    	//location
    	if(latLonInquiry.length() > 0)
    	{
    		String[] arr = latLonInquiry.split(",");
    		//lat & long saved as micro degrees, converted to decimal degrees
    		double dLat = Integer.parseInt(arr[0]) / 1000000.0;
    		double dLon = Integer.parseInt(arr[1]) / 1000000.0;
    		inq.setLat(dLat);
    		inq.setLong(dLon);		
    	}  
    	else
    	{
    		// With no location chosen, 0.0, 0.0 is sent as the coordinates.
    		inq.setLat(0.0);
    		inq.setLong(0.0);    		
    	}
    	
    	//comments
    	etxtComment = (EditText) findViewById(R.id.etcaccomment);    	
    	inq.setComment(etxtComment.getText().toString());
    	
    	//category
    	inq.setCategory(86);     	
    	
    	//Email
    	SessionManager session = new SessionManager(getApplicationContext());   	    	
    	// A new SessionManager on the application context supplies the signed-in email sent with
    	// the inquiry.
    	inq.setEmail(session.getEmail());
    	    	
    	return prepOK;//true    	
    }   
    
    /**
     * Weights each part: comment 4, photo 2, location 1, and requires a total above 2. A comment
     * alone (4) passes; photo plus location (3) passes; photo alone (2) or location alone (1)
     * fails.
     */
    private boolean validateInquiry()
    {
       boolean valid = false;
       int bitCount = 0;
    	
    	etxtComment = (EditText) findViewById(R.id.etcaccomment);
    	String comment = etxtComment.getText().toString();
    	
    	if(comment.length() > 0)
    	{
    		bitCount += 4;
    	}
    	
    	if(latLonInquiry.length() > 0)
    	{
    		bitCount += 1;
    	}    	
    	
    	if(bmp != null || galleryImagePath.length() > 0)
    	{
    		bitCount += 2;
    	}
    	
   		if(bitCount > 2)
    	{    			
    		valid = true;    		 		
    	}
    	
    	return valid;
    }
    
    /**
     * Resets every input the validator and prepareInquiry read, and puts the default images back
     * so the screen matches the empty state.
     */
    private void clearAll()
    {
    	etxtComment = (EditText) findViewById(R.id.etcaccomment);
		etxtComment.setText("");
		bmp = null;
		galleryImagePath = "";
		latLonInquiry = "";
		ivPic.setImageResource(R.drawable.takephoto);
		ivLoc.setImageResource(R.drawable.setlocation);   
    }
    
    //--------------------------------------------------------------
    // derive real file path from a content URI
    //--------------------------------------------------------------

     private String getPath(Uri uri) 
     {
         // Asks the media provider for the DATA column, which holds a file path for images it has
         // indexed.
         String[] projection = { MediaStore.Images.Media.DATA };
         Cursor cursor = managedQuery(uri, projection, null, null, null);
         // no path when the provider has no file data column or no row
         if (cursor == null)
        	 return "";
         int column_index = cursor
         .getColumnIndex(MediaStore.Images.Media.DATA);
         // A missing column (index -1) or an empty cursor both give an empty string, and so does a
         // null value below.
         if (column_index < 0 || !cursor.moveToFirst())
        	 return "";
         String path = cursor.getString(column_index);
         return path == null ? "" : path;
     }
    //--------------------------------------------------
    //When the back button is pressed
    //--------------------------------------------------
   
   @Override
   public void onBackPressed() {
	  
	   // Routes by the CALLER extra: only "splash" returns to SplashActivity, and every other
	   // value, including none, opens Main. super is not called, so this method starts the next
	   // screen without finishing this one.
	   String callingActivity = getIntent().getStringExtra("CALLER");
         
       if (null == callingActivity)
	   {
           startActivity(new Intent(this, Main.class));
       }
	   else if (callingActivity.equalsIgnoreCase("cac")) 
	   {
           startActivity(new Intent(this, Main.class));
	   }
	   else if (callingActivity.equalsIgnoreCase("splash"))
	   {
            startActivity(new Intent(this, SplashActivity.class));
	   }
	   else if (callingActivity.equalsIgnoreCase("main"))
       {
           startActivity(new Intent(this, Main.class));
       }
	   else
	   {
           startActivity(new Intent(this, Main.class));
       }
	    
   }//onBackPressed
        
   @Override
   public void onResume(){
 	  super.onResume();
   }
 
   @Override
   public void onPause(){   
	 super.onPause();  
   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);	  
   }
    
    public void onClickCacHelp(View v){
    	Intent intent = new Intent(this, CacHelpActivity.class);
    	startActivity(intent);
    }
    
    @Override
    protected void onDestroy()
    {
    	//stop the task
        if((asyncTask != null) && (asyncTask.getStatus() != AsyncTask.Status.FINISHED))
        {
        	asyncTask.cancel(true);
        	progressSubmitting.dismiss();
        }
    	super.onDestroy();       	
    }  
   
    /**
     * Reads the default display's metrics once at construction; the getters return pixel sizes
     * used to size the sign-in dialog.
     */
    class ScreenDimensions {
        DisplayMetrics metrics;
        int screenWidth;
        int screenHeight;

        public ScreenDimensions() 
        {
           Init();
        }

        private void Init() 
        {
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            setHeight();
            setWidth();
         }
     
		private void setHeight() 
         {
            screenHeight = metrics.heightPixels;
         }

		 private void setWidth( ) 
         {
            screenWidth = metrics.widthPixels; 
         }
            
         public int getHeight() 
         {
            return screenHeight;
         }

         public int getWidth() 
         {
            return screenWidth;
         }
    }
    
    /**
     * Runs the upload off the UI thread. onPreExecute shows a cancelable progress dialog,
     * doInBackground builds and sends the request, and onPostExecute picks the alert; after a
     * cancel, AsyncTask calls onCancelled instead of onPostExecute, so no result alert appears.
     */
    private class AsyncSubmitting extends AsyncTask<Void, Void, Void> 
    {
        @Override
        protected void onPreExecute() 
        {
          super.onPreExecute();
          
          progressSubmitting = new ProgressDialog(CacActivity.this);
          progressSubmitting.setMessage("Submitting Inquiry...");
          progressSubmitting.setCancelable(true);
          //listener used in case of manual cancel of Task AND Dialog with device Backspace button         
          progressSubmitting.setOnCancelListener(new OnCancelListener()
			{//force task cancel on dialog cancel
			    @Override
			    public void onCancel(DialogInterface dialog)
			    {
			    	// Cancelling the progress dialog with the back key cancels the task too;
			    	// doInBackground's isCancelled checks then skip the remaining steps.
			    	asyncTask.cancel(true);
			        Log.i("Async Cancel Listener", "called - usually backspace");
			    }
			});  
          
          progressSubmitting.show();         	
        }

        @Override
        protected Void doInBackground(Void... params) 
        {
        	  // Builds inq from the form on this background thread before any network work.
        	  prepareInquiry();   	
        	  uploaded = false;
        	  
              // isCancelled is checked before building the request, before creating the transport
              // and before the call, so a cancel stops the work at the next of these points.
              if( isCancelled() == false)  //in case connection is slow
              {
	              try
	              {
	            	   //create request for method
	            	   SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_INQ);
	            	
	            	   //photo conversion - convert inquirybmp to string for stream
	                  	String conversionString = "none";        		        		    		               		   
	            	  	         		
	            	   // "none" is sent when there is neither a camera bitmap nor a gallery path.
	            	   // Otherwise the gallery file is decoded at reduced size when hasPath is
	            	   // set, else the scaled camera bitmap is used.
	            	   if((inq.getPictureBmp() == null) && (!inq.getHasPath())) 
	            	   {
	            		   conversionString = "none";
	            	   }
	            	   else
	            	   {    	        		                		        
	                		  Bitmap bitmap;
	                		
	                		  if(inq.getHasPath())
	                		  {
		                		  bitmap = decodeFile(inq.getPicturePath());
	                		  }
	                		  else
	                		  {
	                			  bitmap = inq.getPictureBmp();
	                		  } 
	            			  
	                		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
	                		  // The picture is sent as quality-50 JPEG bytes encoded in Base64
	                		  // text, because the property value is a string.
	                		  bitmap.compress(CompressFormat.JPEG, 50, bos);
	                		  conversionString = Base64.encodeToString(bos.toByteArray(),Base64.DEFAULT);
	            	   }
	
	            	   //ImageIn
	            	   request.addProperty("ImgIn",conversionString);//<PropertyInfo>,<value>
	            	   //Lat
	            	   request.addProperty("Lat",inq.getLat());
	            	   //Long                 	   
	            	   request.addProperty("Long",inq.getLong());
	            	   request.addProperty("Email",inq.getEmail());           	           	   
	            	   // Cat and Type both get the same fixed value that prepareInquiry stores as
	            	   // the category.
	            	   request.addProperty("Cat",86);
	            	   //Type
	            	   request.addProperty("Type",86);
	            	   //Details
	            	   request.addProperty("Details",inq.getComment());
	            	
	            	   //create envelope
	            	   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            	   // implicitTypes leaves type attributes off the serialized properties.
	            	   envelope.implicitTypes=true;
	            	   envelope.dotNet=true;//needed for c# method call
	                    	
	            	   //add request obj to the envelope
	                   envelope.setOutputSoapObject(request);
	                      
	                   if( isCancelled() == false)  //user can cancel task in case connection is slow
	                   {
		                   	// The MarshalDouble instance is registered on the envelope before the
		                   	// transport is created and the call is made.
		                   	MarshalDouble md = new MarshalDouble();
		                   	md.register(envelope);
		                      
		                   //create transport layer
		                   HttpTransportSE transport = new org.ksoap2.transport.HttpTransportSE(URL);
		                                
		                   if( isCancelled() == false)
		                   {
		                	   //calling the web service
		                	   //call(String SOAP action, SoapEnvelope envelope)
		                	   transport.call(SOAP_ACTION_INQ, envelope);
		                
		                      // get response from web service
		                      SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
		                      // The response is cast to SoapPrimitive; a response of another shape
		                      // throws here, so uploaded stays false and the failure alert
		                      // follows.
		                      Log.i("Upload Inquiry called by CacServices", "Web Method returns: " + response.toString());                  		                   		                      
		                	   //flag success once the answer has been read
		                	   uploaded = true;
		                   }
	                   }//isCancelled     	                       
	              }
	              catch(UnknownHostException e1){    			   	  
	            	  // On network or service errors the dialog is dismissed and uploaded remains
	            	  // false, which onPostExecute turns into the failure alert.
	            	  progressSubmitting.dismiss(); 	          	  
	              }
	              catch(Exception e2){ 	 
	            	  progressSubmitting.dismiss();  	              	
	              	  Log.e("Error in CacServices.uploadCacInquiry: " , String.valueOf(e2.getMessage()));
	              }
              }//isCancelled          
          return null;
        }//End doInBackground
	
		@Override
		protected void onPostExecute(Void result) 
        { 				
		  // The dialog may already be closed by an error handler, so it is dismissed only while
		  // still showing.
		  if(progressSubmitting.isShowing())
		  {
			  progressSubmitting.dismiss();
		  }
		  
		  if(uploaded == true)
		  {
			  showSubmitSuccessAlert();
		  }
		  else
		  {
			  showSubmitFailAlert();
		  }
        }

        @Override
        protected void onCancelled() 
        {
		   if (progressSubmitting != null)
		   {
			  progressSubmitting.dismiss(); 
		   }
        }
    }//end asyncTask    
    
    /**
     * Decodes a gallery file at reduced size to keep memory use down. The first pass reads only
     * the bounds, then the scale doubles until both sides are below 1024; for example 3000x2000
     * becomes 1500x1000, then 750x500, giving inSampleSize 4.
     */
    private Bitmap decodeFile(String pictureUri) 
    {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pictureUri, o);
        // The new size we want to scale to
        final int REQUIRED_SIZE = 1024;
        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
                if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE)
                        break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        // The second pass decodes the pixels using the chosen inSampleSize.
        return BitmapFactory.decodeFile(pictureUri, o2);
	} 
	
}//CacActivity

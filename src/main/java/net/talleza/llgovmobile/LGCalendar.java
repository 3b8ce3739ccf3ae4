/*
 * Lists calendar events loaded by a background task and lets the user filter them by event type.
 * myList keeps the full list. lstFiltered is the list the adapter shows, and the filter dialog's
 * OK handler rebuilds it in place. _options, _selections and arrEventType line up by index.
 * Tapping a row opens LGCalDetails with the event's id, title and date.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class LGCalendar extends Activity implements View.OnClickListener {
	
	/**
	 * Key for the string-array extra that LGCalDetails reads back.
	 */
	public final static String CALENDAR_MESSAGE = "net.talleza.llgovmobile.MESSAGE";
	
	private ArrayList<CalEvent> myList = null;
	private ArrayList<CalEvent> lstFiltered = new ArrayList<CalEvent>();

    /**
     * Lines up with _options by index: when _selections[y] is true, events whose EventType equals
     * arrEventType[y] pass the filter. For example, checking "Lakeland Chamber" (index 2) keeps
     * "ChamberRSS" events.
     */
    private String[] arrEventType = new String[] {"TalleZa","LLCenter","ChamberRSS","PAiCal"};
    
    private ListView lv;

    private CalEventListAdapter adapter;
    
    private CalEventServices srvs;

	//new multi menu
	private Processing asyncTask = null; 
    protected CharSequence[] _options = { "City Events", "Lakeland Center", "Lakeland Chamber", "Polk Arts" };
    /**
     * Starts all false. Because the dialog is given this array, each check and uncheck is written
     * straight into it.
     */
    protected boolean[] _selections = new boolean[_options.length];
    
    AlertDialog.Builder ad = null;
	
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.eventlistmain);

	        asyncTask = new Processing();
	        // The list view is found after execute, but onPostExecute only runs after onCreate
	        // returns, so lv is set when the adapter is attached.
	        asyncTask.execute();

	        lv = (ListView)findViewById(R.id.listfilter);
	        
	        //**If item is clicked
	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					   
					   	Intent intent = new Intent(getApplicationContext(), LGCalDetails.class);
						Bundle extras = new Bundle();
					   
					   TextView tv = (TextView)view.findViewById(R.id.txtEventSummary);
					   TextView tvEventTime = (TextView)view.findViewById(R.id.txtEventDate);
					   // The event id is read from the summary view's tag. The array order {id,
					   // title, date} must match the indexes LGCalDetails reads.
					   String strID = tv.getTag().toString(); //event id
					   String strTitle = tv.getText().toString();
					   String strEventDate = tvEventTime.getText().toString();
					   
					   extras.putStringArray(CALENDAR_MESSAGE, new String[] {strID, strTitle, strEventDate});
					   intent.putExtras(extras);
					   startActivity(intent);
				}
	        });
	}
		
	 //**New Events Filter
  	 @Override
  	 public boolean onCreateOptionsMenu(Menu menu) {
  		 MenuInflater inflater = getMenuInflater();
  		 inflater.inflate(R.menu.caleventtypes, menu);
  		 return true;
  	 }

  	 @Override
  	 public boolean onOptionsItemSelected(MenuItem item) {
  		 if (item.getItemId()==R.id.micaltypes) {
  			 // showDialog calls onCreateDialog only the first time for an id and reuses the dialog
  			 // after that, so earlier checks stay in place.
  			 showDialog(0);
  		 }

   			 return super.onOptionsItemSelected(item);
   	 }

  	 @Override
  	 protected Dialog onCreateDialog(int id) {
  		 return new AlertDialog.Builder(this)
  		 .setTitle("Event Types")
  		 .setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler())
  		 .setPositiveButton("OK", new DialogButtonClickHandler())
  		 .setNegativeButton("Cancel", new DialogButtonClickHandler())
  		 .create();
  	 }
  	  
  	 protected void printSelected() {
  		 for (int i = 0; i < _options.length; i++) 
  		 {
  			 Log.i("ME", _options[i] + " selected: " + _selections[i]); 
  		 }
  	 }

  	    @Override
  	    public void onClick(View v) {

  	    }

  	    private void openSelector() {
  	        ad = new AlertDialog.Builder(this);
  	        ad.setTitle("Events Filter");
  	        ad.setMultiChoiceItems(_options, _selections, new DialogInterface.OnMultiChoiceClickListener() {
  	            @Override
  	            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
  	                Log.i("Click Listener", _options[which] + " selected: " + isChecked);
  	            }
  	        });

  	        ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {

  	            @Override
  	            public void onClick(DialogInterface dialog, int which) {
  	            }
  	        });
  	        ad.show();
  	    }
  	    
  	    private void setOptions() {
  	    	srvs = new CalEventServices();
			ArrayList<String> types = srvs.CalEventTypesList();
			this._options = types.toArray(new CharSequence[types.size()]);
		}

  	/**
  	 * Only OK is handled. Cancel leaves the shown list unchanged, but checks already made stay in
  	 * _selections.
  	 */
  	public class DialogButtonClickHandler implements DialogInterface.OnClickListener
  	 {
  		 @Override
  		 public void onClick( DialogInterface dialog, int clicked )
  		 {
  			 switch( clicked )
  			 {
  			 case DialogInterface.BUTTON_POSITIVE:
  				 printSelected();
  				 
  				 // The list is cleared in place because the adapter holds this same list object;
  				 // assigning a new list would leave the adapter showing the old one.
  				 lstFiltered.clear();
  				 
  				 // For each event, the selected types are tried in order, and the break adds the
  				 // event at most once. If nothing is checked, the shown list ends up empty.
  				 for (int x = 0; x < myList.size(); x++) {
  					for (int y = 0; y < _options.length; y++){
  						 if (_selections[y]) //user selected
  						 {
  							 // The event type is trimmed and compared ignoring case, so "
  							 // chamberrss " matches "ChamberRSS".
  							 if (myList.get(x).EventType.toString().trim().equalsIgnoreCase(arrEventType[y].toString())) {
  								 lstFiltered.add(myList.get(x));
  								 break;
  							 }
  						 }
  					 }
  				 }
  				 
  				// Tells the adapter its backing list changed so the rows are rebuilt.
  				adapter.notifyDataSetChanged();
  				lv.invalidateViews();
  				 break;
  			 }
  		 }
  	 }

  	 public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener
  	 {
  		 @Override
  		 public void onClick( DialogInterface dialog, int clicked, boolean selected )
  		 {
  			 Log.i("ME", _options[clicked] + " selected: " + selected); 
  		 }
  	 }
  	 
	 /** A task cancelled here skips onPostExecute, so nothing touches the screen once it is gone. */
	 @Override
	 protected void onDestroy() {
		 // Cancelling first makes the task skip onPostExecute, so the list is not touched after
		 // the screen is gone.
		 asyncTask.cancel(true);
		 asyncTask.progressDialog.dismiss();
		 super.onDestroy();
	 }

	 private class Processing extends AsyncTask<Void, Void, Void> { 
		 private ProgressDialog progressDialog;
		 
		 @Override
		 protected void onPreExecute() {
			    progressDialog = new ProgressDialog(LGCalendar.this);
	            progressDialog.setMessage("Loading...");
	            // The dialog can be cancelled: pressing back while loading stops the task and
	            // closes this screen.
	            progressDialog.setCancelable(true);
	            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                public void onCancel(DialogInterface dialog) {
	                	asyncTask.cancel(true);
	                    LGCalendar.this.finish();
	                }
	            });
	            
	            progressDialog.show();
		 }

		 @Override
		 protected Void doInBackground(Void... params) {
			
			 	// Runs off the main thread. myList stays the unfiltered source that later
			 	// filtering reads from.
			 	srvs = new CalEventServices();
			 	myList = srvs.allCalEvents();
			 	
			  	// The shown list starts as a copy of every event. The loop that follows removes
			  	// one null per pass until remove returns false.
			  	lstFiltered.addAll(myList);
		     	while (lstFiltered.remove(null));
		     	
		     	// The adapter is built here but attached in onPostExecute, because views may only
		     	// be changed on the main thread.
		     	adapter = new CalEventListAdapter(LGCalendar.this, R.layout.eventheaders, lstFiltered);        
	        
		     	return null;
		 }
		 
		 @Override
		 protected void onPostExecute(Void result) {
		     progressDialog.dismiss();
		     lv.setAdapter(adapter);
		 }
	}
}

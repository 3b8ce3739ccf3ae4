/*
 * List screen that downloads a user timeline as JSON over HTTP, turns each entry into a Tweet and
 * shows the entries in the list. onCreate starts the Processing task, which shows a progress
 * dialog and fills arrTweets in the background. When the task finishes, it dismisses the dialog
 * and installs a TweetListAdaptor over arrTweets. Tapping an entry with a non-empty LinkInTweet
 * asks for confirmation and then opens that link in a browser. getTalleZaTweets repeats the
 * download on the calling thread into the same list.
 */
package net.talleza.llgovmobile;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUsActivity extends ListActivity {
	
	/**
	 * Shared state: the background task appends to this list, and the adapter and the click
	 * handler read it on the UI thread after the task has finished.
	 */
	private ArrayList<Tweet> arrTweets = new ArrayList<Tweet>();
	/**
	 * Holds the tapped tweet so that the dialog's Yes handler, which runs later, can read its
	 * link.
	 */
	Tweet selected = null;
	private Processing processing;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		processing = new Processing();
		processing.execute();
    }
    
    /** A task cancelled here skips onPostExecute, so nothing touches the screen once it is gone. */
    @Override
    protected void onDestroy() {
    	// The dialog is dismissed here because a cancelled task never reaches the dismiss call in
    	// onPostExecute.
    	processing.cancel(true);
    	processing.progressDialog.dismiss();
    	super.onDestroy();
    }
    
    protected void onListItemClick(ListView l, View view, int position, long id)
    {					
    	selected = arrTweets.get(position);
    	// Rows with an empty link open no dialog; a null LinkInTweet would throw here.
    	if (!(selected.LinkInTweet.length() > 0))
    		return;
    	    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm");
		builder.setMessage("Open link in browser?");

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(selected.LinkInTweet));
				startActivity(intent);
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alertdialog = builder.create();
		alertdialog.show();    	
        
    }
    
    private class Processing extends AsyncTask<Void, Void, Void> {	
    	
    	private ProgressDialog progressDialog;
    	
    	protected void onPreExecute() 
    	{
    		// Indeterminate dialog shown before the background work starts; either onPostExecute
    		// or onDestroy dismisses it.
    		this.progressDialog = ProgressDialog.show(FollowUsActivity.this,"", "Loading.  Please wait", true);
    	}
    	    	    	
		@Override
		protected Void doInBackground(Void... params) 
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet("http://api.twitter.com/1/statuses/user_timeline.json?screen_name=examplecity");
			HttpResponse response;
			
			try 
			{
			    response = httpclient.execute(request);
			    StatusLine status = response.getStatusLine();
			    int statusCode = status.getStatusCode();
			    // Any status other than 200 is logged, and the task ends with arrTweets unchanged,
			    // so the list shows no new rows.
			    if (statusCode != HttpStatus.SC_OK)
			    {
			    	Log.e("GetLGTweets", "Unable to load page - " + String.valueOf(response.getStatusLine()));
			    	return null;
			    }
			    HttpEntity entity = response.getEntity();
			    if (entity != null)
			    {
			        InputStream instream = entity.getContent();
			        String jsonString = streamToString(instream);
			        
					// The body must be a JSON array. Each element needs text, created_at and a
					// user object with screen_name and profile_image_url. A missing key throws
					// JSONException, which ends the loop but keeps the entries already added.
					JSONArray arrRoot = new JSONArray(jsonString);
					
					for (int i = 0; i < arrRoot.length(); i++)
					{
						String txt = arrRoot.getJSONObject(i).getString("text");						
						// getString returns the nested user object as JSON text, which is parsed
						// again here to read its fields.
						JSONObject recordUser = new JSONObject(arrRoot.getJSONObject(i).getString("user"));
						String userID = recordUser.getString("screen_name");
						String imageUrl = recordUser.getString("profile_image_url");
						
						Tweet currentTweet = new Tweet(userID, txt,imageUrl,arrRoot.getJSONObject(i).getString("created_at"));
						arrTweets.add(currentTweet);						
					}
			    instream.close();
			    }
			} 
			catch (IOException ex) 
			{
				Log.e("GetLGTweets", "Connection failed: " + ex.getMessage(), ex);
			} catch (JSONException ex) 
			{
				Log.e("GetLGTweets", "JSON failed: " + ex.getMessage(), ex);
			}
			return null;
		}
		
		protected void onPostExecute(Void unused) 
		{
			this.progressDialog.dismiss();
			// The adapter wraps arrTweets itself, so the rows follow the list's contents; with no
			// tweets, the list is simply empty.
			setListAdapter(new TweetListAdaptor(FollowUsActivity.this, R.layout.tweetlist, arrTweets));
		}    	
    }
    
    /**
     * Same request and parsing as doInBackground, but it runs on the calling thread and appends to
     * arrTweets. Calling it after the task has run therefore adds a second copy of each entry.
     */
    public ArrayList<Tweet> getTalleZaTweets()
    {

    	HttpClient httpclient = new DefaultHttpClient();
    	HttpGet request = new HttpGet("http://api.twitter.com/1/statuses/user_timeline.json?screen_name=examplecity");
    	HttpResponse response;
    	
    	try 
		{
		    response = httpclient.execute(request);
		    StatusLine status = response.getStatusLine();
		    int statusCode = status.getStatusCode();
		    if (statusCode != HttpStatus.SC_OK)
		    {
		    	// A status other than 200 returns the list unchanged and logs nothing.
		    	return arrTweets;
		    }
		    HttpEntity entity = response.getEntity();
		    if (entity != null)
		    {
		        InputStream instream = entity.getContent();
		        String jsonString = streamToString(instream);
		        StringBuilder sb = new StringBuilder();
		        
				JSONArray arrRoot = new JSONArray(jsonString);
				
				for (int i = 0; i < arrRoot.length(); i++)
				{
					String txt = arrRoot.getJSONObject(i).getString("text");						
					JSONObject recordUser = new JSONObject(arrRoot.getJSONObject(i).getString("user"));
					String userID = recordUser.getString("screen_name");
					String imageUrl = recordUser.getString("profile_image_url");
										
					Tweet currentTweet = new Tweet(userID, txt,imageUrl,arrRoot.getJSONObject(i).getString("created_at"));
					arrTweets.add(currentTweet);	
					sb.append(txt);
				}
			    instream.close();
			}
		} 
		catch (IOException ex) 
		{
			Log.e("GetLGTweets", "Connection failed: " + ex.getMessage(), ex);
		} catch (JSONException ex) 
		{
			Log.e("GetLGTweets", "JSON failed: " + ex.getMessage(), ex);
		}
		return arrTweets;
    }
    
    /**
     * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n". The stream is closed in every case, and a read error returns the text read up to
     * that point.
     */
    private static String streamToString(InputStream is) 
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
        while ((line = br.readLine()) != null)
            sb.append(line + "\n");
        } catch (IOException e) {
			e.printStackTrace();
		} finally {
            try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return sb.toString();
    }
    
	/**
	 * Opens the URL and decodes the bytes with BitmapFactory. The result is null on any exception,
	 * or when the data cannot be decoded as an image.
	 */
	public Bitmap getBitmap(String bitmapURL)
	{
		Bitmap bm = null;		
		
		try
		{
			URL aURL = new URL(bitmapURL);
			InputStream is = aURL.openConnection().getInputStream();
			bm = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (Exception e)
		{
			Log.e("LLGov_getBitmap", e.toString());			
		}
		return bm;	
	}

    private class TweetListAdaptor extends ArrayAdapter<Tweet>
	{
    	private ArrayList<Tweet> tweets;
    	
    	public TweetListAdaptor(Context context, int textViewResourceId, ArrayList<Tweet> items)
    	{
    		super(context, textViewResourceId, items);
    		this.tweets = items;    		
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
    		View ov = convertView;
    		// A recycled row is reused; a new row is always inflated from R.layout.tweetlist,
    		// whatever resource ID was passed to the constructor.
    		if (ov == null)
    		{
    			LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			ov = li.inflate(R.layout.tweetlist, null);
    		}    		
    	    
    		// Only the creation date and the text are shown in the row; the tweet's user and image
    		// URL are not displayed.
    		Tweet t = tweets.get(position);
    		if (t != null) 
    		{
    			TextView tt = (TextView) ov.findViewById(R.id.txtTweetCreated);
    			TextView bt = (TextView) ov.findViewById(R.id.txtTweetText);    			

    			if (tt != null) 
    			{
    				tt.setText(t.CreatedDate);				     
    			}
    			if (bt != null) 
    			{ 
    				bt.setText(t.TweetText);
    			}
    		}        		
    		return ov;    		   		
    	}
	}
}

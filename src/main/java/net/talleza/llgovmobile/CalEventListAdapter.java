/*
 * Shows CalEvent objects in a list by filling a row, inflated from the layout given to the
 * constructor, with each event's summary and start date. Both text views get the event ID as their
 * tag, so a handler can tell which event a tapped row stands for.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CalEventListAdapter extends ArrayAdapter<CalEvent> 
{
	
	Context context;
    int layoutResourceID;
    private ArrayList<CalEvent> lstEvents;

    public CalEventListAdapter(Context context, int layoutResourceId,ArrayList<CalEvent> items) 
    {
            super(context, layoutResourceId, items);
            this.layoutResourceID = layoutResourceId;
            this.context = context;
            this.lstEvents = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = convertView;

        // A recycled row is reused as is; only a new row is inflated. Inflating needs context to
        // be an Activity, or the cast throws ClassCastException.
        if (v == null) 
        {
            LayoutInflater vi = ((Activity) context).getLayoutInflater();
            v = vi.inflate(layoutResourceID, null);
        }

        // The event is looked up in the list the adapter was built with, so the rows follow any
        // changes made to that list.
        CalEvent obj = lstEvents.get(position);
        if (obj != null) 
        {
        	TextView ts = (TextView) v.findViewById(R.id.txtEventSummary);
        	TextView td = (TextView) v.findViewById(R.id.txtEventDate);
        		
        	if (ts != null) 
        	{
        		ts.setText(obj.Summary);
        		ts.setTag(obj.ID);
        	}
        	if (td != null) 
        	{
        		td.setText(obj.StartDate);
        		td.setTag(obj.ID);
        	}
        }
        return v;
    }
}

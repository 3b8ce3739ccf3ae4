/*
 * Holds one calendar event as read from the calendar service. The list fields are public, while
 * the detail fields are private and set through setters. The start date is kept as text and parsed
 * into a Date only on request. bundleCalEvent and unBundleCalEvent carry just the ID and summary
 * between screens.
 */
package net.talleza.llgovmobile;

import android.os.Bundle;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalEvent
{
	public int ID;
	public String Summary;
	public String StartDate;
	public String EndTime;
	public String EventType;
	public String ColorCode;
	private String Content;
	private String Venue;
	private String MoreInfo;
	
	public CalEvent() {}
	
	public CalEvent(int pID, String pSummary, String pStart, String pEnd, String pType, String pColor) 
	{
		ID = pID;
		Summary = pSummary;
		StartDate = pStart;
		EndTime = pEnd;
		EventType = pType;
		ColorCode = pColor;
	}
	
	public String getContent() { return Content; }
	public String getVenue() { return Venue; }
	public String getMoreInfo() { return MoreInfo; }
	public String getStartDate() { return StartDate; }
	public String getEventType() { return EventType; }
	
	/**
	 * Parses StartDate with the pattern "MMMM d, yyyy" in English, so "March 5, 2012" becomes
	 * midnight of that day in the default time zone. Text in any other form is logged and null is
	 * returned, so callers must check the result.
	 */
	public Date startDateToDate()
	{
		Date retDate = null;
		try 
        {
			DateFormat formatter = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH); 
			retDate = formatter.parse(StartDate);
        }
        catch (ParseException e)
        {
                e.printStackTrace();
        }
		
		return retDate;
	}
	
	public void setContent(String pContent) { Content = pContent; }
	/**
	 * Venue and MoreInfo pass through searchAnyType, so a value such as "anyType{}" is stored as
	 * "N/A". A null argument throws at toLowerCase.
	 */
	public void setVenue(String pVenue) { Venue = searchAnyType(pVenue); }
	public void setMoreInfo(String pMore) { MoreInfo = searchAnyType(pMore); }
	public void setEventType(String pEventType) { EventType = pEventType; }
	
	// Replaces values containing "anytype" (case-insensitive) with "N/A"
	private String searchAnyType(String pInStr)
	{
		String srchFor = "anytype";
		String lower = pInStr.toLowerCase();
		int nPos = lower.indexOf(srchFor);
		if (nPos >= 0)
		{
			pInStr = "N/A";
		}
		return pInStr;
	}
	
	public Bundle bundleCalEvent(CalEvent pEvent)
	{
		Bundle b = new Bundle();
		b.putString("TITLE", pEvent.Summary);
		b.putInt("ID", pEvent.ID);
		return b;
	}
	
	/**
	 * Only ID and Summary are restored from the bundle; every other field of the returned event
	 * stays null.
	 */
	public CalEvent unBundleCalEvent(Bundle pBundle)
	{
		CalEvent ce = new CalEvent();
		ce.ID = pBundle.getInt("ID");
		ce.Summary = pBundle.getString("TITLE");
		return ce;
	}
}

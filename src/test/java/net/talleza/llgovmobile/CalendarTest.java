/*
 * Exercises the events list LGCalendar, the event screen LGCalDetails, the raw EventDetails
 * screen, and the CalEventServices and CalEvent calls against the service's event data. The
 * helpers start screens and then wait, because adapters and descriptions are filled only after the
 * background loads finish. The tests cover the list and its type filter, screens destroyed before
 * loading ends, the link, directions and call buttons, and what is shown when an event has no
 * details or the service fails.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The events calendar, its details screens and the calendar calls. */
public class CalendarTest extends AppTestSupport
{
	/**
	 * Polls until the list has an adapter, which is set only when the events' load is done, so
	 * callers can read rows at once.
	 */
	static ListView loadedList(LGCalendar a) throws Exception
	{
		ListView lv = (ListView) a.findViewById(R.id.listfilter);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	/**
	 * Inflates a fresh row view for the position and reads the text of one of its TextViews by id.
	 */
	static String row(ListView lv, int position, int id)
	{
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * The extra is the array {ID, title, date}, the same shape a tap in the list sends, as the
	 * first test checks.
	 */
	static Intent detailsIntent(String id, String title)
	{
		return intent(LGCalDetails.class).putExtra(LGCalendar.CALENDAR_MESSAGE, new String[] { id, title, "March 5, 2013" });
	}

	/**
	 * Returns only once the description is non-empty, that is after the details load has filled
	 * it; with a failing service it is "N/A" instead.
	 */
	static LGCalDetails details(String id, String title) throws Exception
	{
		LGCalDetails a = start(LGCalDetails.class, detailsIntent(id, title));
		waitFor(() -> text(a, R.id.txtEventDesc).length() > 0);
		return a;
	}

	@Test
	public void listsTheEventsAndATapOpensItsDetails() throws Exception
	{
		LGCalendar a = start(LGCalendar.class);
		ListView lv = loadedList(a);
		// All four events are listed before any type filter is chosen.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("City Commission Meeting", row(lv, 0, R.id.txtEventSummary));
		assertEquals("March 5, 2013", row(lv, 0, R.id.txtEventDate));
		View first = lv.getAdapter().getView(0, null, lv);
		lv.performItemClick(first, 0, 0);
		Intent next = nextStarted();
		assertEquals(LGCalDetails.class.getName(), next.getComponent().getClassName());
		// A tap passes the event's ID as a string, together with its title and date.
		assertArrayEquals(new String[] { "11083", "City Commission Meeting", "March 5, 2013" },
				next.getStringArrayExtra(LGCalendar.CALENDAR_MESSAGE));
	}

	@Test
	public void eventTypesMenuFiltersTheList() throws Exception
	{
		LGCalendar a = start(LGCalendar.class);
		ListView lv = loadedList(a);
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertEquals("Event Types", menu.findItem(R.id.micaltypes).getTitle());
		shadowOf(a).clickMenuItem(R.id.micaltypes);
		idle();
		assertEquals("Event Types", shadowOf(alert()).getTitle());
		// Toggling item 2 and pressing OK leaves only the chamber's Business Breakfast in the
		// list.
		shadowOf(alert()).clickOnItem(2);
		// OK's handler, then a finger drawn over the list, which a frame takes ahead of its layout
		a.new DialogButtonClickHandler().onClick(alert(), DialogInterface.BUTTON_POSITIVE);
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		alert().dismiss();
		idle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Business Breakfast", row(lv, 0, R.id.txtEventSummary));

		shadowOf(a).clickMenuItem(R.id.micaltypes);
		idle();
		// Choosing item 0 on the second opening gives two events, so the choices made in the
		// dialog combine rather than replace.
		shadowOf(alert()).clickOnItem(0);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void screensLeftWhileLoadingShowNothing()
	{
		// Background loads are queued instead of run, so both screens can be destroyed first;
		// running the loads afterwards must leave the list without an adapter and the description
		// empty.
		List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<LGCalendar> list = Robolectric.buildActivity(LGCalendar.class).setup();
		ActivityController<LGCalDetails> details = Robolectric.buildActivity(LGCalDetails.class,
				detailsIntent("11083", "City Commission Meeting")).setup();
		list.pause().stop().destroy();
		details.pause().stop().destroy();
		loads.forEach(Runnable::run);
		idle();
		assertNull(((ListView) list.get().findViewById(R.id.listfilter)).getAdapter());
		assertEquals("", text(details.get(), R.id.txtEventDesc));
	}

	/**
	 * FixedGeocoder makes every Geocoder answer with FixedGeocoder.addresses, so each press of
	 * Directions can be steered by setting that list first.
	 */
	@Test
	@Config(shadows = FixedGeocoder.class)
	public void detailsShowContentOpenThePageAndGiveDirections() throws Exception
	{
		LGCalDetails a = details("11083", "City Commission Meeting");
		assertEquals("City Commission Meeting", text(a, R.id.txtEventDetailTitle));
		assertEquals("Regular meeting of the City Commission, open to the public.\n", text(a, R.id.txtEventDesc));
		click(a, R.id.btnDetailLink);
		Intent web = nextStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The link button opens the event's URL in WebActivity, passed under the WebAddress extra.
		assertEquals("http://m.cityportal.example/", web.getStringExtra("WebAddress"));

		Address venue = new Address(Locale.US);
		venue.setLatitude(28.04);
		venue.setLongitude(-81.95);
		FixedGeocoder.addresses = Arrays.asList(venue);
		click(a, R.id.btnDetailDir);
		Intent map = nextStarted();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// One geocoded address gives a geo intent with its latitude and longitude, labelled with
		// the venue text 228 Main Street.
		assertEquals("geo:0,0?q=28.04,-81.95(228 Main Street)", map.getDataString());

		// An empty geocoder answer leads to a toast and no started activity.
		FixedGeocoder.addresses = new ArrayList<Address>();
		click(a, R.id.btnDetailDir);
		assertEquals("Map not available", toast());
	}

	@Test
	public void eventWithoutDetailsOrReachableSiteSaysSo() throws Exception
	{
		// Event 11112 has no details, so the description says so and both buttons answer only with
		// toasts.
		LGCalDetails none = details("11112", "Gallery Walk");
		assertTrue(text(none, R.id.txtEventDesc).contains("does not have details available"));
		click(none, R.id.btnDetailDir);
		assertEquals("Street address not available", toast());
		click(none, R.id.btnDetailLink);
		assertEquals("Website not available at this time.", toast());

		// For event 11090 the link button also gives only a toast, and no screen is started.
		LGCalDetails unreachable = details("11090", "Spring Concert");
		click(unreachable, R.id.btnDetailLink);
		assertEquals("Website not available at this time.", toast());
		assertNull(nextScreen());
	}

	@Test
	public void chamberEventCallsTheChamber() throws Exception
	{
		LGCalDetails a = details("11101", "Business Breakfast");
		// For a chamber event, the link button is relabelled and starts an ACTION_CALL intent
		// instead of the web page.
		assertEquals("Call Lakeland Chamber", text(a, R.id.btnDetailLink));
		click(a, R.id.btnDetailLink);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100199", call.getDataString());
	}

	@Test
	public void failingServiceLeavesDetailsNotAvailable() throws Exception
	{
		withServiceDown(() -> {
			LGCalDetails a = details("11083", "City Commission Meeting");
			// With the service down, the description falls back to "N/A" and no street address is
			// known for directions.
			assertEquals("N/A\n", text(a, R.id.txtEventDesc));
			click(a, R.id.btnDetailDir);
			assertEquals("Street address not available", toast());

			// EventDetails uses a bare TextView as its content view, so its text is read through
			// getContentView.
			EventDetails raw = start(EventDetails.class);
			assertEquals("Details not available", ((TextView) shadowOf(raw).getContentView()).getText().toString());
		});
	}

	@Test
	public void eventDetailsShowsTheServiceAnswer()
	{
		EventDetails a = start(EventDetails.class);
		String shown = ((TextView) shadowOf(a).getContentView()).getText().toString();
		assertTrue(shown, shown.contains("Content=Regular meeting of the City Commission"));
	}

	@Test
	public void calendarCallsGiveTheServicesEventsAndTypes()
	{
		// Events come in the service's order; index 1 is event 11090, of type LLCenter.
		ArrayList<CalEvent> events = new CalEventServices().allCalEvents();
		assertEquals(4, events.size());
		assertEquals(11090, events.get(1).ID);
		assertEquals("Spring Concert", events.get(1).Summary);
		assertEquals("LLCenter", events.get(1).getEventType());
		// Types come in first-seen order without repeats.
		assertEquals(Arrays.asList("TalleZa", "LLCenter", "ChamberRSS", "PAiCal"), new CalEventServices().CalEventTypesList());
	}

	@Test
	public void calEventParsesItsStartDateAndTravelsInABundle() throws Exception
	{
		CalEvent ev = new CalEvent(11083, "City Commission Meeting", "March 5, 2013", "9:00 AM", "TalleZa", "#2471a3");
		// "March 5, 2013" parses to 5 March 2013, while the form "2013-03-05" gives null instead
		// of throwing.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2013-03-05"), ev.startDateToDate());
		assertNull(new CalEvent(1, "x", "2013-03-05", "", "", "").startDateToDate());
		// The value "anyType{}" reads back as "N/A".
		ev.setVenue("anyType{}");
		assertEquals("N/A", ev.getVenue());

		// The round trip through a Bundle keeps ID and Summary but not StartDate, which comes back
		// null.
		Bundle b = ev.bundleCalEvent(ev);
		CalEvent back = ev.unBundleCalEvent(b);
		assertEquals(11083, back.ID);
		assertEquals("City Commission Meeting", back.Summary);
		assertNull(back.StartDate);
	}
}

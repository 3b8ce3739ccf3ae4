/*
 * Checks the phone number screens and calls against the service's five numbers in three
 * categories. The expandable list groups the numbers under their categories, and the categories
 * list opens PhoneNbrs for the tapped one. When the service fails, each list is left with a single
 * placeholder entry.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Important numbers grouped by category, the categories screen and the phone calls. */
public class PhoneNumbersTest extends AppTestSupport
{
	/**
	 * A negative child index asks for the group's header view instead of a child row; null parents
	 * are enough because only the inflated TextView is read.
	 */
	static String view(ExpandableListAdapter adapter, int group, int child, int id)
	{
		return ((TextView) (child < 0 ? adapter.getGroupView(group, false, null, null)
				: adapter.getChildView(group, child, false, null, null)).findViewById(id)).getText().toString();
	}

	@Test
	public void phoneListShowsTheNumbersUnderTheirCategories()
	{
		PhoneListActivity a = start(PhoneListActivity.class);
		ExpandableListAdapter adapter = ((ExpandableListView) a.findViewById(R.id.listView)).getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		assertEquals("Public Safety", view(adapter, 0, -1, R.id.tvGroup));
		assertEquals(2, adapter.getChildrenCount(0));
		// Child 1 of group 0 is the second Public Safety number, in the service's order.
		assertEquals("Fire Department", view(adapter, 0, 1, R.id.txtvChild));
		assertEquals("555-0100-102", view(adapter, 0, 1, R.id.txtvChildNbr));
		assertEquals("Recreation", view(adapter, 2, -1, R.id.tvGroup));
		assertEquals("Parks and Recreation", view(adapter, 2, 0, R.id.txtvChild));
	}

	@Test
	public void categoriesListOpensTheNumbersScreenOfOne()
	{
		PhoneCategories a = start(PhoneCategories.class);
		ListView lv = (ListView) a.findViewById(R.id.listcat);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("City Services", lv.getAdapter().getItem(1));
		// Position 1 is City Services; PhoneNbrs, started with the intent this tap produced, shows
		// that category in txtMessage.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent next = nextStarted();
		assertEquals(PhoneNbrs.class.getName(), next.getComponent().getClassName());
		assertEquals("City Services", text(start(PhoneNbrs.class, next), R.id.txtMessage));
	}

	@Test
	public void failingServiceGivesServiceNotAvailable() throws Exception
	{
		withServiceDown(() -> {
			ListView lv = (ListView) start(PhoneCategories.class).findViewById(R.id.listcat);
			// With the service failing, the categories list holds one "Service not available"
			// item, and the expandable list holds one group with no children.
			assertEquals(1, lv.getAdapter().getCount());
			assertEquals("Service not available", lv.getAdapter().getItem(0));

			PhoneListActivity list = start(PhoneListActivity.class);
			ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.listView)).getExpandableListAdapter();
			assertEquals(1, adapter.getGroupCount());
			assertEquals(0, adapter.getChildrenCount(0));
		});
	}

	@Test
	public void phoneCallsGiveTheServicesContactsAndCategories() throws Exception
	{
		// Index 2 is City Hall, the first number of City Services in the service's order.
		ArrayList<PhoneNumber> numbers = PhoneNumber.getNumberList();
		assertEquals(5, numbers.size());
		assertEquals("City Hall", numbers.get(2).getName());
		assertEquals("555-0100-201", numbers.get(2).getPhonenbr());
		assertEquals("City Services", numbers.get(2).getGroup());
		// Categories come in first-seen order without repeats.
		assertEquals(Arrays.asList("Public Safety", "City Services", "Recreation"), new PhoneNumberCategory().allCategories());
	}
}

/*
 * Builds a two-level list of phone numbers. The category names from PhoneNumberCategory form the
 * groups, and each number fetched by PhoneNumber.getNumberList sits under the group whose name
 * equals its group. Both levels go to a SimpleExpandableListAdapter as maps keyed by NAME and NBR.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The important numbers, grouped under the service's phone categories.
 */
public class PhoneListActivity extends Activity
{
	private static final String NAME = "NAME";
	private static final String NBR = "NBR";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses a window feature requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expandablephonelist);

		ArrayList<String> cats = new PhoneNumberCategory().allCategories();
		ArrayList<PhoneNumber> nbrs = new ArrayList<PhoneNumber>();
		try
		{
			nbrs = PhoneNumber.getNumberList();
		}
		catch (Exception e)
		{
			// If the fetch fails, nbrs stays the empty list, so every category still appears with
			// no rows under it.
			Log.e("Error in PhoneListActivity: ", String.valueOf(e.getMessage()));
		}

		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (String cat : cats)
		{
			Map<String, String> group = new HashMap<String, String>();
			group.put(NAME, cat);
			groups.add(group);

			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (PhoneNumber nbr : nbrs)
			{
				// A number whose group matches no category, or is null, falls under no group and
				// is not shown.
				if (cat.equals(nbr.getGroup()))
				{
					Map<String, String> row = new HashMap<String, String>();
					row.put(NAME, nbr.getName());
					row.put(NBR, nbr.getPhonenbr());
					rows.add(row);
				}
			}
			children.add(rows);
		}

		ExpandableListView lv = (ExpandableListView) findViewById(R.id.listView);
		lv.setAdapter(new SimpleExpandableListAdapter(this,
				groups, R.layout.group_phonenbr, new String[] { NAME }, new int[] { R.id.tvGroup },
				children, R.layout.child_phonenbr, new String[] { NAME, NBR }, new int[] { R.id.txtvChild, R.id.txtvChildNbr }));
	}
}

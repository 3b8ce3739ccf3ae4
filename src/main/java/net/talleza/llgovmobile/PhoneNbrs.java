/*
 * Shows the category name received in the CATEGORY_MESSAGE extra in a single text view.
 */
package net.talleza.llgovmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PhoneNbrs extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.phonenbrs);
		
		Intent i = getIntent();
		String msg = i.getStringExtra(PhoneCategories.CATEGORY_MESSAGE);
		
		TextView txt = (TextView) findViewById(R.id.txtMessage);
		txt.setText(msg);
	}
}

/*
 * Follows the launch intent through each activity it starts, for up to 40 rounds of 100 ms or
 * until a dialog shows. It then prints the front activity's or the dialog's visible text and image
 * descriptions, and any toast. open builds and sets up an activity from an intent's component, and
 * print walks the view tree depth first.
 */
package net.talleza.llgovmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: launches the manifest's launcher activity under Robolectric with the
 * stand-in city service running, lets its start-up run (the splash delay included) and prints
 * what the user then sees. Run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestSupport
{
	@Test
	public void launch() throws Exception
	{
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity front = open(launch);
		// 40 × 100 ms gives the splash about four seconds to move on; each started intent is
		// opened in turn, so a chain such as splash then Main is followed.
		for (int i = 0; i < 40 && !showing(ShadowDialog.getLatestDialog()); i++)
		{
			Thread.sleep(100);
			idle();
			Intent next = nextStarted();
			if (next != null)
				front = open(next);
		}
		System.out.println("Front activity: " + front.getClass().getName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (showing(dialog))
		{
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			print(dialog.getWindow().getDecorView());
		}
		else
		{
			print(front.getWindow().getDecorView());
		}
		if (toast() != null)
			System.out.println("Toast: " + toast());
	}

	static Activity open(Intent intent) throws ClassNotFoundException
	{
		// Only explicit intents can be opened, because the class is taken from the component's
		// name.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static boolean showing(Dialog dialog)
	{
		return dialog != null && dialog.isShowing();
	}

	static void print(View v)
	{
		// Hidden views and all their descendants are skipped, since isShown is false when the view
		// or any ancestor is not visible.
		if (!v.isShown())
			return;
		// Text views are printed only when they have text, and images only when they have a
		// content description; view groups then recurse into their children.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		else if (v instanceof ImageView && v.getContentDescription() != null)
			System.out.println("  Image: " + v.getContentDescription());
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
		}
	}
}

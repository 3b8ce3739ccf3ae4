/*
 * Checks SplashActivity's three ways out. On a first launch, a Welcome dialog leads to sign-up,
 * login or skip. With a stored login, Main starts after a delay, and without a network a Network
 * Required dialog closes the splash.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestSupport
{
	@Test
	public void firstLaunchDialogLeadsToSignUpLoginOrSkip()
	{
		int[] choices = { R.id.btnSignUp, R.id.btnLogin, R.id.txtRegisterSkip };
		Class<?>[] screens = { SignupActivity.class, LoginActivity.class, Main.class };
		// Each round starts a new splash, since the chosen button leaves the previous one; only
		// the sign-up and login targets get CALLER set to "splash".
		for (int i = 0; i < choices.length; i++)
		{
			start(SplashActivity.class);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Welcome!", shadowOf(dialog).getTitle());
			dialog.findViewById(choices[i]).performClick();
			idle();
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i < 2)
				assertEquals("splash", next.getStringExtra("CALLER"));
		}
		// The last round taps skip, which the session then records.
		assertTrue(session().isSkipped());
	}

	@Test
	public void loggedInUserGoesToMainAfterTheDelayUnlessTheyLeft() throws Exception
	{
		session().createLogin("ann", "ann@example.org");
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// This splash is left with Back and destroyed before its delay ends; the null check after
		// the sleep confirms it never starts Main on its own.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		SplashActivity splash = start(SplashActivity.class);
		// With a login, no dialog is shown and Main is not started at once, only after the delay.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(nextScreen());
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(Main.class.getName(), nextScreen());
		assertTrue(splash.isFinishing());
		Thread.sleep(500);
		assertNull(nextScreen());
	}

	@Test
	public void offlineShowsNetworkRequiredAndOkClosesTheSplash()
	{
		offline();
		SplashActivity splash = start(SplashActivity.class);
		assertEquals("Network Required", shadowOf(alert()).getTitle());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
		assertNull(nextScreen());
	}
}

/*
 * Exercises CacActivity, where a logged-in user sends an inquiry made of a photo, a location and a
 * comment. Helpers log in through SessionManager, answer the photo-source alert, and feed camera,
 * gallery and map results back through Robolectric's receiveResult. The Gallery provider serves a
 * file path for a picked picture. Tests then compare the drawable on the photo and location
 * images, the toasts and alerts, and the line StandInService logs for a stored inquiry. They wait
 * with waitFor because the submission's answer arrives only after background work.
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** The Citizens Action Center: sign-in dialog, photo, location, comment, submit and help. */
public class CacActivityTest extends AppTestSupport
{
	/** Plays the device's gallery: every picture it is asked for lies at path. */
	public static class Gallery extends ContentProvider
	{
		/**
		 * Static because Robolectric creates the provider instance. Tests set it before picking,
		 * and null stands for a picture with no file.
		 */
		static String path;

		public boolean onCreate()
		{
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Returns one row whatever the query asks, with path in the first requested column; a
			// null path still yields a row.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri)
		{
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	static CacActivity loggedIn(String email)
	{
		// Logging in before start keeps the Sign In dialog from opening, which the first inquiry
		// test asserts with getLatestDialog.
		session().createLogin("cac", email);
		return start(CacActivity.class, intent(CacActivity.class).putExtra("CALLER", "main"));
	}

	static void takePhoto(CacActivity a)
	{
		click(a, R.id.imgCacSetPhoto);
		assertEquals("Select Source:", shadowOf(alert()).getTitle());
		// Item 0 of the Select Source list is the camera and item 1 the gallery. The camera result
		// carries a 1600 x 900 bitmap in the data extra.
		shadowOf(alert()).clickOnItem(0);
		idle();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888)));
	}

	static void pickFromGallery(CacActivity a)
	{
		click(a, R.id.imgCacSetPhoto);
		shadowOf(alert()).clickOnItem(1);
		idle();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		// The URI's authority matches the one Gallery is registered under, so the activity's
		// lookup of the picture reaches that provider.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/1")));
	}

	static void setLocation(CacActivity a, String latLonE6)
	{
		click(a, R.id.imgCacSetLoc);
		IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CacCustomMapActivity.class.getName(), map.intent.getComponent().getClassName());
		// The map screen returns LAT_LON as microdegrees in "lat,lon" form; 28029561 appears as
		// 28.029561 in the stored line checked later.
		shadowOf(a).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("LAT_LON", latLonE6));
	}

	static int shown(CacActivity a, int id)
	{
		// Reads back the resource id the ImageView's drawable was made from, for example
		// R.drawable.takephotoyes once a photo is set.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void notLoggedInShowsSignInWithThreeWaysOut()
	{
		int[] choices = { R.id.btnSignUp, R.id.btnLogin, R.id.txtRegisterSkip };
		Class<?>[] screens = { SignupActivity.class, LoginActivity.class, Main.class };
		for (int i = 0; i < choices.length; i++)
		{
			start(CacActivity.class);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("Sign In", shadowOf(dialog).getTitle());
			assertEquals("Go Back", ((android.widget.TextView) dialog.findViewById(R.id.txtRegisterSkip)).getText());
			dialog.findViewById(choices[i]).performClick();
			idle();
			Intent next = nextStarted();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only sign-up and login are checked for CALLER "cac"; the Go Back path to Main is
			// not.
			if (i < 2)
				assertEquals("cac", next.getStringExtra("CALLER"));
		}
	}

	@Test
	public void inquiryWithPhotoLocationAndCommentReachesTheService() throws Exception
	{
		String email = unique("cac") + "@example.org";
		CacActivity a = loggedIn(email);
		assertNull(ShadowDialog.getLatestDialog());
		takePhoto(a);
		assertEquals(R.drawable.takephotoyes, shown(a, R.id.imgCacSetPhoto));
		setLocation(a, "28029561,-81953888");
		assertEquals(R.drawable.setlocationyes, shown(a, R.id.imgCacSetLoc));
		type(a, R.id.etcaccomment, "Pothole on Main Street");
		click(a, R.id.btnCacSubmit);
		assertEquals("Do you wish to send this information to the Town of Riverton?", alertMessage());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once the service answers, the confirmation alert is replaced by one whose message starts
		// with Thank you!. Pressing its positive button is then expected to empty the comment.
		waitFor(() -> alertMessage().startsWith("Thank you!"));
		String stored = StandInService.log();
		// (?s) lets .* cross line breaks in the log. Photo=\d+ bytes checks only that some photo
		// bytes arrived, not how many.
		assertTrue(stored, stored.matches("(?s).*stored: Lat=28.029561 Long=-81.953888 Email=" + email
				+ " Cat=86 Type=86 Details=Pothole on Main Street Photo=\\d+ bytes.*"));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", text(a, R.id.etcaccomment));
	}

	@Test
	public void galleryPhotoIsSentFromItsFile() throws Exception
	{
		File file = File.createTempFile("gallery", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = file.getPath();
		Robolectric.setupContentProvider(Gallery.class, "gallery.example");
		String email = unique("gallery") + "@example.org";
		CacActivity a = loggedIn(email);
		pickFromGallery(a);
		assertEquals(R.drawable.takephotoyes, shown(a, R.id.imgCacSetPhoto));
		setLocation(a, "28029561,-81953888");
		click(a, R.id.btnCacSubmit);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> alertMessage().startsWith("Thank you!"));
		// Details= followed by a space shows that an empty comment is still sent when a photo and
		// location are given.
		assertTrue(StandInService.log().matches("(?s).*Email=" + email + " Cat=86 Type=86 Details= Photo=\\d+ bytes.*"));
		file.delete();
	}

	@Test
	public void galleryPictureWithoutAFileChangesNothingAndALaterCameraPhotoIsSent() throws Exception
	{
		Robolectric.setupContentProvider(Gallery.class, "gallery.example");
		String email = unique("camera") + "@example.org";
		CacActivity a = loggedIn(email);
		Gallery.path = null;
		pickFromGallery(a);
		// With no file path the picture is ignored: the image keeps its unset drawable and a
		// submit is still refused.
		assertEquals(R.drawable.takephoto, shown(a, R.id.imgCacSetPhoto));
		click(a, R.id.btnCacSubmit);
		assertEquals("Please enter more information.", toast());

		// Once invalid image data is refused, decoding the empty, deleted temp file fails, so the
		// camera photo taken next is the only one that can be sent.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File gone = File.createTempFile("gallery", ".jpg");
		Gallery.path = gone.getPath();
		pickFromGallery(a);
		gone.delete();
		takePhoto(a);
		setLocation(a, "28029561,-81953888");
		click(a, R.id.btnCacSubmit);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> alertMessage().startsWith("Thank you!"));
		assertTrue(StandInService.log().matches("(?s).*Email=" + email + " Cat=86 Type=86 Details= Photo=\\d+ bytes.*"));
	}

	@Test
	public void submitNeedsACommentOrAPhotoWithALocation()
	{
		CacActivity a = loggedIn("rules@example.org");
		click(a, R.id.btnCacSubmit);
		assertEquals("Please enter more information.", toast());
		takePhoto(a);
		AlertDialog source = alert();
		click(a, R.id.btnCacSubmit);
		assertEquals("Please enter more information.", toast());
		// A photo without a location is refused with a toast only; assertSame shows that no new
		// alert replaced the photo-source one.
		assertSame(source, alert());
		setLocation(a, "28029561,-81953888");
		click(a, R.id.btnCacSubmit);
		assertEquals("Do you wish to send this information to the Town of Riverton?", alertMessage());
		alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		CacActivity commentOnly = loggedIn("rules@example.org");
		type(commentOnly, R.id.etcaccomment, "Streetlight out");
		AlertDialog before = alert();
		// A comment alone is enough: a new alert, the confirmation, appears even with no photo or
		// location.
		click(commentOnly, R.id.btnCacSubmit);
		assertNotSame(before, alert());
		assertEquals("Do you wish to send this information to the Town of Riverton?", alertMessage());
	}

	@Test
	public void cancelClearsAll()
	{
		CacActivity a = loggedIn("cancel@example.org");
		takePhoto(a);
		setLocation(a, "28029561,-81953888");
		type(a, R.id.etcaccomment, "Graffiti");
		click(a, R.id.btnCacCancel);
		assertEquals("", text(a, R.id.etcaccomment));
		assertEquals(R.drawable.takephoto, shown(a, R.id.imgCacSetPhoto));
		assertEquals(R.drawable.setlocation, shown(a, R.id.imgCacSetLoc));
		click(a, R.id.btnCacSubmit);
		assertEquals("Please enter more information.", toast());
	}

	@Test
	public void failedSubmissionSaysNotSent() throws Exception
	{
		CacActivity a = loggedIn("down@example.org");
		type(a, R.id.etcaccomment, "Broken bench");
		click(a, R.id.btnCacSubmit);
		// Two failures are checked in turn: a connection that hangs up at once, and an answer
		// whose result is empty. Each must end in the not-sent alert.
		withServiceDown(() -> {
			alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> alertMessage().startsWith("The inquiry information was not sent."));
		});
		click(a, R.id.btnCacSubmit);
		withEmptyServiceAnswers(() -> {
			alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> alertMessage().startsWith("The inquiry information was not sent."));
		});
	}

	@Test
	public void helpImageOpensTheHelpPage()
	{
		CacActivity a = loggedIn("help@example.org");
		click(a, R.id.imgcactitle);
		Intent help = nextStarted();
		assertEquals(CacHelpActivity.class.getName(), help.getComponent().getClassName());
		CacHelpActivity page = start(CacHelpActivity.class, help);
		// CacHelpActivity loads its page as data, so the HTML is read from the WebView's last
		// loadData call.
		String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.wvCacHelp)).getLastLoadData().data;
		assertTrue(html.contains("Citizens Action Center"));
	}
}

/*
 * Drives CacServices against the running service. An inquiry with a location, an email and a
 * comment must succeed and appear in the service's log, and a picture uploaded from a Bitmap or
 * from a JPEG file must come back "Upload Successful". A failing service, empty answers, or a
 * picture path that holds no image must instead give false or "Upload FAILED!".
 */
package net.talleza.llgovmobile;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The inquiry and picture upload calls. */
public class CacServicesTest extends AppTestSupport
{
	@Test
	public void inquiryAndPicturesReachTheService() throws Exception
	{
		// A unique address keeps this inquiry's log line apart from lines that other tests sent to
		// the same service log.
		String email = unique("calls") + "@example.org";
		CacInquiry inq = new CacInquiry();
		inq.setLat(28.5);
		inq.setLong(-81.25);
		inq.setEmail(email);
		inq.setComment("Fallen tree");
		assertTrue(new CacServices().uploadCacInquiry(inq));
		// The expected text is CityService's print of a stored inquiry; Photo=none shows that no
		// picture came with this inquiry.
		assertTrue(StandInService.log().contains("Lat=28.5 Long=-81.25 Email=" + email + " Cat=86 Type=86 Details=Fallen tree Photo=none"));

		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		assertEquals("Upload Successful", new CacServices().uploadPictureFromBitmap(photo));
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		assertEquals("Upload Successful", new CacServices().uploadPictureFromPath(file.getPath()));
		file.delete();
	}

	@Test
	public void failingServiceOrPictureGivesUploadFailed() throws Exception
	{
		CacInquiry inq = new CacInquiry();
		inq.setComment("Noise");
		withServiceDown(() -> {
			assertEquals("Upload FAILED!", new CacServices().uploadPictureFromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
			assertFalse(new CacServices().uploadCacInquiry(inq));
		});
		withEmptyServiceAnswers(() -> assertFalse(new CacServices().uploadCacInquiry(inq)));

		// Once invalid image data is disallowed, Robolectric's BitmapFactory no longer decodes the
		// empty temp file, so the inquiry that points at it fails and so does the upload by path.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notAnImage = File.createTempFile("photo", ".jpg");
		inq.setHasPath(true);
		inq.setPicturePath(notAnImage.getPath());
		assertFalse(new CacServices().uploadCacInquiry(inq));
		assertEquals("Upload FAILED!", new CacServices().uploadPictureFromPath(notAnImage.getPath()));
		notAnImage.delete();
	}
}

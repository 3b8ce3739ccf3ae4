/*
 * Sends citizen inquiries and standalone pictures to a SOAP web service using ksoap2. A picture
 * comes from a file path, downsampled by decodeFile, or from a given bitmap, and is stored in the
 * shared bitmap field. It is then JPEG-compressed, Base64-encoded and sent as ImgIn.
 * uploadCacInquiry also sends location, email and comment and returns whether the call succeeded,
 * while the picture-only methods return a status message.
 */
package net.talleza.llgovmobile;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CacServices {

	private static final int SELECT_PICTURE = 1;
	private final String NAMESPACE = "http://cityweb/webapps/";
	private final String URL = "http://m.fairhavengov.example/lgcalendarsrv.asmx";

	private final String SOAP_ACTION_INQ = "http://cityweb/webapps/SendIssueAndroid";
	private final String METHOD_NAME_INQ = "SendIssueAndroid";

	private final String SOAP_ACTION_PIC = "http://cityweb/webapps/UploadPic";
	private final String METHOD_NAME_PIC = "UploadPic";
	/**
	 * Picture for the current upload. Every upload path assigns it before reading it, so a value
	 * left from an earlier call is never sent.
	 */
	private Bitmap bitmap;

	public String uploadPictureFromPath(String path) {

		Log.i("Select Picture", path);
		decodeFile(path);
		return consumeServiceUploadPic();
	}

	public String uploadPictureFromBitmap(Bitmap bmp) {
		bitmap = bmp;
		return consumeServiceUploadPic();
	}

	// Consume CAC Inquiry service
	public boolean uploadCacInquiry(CacInquiry cacInq) {
		boolean uploaded = false;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_INQ);
		// "none" is sent as ImgIn when the inquiry has neither a path nor a bitmap.
		String imageString = "none";

		if (cacInq.getPictureBmp() == null && cacInq.getHasPath() == false)
			imageString = "none";
		else {

			if (cacInq.getHasPath()) {
				decodeFile(cacInq.getPicturePath());
			} else {
				bitmap = cacInq.getPictureBmp();
			}
			// a picture that can't be decoded is not sent
			if (bitmap == null)
				return uploaded;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Inquiries use JPEG quality 50, while standalone uploads use 100.
			bitmap.compress(CompressFormat.JPEG, 50, bos);
			byte[] image = bos.toByteArray();
			imageString = Base64.encodeToString(image, Base64.DEFAULT);
		}

		request.addProperty("ImgIn", imageString);
		request.addProperty("Lat", (cacInq.getLat()));
		request.addProperty("Long", (cacInq.getLong()));

		request.addProperty("Email", cacInq.getEmail());
		// Cat and Type are both sent as the fixed value 86, whatever category the inquiry object
		// holds.
		request.addProperty("Cat", 86);
		request.addProperty("Type", 86);
		request.addProperty("Details", cacInq.getComment());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		MarshalDouble md = new MarshalDouble();
		// Registered on this envelope, which carries the double Lat and Long properties; the
		// picture-only envelope carries no doubles and does not register it.
		md.register(envelope);

		HttpTransportSE se = new HttpTransportSE(URL);

		try {

			se.call(SOAP_ACTION_INQ, envelope);

			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			Log.i("Upload Inquiry called by CacServices", "Web Method returns: "
					+ response.toString());

			// Reached only when the call returns and the response casts to SoapPrimitive. Any
			// exception, including a failed cast, is logged and leaves the result false.
			uploaded = true;

		} catch (Exception e) {
			Log.e("Error in CacServices.uploadCacInquiry: " , String.valueOf(e.getMessage()));
			e.printStackTrace();
		}

		return uploaded;
	}

	private String consumeServiceUploadPic() {
		String message = "";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PIC);
		// A null bitmap, such as from a file that could not be decoded, returns the failure
		// message without making a network call.
		if (bitmap == null)
			return "Upload FAILED!";

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 100, bos);
		byte[] image = bos.toByteArray();
		String imageString = Base64.encodeToString(image, Base64.DEFAULT);

		request.addProperty("ImgIn", imageString);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE se = new HttpTransportSE(URL);

		try {

			se.call(SOAP_ACTION_PIC, envelope);
			// A response that is not a SoapObject throws ClassCastException, which the catch below
			// reports as a failed upload.
			SoapObject response = (SoapObject) envelope.getResponse();
			Log.i("Get Event Details called by getSoapObject",
					response.toString());

			message = "Upload Successful";

		} catch (Exception e) {
			Log.e("Error in CacServices: " , String.valueOf(e.getMessage()));
			e.printStackTrace();
			message = "Upload FAILED!";
		}

		return message;
	}

	/**
	 * The first pass reads only the image dimensions. The scale then doubles until both halved
	 * sides are under 1024. For a 3000x2000 image this gives 1500x1000 at scale 2, then 750x500 at
	 * scale 4, which stops the loop. If decoding fails, the dimensions are -1, the loop stops at
	 * scale 1, and bitmap becomes null.
	 */
	private void decodeFile(String filePath) {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 1024;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(filePath, o2);

	}

	public class MyImage {

		public String name;
		public String content;
	}

}

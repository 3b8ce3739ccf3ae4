/*
 * Stand-in for the ksoap2 library's HttpTransportSE (org.ksoap2.transport): posts the envelope's
 * request as a SOAP 1.1 message over HttpURLConnection and reads the answer into bodyIn.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A Fault in the answer makes call throw a plain IOException with its code and string, whereas the
 * library's envelope keeps a SoapFault in bodyIn and throws it only from getResponse.
 */
public class HttpTransportSE
{
	private final String url;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException
	{
		byte[] request = writeRequest(envelope).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream os = conn.getOutputStream();
		os.write(request);
		os.close();

		int status = conn.getResponseCode();
		InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		try
		{
			// a Fault is thrown by readBody with its own text
			Object body = is == null ? null : readBody(is);
			if (status >= 400)
			{
				throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
			}
			envelope.bodyIn = body;
		}
		catch (XmlPullParserException e)
		{
			throw new IOException("HTTP " + status + ": " + e.getMessage(), e);
		}
		finally
		{
			conn.disconnect();
		}
	}

	private String writeRequest(SoapSerializationEnvelope envelope) throws IOException
	{
		SoapObject request = (SoapObject) envelope.bodyOut;
		String ns = request.getNamespace();
		String paramNs = envelope.dotNet ? ns : "";

		StringWriter out = new StringWriter();
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(out);
		xs.startDocument("UTF-8", null);
		xs.setPrefix("v", SoapEnvelope.ENV);
		xs.setPrefix("i", SoapEnvelope.XSI);
		xs.setPrefix("d", envelope.xsd);
		xs.startTag(SoapEnvelope.ENV, "Envelope");
		xs.startTag(SoapEnvelope.ENV, "Body");
		xs.setPrefix(envelope.dotNet ? "" : "n0", ns);
		xs.startTag(ns, request.getName());
		for (int i = 0; i < request.getPropertyCount(); i++)
		{
			Object value = request.getProperty(i);
			// No xsi:type attribute is written on any parameter and implicitTypes is ignored,
			// whereas the library adds that attribute unless implicitTypes is set.
			xs.startTag(paramNs, request.getPropertyName(i));
			if (value instanceof String || value instanceof Integer || value instanceof Long
					|| value instanceof Boolean)
			{
				xs.text(value.toString());
			}
			else if (value != null)
			{
				Marshal marshal = envelope.getMarshal(value.getClass());
				if (marshal == null)
				{
					throw new RuntimeException("Cannot serialize: " + value);
				}
				marshal.writeInstance(xs, value);
			}
			xs.endTag(paramNs, request.getPropertyName(i));
		}
		xs.endTag(ns, request.getName());
		xs.endTag(SoapEnvelope.ENV, "Body");
		xs.endTag(SoapEnvelope.ENV, "Envelope");
		xs.endDocument();
		return out.toString();
	}

	/** The Body's first element; a Fault is thrown as an IOException with its text. */
	private Object readBody(InputStream is) throws IOException, XmlPullParserException
	{
		XmlPullParser xp = Xml.newPullParser();
		xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		xp.setInput(is, null);
		while (!(xp.next() == XmlPullParser.START_TAG && xp.getName().equals("Body")))
		{
			if (xp.getEventType() == XmlPullParser.END_DOCUMENT)
			{
				return null;
			}
		}
		xp.nextTag();
		boolean fault = xp.getName().equals("Fault") && SoapEnvelope.ENV.equals(xp.getNamespace());
		Object body = readElement(xp);
		if (fault)
		{
			SoapObject f = (SoapObject) body;
			throw new IOException(f.getProperty("faultcode") + ": " + f.getProperty("faultstring"));
		}
		return body;
	}

	/**
	 * An element with child elements as a SoapObject, one property per child; an element with
	 * text as a SoapPrimitive; an empty element as an empty SoapObject named anyType.
	 */
	private Object readElement(XmlPullParser xp) throws IOException, XmlPullParserException
	{
		SoapObject obj = new SoapObject(xp.getNamespace(), xp.getName());
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = xp.next()) != XmlPullParser.END_TAG)
		{
			if (event == XmlPullParser.START_TAG)
			{
				String name = xp.getName();
				obj.addProperty(name, readElement(xp));
			}
			else if (event == XmlPullParser.TEXT)
			{
				text.append(xp.getText());
			}
		}
		if (obj.getPropertyCount() > 0)
		{
			return obj;
		}
		if (text.length() > 0)
		{
			return new SoapPrimitive(text.toString());
		}
		return new SoapObject(obj.getNamespace(), "anyType");
	}
}

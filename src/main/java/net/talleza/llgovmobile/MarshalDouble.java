package net.talleza.llgovmobile;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

/**
 * Lets a SOAP request carry Double values, written as xsd:double text such as "28.029561".
 */
public class MarshalDouble implements Marshal
{
	public void writeInstance(XmlSerializer writer, Object obj) throws IOException
	{
		writer.text(obj.toString());
	}

	public void register(SoapSerializationEnvelope cm)
	{
		cm.addMapping(cm.xsd, "double", Double.class, this);
	}
}

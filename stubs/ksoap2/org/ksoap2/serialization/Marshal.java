/*
 * Stand-in for the ksoap2 library's Marshal interface (org.ksoap2.serialization): writes a value
 * of a class that the envelope does not know by itself.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface Marshal
{
	void writeInstance(XmlSerializer writer, Object instance) throws IOException;

	void register(SoapSerializationEnvelope envelope);
}

/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope (org.ksoap2.serialization): the
 * request, the answer and the Marshals for value classes it does not write by itself.
 */
package org.ksoap2.serialization;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	/** Writes the parameters in the request's namespace, as ASP.NET services read them. */
	public boolean dotNet;
	public boolean implicitTypes;
	private final Map<Class<?>, Marshal> marshals = new HashMap<Class<?>, Marshal>();

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal)
	{
		marshals.put(clazz, marshal);
	}

	public Marshal getMarshal(Class<?> clazz)
	{
		return marshals.get(clazz);
	}

	/** The answer's first property: the method's Result. */
	public Object getResponse()
	{
		return ((SoapObject) bodyIn).getProperty(0);
	}
}

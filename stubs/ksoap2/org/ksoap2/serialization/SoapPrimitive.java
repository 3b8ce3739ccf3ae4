/*
 * Stand-in for the ksoap2 library's SoapPrimitive (org.ksoap2.serialization): an element of the
 * answer that holds text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive
{
	private final String value;

	public SoapPrimitive(String value)
	{
		this.value = value;
	}

	public String toString()
	{
		return value;
	}
}

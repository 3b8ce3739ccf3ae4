/*
 * Stand-in for the ksoap2 library's SoapEnvelope (org.ksoap2), which no reachable registry
 * serves. Written from the app's calls; holds only what they use.
 */
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The XML Schema namespace, under which the simple types are named. */
	public String xsd = "http://www.w3.org/2001/XMLSchema";
	public int version;
	/** The answer's Body content, as HttpTransportSE read it. */
	public Object bodyIn;
	/** The request that HttpTransportSE writes into the Body. */
	public Object bodyOut;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}
}

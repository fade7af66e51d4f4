/*
 * Stand-in for the kSOAP2 client, which no registry here serves: only the members that the app
 * calls, written from its callers. See SoapSerializationEnvelope for the work.
 */
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;

    /** The parsed body of the reply: a SoapObject, or the fault's text for a SOAP fault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}

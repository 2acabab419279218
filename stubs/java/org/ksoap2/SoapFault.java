// Stand-in for ksoap2's org.ksoap2.SoapFault (no registry here serves ksoap2).
// Written for this app: a fault that came back as a SOAP response body; the envelope throws it.
package org.ksoap2;

public class SoapFault extends Exception {

	private static final long serialVersionUID = 1L;

	public SoapFault(String faultString) {
		super(faultString);
	}
}

// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive (no registry here serves ksoap2).
// Written for this app: a plain text value of a SOAP response; toString gives the text.
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}

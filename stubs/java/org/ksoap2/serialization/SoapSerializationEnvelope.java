// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (no registry here
// serves ksoap2). Written for this app: holds the body of a SOAP response; getResponse gives the
// result inside it, or throws the fault the body carries.
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope {

	/** The response body: a SoapFault, a KvmSerializable (e.g. SoapObject) or a SoapPrimitive. */
	public Object bodyIn;

	/**
	 * A fault body is thrown. A complex body gives its first property (null when it has none);
	 * any other body, such as a SoapPrimitive, is the response itself.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (bodyIn instanceof KvmSerializable) {
			KvmSerializable body = (KvmSerializable) bodyIn;
			return body.getPropertyCount() == 0 ? null : body.getProperty(0);
		}
		return bodyIn;
	}
}

// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo (no registry here serves ksoap2).
// Written for this app: the name and value of one property of a KvmSerializable.
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public Object value;
}

// Stand-in for ksoap2's org.ksoap2.serialization.KvmSerializable (no registry here serves ksoap2).
// Written for this app: the members com.info.dto.SMSLog implements; an object whose properties
// are read and written by index.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);

	String getInnerText();

	void setInnerText(String s);
}

// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (no registry here serves ksoap2).
// Written for this app: a named complex SOAP value holding its properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Keeps properties in an ordered list of name and value pairs that the index-based KvmSerializable
 * methods read or overwrite by position, with addProperty returning this for chaining.
 */
public class SoapObject implements KvmSerializable {

	private final String name;
	private final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();
	private String innerText;

	public SoapObject(String name) {
		this.name = name;
	}

	public SoapObject addProperty(String propertyName, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = propertyName;
		info.value = value;
		properties.add(info);
		return this;
	}

	@Override
	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	@Override
	public int getPropertyCount() {
		return properties.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		PropertyInfo own = this.properties.get(index);
		info.name = own.name;
		info.value = own.value;
	}

	@Override
	public void setProperty(int index, Object value) {
		properties.get(index).value = value;
	}

	@Override
	public String getInnerText() {
		return innerText;
	}

	@Override
	public void setInnerText(String s) {
		innerText = s;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo info : properties) {
			text.append(info.name).append('=').append(info.value).append("; ");
		}
		return text.append('}').toString();
	}
}

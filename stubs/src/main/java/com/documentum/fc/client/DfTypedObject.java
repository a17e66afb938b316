// Stand-in for a Documentum DFC typed object (not on Maven Central): named string attributes.
package com.documentum.fc.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class DfTypedObject implements IDfTypedObject {
	private Map<String, String> attrs = new LinkedHashMap<String, String>();

	public void setString(String name, String value) {
		attrs.put(name, value);
	}

	/**
	 * An unset attribute reads as "".
	 */
	public String getString(String name) {
		String value = attrs.get(name);
		return value == null ? "" : value;
	}

	public String dump() {
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, String> e : attrs.entrySet())
			buf.append(e.getKey() + " : " + e.getValue() + "\n");
		return buf.toString();
	}
}

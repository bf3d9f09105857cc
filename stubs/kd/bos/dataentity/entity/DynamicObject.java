/*
 * Stand-in for the kd.bos host platform: a record of named values whose primary key is its "id".
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject set(String name, Object value) {
		values.put(name, value);
		return this;
	}

	public Object getPkValue() {
		return values.get("id");
	}

	public String getString(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) values.get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) values.computeIfAbsent(name, n -> new DynamicObjectCollection());
	}
}

/*
 * Stand-in for the kd.bos host platform's data store: records kept in memory under an entity name,
 * each by its primary key.
 */
package kd.bos.store;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class DataStore {

	private static final Map<String, Map<Object, DynamicObject>> RECORDS = new HashMap<>();

	public static void save(String entity, DynamicObject record) {
		RECORDS.computeIfAbsent(entity, e -> new HashMap<>()).put(record.getPkValue(), record);
	}

	public static DynamicObject load(String entity, Object pk) {
		return RECORDS.getOrDefault(entity, Collections.emptyMap()).get(pk);
	}
}

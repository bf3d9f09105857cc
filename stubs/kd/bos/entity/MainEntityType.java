/*
 * Stand-in for the kd.bos host platform: the metadata of an entity. getAllEntities() maps the main
 * entity and each entry entity to its field names; an entry is also a property of the header.
 */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MainEntityType {

	private final String name;
	private final String displayName;
	private final Map<String, Set<String>> entities = new LinkedHashMap<>();

	public MainEntityType(String name, String displayName, String... headerFields) {
		this.name = name;
		this.displayName = displayName;
		entities.put(name, new TreeSet<>(Set.of(headerFields)));
	}

	public MainEntityType addEntry(String entry, String... fields) {
		entities.get(name).add(entry);
		entities.put(entry, new TreeSet<>(Set.of(fields)));
		return this;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Map<String, Set<String>> getAllEntities() {
		return entities;
	}
}

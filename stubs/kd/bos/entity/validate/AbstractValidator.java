/*
 * Stand-in for the kd.bos host platform: the base of a validator. The host's part sets the submitted
 * records, runs validate() and reads back each record's messages.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

	protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
	private final Map<ExtendedDataEntity, List<String>> messages = new IdentityHashMap<>();

	public abstract void validate();

	public void setDataEntities(ExtendedDataEntity[] dataEntities) {
		this.dataEntities = dataEntities;
	}

	protected void addMessage(ExtendedDataEntity data, String message, ErrorLevel level) {
		messages.computeIfAbsent(data, d -> new ArrayList<>()).add(message);
	}

	public List<String> getMessages(ExtendedDataEntity data) {
		return messages.getOrDefault(data, List.of());
	}
}

package kd.mpscmm.msbd.pricemodel.business.helper.quote;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.store.DataStore;

/**
 * Reads the stored general mapping configurations ("billmapping") and quote schemes
 * ("quotescheme").
 */
public class QuoteHelper {

	/**
	 * Gives, for each bill (an entity name), a map from pricing-model field sign to that bill's
	 * field, read from the rows ("sign", "field") of the bill's general mapping configuration.
	 *
	 * @throws KDBizException naming the bills that have no mapping configuration
	 */
	public static Map<String, Map<String, String>> buildBillMapping(Set<String> bills) {
		Map<String, Map<String, String>> billMapping = new HashMap<>();
		Set<String> missing = new TreeSet<>();
		for (String bill : bills) {
			DynamicObject config = DataStore.load("billmapping", bill);
			if (config == null) {
				missing.add(bill);
				continue;
			}
			Map<String, String> fieldMapping = new HashMap<>();
			for (DynamicObject row : config.getDynamicObjectCollection("entryentity")) {
				fieldMapping.put(row.getString("sign"), row.getString("field"));
			}
			billMapping.put(bill, fieldMapping);
		}
		if (!missing.isEmpty()) {
			throw new KDBizException(String.format(ResManager.loadKDString("单据%s未维护通用映射配置。", "QuoteHelper_0", "mpscmm-msbd-pricemodel", new Object[0]), missing));
		}
		return billMapping;
	}

	/**
	 * Loads the full quote schemes keyed by primary key; with enabledOnly, only those whose
	 * "enable" is "1".
	 */
	public static Map<Object, DynamicObject> getActiveSchemeInfo(List<Long> schemePKs, boolean enabledOnly) {
		Map<Object, DynamicObject> schemeMap = new HashMap<>();
		for (Long pk : schemePKs) {
			DynamicObject scheme = DataStore.load("quotescheme", pk);
			if (scheme != null && (!enabledOnly || "1".equals(scheme.getString("enable")))) {
				schemeMap.put(pk, scheme);
			}
		}
		return schemeMap;
	}
}

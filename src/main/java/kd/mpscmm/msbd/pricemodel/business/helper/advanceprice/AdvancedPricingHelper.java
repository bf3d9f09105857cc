package kd.mpscmm.msbd.pricemodel.business.helper.advanceprice;

import java.util.Set;

import kd.bos.entity.MainEntityType;

/**
 * Resolves mapped field names against entity metadata.
 */
public class AdvancedPricingHelper {

	/**
	 * Gives the property that a mapped value ("field" or "entry.field") stands for when it is a
	 * field of the bill's header or of one of its entries, else null.
	 */
	public static String subEntryField(String field, MainEntityType type) {
		int dot = field.indexOf('.');
		if (dot >= 0) {
			Set<String> fields = type.getAllEntities().get(field.substring(0, dot));
			String prop = field.substring(dot + 1);
			return fields != null && fields.contains(prop) ? prop : null;
		}
		for (Set<String> fields : type.getAllEntities().values()) {
			if (fields.contains(field)) {
				return field;
			}
		}
		return null;
	}
}

package kd.mpscmm.msbd.pricemodel.business.helper.quote;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Reads the mode of quote strategies and quote schemes.
 */
public class QuoteOtherHelper {

	/**
	 * A quote strategy is in new mode when its "mode" is "new".
	 */
	public static boolean isNewMode(DynamicObject strategy) {
		return "new".equals(strategy.getString("mode"));
	}

	/**
	 * A quote scheme prices by dimension when its "mode" is "dimension".
	 */
	public static boolean isDimensionMode(DynamicObject scheme) {
		return "dimension".equals(scheme.getString("mode"));
	}
}

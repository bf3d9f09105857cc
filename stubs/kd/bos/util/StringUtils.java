/*
 * Stand-in for the kd.bos host platform: string checks.
 */
package kd.bos.util;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}

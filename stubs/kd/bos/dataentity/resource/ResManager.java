/*
 * Stand-in for the kd.bos host platform: no resource files exist here, so a text is given back as
 * it was written in the code.
 */
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String id, String app, Object... args) {
		return text;
	}
}

/*
 * Stand-in for the kd.bos host platform: the rows of an entry of a DynamicObject.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

	private static final long serialVersionUID = 1L;
}

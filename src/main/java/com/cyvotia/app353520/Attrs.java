/*
 * Holds one integer attribute id in a public static array.
 */
package com.cyvotia.app353520;

public final class Attrs {
	public static final int[] attributeIds = {
	    2130771968
	};
}

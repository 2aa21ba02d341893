/*
 * Holds the ID of the checkbox looked up in the rate dialog layout.
 */
package com.nw.common;

public final class ViewIds {
	public static final int CHECKBOX_ID = 0x7f080000;
}

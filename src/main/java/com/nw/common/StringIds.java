/*
 * Holds the title and positive-button text resources used by the rate dialog.
 */
package com.nw.common;

public final class StringIds {
	public static final int POSITIVE_BUTTON_TEXT = 0x7f050003;
	public static final int TITLE_TEXT = 0x7f050002;
}

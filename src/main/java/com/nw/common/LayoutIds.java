/*
 * Holds the layout that showRateDialog inflates as the dialog body.
 */
package com.nw.common;

public final class LayoutIds {
	public static final int RATE_DIALOG_LAYOUT = 0x7f030000;
}

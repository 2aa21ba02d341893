/*
 * Holds the image resource that AdLayout sets on the dismiss button.
 */
package com.nw.common;

public final class DrawableIds {
	public static final int DELETE_ICON = 0x7f020001;
}

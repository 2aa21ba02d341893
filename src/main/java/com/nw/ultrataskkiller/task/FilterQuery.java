package com.nw.ultrataskkiller.task;

/**
 * Represents a filter query request
 * 
 * 
 */
public final class FilterQuery {

	/** Type to filter by */
	public int type;

}

/*
 * Caches a row's child views in its tag so getView and onMovedToScrapHeap skip findViewById.
 */
package com.nw.ultrataskkiller.taskmanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nw.ultrataskkiller.ui.MemoryView;

final class ViewHolder {
	CheckBox checkBox;
	ImageView icon;
	TextView label;
	MemoryView memoryView;
}

/*
 * Backs the process list with AppProcess items, each row showing label, icon, a live memory view
 * and a check box bound to the item's checked flag. Rows reuse views through ViewHolder; getView
 * starts memory monitoring for a row and onMovedToScrapHeap stops it when the view is recycled.
 * Synchronized methods lock the adapter, while removeItems locks the list itself.
 */
package com.nw.ultrataskkiller.taskmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.task.FilterQuery;
import com.nw.ultrataskkiller.ui.MemoryView;

import java.util.ArrayList;

public final class TaskAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
	private FilterQuery config;
	private LayoutInflater inflater;
	private ArrayList items;
	private Context context;

	public TaskAdapter(Context context, ArrayList items, FilterQuery config) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.config = config;
	}

	public final synchronized AppProcess getItemAt(int position) {
		return (AppProcess) items.get(position);
	}

	/**
	 * Returns the live list, not a copy; KillClickListener iterates it under the list's own lock.
	 */
	public final synchronized ArrayList getItems() {
		return items;
	}

	public final synchronized void setChecked(int position, boolean value) {
		AppProcess item = (AppProcess) items.get(position);
		item.checked = value;
		super.notifyDataSetChanged();
	}

	public final void removeItems(ArrayList processes) {
		if (this.items == null) {
			return;
		}
		synchronized (this.items) {
			for (AppProcess process : (ArrayList<AppProcess>) processes) {
				// remove(Object) drops the first element equal to the process, so removal depends
				// on AppProcess equality.
				this.items.remove(process);
			}
		}
	}

	@Override
	public final synchronized int getCount() {
		return items.size();
	}

	@Override
	public final synchronized Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final synchronized long getItemId(int position) {
		// The position doubles as the id, so ids shift after removeItems.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Inflated only when no recycled view is offered; children are looked up once and kept
			// in the tag.
			convertView = inflater.inflate(R.layout.process_item, null);

			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.memoryView = (MemoryView) convertView.findViewById(R.id.memoryView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			AppProcess process = getItemAt(position);
			holder.label.setText(process.getLabel(context));
			holder.icon.setImageDrawable(process.getIcon(context));
			holder.memoryView.startMonitoring(process);
			holder.checkBox.setChecked(process.checked);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public final void onMovedToScrapHeap(View view) {
		((ViewHolder) view.getTag()).memoryView.stopMonitoring();
	}
}

/*
 * Gives the list adapters a shared count, item lookup and item ids, all read straight from the
 * held list, and leaves getView to each subclass.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters. It keeps the caller's list itself (no copy), so a host that changes
 * its list and calls notifyDataSetChanged() shows the change. inflater starts as null; subclasses
 * make it on the first getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Activity context;
	protected List<T> list;
	protected LayoutInflater inflater;

	public MyBaseAdapter(Activity context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes whenever items are inserted or
		// removed before it.
		return position;
	}
}

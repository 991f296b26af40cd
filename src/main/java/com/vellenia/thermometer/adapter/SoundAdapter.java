/*
 * Adapter over a fixed string array, where the position serves as both the item id and the array
 * index. getView inflates a row only when the list offers no recycled row, and then sets just the
 * text. The checked mark is therefore left to the list's choice mode.
 */
package com.vellenia.thermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.vellenia.thermometer.R;

/**
 * Rows of the settings' single-choice lists. Each row is a CheckedTextView, so the list's choice
 * mode shows which entry is checked.
 */
public class SoundAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	/**
	 * The selected entry is checked by the list itself through setItemChecked.
	 */
	public SoundAdapter(Context context, String[] items, int selected) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, and only its text is rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sound_item, parent, false);
		}
		((CheckedTextView) convertView.findViewById(R.id.soundItem)).setText(items[position]);
		return convertView;
	}
}

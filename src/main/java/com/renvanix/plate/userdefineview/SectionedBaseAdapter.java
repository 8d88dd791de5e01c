package com.renvanix.plate.userdefineview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a list cut into sections: each section is one header row followed by its items.
 * Subclasses give the sections, their items and the two kinds of row.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		// Each section adds one header row: sections of 2 and 3 items give 7 rows.
		for (int s = 0; s < getSectionCount(); s++)
			count += getCountForSection(s) + 1;
		return count;
	}

	/** The section of a list position. */
	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	public boolean isSectionHeader(int position) {
		return locate(position)[1] < 0;
	}

	/** {section, position in section}; the position is -1 for a section's header row. */
	private int[] locate(int position) {
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int size = getCountForSection(s) + 1;
			// Example with sizes 2 and 3: position 0 gives {0, -1}, 2 gives {0, 1} and 3 gives {1,
			// -1}.
			if (position < start + size)
				return new int[] { s, position - start - 1 };
			start += size;
		}
		// A position past the end maps to the last section's header. With no sections this is {-1,
		// -1}.
		return new int[] { getSectionCount() - 1, -1 };
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] < 0)
			return getSectionHeaderView(at[0], convertView, parent);
		return getItemView(at[0], at[1], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Headers are type 0 and items type 1, so a convertView is reused only for its own kind of
		// row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return !isSectionHeader(position);
	}
}

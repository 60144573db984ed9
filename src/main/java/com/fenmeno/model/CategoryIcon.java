package com.fenmeno.model;

import android.content.Context;

import com.fenmeno.R;
import com.fenmeno.utils.ArabicUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A category as the lists show it: its name and whether the user ticked it.
 */
public class CategoryIcon extends Category {

	private String name;
	private boolean checked;

	public CategoryIcon(int id) {
		super(id);
	}

	/**
	 * Every category of the categories string-array, unticked, with ids from 1 in its order.
	 */
	public List<CategoryIcon> getAll(Context context) {
		String[] names = context.getResources().getStringArray(R.array.categories);
		List<CategoryIcon> categories = new ArrayList<CategoryIcon>();
		for (int i = 0; i < names.length; i++) {
			CategoryIcon category = new CategoryIcon(i + 1);
			category.name = names[i];
			categories.add(category);
		}
		return categories;
	}

	public boolean isChecked() {
		return checked;
	}

	public void toggleChecked() {
		checked = !checked;
	}

	/** The name as the adapters' rows show it. */
	@Override
	public String toString() {
		return ArabicUtilities.reshape(name);
	}
}

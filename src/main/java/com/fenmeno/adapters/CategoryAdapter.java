package com.fenmeno.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.fenmeno.R;
import com.fenmeno.model.CategoryIcon;

import java.util.List;

/**
 * One row a category: a CheckBox with its name, ticked as its model is.
 */
public class CategoryAdapter extends ArrayAdapter<CategoryIcon> {

	public CategoryAdapter(Context context, List<CategoryIcon> categories) {
		super(context, R.layout.category_item, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox row = (CheckBox) super.getView(position, convertView, parent);
		row.setChecked(getItem(position).isChecked());
		return row;
	}
}

package com.fenmeno.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenmeno.model.CategoryIcon;

import java.util.List;

/**
 * The category names, for the list that AddProductDialog offers.
 */
public class CategoryChoiceAdapter extends ArrayAdapter<CategoryIcon> {

	public CategoryChoiceAdapter(Context context, List<CategoryIcon> categories) {
		super(context, android.R.layout.simple_list_item_1, categories);
	}
}

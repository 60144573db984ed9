package com.fenmeno.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * Work kept on the device until the server can take it; push appends it to a local queue, one JSON
 * line each, in the app's private file tempdata.txt.
 */
public class TempData {

	public static final int PRODUCT = 1;

	private int type;
	private String url;
	private String data;

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void push(Context context) {
		try {
			Product.appendLine(context, "tempdata.txt", new Gson().toJson(this));
		} catch (IOException e) {
			Log.e("TempData", "not queued", e);
		}
	}
}

package com.fenmeno.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user of this device, as set on the Preferences screen.
 */
public class User {

	private String id;
	private String adress;

	public void loadData(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		id = preferences.getString("id", "0");
		adress = preferences.getString("adress", "");
	}

	public String getId() {
		return id;
	}

	public String getAdress() {
		return adress;
	}
}

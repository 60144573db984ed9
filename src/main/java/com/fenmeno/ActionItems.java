/*
 * Abstract base for the app's activities that builds a shared options menu and a custom action-bar
 * header. Each subclass reports its screen through whereami(). That value decides whether the "me"
 * item appears and which title the header shows. Subclasses also supply actualiser(), which the
 * refresh item calls. Menu items are dispatched by their order value, which matches one of the
 * screen constants. The theme is forced to one style whatever is requested, and going back
 * finishes the activity without a transition animation.
 */
package com.fenmeno;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenmeno.utils.ArabicUtilities;

public abstract class ActionItems extends SherlockActivity {

	/**
	 * These constants serve both as screen identifiers returned by whereami() and as menu ids and
	 * orders; only 0, 3 and 4 are used for menu items.
	 */
	public static final int STREAM_PRODUCT_ACTIVITY = 0;
	public static final int MYPRODUCTS_ACTIVITY = 1;
	public static final int DISCOVER_ACTIVITY = 2;
	public static final int PRODUCT_ACTIVITY = 3;
	public static final int CATEGORY_CHOICE_ACTIVITY = 4;
	public static final int USER_PROFILE_ACTIVITY = 5;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Always false here, so the refresh item always gets the non-inverse icon.
		boolean menuBright = false;
		// The item that opens MyProductsActivity is left out when the current screen is that
		// activity.
		if (whereami() != MYPRODUCTS_ACTIVITY) {
			menu.add(0, STREAM_PRODUCT_ACTIVITY, STREAM_PRODUCT_ACTIVITY, ArabicUtilities.reshape(getString(R.string.me)))
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		MenuItem refreshItem = menu.add(0, PRODUCT_ACTIVITY, PRODUCT_ACTIVITY, getString(R.string.actualise))
				.setIcon(menuBright ? R.drawable.ic_refresh_inverse : R.drawable.ic_refresh);
		refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		MenuItem settingsItem = menu.add(0, CATEGORY_CHOICE_ACTIVITY, CATEGORY_CHOICE_ACTIVITY, getString(R.string.option));

		settingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
	}

	@Override
	public void setTheme(int resid) {
		// resid is ignored, so every call, including subclass calls with another style, applies
		// Theme_Styled.
		super.setTheme(R.style.Theme_Styled);
	}

	@Override
	public void onBackPressed() {
		finish();
		// Passing 0, 0 right after finish suppresses the exit animation; the header's back button
		// does the same.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// Dispatch is by order, not by id; onCreateOptionsMenu gives each item its constant as order.
		switch (item.getOrder()) {

		case STREAM_PRODUCT_ACTIVITY:

			i = new Intent(getApplicationContext(), MyProductsActivity.class);

			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			break;

		case PRODUCT_ACTIVITY:
			actualiser();
			break;
		case CATEGORY_CHOICE_ACTIVITY:
			i = new Intent(getApplicationContext(), Preferences.class);
			startActivity(i);
			break;
		default:
			break;
		}
		// Handled items still return the superclass result rather than true.
		return super.onOptionsItemSelected(item);
	}

	abstract void actualiser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);
		// Subclasses can override setContent; the default fills the text view with a fixed string.
		setContent((TextView) findViewById(R.id.text));

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent; it is attached as the action bar's custom view at the end of
		// onCreate.
		View customNav = inflater.inflate(R.layout.custom_menu_view, null);

		TextView activityTitle = customNav.findViewById(R.id.activity_title);
		TextView btnRetour = customNav.findViewById(R.id.btnretour);
		btnRetour.setText("Back");
		btnRetour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});

		switch (whereami()) {
		case STREAM_PRODUCT_ACTIVITY:
			activityTitle.setText(ArabicUtilities.reshape(getString(R.string.home)));
			// The home stream screen hides the back button.
			btnRetour.setVisibility(View.GONE);
			break;
		case DISCOVER_ACTIVITY:
			activityTitle.setText(ArabicUtilities.reshape(getString(R.string.discover)));
			break;
		case MYPRODUCTS_ACTIVITY:
			activityTitle.setText(ArabicUtilities.reshape(getString(R.string.myProfil)));
			break;
		case CATEGORY_CHOICE_ACTIVITY:
			activityTitle.setText(ArabicUtilities.reshape(getString(R.string.choiceCategorie)));
			break;
		case USER_PROFILE_ACTIVITY:
			// Unlike the other titles, this one is not passed through ArabicUtilities.reshape.
			activityTitle.setText(getString(R.string.userProfil));
			break;
		default:
			break;
		}
		// The custom view takes the place of the default home icon and title, which are switched
		// off below.
		getSupportActionBar().setCustomView(customNav);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	protected void setContent(TextView contentView) {
		contentView.setText(R.string.action_items_content);
	}

	abstract int whereami();

}

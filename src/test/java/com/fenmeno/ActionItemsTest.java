package com.fenmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenmeno.model.Product;
import com.fenmeno.utils.ArabicUtilities;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** J2 and J3: the custom bar and the menu that every ActionItems screen shares. */
@RunWith(RobolectricTestRunner.class)
public class ActionItemsTest {

	/** The options menu item of that order, built and later dispatched as the window does it. */
	static android.view.MenuItem menuItem(Activity activity, int order) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getOrder() == order) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	static void select(Activity activity, int order) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(activity, order));
	}

	/** Runs the main looper until the worker thread's outcome has arrived. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static TextView bar(ActionItems activity, int id) {
		return (TextView) activity.getSupportActionBar().getCustomView().findViewById(id);
	}

	@Test
	public void homeShowsItsTitleWithoutBackAndItsMenuOpensMyProductsAndPreferences() {
		StreamProductsActivity home = Robolectric.setupActivity(StreamProductsActivity.class);
		assertEquals(ArabicUtilities.reshape(home.getString(R.string.home)), bar(home, R.id.activity_title).getText().toString());
		assertEquals(View.GONE, bar(home, R.id.btnretour).getVisibility());
		assertEquals(home.getString(R.string.action_items_content), ((TextView) home.findViewById(R.id.text)).getText().toString());

		select(home, ActionItems.STREAM_PRODUCT_ACTIVITY);
		assertEquals(MyProductsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		select(home, ActionItems.CATEGORY_CHOICE_ACTIVITY);
		assertEquals(Preferences.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myProductsHasNoMeItemAndRefreshesItsList() throws Exception {
		MyProductsActivity mine = Robolectric.setupActivity(MyProductsActivity.class);
		assertEquals(ArabicUtilities.reshape(mine.getString(R.string.myProfil)), bar(mine, R.id.activity_title).getText().toString());
		assertNull(menuItem(mine, ActionItems.STREAM_PRODUCT_ACTIVITY));

		Product product = new Product();
		product.setTitle("Lamp");
		product.setPrice(12.5);
		product.setCurrency("MAD");
		Product.addProduct(mine, product);
		TextView list = (TextView) mine.findViewById(R.id.text);
		assertEquals("", list.getText().toString());
		select(mine, ActionItems.PRODUCT_ACTIVITY);
		assertEquals("Lamp - 12.5 MAD\n", list.getText().toString());
	}

	@Test
	public void backLabelAndBackKeyCloseTheScreen() {
		MyProductsActivity mine = Robolectric.setupActivity(MyProductsActivity.class);
		TextView back = bar(mine, R.id.btnretour);
		assertEquals("Back", back.getText().toString());
		back.performClick();
		assertTrue(mine.isFinishing());

		MyProductsActivity other = Robolectric.setupActivity(MyProductsActivity.class);
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}
}

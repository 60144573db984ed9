package com.fenmeno;

import static com.fenmeno.ActionItemsTest.await;
import static com.fenmeno.ActionItemsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmeno.model.CategoryIcon;
import com.fenmeno.server.ServerStandIn;
import com.fenmeno.utils.ArabicUtilities;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J1 and J6, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CategoryChoiceActivityTest {

	private ActivityController<CategoryChoiceActivity> controller;
	private CategoryChoiceActivity activity;
	private ListView list;

	@Before
	public void openLauncher() {
		controller = Robolectric.buildActivity(CategoryChoiceActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.catList);
	}

	@Test
	public void tickedCategoriesAreSavedAndSentForTheUserThenHomeOpens() throws Exception {
		@SuppressWarnings("deprecation")
		EditTextPreference userId = (EditTextPreference) Robolectric.setupActivity(Preferences.class).findPreference("id");
		userId.setText("7");

		TextView title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.activity_title);
		assertEquals(ArabicUtilities.reshape(activity.getString(R.string.choiceCategorie)), title.getText().toString());
		String[] names = activity.getResources().getStringArray(R.array.categories);
		assertEquals(names.length, list.getChildCount());
		assertEquals(ArabicUtilities.reshape(names[0]), ((CheckBox) list.getChildAt(0)).getText().toString());
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(0).msg.startsWith("activityStart"));

		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(3);
		assertTrue(((CheckBox) list.getChildAt(1)).isChecked());
		assertTrue(((CategoryIcon) list.getItemAtPosition(3)).isChecked());
		assertFalse(((CheckBox) list.getChildAt(2)).isChecked());

		ServerStandIn server = new ServerStandIn(8080);
		try {
			select(activity, 0);
			await(() -> ShadowToast.shownToastCount() > 0);
		} finally {
			server.stop();
		}
		assertEquals(ArabicUtilities.reshape("مرحبا"), ShadowToast.getTextOfLatestToast());
		assertEquals("[{\"id\":2},{\"id\":4}]", server.userCategories.get("7"));
		assertEquals("[{\"id\":2},{\"id\":4}]", new String(Files.readAllBytes(new File(activity.getFilesDir(), "usercategory.txt").toPath())));
		assertEquals(StreamProductsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		controller.stop();
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(1).msg.startsWith("activityStop"));
	}

	@Test
	public void withTheServerDownTheErrorIsToastedAndNoScreenOpens() throws Exception {
		assertTrue(new File(activity.getFilesDir(), "usercategory.txt").mkdir());
		select(activity, 0);
		await(() -> ShadowToast.shownToastCount() > 1);
		assertTrue(ShadowToast.showedToast("ERROR: can't open file"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.apache.http.conn.HttpHostConnectException"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

/*
 * Screen where the user ticks product categories and submits the choice. The list comes from
 * CategoryIcon.getAll. Tapping a row toggles both the row's checkbox and the item's checked flag.
 * The single menu item shows a progress dialog and starts a worker thread. That thread collects
 * the checked ids, saves them as JSON to a private file and posts them with the user's id to the
 * server. handleSuccess greets the user and opens StreamProductsActivity, while handleError shows
 * the failure text; both dismiss the progress dialog.
 */
package com.fenmeno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.fenmeno.adapters.CategoryAdapter;
import com.fenmeno.model.Category;
import com.fenmeno.model.CategoryIcon;
import com.fenmeno.model.User;
import com.fenmeno.utils.ArabicUtilities;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CategoryChoiceActivity extends ActionItems {

	private ProgressDialog mProgress;
	private Handler handleSuccess, handleError;
	private ListView listView;
	private CategoryAdapter mAdapter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// This replaces the base menu entirely, so the "me", refresh and options items from
		// ActionItems do not appear here.
		menu.add(0, 0, 0, ArabicUtilities.reshape(getString(R.string.finish)))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is not inspected, so any selection, including the up button enabled in
		// onCreate, starts the submission.
		mProgress.setMessage(ArabicUtilities.reshape(getString(R.string.loading)));
		mProgress.show();

		new Thread() {
			public void run() {
				try {
					Gson gson = new Gson();

					ArrayList<Category> userCategory = new ArrayList<Category>();
					// Reads checked state from the adapter items, which the row click listener
					// keeps in step with the checkboxes.
					for (int i = 0; i < mAdapter.getCount(); i++) {
						CategoryIcon cat = mAdapter.getItem(i);
						if (cat.isChecked()) {
							userCategory.add(new Category(cat.getId()));
						}
					}
					User user = new User();
					user.loadData(getApplicationContext());
					String jsonFormat = gson.toJson(userCategory);
					// The file is written before the request, so the selection is saved even if
					// the post fails; write errors are toasted but do not stop the post.
					writeFile("usercategory.txt", jsonFormat);

					HttpClient httpclient = new DefaultHttpClient();
					// The JSON is URL-encoded into the query string; the user id is appended as
					// is.
					HttpPost httppost = new HttpPost(getString(R.string.lien) + "api/usercategory/?" + "json="
							+ URLEncoder.encode(jsonFormat, "UTF-8") + "&user=" + user.getId());
					HttpResponse response = httpclient.execute(httppost);

					// An error status is reported as a failure; any other completed response is
					// treated as success.
					String reponse = EntityUtils.toString(response.getEntity());

					Message msg = Message.obtain();
					msg.obj = reponse;
					if (response.getStatusLine().getStatusCode() < 300) {
						handleSuccess.sendMessage(msg);
					} else {
						// On an error status, the body is replaced by the status line text, so the
						// toast shows that instead of the server's response.
						msg.obj = response.getStatusLine().toString();
						handleError.sendMessage(msg);
					}
				} catch (UnsupportedEncodingException e) {
					// Each exception's toString becomes the toast text shown by handleError.
					Message msg = Message.obtain();
					msg.obj = e.toString();
					handleError.sendMessage(msg);
				} catch (ClientProtocolException e) {
					Message msg = Message.obtain();
					msg.obj = e.toString();
					handleError.sendMessage(msg);
				} catch (IOException e) {
					Message msg = Message.obtain();
					msg.obj = e.toString();
					handleError.sendMessage(msg);
				}
			}
		}.start();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call goes to ActionItems.setTheme, which applies Theme_Styled regardless of the
		// argument.
		setTheme(R.style.Theme_Sherlock_Light);
		// Replaces the text layout set in ActionItems.onCreate; the custom action-bar header set
		// there is kept.
		setContentView(R.layout.category_list);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		CategoryIcon c = new CategoryIcon(0);
		List<CategoryIcon> values = c.getAll(getApplicationContext());
		listView = (ListView) findViewById(R.id.catList);
		listView.setSelector(R.drawable.listselector);
		mAdapter = new CategoryAdapter(this, values);
		// Must exist before the menu item can be selected, since onOptionsItemSelected shows it.
		mProgress = new ProgressDialog(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's checkbox has the id tv_title. The view and the model are toggled
				// together so the display matches what is submitted.
				CheckBox cBox = view.findViewById(R.id.tv_title);
				cBox.toggle();
				CategoryIcon cat = mAdapter.getItem(position);
				cat.toggleChecked();
			}
		});

		handleSuccess = new Handler() {
			@Override
			public void handleMessage(Message m) {
				// The greeting is reshaped for display like the other Arabic texts.
				Toast.makeText(CategoryChoiceActivity.this, ArabicUtilities.reshape("مرحبا"), Toast.LENGTH_LONG).show();
				mProgress.dismiss();
				Intent stream = new Intent(CategoryChoiceActivity.this, StreamProductsActivity.class);
				startActivity(stream);
			}
		};

		handleError = new Handler() {
			@Override
			public void handleMessage(Message m) {
				// m.obj is always a String here: a status line or an exception's toString.
				Toast.makeText(CategoryChoiceActivity.this, (CharSequence) m.obj, Toast.LENGTH_LONG).show();
				mProgress.dismiss();
			}
		};
	}

	private void writeFile(String file, String text) {
		// MODE_PRIVATE without append overwrites the file on each submission. try-with-resources
		// closes the stream on both success and failure.
		try (FileOutputStream fos = getApplicationContext().openFileOutput(file, Context.MODE_PRIVATE)) {
			fos.write(text.getBytes());
		} catch (FileNotFoundException e) {
			toastOnUiThread("ERROR: can't open file");
		} catch (IOException e) {
			toastOnUiThread("ERROR: can't write file");
		}
	}

	/** writeFile runs on the worker thread, so its toasts are shown on the UI thread. */
	private void toastOnUiThread(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	void actualiser() {
	}

	@Override
	int whereami() {
		// ActionItems.onCreate uses this to show the category-choice title.
		return CATEGORY_CHOICE_ACTIVITY;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics start call here is paired with the stop call in onStop, covering the
		// activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

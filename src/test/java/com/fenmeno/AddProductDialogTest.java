package com.fenmeno;

import static com.fenmeno.ActionItemsTest.await;
import static com.fenmeno.ActionItemsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmeno.server.ServerStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J4 and J5, from My products. */
@RunWith(RobolectricTestRunner.class)
public class AddProductDialogTest {

	private MyProductsActivity mine;

	@Before
	public void openMyProducts() {
		mine = Robolectric.setupActivity(MyProductsActivity.class);
	}

	/** Takes a photo through the menu and the camera, fills the dialog and picks the category at that position. */
	private void addProduct(String title, String price, int category) throws Exception {
		select(mine, ActionItems.MYPRODUCTS_ACTIVITY);
		Intent camera = shadowOf(mine).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		AddProductDialog dialog = (AddProductDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.addEtTitre)).setText(title);
		((EditText) dialog.findViewById(R.id.idBonneaffaire)).setText(price);
		dialog.findViewById(R.id.btn_add_ajouter).performClick();
		int toasts = ShadowToast.shownToastCount();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(category);
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(mine.getString(R.string.productAddSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(MyProductsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void productsAreCreatedOnTheServerSavedAndListed() throws Exception {
		ServerStandIn server = new ServerStandIn(8080);
		try {
			addProduct("Lamp", "12.5", 1);
			addProduct("Chair", "40", 3);
		} finally {
			server.stop();
		}
		JsonObject first = JsonParser.parseString(server.products.get(1)).getAsJsonObject();
		assertEquals("Lamp", first.get("title").getAsString());
		assertEquals(2, first.getAsJsonObject("category").get("id").getAsInt());
		assertTrue(server.products.get(2).contains("\"title\":\"Chair\""));
		assertTrue(server.photos.get("1").length > 0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "product-1.jpg").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "product-2.jpg").exists());

		MyProductsActivity listed = Robolectric.setupActivity(MyProductsActivity.class);
		assertEquals("Lamp - 12.5 MAD\nChair - 40.0 MAD\n", ((TextView) listed.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void withTheServerDownOrDroppingTheProductIsQueuedAndItsThumbnailKept() throws Exception {
		long before = System.currentTimeMillis();
		addProduct("Lamp", "12.5", 0);
		ServerSocket dropping = new ServerSocket(8080);
		new Thread(() -> {
			try {
				while (true) dropping.accept().close();
			} catch (IOException e) {
			}
		}).start();
		try {
			addProduct("Chair", "40", 0);
		} finally {
			dropping.close();
		}
		String[] queued = new String(Files.readAllBytes(new File(mine.getFilesDir(), "tempdata.txt").toPath())).split("\n");
		assertTrue(queued[1].contains("Chair"));
		JsonObject data = JsonParser.parseString(queued[0]).getAsJsonObject();
		assertEquals(1, data.get("type").getAsInt());
		assertEquals("Lamp", JsonParser.parseString(data.get("url").getAsString()).getAsJsonObject().get("title").getAsString());
		long time = Long.parseLong(data.get("data").getAsString());
		assertTrue(time >= before);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "product-" + time + ".jpg").exists());
	}

	@Test
	public void emptyFieldsAreFlaggedAndAMissingPhotoToasted() {
		AddProductDialog dialog = new AddProductDialog(mine);
		dialog.show();
		EditText title = (EditText) dialog.findViewById(R.id.addEtTitre);
		EditText price = (EditText) dialog.findViewById(R.id.idBonneaffaire);
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, price.getInputType());
		dialog.findViewById(R.id.btn_add_ajouter).performClick();
		assertNotNull(title.getError());
		assertNotNull(price.getError());
		assertEquals(mine.getString(R.string.MayaddPic), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		dialog.setPhoto(photo, photo);
		title.setText("Lamp");
		price.setText("12,5");
		price.setError(null);
		dialog.findViewById(R.id.btn_add_ajouter).performClick();
		assertNotNull(price.getError());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

/*
 * Dialog that collects a product's title, price, owner flag and photo, then posts the product to
 * the server. When the add button is pressed, it validates the fields and asks for a category. A
 * worker thread then sends the product as URL-encoded JSON, uploads the full picture under the id
 * the server returns, records the product locally and writes the thumbnail to external storage. If
 * a network step throws an IOException, saveProductEventually stores the product's JSON as a
 * TempData record with a timestamp instead. Either way, the progress dialog is dismissed and
 * handleSuccess shows a toast and opens MyProductsActivity. setPhoto must be called first, because
 * validation requires a picture.
 */
package com.fenmeno;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenmeno.adapters.CategoryChoiceAdapter;
import com.fenmeno.model.Category;
import com.fenmeno.model.CategoryIcon;
import com.fenmeno.model.Product;
import com.fenmeno.model.TempData;
import com.fenmeno.model.User;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AddProductDialog extends Dialog {

	/**
	 * picture is compressed and uploaded; pictureThumb is shown in the dialog and written to
	 * external storage. setPhoto is the only place either is set.
	 */
	private Bitmap picture, pictureThumb;
	private EditText titre, prix;
	private CheckBox owner;
	private ImageView photo;
	private Button btnAjouter;
	/**
	 * Created at the end of the constructor with the no-argument Handler constructor, so it is
	 * bound to the constructing thread's looper.
	 */
	private Handler handleSuccess;
	private ProgressDialog mProgress;
	private Context context;

	public AddProductDialog(final Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add);
		mProgress = new ProgressDialog(context);

		titre = findViewById(R.id.addEtTitre);
		prix = findViewById(R.id.idBonneaffaire);
		owner = findViewById(R.id.addCbOwner);
		photo = findViewById(R.id.addimgPhoto);

		btnAjouter = findViewById(R.id.btn_add_ajouter);

		// Base URL from the lien string; the product JSON is appended, URL-encoded, when the
		// request is built.
		final String urlProductNew = context.getResources().getString(R.string.lien) + "api/product/new?json=";

		final User user = new User();
		// Loaded once when the dialog is built, so every product sent from this dialog carries the
		// user and address stored at that moment.
		user.loadData(context);

		btnAjouter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("INFOS", "Titre = " + titre.getText() + " Prix = " + prix.getText() + " Vendeur = " + owner.isChecked());
				// All three checks run before deciding, so every invalid field is flagged at once
				// instead of only the first.
				boolean doAjout = true;
				if (titre.getText().toString().length() == 0) {
					titre.setError(context.getString(R.string.titleOfProduct));
					doAjout = false;
				}
				try {
					// The result is discarded; only a parse failure matters here. An empty field
					// fails too, because parsing "" throws NumberFormatException.
					Double.parseDouble(prix.getText().toString());
				} catch (NumberFormatException e) {
					prix.setError(context.getString(R.string.priceOfProduct));
					doAjout = false;
				}

				if (picture == null) {
					Toast.makeText(context, context.getString(R.string.MayaddPic), Toast.LENGTH_SHORT).show();
					doAjout = false;
				}

				if (doAjout) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.choiceCategori));
					CategoryIcon c = new CategoryIcon(0);
					// The same list backs the adapter, so the clicked position indexes directly
					// into it inside the click handler.
					final List<CategoryIcon> data = c.getAll(context);

					CategoryChoiceAdapter adapter = new CategoryChoiceAdapter(context, data);
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int item) {
							mProgress.setMessage(context.getString(R.string.Addproduct1));
							mProgress.show();
							// Network and file work run here. handleSuccess carries completion back
							// to the thread that built this dialog.
							new Thread() {

								public void run() {
									final Product product = new Product();
									product.setUser(user);
									// This placeholder category is overwritten below by the chosen
									// one before the product is serialized.
									product.setCategory(new Category(1));
									product.setTitle(titre.getText().toString());
									// The validation above has checked that the price text parses
									// as a double.
									product.setPrice(Double.parseDouble(prix.getText().toString()));
									product.setCurrency("MAD");
									product.setAdress(user.getAdress());
									product.setOwner(owner.isChecked());
									product.setCategory(new Category(data.get(item).getId()));
									try {
										HttpClient httpclient = new DefaultHttpClient();
										HttpPost httppost = new HttpPost(urlProductNew + URLEncoder.encode(product.toJSON(), "UTF-8"));

										Log.e("ULR", urlProductNew + URLEncoder.encode(product.toJSON(), "UTF-8"));

										HttpResponse response = httpclient.execute(httppost);
										String productJson = EntityUtils.toString(response.getEntity());
										// The body is read before the connection manager is shut
										// down, because the response stream cannot be read after
										// shutdown.
										httpclient.getConnectionManager().shutdown();
										// An error status is thrown as ClientProtocolException, so
										// it takes the same local-save path as a connection
										// failure.
										if (response.getStatusLine().getStatusCode() >= 300) {
											throw new ClientProtocolException(response.getStatusLine().toString());
										}
										// The pattern must match the server's timestamps, which
										// end in a numeric zone offset such as +0100 because of
										// the Z.
										Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
										Product p = gson.fromJson(productJson, Product.class);
										// The upload needs the server-assigned id, so it runs only
										// after the create call returns; its IOException lands in
										// the same catches below.
										uploadPicture(p.getId() + "");

										product.addProduct(context, p);
										File sdCardDirectory = Environment.getExternalStorageDirectory();
										// The thumbnail file is named by the server id, e.g. id 42
										// gives product-42.jpg; the local-save path names it by
										// timestamp instead.
										File image = new File(sdCardDirectory, "product-" + p.getId() + ".jpg");

										try {
											FileOutputStream outStream = new FileOutputStream(image);
											pictureThumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
											outStream.flush();
											outStream.close();
										} catch (FileNotFoundException e2) {

											e2.printStackTrace();
										}
										mProgress.dismiss();
										handleSuccess.sendEmptyMessage(0);

									} catch (UnknownHostException e) {
										Log.e("ERROR", "2");
										saveProductEventually(product);
									} catch (HttpHostConnectException e) {
										Log.e("ERROR", "3");
										saveProductEventually(product);
									} catch (ClientProtocolException e) {
										Log.e("ERROR", "4");
										saveProductEventually(product);
									} catch (IOException e) {
										Log.e("ERROR", "5");
										saveProductEventually(product);
									}

								}
							}.start();

						}

					});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		});

		handleSuccess = new Handler() {
			@Override
			public void handleMessage(Message m) {
				Toast.makeText(context, context.getString(R.string.productAddSuccess), Toast.LENGTH_SHORT).show();

				Intent swipeList = new Intent(context, MyProductsActivity.class);
				context.startActivity(swipeList);
			}
		};

	}

	/**
	 * Called by the owner of the dialog before the add button can succeed, since validation
	 * rejects a null picture.
	 */
	public void setPhoto(Bitmap thumbnail, Bitmap picture) {
		this.picture = picture;
		this.pictureThumb = thumbnail;
		this.photo.setImageBitmap(thumbnail);
	}

	/**
	 * Sends the full picture as a multipart part named "file". The response body is only logged.
	 * Exceptions propagate to the worker thread, which handles them like a failed create.
	 */
	private void uploadPicture(String id) throws ClientProtocolException, IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(context.getResources().getString(R.string.lien) + "api/product/upload?id=" + id);
		@SuppressWarnings("deprecation")
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, "product-" + id + ".jpg");
			reqEntity.addPart("file", bab);
		} catch (Exception e) {
			reqEntity.addPart("picture", new StringBody(""));
		}
		postRequest.setEntity(reqEntity);
		HttpResponse response = httpClient.execute(postRequest);

		// The body is joined line by line without line breaks, only for the log.
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		String sResponse;
		StringBuilder s = new StringBuilder();
		while ((sResponse = reader.readLine()) != null) {
			s.append(sResponse);
		}
		reader.close();
		httpClient.getConnectionManager().shutdown();
		Log.e("UPLOAD", s.toString());
	}

	/**
	 * Stores the product's JSON in a TempData record of type PRODUCT, with the current time in
	 * milliseconds as its data. The thumbnail is written as product-<that same millis>.jpg, so the
	 * shared value links record and file.
	 */
	private void saveProductEventually(Product product) {
		Date date = new Date();
		TempData td = new TempData();
		td.setType(TempData.PRODUCT);
		// The JSON is kept in the record's url field.
		td.setUrl(product.toJSON());
		td.setData("" + date.getTime());
		td.push(context);

		File sdCardDirectory = Environment.getExternalStorageDirectory();
		File image = new File(sdCardDirectory, "product-" + date.getTime() + ".jpg");

		try {
			FileOutputStream outStream = new FileOutputStream(image);
			pictureThumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e2) {

			e2.printStackTrace();
		} catch (IOException e2) {

			e2.printStackTrace();
		}
		mProgress.dismiss();
		// The user sees the same success toast and navigation whether the product reached the
		// server or was only stored locally.
		handleSuccess.sendEmptyMessage(0);

	}

}

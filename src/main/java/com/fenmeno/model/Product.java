package com.fenmeno.model;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A product for sale. The products of this user are kept in the app's private file products.txt,
 * one JSON line each.
 */
public class Product {

	private static final String FILE = "products.txt";

	private int id;
	private User user;
	private Category category;
	private String title;
	private double price;
	private String currency;
	private String adress;
	private boolean owner;

	public String toJSON() {
		return new Gson().toJson(this);
	}

	public static void addProduct(Context context, Product product) throws IOException {
		appendLine(context, FILE, product.toJSON());
	}

	/** Appends one line to the app's private file of that name; TempData's queue is kept the same way. */
	static void appendLine(Context context, String file, String line) throws IOException {
		try (FileOutputStream out = context.openFileOutput(file, Context.MODE_APPEND)) {
			out.write((line + "\n").getBytes("UTF-8"));
		}
	}

	/** The products that addProduct saved, oldest first; none while nothing is saved. */
	public static List<Product> getAll(Context context) {
		List<Product> products = new ArrayList<Product>();
		Gson gson = new Gson();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput(FILE), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				products.add(gson.fromJson(line, Product.class));
			}
		} catch (IOException e) {
			// Nothing saved yet.
		}
		return products;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public double getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}
}

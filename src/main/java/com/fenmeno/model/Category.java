package com.fenmeno.model;

/**
 * A category as the server knows it: by its id.
 */
public class Category {

	private int id;

	public Category(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}

package com.fenmeno;

/**
 * Home: the stream of products, reached once the categories are chosen.
 */
public class StreamProductsActivity extends ActionItems {

	@Override
	void actualiser() {
	}

	@Override
	int whereami() {
		return STREAM_PRODUCT_ACTIVITY;
	}
}

package com.fenmeno.utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Turns Arabic letters into their joined presentation forms, for views that would draw them apart.
 */
public class ArabicUtilities {

	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}

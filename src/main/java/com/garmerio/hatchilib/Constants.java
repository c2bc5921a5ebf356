package com.garmerio.hatchilib;

/**
 * Values shared by the model and the views.
 */
public class Constants {

	/** Opaque black: the "no tint" colour of a hatchi's body and eyes. */
	public static final int colour_black = 0xFF000000;
}

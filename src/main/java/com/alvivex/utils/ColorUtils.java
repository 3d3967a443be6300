package com.alvivex.utils;

import android.graphics.Color;

/**
 * Colour helpers used by ColorPicker.
 */
public class ColorUtils {

	/** The colour's RGB with the given alpha (0-255) as its alpha byte. */
	public static int applyAlpha(int color, int alpha) {
		return (alpha << 24) | (color & 0x00FFFFFF);
	}

	/** The colour's RGB part, alpha byte cleared. */
	public static int stripAlpha(int color) {
		return color & 0x00FFFFFF;
	}

	/** Parses "#RRGGBB" or "#AARRGGBB". */
	public static int parseColor(String colorString) {
		return Color.parseColor(colorString);
	}
}

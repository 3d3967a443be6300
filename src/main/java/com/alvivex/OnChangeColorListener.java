package com.alvivex;

/**
 * Told by ColorPickerView of each colour the user picks on it.
 */
public interface OnChangeColorListener {
	void onChangeColor(int color);
}

/*
 * Shows a dialog for picking a color with a ColorPickerView, red, green, blue and alpha seek bars
 * and a hex text field. Each control's listener writes the shared fields colorRgb and alphaValue,
 * then redraws the other controls through updateViews or applyColor. Those two methods also
 * refresh the cached redValue, greenValue and blueValue that the seek bar handlers combine.
 * Results go to a ColorPickerCallback found in onAttach, on each change and again on the positive
 * button; onCreateDialog must run before any handler, since it finds every view.
 */
package com.alvivex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alvivex.utils.ColorUtils;

/**
 * Color picker Dialog Fragment
 */
public class ColorPicker extends DialogFragment implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher,
		OnChangeColorListener, View.OnKeyListener, View.OnFocusChangeListener {

	private TextView redText, greenText, blueText, focusTarget;
	private EditText hexEditText;
	private View colorPreview;

	private ColorPickerView colorPickerView;
	private SeekBar redSeekBar, greenSeekBar, blueSeekBar, alphaSeekBar;

	/**
	 * These hold the last red, green and blue components shown, and a moved RGB bar's progress is
	 * combined with the other two; alphaValue holds the alpha apart from colorRgb.
	 */
	private int redValue, greenValue, blueValue, alphaValue;

	private int colorRgb;
	private ColorPickerCallback callback;

	/**
	 * static method returning a new ColorPicker Object
	 * 
	 * @param 	fragment as a Fragment Object
	 * @param 	color as an int
	 * 
	 * @return 	ColorPicker object
	 */
	public static ColorPicker newInstance(Fragment fragment, int color) {
		// The target fragment is the second place onAttach looks for the callback; request code 0
		// is not read in this class.
		ColorPicker dlg = new ColorPicker();
		dlg.setInitialColor(color);
		dlg.setTargetFragment(fragment, 0);
		return dlg;
	}

	/**
	 * Pushes a color typed into the hex field to the preview, labels, picker view and all four
	 * bars. Setting progress from code reaches onProgressChanged with fromUser false, so the RGB
	 * bars do not rebuild the color, but the alpha branch has no such check and runs updateViews
	 * when the value changes. The callback gets colorRgb and alphaValue, not the parameters, so
	 * callers set those fields first.
	 */
	private void applyColor(int color, int alpha) {
		colorPreview.setBackgroundColor(ColorUtils.applyAlpha(color, alpha));

		redText.setText(String.format("R:%03d", Color.red(color)));
		greenText.setText(String.format("G:%03d", Color.green(color)));
		blueText.setText(String.format("B:%03d", Color.blue(color)));

		colorPickerView.setColor(color);

		redValue = Color.red(color);
		greenValue = Color.green(color);
		blueValue = Color.blue(color);

		redSeekBar.setProgress(Color.red(color));
		greenSeekBar.setProgress(Color.green(color));
		blueSeekBar.setProgress(Color.blue(color));
		alphaSeekBar.setProgress(alpha);

		if (callback != null) {
			callback.onColorChanged(colorRgb, alphaValue);
		}
	}

	/**
	 * Moves the picker view, then reuses onChangeColor for fields, views and callback; colorRgb
	 * must already hold the new color.
	 */
	private void updateFromSeekBar(int color, int alpha) {
		colorPickerView.setColor(color);
		onChangeColor(colorRgb);
	}

	/**
	 * Redraws everything except the picker view and the alpha bar; the formatted string loses its
	 * first three characters and gets a '#' in front. Moving focus to focusTarget takes it off the
	 * hex field, so text set while that field is unfocused does not reach applyColor through the
	 * watcher.
	 */
	private void updateViews(int color, int alpha) {
		colorPreview.setBackgroundColor(ColorUtils.applyAlpha(color, alpha));
        hexEditText.setText("#"+(getActivity().getString(R.string.hex_color_format, ColorUtils.applyAlpha(color, alpha))).substring(3));
		redText.setText(String.format("R:%03d", Color.red(color)));
		greenText.setText(String.format("G:%03d", Color.green(color)));
		blueText.setText(String.format("B:%03d", Color.blue(color)));

		focusTarget.requestFocus();

		redValue = Color.red(color);
		greenValue = Color.green(color);
		blueValue = Color.blue(color);

		redSeekBar.setProgress(redValue);
		greenSeekBar.setProgress(greenValue);
		blueSeekBar.setProgress(blueValue);
	}

	/**
	 * interface for the callback procedure
	 */
	public interface ColorPickerCallback {
		void onColorChanged(int color, int alpha);
		void onCancel();
	}

	/**
	 * Set the initial color value
	 * 
	 * @param color as an int
	 */
	public void setInitialColor(int color) {
		// Must run before onCreateDialog, which reads these fields to set up the controls; a saved
		// bundle overrides them.
		alphaValue = Color.alpha(color);
		colorRgb = ColorUtils.stripAlpha(color);

	}

	/*
	 * (non Javadoc)
	 * @see androidx.fragment.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity wins over the target fragment; if neither implements
		// ColorPickerCallback, attaching fails with ClassCastException.
		Fragment targetFragment = getTargetFragment();
		if (activity instanceof ColorPickerCallback) {
			callback = (ColorPickerCallback) activity;
		} else if (targetFragment != null && targetFragment instanceof ColorPickerCallback) {
			callback = (ColorPickerCallback) targetFragment;
		} else {
			throw new ClassCastException(getActivity().getString(R.string.callback_not_implemented));
		}
	}

	/*
	 * (non Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Accepts an optional '#' and exactly six characters from 0-9 and A-F, e.g. "#3366CC" or
		// "3366CC"; the AllCaps filter makes typed lowercase letters match, and shorter input is
		// ignored until complete.
		if (hexEditText.getText().toString().matches("^#?[\\dABCDEF]{6}$")) {
			// The field holds RGB only: the "#FF" prefix just makes it parse, and alphaValue keeps
			// the alpha bar's value.
			int color = ColorUtils.parseColor("#FF" + hexEditText.getText().toString().replaceFirst("^#", ""));
			colorRgb = ColorUtils.stripAlpha(color);
			// Only text changed while the field has focus redraws the other controls; text set by
			// updateViews still updates colorRgb but stops here.
			if(hexEditText.isFocused()) {
				applyColor(colorRgb, alphaValue);
			}
		}
	}

	/*
	 * (non Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/*
	 * (non Javadoc)
	 * @see com.alvivex.OnChangeColorListener#onChangeColor(int)
	 */
	@Override
	public void onChangeColor(int color) {
		// Called by the picker view and by updateFromSeekBar; alpha is untouched, so the current
		// alphaValue goes with the new color.
		colorRgb = color;
		updateViews(colorRgb, alphaValue);
		if (callback != null) {
			callback.onColorChanged(colorRgb, alphaValue);
		}
	}

	/*
	 * (non Javadoc)
	 * @see androidx.fragment.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A recreated fragment starts with fresh fields, so onCreateDialog reads these keys back
		// instead of relying on setInitialColor.
		outState.putInt("com.alvivex.ColorPicker.KEY_SAVED_STATE_RGB", colorRgb);
		outState.putInt("com.alvivex.ColorPicker.KEY_SAVED_STATE_ALPHA", alphaValue);
	}

	/*
	 * (non Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Negative reports onCancel and positive reports the current color once more;
		// onCreateDialog sets no neutral button, so default does nothing.
		switch (which) {
		case Dialog.BUTTON_NEGATIVE:
			if (callback != null) {
				callback.onCancel();
			}
			break;
		case Dialog.BUTTON_POSITIVE:
			if (callback != null) {
				callback.onColorChanged(colorRgb, alphaValue);
			}
			break;
		default:
			;
		}
	}

	/*
	 * (non Javadoc)
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Records the text as the field's tag on gaining and on losing focus, giving onKey a value
		// to restore.
		if (v == hexEditText) {
			hexEditText.setTag(hexEditText.getText().toString());
		}
	}

	/*
	 * (non Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only Enter on key down is consumed; other keys return false so the field handles them.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (hexEditText.getText().toString().matches("^#?[\\dABCDEF]{6}$")) {
					int color = ColorUtils.parseColor("#FF" + hexEditText.getText().toString().replaceFirst("^#", ""));
					colorRgb = ColorUtils.stripAlpha(color);
					alphaValue = Color.alpha(color);
					applyColor(colorRgb, alphaValue);
				} else {
					// For example, with tag "#3366CC" and text "#12", Enter hides the keyboard and
					// puts "#3366CC" back.
					hexEditText.setText((String) hexEditText.getTag());
				}
				return true;
			}
		}
		return false;
	}

	/*
	 * (non Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Red changed
		if (seekBar.getId() == R.id.red_seek_bar) {
			// Only user drags rebuild the color. Color.rgb gives full alpha: red 200 with cached
			// green 16 and blue 32 yields 0xFFC81020.
			if (fromUser) {
				colorRgb = Color.rgb(progress, greenValue, blueValue);
				updateFromSeekBar(colorRgb, alphaValue);
			}
		}

		// Green changed
		else if (seekBar.getId() == R.id.green_seek_bar) {
			if (fromUser) {
				colorRgb = Color.rgb(redValue, progress, blueValue);
				updateFromSeekBar(colorRgb, alphaValue);
			}
		}

		// Blue changed
		else if (seekBar.getId() == R.id.blue_seek_bar) {
			if (fromUser) {
				colorRgb = Color.rgb(redValue, greenValue, progress);
				updateFromSeekBar(colorRgb, alphaValue);
			}
		}

		// Alpha changed
		else if (seekBar.getId() == R.id.alpha_seek_bar) {
			// Unlike the RGB branches this also runs for changes made from code, and it does not
			// call the callback.
			alphaValue = progress;
			updateViews(colorRgb, alphaValue);
		}
	}

	/*
	 * (non Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/*
	 * (non Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/*
	 * (non Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/*
	 * (non Javadoc)
	 * @see androidx.fragment.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Restores the values written by onSaveInstanceState; on first creation the fields set by
		// setInitialColor are used.
		if (savedInstanceState != null) {
			colorRgb = savedInstanceState.getInt("com.alvivex.ColorPicker.KEY_SAVED_STATE_RGB");
			alphaValue = savedInstanceState.getInt("com.alvivex.ColorPicker.KEY_SAVED_STATE_ALPHA");
		}
		View v = View.inflate(getActivity(), R.layout.color_picker_dialog, null);

		colorPreview = v.findViewById(R.id.color_preview);

		hexEditText = (EditText) v.findViewById(R.id.hex_edit_text);
		hexEditText.addTextChangedListener(this);
		hexEditText.setOnKeyListener(this);
		hexEditText.setOnFocusChangeListener(this);
		hexEditText.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		redText = (TextView) v.findViewById(R.id.red_text);
		greenText = (TextView) v.findViewById(R.id.green_text);
		blueText = (TextView) v.findViewById(R.id.blue_text);
		focusTarget = (TextView) v.findViewById(R.id.focus_target);

		colorPickerView = (ColorPickerView) v.findViewById(R.id.color_picker_view);
		colorPickerView.setOnChangeColor(this);
		colorPickerView.setColor(colorRgb);

		redValue = Color.red(colorRgb);
		greenValue = Color.green(colorRgb);
		blueValue = Color.blue(colorRgb);

		// Listeners are attached before setProgress, so each call reaches onProgressChanged with
		// fromUser false, which the RGB branches ignore.
		redSeekBar = (SeekBar) v.findViewById(R.id.red_seek_bar);
		redSeekBar.setOnSeekBarChangeListener(this);
		redSeekBar.setProgress(redValue);

		greenSeekBar = (SeekBar) v.findViewById(R.id.green_seek_bar);
		greenSeekBar.setOnSeekBarChangeListener(this);
		greenSeekBar.setProgress(greenValue);

		blueSeekBar = (SeekBar) v.findViewById(R.id.blue_seek_bar);
		blueSeekBar.setOnSeekBarChangeListener(this);
		blueSeekBar.setProgress(blueValue);

		// The alpha bar is set last because its handler runs updateViews, which touches every
		// other view and the RGB bars, so those must already be found.
		alphaSeekBar = (SeekBar) v.findViewById(R.id.alpha_seek_bar);
		alphaSeekBar.setOnSeekBarChangeListener(this);
		alphaSeekBar.setProgress(alphaValue);

		updateViews(colorRgb, alphaValue);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v);
		builder.setPositiveButton(getActivity().getString(R.string.positive_button_label), this);
		builder.setNegativeButton(getActivity().getString(R.string.negative_button_label), this);

		return builder.create();
	}
}

/*
 * Draws a colour field as a hue gradient across the width with a transparent-to-white gradient
 * over it, and keeps the picked colour in one shared hsv array. onTouchEvent writes that array,
 * setColor overwrites it, and onDraw reads it to place the marker. The gradient shaders are built
 * in onSizeChanged, so they exist only once the view has a size.
 */
package com.alvivex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour field of ColorPicker: hue runs left to right, saturation from the top (full) to the
 * bottom (white). A touch or drag picks the colour under the finger and reports it to the
 * OnChangeColorListener; setColor moves the marker without reporting.
 */
public class ColorPickerView extends View {

	private final Paint huePaint = new Paint(), whitePaint = new Paint(), markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Hue in degrees, saturation and value; only the first two position the marker, so a value
	 * below 1 given to setColor changes nothing on screen.
	 */
	private final float[] hsv = new float[] { 0f, 1f, 1f };
	private OnChangeColorListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(4f);
	}

	public void setOnChangeColor(OnChangeColorListener listener) {
		this.listener = listener;
	}

	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Seven stops at hues 0, 60, … 360, spread evenly from left to right by the null positions
		// array.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
		// Drawn over the hue rectangle, so rows lower down fade towards white, which is what
		// lowers saturation.
		whitePaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
		canvas.drawRect(0, 0, getWidth(), getHeight(), whitePaint);
		// Marker at hue/360 of the width and (1 - saturation) of the height; saturation 0.25 in a
		// 400-pixel-tall view puts it at y 300.
		canvas.drawCircle(hsv[0] / 360f * getWidth(), (1f - hsv[1]) * getHeight(), 12f, markerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no size yet the divisions below would divide by zero.
		if (getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		// Clamping keeps a drag past an edge pinned to that edge.
		float x = Math.max(0f, Math.min(event.getX(), getWidth()));
		float y = Math.max(0f, Math.min(event.getY(), getHeight()));
		// A touch at the right edge gives 360; with width 300 and x 300 it becomes 359.9.
		hsv[0] = Math.min(x / getWidth() * 360f, 359.9f);
		hsv[1] = 1f - y / getHeight();
		// Every touch pick has full value, whatever setColor set before.
		hsv[2] = 1f;
		invalidate();
		if (listener != null) {
			listener.onChangeColor(Color.HSVToColor(hsv));
		}
		return true;
	}
}

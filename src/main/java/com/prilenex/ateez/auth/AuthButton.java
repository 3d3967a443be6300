/*
 * Builds a compound sign-in button by inflating a fixed layout into itself and then styling its
 * parts from XML attributes. The constructor must find the root, icon and label views before it
 * reads the attributes, because each styled value is written straight into one of those views.
 * Missing attributes fall back to a default background and symbol, colour 0 and no text. The
 * package-level setters let code in the same package restyle the button after it is built.
 */
package com.prilenex.ateez.auth;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.ateez.R;

public class AuthButton extends LinearLayout {
    LinearLayout root;
    ImageView icon;
    TextView label;

    void setText(String str) {
        label.setText(str);
    }
    void setText(int resid) {
        label.setText(resid);
    }

    public AuthButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // initViews must run first: setTypeArray writes into root, icon and label, which are still
        // null before it.
        initViews();
        applyAttributes(attributeSet);
    }

    private void applyAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.AuthButton);
        setTypeArray(typedArray);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot false and then added by hand. It takes its
        // layout params from this LinearLayout, and the lookups below can only find views once it
        // is added.
        View view = inflater.inflate(R.layout.auth_button_account, this, false);
        addView(view);

        root = (LinearLayout) findViewById(R.id.auth_button_account_root);
        icon = (ImageView) findViewById(R.id.auth_button_icon);
        label = (TextView) findViewById(R.id.text);
    }

    private void setTypeArray(TypedArray typedArray) {
        int bg = typedArray.getResourceId(R.styleable.AuthButton_authBackground, R.drawable.auth_button_background_default);
        root.setBackgroundResource(bg);

        int symbol = typedArray.getResourceId(R.styleable.AuthButton_authSymbol, R.drawable.auth_symbol_custom);
        icon.setImageResource(symbol);

        // With no colour attribute the default is 0, which as an ARGB int is fully transparent.
        int color = typedArray.getColor(R.styleable.AuthButton_authTextColor, 0);
        label.setTextColor(color);

        String text = typedArray.getString(R.styleable.AuthButton_authText);
        label.setText(text);

        // The TypedArray is returned to the pool after the last read and must not be touched after
        // this.
        typedArray.recycle();
    }

    void setBg(int bg) {
        root.setBackgroundResource(bg);
    }
    void setSymbol(int symbol) {
        icon.setImageResource(symbol);
    }
    void setTextColor(int color) {
        label.setTextColor(color);
    }
}

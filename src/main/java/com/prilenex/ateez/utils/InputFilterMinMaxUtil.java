package com.prilenex.ateez.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the resulting number lies within the bounds given to the constructor.
 */
public class InputFilterMinMaxUtil implements InputFilter {
    private int min, max;

    public InputFilterMinMaxUtil(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    private boolean isInRange(int a, int b, int c) {
        // Order-independent: min and max may be passed either way round, so isInRange(10, 1, 5) is
        // true.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The typed text replaces dest's dstart..dend; a deletion is kept as before. Returning
            // null keeps the edit, while "" rejects it, including text that does not parse.
            if (start == end) return null;
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }

}

/*
 * Blocks a single typed space in a text field and lets all other input through unchanged.
 */
package com.tutk.kalay;

import android.text.InputFilter;
import android.text.Spanned;

final class SpaceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest,
            final int dstart, final int dend) {
        CharSequence charSequence = null;
        // Only input exactly equal to one space becomes empty; null keeps the source, so pasting
        // "a b" keeps its space.
        if (source.toString().equals(" ")) {
            charSequence = "";
        }
        return charSequence;
    }
}

/*
 * Vetoes any edit that would insert a surrogate or other-symbol character, which covers emoji.
 */
package de.selvavex.app.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that filters out emojis from characters.
 */
public class EmojiInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));

            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                // An empty result drops the entire inserted range, even its ordinary characters.
                return "";
            }
        }

        // Null accepts the source as is.
        return null;
    }
}

/*
 * Colors one substring of a text and puts the result into a TextView.
 */
package com.telralor.game.ui.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class ColoredTextUtil {
    /**
     * Shows the text with the first occurrence of part in the color.
     */
    public static void setColoredText(TextView view, String text, String part, int color) {
        SpannableString colored = new SpannableString(text);
        // For "Price 30" and part "30", start is 6 and the span covers 6 to 8; with no match,
        // start is -1 and the plain text is shown.
        int start = text.indexOf(part);
        if (start >= 0) {
            colored.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(colored);
    }
}

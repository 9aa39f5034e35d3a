package com.telralor.game.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A field with suggestions that offers all of them on a tap, before anything is typed.
 */
public class SuperAutoComplete extends AutoCompleteTextView {
    public SuperAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (getAdapter() != null && isEnabled()) {
                showDropDown();
            }
        });
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
